/*
 * Shows a row naming the service, pickup or delivery, beside the header's delivery date, then a
 * second row with the delivery address when there is one.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.services.ServiceType.ServiceTypeManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Delivery or pickup: the service and its date. */
public class DocumentViewerDelivery extends DocumentViewerSection {

    /**
     * This is optional; while it is unset, every document is labelled as a delivery.
     */
    private ServiceTypeManager serviceTypeManager;

    public DocumentViewerDelivery(Context context) {
        super(context);
    }

    public void setServiceTypeManager(ServiceTypeManager serviceTypeManager) {
        this.serviceTypeManager = serviceTypeManager;
    }

    public void setDocument(Document document) {
        clearRows();
        String service = serviceTypeManager != null && serviceTypeManager.isPickup(document.getHeader().serviceTypeId) ? "Pickup" : "Delivery";
        // A missing delivery date leaves the right-hand text empty; the formatter is built on each
        // call using the device's default locale.
        addRow(MsgCloud.getMessage(service), document.getHeader().getDeliveryDate() == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(document.getHeader().getDeliveryDate()));
        if (document.getHeader().getDeliveryAddress() != null)
            addRow(document.getHeader().getDeliveryAddress().getComposedAddress());
        invalidate();
    }
}
