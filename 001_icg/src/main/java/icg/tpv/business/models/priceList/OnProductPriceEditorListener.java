/*
 * Tells a screen the product loaded for price editing, with its sizes, price list and other
 * products, then when costs load, saves finish or something fails.
 */
package icg.tpv.business.models.priceList;

import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

public interface OnProductPriceEditorListener {
    void onProductLoaded(Product product, List<ProductSize> productSizes, PriceList priceList, List<Product> otherProducts);
    void onCostsLoaded();
    void onSizesAndPricesSaved();
    void onException(Exception exception);
}
