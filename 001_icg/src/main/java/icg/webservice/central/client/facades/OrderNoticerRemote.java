/*
 * Wraps the order noticer actions of the central server on top of CentralRemote: saving the
 * noticer configuration, fetching SMS messages and reporting their status back. Each entity
 * travels as XML.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.OrderNoticerConfiguration;
import icg.tpv.entities.order.noticer.OrderNoticerMessageList;
import icg.tpv.entities.order.noticer.OrderNoticerMessageStatusMap;

import java.net.URI;

/** Facade of the central server's "orderNoticer" resource: how a POS notifies customers that their order is ready. */
public class OrderNoticerRemote extends CentralRemote {

    public OrderNoticerRemote(URI url, String tpvId) {
        super(url, tpvId, "orderNoticer");
    }

    public void saveOrderNoticerConfiguration(OrderNoticerConfiguration configuration) throws WsClientException, WsServerException, WsConnectionException {
        send("saveOrderNoticerConfiguration", "xmlOrderNoticerConfiguration", xml(configuration));
    }

    public OrderNoticerMessageList getSmsMessages(boolean onlyPending) throws WsClientException, WsServerException, WsConnectionException {
        // The boolean is sent as a single field, and the reply maps to one message list.
        return read(OrderNoticerMessageList.class, "getSmsMessages", "onlyPending", onlyPending);
    }

    public void setSmsMessagesStatus(OrderNoticerMessageStatusMap messages) throws WsClientException, WsServerException, WsConnectionException {
        // The status map is serialized whole into a single field, and nothing is read back.
        send("setSmsMessagesStatus", "xmlMessagesStatus", xml(messages));
    }
}
