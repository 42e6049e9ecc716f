/*
 * Performs two reads, each building a WarehouseRemote through remote() on a new thread. The
 * returned list goes to the listener field and any exception to handleCommonException with it. The
 * field is read when each reply arrives.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.warehouse.Location;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.services.cloud.central.events.OnWarehouseServiceListener;
import icg.webservice.central.client.facades.WarehouseRemote;

import java.util.List;

/** The company's warehouses and their locations, read from the central server on a thread of their own; the listener hears on that thread. */
public class WarehouseService extends CentralService {

	private OnWarehouseServiceListener listener;

	public WarehouseService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnWarehouseListener(OnWarehouseServiceListener listener) {
		this.listener = listener;
	}

	private WarehouseRemote remote() throws Exception {
		return new WarehouseRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());
	}

	public void loadWarehouses() {
		new Thread(() -> {
			try {
				// The whole list comes in one request, with no paging or filter.
				List<Warehouse> warehouses = remote().loadWarehouses();
				if (listener != null)
					listener.onWarehousesListLoaded(warehouses);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	public void loadLocations(final int warehouseId) {
		new Thread(() -> {
			try {
				// warehouseId is passed back with the locations. When several loads overlap and
				// finish in any order, the listener can tell which warehouse each list belongs to.
				List<Location> locations = remote().loadLocations(warehouseId);
				if (listener != null)
					listener.onLocationsLoaded(warehouseId, locations);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
