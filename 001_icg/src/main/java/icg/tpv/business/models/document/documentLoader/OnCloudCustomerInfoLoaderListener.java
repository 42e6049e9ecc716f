/*
 * Callbacks for a customer's indicators, top products and sales, each delivered separately, with
 * failures through the inherited exception callback. None has a default body, so an implementer
 * must handle all three.
 */
package icg.tpv.business.models.document.documentLoader;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.TopProduct;
import java.util.List;

public interface OnCloudCustomerInfoLoaderListener extends OnExceptionListener {
    void onCustomerIndicatorsLoaded(CustomerIndicators customerIndicators);
    void onCustomerTopProductsLoaded(List<TopProduct> products);
    void onSalesLoaded(List<Document> sales);
}
