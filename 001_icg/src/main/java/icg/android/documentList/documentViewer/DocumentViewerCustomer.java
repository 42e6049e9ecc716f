/*
 * Lists the customer on the document header: the name, then the fiscal id if present, then the
 * delivery address when there is one and the service type manager reports the service type as a
 * delivery. A document with no customer leaves the section empty.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.services.ServiceType.ServiceTypeManager;

/** The document's customer: name, fiscal id and, for deliveries, the delivery address. */
public class DocumentViewerCustomer extends DocumentViewerSection {

    /**
     * Must not be null whenever a customer comes with a delivery address, since the isDelivery
     * check is reached only then.
     */
    private final ServiceTypeManager serviceTypeManager;
    private String countryIsoCode;

    public DocumentViewerCustomer(Context context, ServiceTypeManager serviceTypeManager) {
        super(context);
        this.serviceTypeManager = serviceTypeManager;
    }

    public void setCountryIsoCode(String countryIsoCode) {
        this.countryIsoCode = countryIsoCode;
    }

    public void setDocumentCustomer(Document document) {
        clearRows();
        Customer customer = document.getHeader().getCustomer();
        if (customer != null) {
            addRow(customer.getName());
            if (customer.getFiscalId() != null && !customer.getFiscalId().isEmpty())
                addRow(customer.getFiscalId());
            if (document.getHeader().getDeliveryAddress() != null && serviceTypeManager.isDelivery(document.getHeader().serviceTypeId))
                addRow(document.getHeader().getDeliveryAddress().getComposedAddress());
        }
        invalidate();
    }
}
