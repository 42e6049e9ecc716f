package icg.android.invoicing;

import java.util.UUID;

/** What the invoicing controller tells its screen. */
public interface InvoicingListener {
    void onDocumentCustomerChanged(UUID documentUuid, int customerId, String customerName);
    void onException(Exception ex);
}
