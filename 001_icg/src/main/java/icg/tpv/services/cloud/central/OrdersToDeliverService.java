/*
 * Loads one order to deliver by its GUID string and reports an order as delivered. Each call
 * builds an OrdersToDeliverRemote from the inherited access params on a new thread and answers the
 * listener from it. Failures go to handleCommonException.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.orderDeliver.OrderToDeliver;
import icg.tpv.services.cloud.central.events.OnOrdersToDeliverServiceListener;
import icg.webservice.central.client.facades.OrdersToDeliverRemote;

/** Orders to deliver on the central server; each call runs on its own thread and answers the listener. */
public class OrdersToDeliverService extends CentralService {

    private OnOrdersToDeliverServiceListener listener;

    public OrdersToDeliverService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnOrdersToDeliverServiceListener(OnOrdersToDeliverServiceListener listener) {
        this.listener = listener;
    }

    private OrdersToDeliverRemote remote() {
        return new OrdersToDeliverRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString());
    }

    public void loadOrderToDeliver(final String orderToDeliverGuid) {
        new Thread(() -> {
            try {
                // The GUID string is passed through unchecked; a null order from the server
                // reaches the listener as null.
                OrderToDeliver order = remote().loadOrderToDeliver(orderToDeliverGuid);
                if (listener != null)
                    listener.onOrderToDeliverLoaded(order);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void deliverOrder(final OrderToDeliver order) {
        new Thread(() -> {
            try {
                // Success carries no data and does not name the order, so the listener cannot
                // match overlapping deliveries to their replies.
                remote().deliverOrder(order);
                if (listener != null)
                    listener.onOrderDelivered();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }
}
