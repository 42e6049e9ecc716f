/*
 * Picks up a tablet order through a PortalRestService built from the local configuration and
 * relays the result to one listener. pickUpOrder starts the request. onPortalRestOrderPickedup
 * fills in the order header's Currency object from DaoCurrency before handing the order on, and
 * onError turns service errors into exceptions.
 */
package icg.tpv.business.models.portalRest;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.portalRest.OnPortalRestServiceListener;
import icg.tpv.services.portalRest.PortalRestService;

public class PortalRestOrdersController implements OnPortalRestServiceListener{

	private final IConfiguration configuration;
	private final DaoCurrency daoCurrency;
	private PortalRestService portalRestService;
	private OnPortalRestOrdersControllerListener listener;

	@Inject
	public PortalRestOrdersController (IConfiguration configuration, DaoCurrency daoCurrency) {

		this.configuration = configuration;
		this.daoCurrency = daoCurrency;

		portalRestService = new PortalRestService(configuration.getLocalConfiguration());
		portalRestService.setOnPortalRestServiceListener(this);
	}

	public void setOnPortalRestOrdersControllerListener(OnPortalRestOrdersControllerListener listener) {
		this.listener = listener;
	}

	public void pickUpOrder(String tabletOrderId) {
		// Exceptions thrown directly by pickupOrder go to the listener instead of the caller. With
		// no listener they are lost.
		try {
			portalRestService.pickupOrder(tabletOrderId);
		} catch (Exception e) {
			if (listener != null) {
				listener.onException(e);
			}
		}
	}

	@Override
	public void onPortalRestOrderPickedup(boolean validOrder, Document tabletOrder) {

		// A failed currency lookup is swallowed, so the order is still delivered with its header
		// currency unchanged. A null order skips the lookup and reaches the listener as null.
		if (tabletOrder != null) {
			try {
				Currency currency = daoCurrency.getCurrency(tabletOrder.getHeader().currencyId);
				tabletOrder.getHeader().setCurrency(currency);
			}
			catch (Exception ex) {}
		}

		if (listener != null) {
			listener.onOrderPickedUp(tabletOrder);
		}
	}

	@Override
	public void onError(String originalMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String errorMessage) {
		// Only originalMessage is kept in the reported exception.
		if (listener != null) {
			listener.onException(new Exception(originalMessage));
		}
	}
}
