package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.OrderNoticerConfiguration;

import java.net.URI;

/** Facade of the central server's "orderNoticer" resource: how a POS notifies customers that their order is ready. */
public class OrderNoticerRemote extends CentralRemote {

    public OrderNoticerRemote(URI url, String tpvId) {
        super(url, tpvId, "orderNoticer");
    }

    public void saveOrderNoticerConfiguration(OrderNoticerConfiguration configuration) throws WsClientException, WsServerException, WsConnectionException {
        send("saveOrderNoticerConfiguration", "xmlOrderNoticerConfiguration", xml(configuration));
    }
}
