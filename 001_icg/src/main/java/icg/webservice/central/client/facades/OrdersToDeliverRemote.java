/*
 * Wraps two actions of the central server through CentralRemote: loading an order to deliver by
 * its guid string, and sending a delivered order back as XML.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.orderDeliver.OrderToDeliver;

import java.net.URI;

/** Facade for the orders to deliver: POST calls to the "ordersToDeliver" resource. */
public class OrdersToDeliverRemote extends CentralRemote {

    public OrdersToDeliverRemote(URI url, String tpvId) {
        super(url, tpvId, "ordersToDeliver");
    }

    public OrderToDeliver loadOrderToDeliver(String orderToDeliverGuid) throws WsClientException, WsServerException, WsConnectionException {
        return read(OrderToDeliver.class, "loadOrderToDeliver", "orderToDeliverGuid", orderToDeliverGuid);
    }

    public void deliverOrder(OrderToDeliver order) throws WsClientException, WsServerException, WsConnectionException {
        // The method name and the action differ: the server action is saveDeliveredOrder, and the
        // order XML goes out as xmlOrder.
        send("saveDeliveredOrder", "xmlOrder", xml(order));
    }
}
