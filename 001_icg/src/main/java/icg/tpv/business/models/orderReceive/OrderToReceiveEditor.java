/*
 * Loads the headers of orders awaiting receipt for a provider by delegating to a cloud service and
 * relaying the results to one registered listener. The editor registers itself as the service's
 * listener on construction, so results flow from service to editor to listener. Results or errors
 * that arrive while no listener is set are dropped.
 */
package icg.tpv.business.models.orderReceive;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.services.cloud.central.OrdersToReceiveService;
import icg.tpv.services.cloud.central.events.OnOrdersToReceiveServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

import javax.inject.Inject;

public class OrderToReceiveEditor implements OnOrdersToReceiveServiceListener {
	private final OrdersToReceiveService service;
	private OnReceiveOrderEditorListener listener;
	
	@Inject
	public OrderToReceiveEditor(IConfiguration configuration) {
		service = new OrdersToReceiveService(configuration.getLocalConfiguration());
		// Registering here routes every result of this service instance back through this editor.
		service.setOnOrdersToReceiveServiceListener(this);
	}
	
	public void setOnReceiveOrderEditorListener(OnReceiveOrderEditorListener listener) {
		this.listener = listener;
	}

	public void loadOrderToReceiveHeaders(int providerId) {
		service.loadOrderToReceiveHeaders(providerId);
	}

	@Override
	public void onOrderToReceiveHeadersLoaded(List<DocumentHeader> result) {
		if (listener != null) {
			listener.onOrderToReceiveHeadersLoaded(result);
		}
	}

	@Override
	public void onError(String error, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorCodeString) {
		if (listener != null) {
			// Only the error text reaches the listener; the stack trace, error type and code
			// string are discarded.
			listener.onException(new Exception(error));
		}
	}
}
