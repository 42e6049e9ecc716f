/*
 * Wraps one action of the central server: it reads an OrderStatus for an order id and a shop
 * through CentralRemote's read helper.
 */
package icg.webservice.central.client.facades;

import java.net.URI;
import java.util.UUID;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.hioscreen.OrderStatus;

/** Facade of the central server's "orderStatus" resource: whether a kitchen order is ready. */
public class OrderStatusRemote extends CentralRemote {

    public OrderStatusRemote(URI url, String tpvId) {
        super(url, tpvId, "orderStatus");
    }

    public OrderStatus getOrderReady(UUID orderId, int shopId) throws WsClientException, WsServerException, WsConnectionException {
        // Both ids are passed unconverted to read, after the action name.
        return read(OrderStatus.class, "getOrderReady", "orderId", orderId, "shopId", shopId);
    }
}
