/*
 * Receives one page of warehouses with the offset, limit and total count, or an exception.
 */
package icg.tpv.business.models.warehouse;

import icg.tpv.entities.warehouse.Warehouse;

import java.util.List;

public interface OnWarehouseLoaderListener {
	void onWarehousesLoaded(List<Warehouse> warehouseList, int offset, int limit, int totalLength);
	void onException(Exception exception);
}
