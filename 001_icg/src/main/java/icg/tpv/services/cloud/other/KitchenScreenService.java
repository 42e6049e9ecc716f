/*
 * Each request builds a new SocketClient from the given address and port, so no connection is kept
 * between calls. sendOrder and changeTable report their outcome in a KitchenScreenShipResult,
 * marcharOrden reports it as a boolean, and validateService reports it through the listener. The
 * shop and database ids set beforehand are passed along when a new order's header is built.
 */
package icg.tpv.services.cloud.other;

import icg.android.hioScreen.SocketClient;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTable;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenShipResult;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.other.events.OnKitchenScreenServiceListener;

/**
 * The kitchen screens on the shop's network, each reached at its address and port (the two token arguments)
 * through SocketClient: new orders, table changes, marching orders and the connection test.
 */
public class KitchenScreenService implements IKitchenScreenService {

	/**
	 * Used with databaseId to build each new order's header; it stays 0 until setShopId is called.
	 */
	private int shopId;
	private int databaseId;
	/**
	 * Optional; validateService is the only method that reports through it.
	 */
	private OnKitchenScreenServiceListener listener;

	@Override
	public void setDatabaseId(int databaseId) {
		this.databaseId = databaseId;
	}

	@Override
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	@Override
	public int getDatabaseId() {
		return databaseId;
	}

	@Override
	public int getShopId() {
		return shopId;
	}

	@Override
	public void setOnKitchenScreenServiceListener(OnKitchenScreenServiceListener listener) {
		this.listener = listener;
	}

	@Override
	public KitchenScreenShipResult sendOrder(String ipAddress, int port, KitchenScreenDocument document) {
		KitchenScreenShipResult result = new KitchenScreenShipResult();
		try {
			// The document is turned into a header carrying shopId and databaseId before it is
			// sent, so orders sent before the setters run carry 0 for both.
			new SocketClient(ipAddress, port).newOrder(Hsc__ScreenOrderHeader.fromKitchenScreenDocument(shopId, databaseId, document));
			result.isOk = true;
		} catch (Exception e) {
			// isOk is set only after the socket call returns, so any exception skips it.
			// String.valueOf turns a null message into the text "null", so errorMessage is never
			// null here.
			result.errorMessage = String.valueOf(e.getMessage());
		}
		return result;
	}

	@Override
	public KitchenScreenShipResult changeTable(String ipAddress, int port, KitchenScreenChangeTable changeTable) {
		KitchenScreenShipResult result = new KitchenScreenShipResult();
		try {
			new SocketClient(ipAddress, port).changeTable(changeTable);
			result.isOk = true;
		} catch (Exception e) {
			result.errorMessage = String.valueOf(e.getMessage());
		}
		return result;
	}

	@Override
	public void validateService(String ipAddress, int port) {
		try {
			new SocketClient(ipAddress, port).hasConection();
			// Without a listener, both the success and the failure of the test are dropped.
			if (listener != null)
				listener.onServiceValidated();
		} catch (Exception e) {
			if (listener != null)
				listener.onError(String.valueOf(e.getMessage()), e.getStackTrace(), ServiceErrorType.externalConnection, "");
		}
	}

	@Override
	public boolean marcharOrden(String ipAddress, int port, String orderGuid, int marchaId) {
		try {
			new SocketClient(ipAddress, port).sendOrder(orderGuid, marchaId);
			return true;
		} catch (Exception e) {
			// Any exception gives false, and its message is not kept.
			return false;
		}
	}
}
