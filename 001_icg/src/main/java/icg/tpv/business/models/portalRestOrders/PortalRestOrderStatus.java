package icg.tpv.business.models.portalRestOrders;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.order.OrderToProcess;

import java.util.List;

/**
 * The orders portal's state for the program's run (held by Configuration): whether the portal is on,
 * whether orders are being processed now (the monitor's lock), and the relay of what the monitor
 * found to the screen listening.
 */
public class PortalRestOrderStatus {

    public volatile boolean isEnabled;
    public volatile boolean isProcessingOrders;
    private OnPortalRestOrderStatusListener listener;

    public void setOnPortalRestOrderStatusListener(OnPortalRestOrderStatusListener listener) {
        this.listener = listener;
    }

    public void sendOrdersMustBeProcessed(List<OrderToProcess> orders, List<OrderToProcess> salesOnHoldToCharge, String orderPosSituations, List<Document> subtotalsToMerge) {
        OnPortalRestOrderStatusListener l = listener;
        if (l != null)
            l.onOrdersMustBeProcessed(orders, salesOnHoldToCharge, orderPosSituations, subtotalsToMerge);
    }

    public void sendOrdersAddedEvent(int orderCount) {
        OnPortalRestOrderStatusListener l = listener;
        if (l != null) l.onOrdersAdded(orderCount);
    }

    public void sendOmnichannelOrdersAddedEvent(int orderCount) {
        OnPortalRestOrderStatusListener l = listener;
        if (l != null) l.onOmnichannelOrdersAdded(orderCount);
    }

    public void sendNotificationsEvent(int count) {
        OnPortalRestOrderStatusListener l = listener;
        if (l != null) l.onNotifications(count);
    }

    public void sendOrdersCanceledEvent(int orderCount, int orderId, String cancelationReason) {
        OnPortalRestOrderStatusListener l = listener;
        if (l != null) l.onOrdersCanceled(orderCount, orderId, cancelationReason);
    }
}
