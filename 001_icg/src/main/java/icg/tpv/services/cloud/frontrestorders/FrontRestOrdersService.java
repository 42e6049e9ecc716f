/*
 * Sends a rest order request on a background thread and reports the outcome through the registered
 * listener. performFrontRestOrder builds a remote client with a 20-second timeout and calls it. A
 * STATUS_OK response goes to onOrderAccepted. Any other status is turned into an exception, so it
 * shares one error path with connection and other failures in handleCommonException.
 */
package icg.tpv.services.cloud.frontrestorders;

import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.portalrest.PortalRestOrderResponse;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.frontrestorders.events.OnFrontRestOrdersServiceListener;
import icg.webservice.external.client.facades.FrontRestOrdersRemote;

import java.util.Map;

public class FrontRestOrdersService {
	
	private OnFrontRestOrdersServiceListener listener;
	private static final int TIMEOUT_SEC = 20;

	public void setOnFrontRestOrdersServiceListener(OnFrontRestOrdersServiceListener listener) {
		this.listener = listener;
	}
	
	public void performFrontRestOrder(final int shopId, final double amount, final String currencyISO, final String guid, final int finalUserId, final Map<String, Object> orderMap ) {
		new Thread() {
			public void run() {
				try {
					FrontRestOrdersRemote frontRestOrdersRemote = new FrontRestOrdersRemote(TIMEOUT_SEC, shopId, finalUserId);
					PortalRestOrderResponse response = frontRestOrdersRemote.doFakePayment(amount, currencyISO, guid, orderMap);

					// With no listener registered, the response status is never checked; the
					// remote call still runs.
					if(listener != null) {
						if (response.status == PortalRestOrderResponse.STATUS_OK) {
							listener.onOrderAccepted(response);
						} else {
							throw new Exception(response.getErrorMessage());
						}
					}
				} catch (Exception e) {
					handleCommonException(e, listener);
				}
			}
		}.start();
	}
	
	private void handleCommonException(Exception e, OnFrontRestOrdersServiceListener listener) {
		if (listener != null) {
			if (e instanceof WsConnectionException) {
				// Connection failures are reported with the localized NetworkUnreachable text
				// instead of the exception's own message; the transaction ID is always empty.
				listener.onError(MsgCloud.getMessage("NetworkUnreachable"), e.getStackTrace(), ServiceErrorType.cashdroConnection, "");
			} else {
				listener.onError(e.getMessage(), e.getStackTrace(), ServiceErrorType.undefined, "");
			}
		}
	}
}
