/*
 * Callbacks for unavailable families and products. Loaded lists arrive together with an anchor,
 * and a single saved family or product arrives on its own; it also extends OnServiceErrorListener.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.product.UnavailableFamily;
import icg.tpv.entities.product.UnavailableProduct;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnUnavailableProductsListener extends OnServiceErrorListener {
    void onUnavailableFamiliesLoaded(List<UnavailableFamily> unavailableFamilies, long anchor);
    void onUnavailableFamilySaved(UnavailableFamily unavailableFamily);
    void onUnavailableProductSaved(UnavailableProduct unavailableProduct);
    void onUnavailableProductsLoaded(List<UnavailableProduct> unavailableProducts, long anchor);
}
