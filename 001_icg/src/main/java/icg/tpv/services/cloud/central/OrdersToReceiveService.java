/*
 * Lists the headers of orders waiting to be received from one provider. It uses a new
 * OrdersToReceiveRemote built from the inherited access params on a thread of its own, and
 * failures go to handleCommonException.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.services.cloud.central.events.OnOrdersToReceiveServiceListener;
import icg.webservice.central.client.facades.OrdersToReceiveRemote;

import java.util.List;

/** Purchase orders to receive on the central server; each call runs on its own thread and answers the listener. */
public class OrdersToReceiveService extends CentralService {

    private OnOrdersToReceiveServiceListener listener;

    public OrdersToReceiveService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnOrdersToReceiveServiceListener(OnOrdersToReceiveServiceListener listener) {
        this.listener = listener;
    }

    public void loadOrderToReceiveHeaders(final int providerId) {
        new Thread(() -> {
            try {
                // The list goes to the listener unchanged, null included. The providerId is not
                // echoed back, so overlapping loads for different providers cannot be told apart.
                List<DocumentHeader> headers = new OrdersToReceiveRemote(
                        WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                        params.getLocalConfigurationId().toString()).loadOrderToReceiveHeaders(providerId);
                if (listener != null)
                    listener.onOrderToReceiveHeadersLoaded(headers);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }
}
