/*
 * Sends a document to the restaurant ordering portal and relays the outcome to a listener.
 * doFrontRestOrder maps the document to a PortalRestOrder, flattens it to a key-value map and
 * passes it with the license shop id, net amount, currency ISO code, document id and customer id
 * to FrontRestOrdersService. Exceptions from mapping or sending, and the service's error and
 * acceptance callbacks, reach the listener only if one is set.
 */
package icg.tpv.business.models.frontRest.order;

import com.google.inject.Inject;

import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.portalrest.PortalRestOrder;
import icg.tpv.entities.portalrest.PortalRestOrderResponse;
import icg.tpv.entities.shop.Shop;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.frontrestorders.FrontRestOrdersService;
import icg.tpv.services.cloud.frontrestorders.events.OnFrontRestOrdersServiceListener;

import java.util.Map;

public class FrontRestOrderController implements OnFrontRestOrdersServiceListener {

	private OnFrontRestOrderControllerListener listener;
	private FrontRestOrdersService orderService;
	private DocumentToPortalRestOrderMapper documentToOrderMapper;
	private PortalRestOrderToKeyValueMapper portalRestOrderToKeyValueMapper;
	
	@Inject
	public FrontRestOrderController(DocumentToPortalRestOrderMapper documentToOrderMapper, PortalRestOrderToKeyValueMapper portalRestOrderToKeyValueMapper) {
		orderService = new FrontRestOrdersService();
		this.documentToOrderMapper = documentToOrderMapper;
		this.portalRestOrderToKeyValueMapper = portalRestOrderToKeyValueMapper; 
		// Registering itself as the service's listener makes onError and onOrderAccepted below
		// receive the service results.
		orderService.setOnFrontRestOrdersServiceListener(this);
	}
	
	public void setOnFrontRestOrderControllerListener(OnFrontRestOrderControllerListener listener){
		this.listener = listener;
	}
	
	public void doFrontRestOrder(LocalConfiguration localConfiguration, Shop shop, Currency currency, Customer customer, Document document) {
		try {
			PortalRestOrder portalRestOrder = documentToOrderMapper.mapDocumentToPortalRestOrder(localConfiguration, shop, currency, customer, document);
			
			Map<String, Object> orderParameters = portalRestOrderToKeyValueMapper.mapPortalRestOrderToKeyValueMap(portalRestOrder);
			
			// cusId is read from the mapped header, so it is 0 whenever a customer was given.
			orderService.performFrontRestOrder(
					localConfiguration.licenseShopId,
					document.getHeader().getNetAmount().doubleValue(),
					currency.getIsoCode(),
					document.getHeader().getDocumentId().toString() ,
					portalRestOrder.header.cusId, 
					orderParameters);
		}
		catch(Exception ex) {
			if (listener != null)
				listener.onException(ex);
		}
	}
	
	@Override
	public void onError(String errorMessage, StackTraceElement[] javaStackTrace, ServiceErrorType errorType, String errorId) {
		// Only the message is kept; the stack trace, error type and error id are dropped.
		if (listener != null)
			listener.onException(new Exception(errorMessage));
	}

	@Override
	public void onOrderAccepted(PortalRestOrderResponse response) {
		if (listener != null)
			listener.onOrderAccepted();
	}

}
