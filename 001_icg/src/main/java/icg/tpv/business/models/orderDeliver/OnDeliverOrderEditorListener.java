package icg.tpv.business.models.orderDeliver;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.orderDeliver.OrderToDeliver;

/** Told by OrderToDeliverEditor of the order loaded and of its delivery; failures through onException. */
public interface OnDeliverOrderEditorListener extends OnExceptionListener {
    void onOrderToDeliverLoaded(OrderToDeliver order);
    void onOrderDelivered();
}
