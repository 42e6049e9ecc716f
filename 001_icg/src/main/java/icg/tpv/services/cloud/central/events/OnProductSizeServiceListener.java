/*
 * Receives product size results: an is-sold save, the Identifiers of saved products and prices,
 * and loaded costs.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.cost.Cost;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnProductSizeServiceListener extends OnServiceErrorListener {
    void onIsSoldSaved();
    void onProductsAndPricesSaved(List<Identifier> identifierList);
    void onProductsCostsLoaded(List<Cost> costList);
}
