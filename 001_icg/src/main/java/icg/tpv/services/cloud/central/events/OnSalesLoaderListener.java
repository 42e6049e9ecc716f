/*
 * Receives a list of sales Documents or a customer's indicators, alongside
 * OnServiceErrorListener's members.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.document.Document;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnSalesLoaderListener extends OnServiceErrorListener {
    void onCustomerIndicatorsLoaded(CustomerIndicators customerIndicator);
    void onSalesLoaded(List<Document> sales);
}
