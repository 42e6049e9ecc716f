/*
 * Receives product and family results: saved families, or saved products and prices, as
 * Identifiers; family sorting and visibility; price and product deletions; a shop's costs with
 * their products; and price list creation, change, deletion and shop assignment. Only the last
 * callback has a default body.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.Product;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnProductsServiceListener extends OnServiceErrorListener {
    void onFamiliesSaved(List<Identifier> identifiers);
    void onFamilyProductsSorted();
    void onFamilyVisibilityChanged();
    void onPriceDeleted();
    void onPricesDeleted();
    void onProductDeleted();
    void onProductsAndPricesSaved(List<Identifier> identifiers);
    void onProductsCostsLoaded(int shopId, List<Cost> costs, List<Product> products);
    void onPriceListCreated(int priceListId);
    void onPriceListModified();
    void onPriceListDeleted();
    void onShopPriceListsSet();
    /** Only the product kind cleaner asks for this. */
    default void onProductSetToSimpleKind() { }
}
