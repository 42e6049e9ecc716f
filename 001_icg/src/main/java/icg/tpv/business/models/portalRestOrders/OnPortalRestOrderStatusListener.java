/*
 * PortalRestOrderStatus calls each method only while a listener is registered, from whichever
 * thread sends the event.
 */
package icg.tpv.business.models.portalRestOrders;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.order.OrderToProcess;

import java.util.List;

/** Told by PortalRestOrderStatus what the orders portal monitor found. */
public interface OnPortalRestOrderStatusListener {
    void onOrdersMustBeProcessed(List<OrderToProcess> orders, List<OrderToProcess> salesOnHoldToCharge, String orderPosSituations, List<Document> subtotalsToMerge);

    void onOrdersAdded(int orderCount);

    void onOmnichannelOrdersAdded(int orderCount);

    void onNotifications(int count);

    /**
     * Besides the count, carries one order id and the reason given for its cancelation.
     */
    void onOrdersCanceled(int orderCount, int orderId, String cancelationReason);
}
