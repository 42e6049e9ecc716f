/*
 * Asks WarehouseService for the whole list and cuts the requested page out of it when the answer
 * arrives. Errors from the service reach the listener as an Exception carrying only the message.
 */
package icg.tpv.business.models.warehouse;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.warehouse.Location;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.services.cloud.central.WarehouseService;
import icg.tpv.services.cloud.central.events.OnWarehouseServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

/**
 * The shop's warehouses from the central server, handed on a page at a time (offset, limit) with
 * the total count.
 */
public class WarehouseLoader implements OnWarehouseServiceListener {

	private final WarehouseService warehouseService;
	private OnWarehouseLoaderListener listener;
	private int offset, limit;

	@Inject
	public WarehouseLoader(IConfiguration configuration) {
		warehouseService = new WarehouseService(configuration.getLocalConfiguration());
		// Registering itself sends the service's results back through the callbacks below.
		warehouseService.setOnWarehouseListener(this);
	}

	public void setOnProviderLoaderListener(OnWarehouseLoaderListener listener) {
		this.listener = listener;
	}

	public void loadWarehouses(int offset, int limit) {
		// Kept for the callback; a second call before the answer arrives replaces the page that
		// the first answer is cut to.
		this.offset = offset;
		this.limit = limit;
		warehouseService.loadWarehouses();
	}

	@Override
	public void onWarehousesListLoaded(List<Warehouse> warehouses) {
		// Offsets past the end clamp to an empty page: 25 warehouses with offset 20 and limit 10
		// give items 20 to 24, and offset 40 gives none; the total stays 25.
		int from = Math.min(offset, warehouses.size());
		if (listener != null)
			listener.onWarehousesLoaded(warehouses.subList(from, Math.min(from + limit, warehouses.size())), offset, limit, warehouses.size());
	}

	/**
	 * The paged variant of the service's answer is ignored here.
	 */
	@Override
	public void onWarehousesLoaded(List<Warehouse> warehouses, int page, int order, int direction) {
	}

	@Override
	public void onLocationsLoaded(int warehouseId, List<Location> locations) {
	}

	@Override
	public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String transactionID) {
		// Only the message is kept; the stack trace, error type and transaction id are dropped.
		if (listener != null)
			listener.onException(new Exception(errorMessage));
	}
}
