/*
 * Makes one request per call: a new OrderStatusRemote built from the inherited access params asks
 * about the given order and shop. The reply, null included, is handed to the listener. Failures go
 * to handleCommonException.
 */
package icg.tpv.services.cloud.central;

import java.util.UUID;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.hioscreen.OrderStatus;
import icg.tpv.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.webservice.central.client.facades.OrderStatusRemote;

/** Asks the central webservice whether an order is ready; the answer reaches the listener on a worker thread. */
public class OrderStatusService extends CentralService {

    private OnOrderStatusServiceListener listener;

    public OrderStatusService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnOrderStatusServiceListener(OnOrderStatusServiceListener listener) {
        this.listener = listener;
    }

    public void getOrderReady(final UUID orderId, final int shopId) {
        new Thread(() -> {
            try {
                // The client is made inside the thread, so a bad configuration id also fails there
                // and reaches handleCommonException rather than the caller.
                OrderStatusRemote remote = new OrderStatusRemote(
                        WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                        params.getLocalConfigurationId().toString());
                OrderStatus status = remote.getOrderReady(orderId, shopId);
                if (listener != null)
                    listener.onOrderReadyLoaded(status);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
