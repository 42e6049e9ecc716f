/*
 * Receives a customer's top products as a TopProduct list, alongside OnServiceErrorListener's
 * members.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.product.TopProduct;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnProductStatisticsListener extends OnServiceErrorListener {
    void onCustomerTopProductsLoaded(List<TopProduct> topProducts);
}
