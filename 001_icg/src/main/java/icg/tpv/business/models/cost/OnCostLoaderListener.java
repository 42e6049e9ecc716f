/*
 * Receives CostLoader's answers: a size's cost, an order price, or the failure.
 */
package icg.tpv.business.models.cost;

import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.cost.OrderPrice;

public interface OnCostLoaderListener {
    void onProductSizeCostLoaded(Cost cost);
    void onOrderPriceLoaded(OrderPrice orderPrice);
    void onCostLoaderException(Exception ex);
}
