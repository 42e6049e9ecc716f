package icg.android.bakery.delivery.model;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.OrderToServe;

import java.util.Date;
import java.util.List;

/** Told of the delivery's orders and notes; the calls come from a worker thread. */
public interface OrderProcessorListener {
    void onOrdersLoaded(Date deliveryDate, List<OrderToServe> orders);

    void onDeliveryNotesBuilt(List<Document> deliveryNotes);

    void onException(Exception ex);
}
