/*
 * Callbacks for warehouse queries: a plain list, a list together with its page, order and
 * direction values, and the locations of one warehouse id.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.warehouse.Location;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnWarehouseServiceListener extends OnServiceErrorListener {
    void onWarehousesListLoaded(List<Warehouse> warehouses);
    void onWarehousesLoaded(List<Warehouse> warehouses, int page, int order, int direction);
    void onLocationsLoaded(int warehouseId, List<Location> locations);
}
