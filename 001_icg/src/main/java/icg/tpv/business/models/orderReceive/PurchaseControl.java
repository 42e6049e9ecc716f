/*
 * Keeps one process-wide map from order id to the time in milliseconds at which it was recorded,
 * and creates the map lazily on first access.
 */
package icg.tpv.business.models.orderReceive;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PurchaseControl {
	private static Map<UUID, Long> purchaseOrderIdMap;
	
	public static final int WAIT_TIME = 30000;//in milliseconds
	
	public static Map<UUID, Long> getPurchaseOrderIdMap() {
		if (purchaseOrderIdMap == null)
			purchaseOrderIdMap = new HashMap<UUID, Long>();

		return purchaseOrderIdMap;
	}

	public static void addPurchaseOrderId(UUID orderId) {
		Map<UUID, Long> map = getPurchaseOrderIdMap();
		
		// Adding an id that is already present overwrites its earlier timestamp.
		map.put(orderId, System.currentTimeMillis());		
	}
}
