/*
 * Outcomes of a product search, each with an empty default, so an implementer overrides only the
 * ones it handles.
 */
package icg.tpv.business.models.document.productSearch;

import java.math.BigDecimal;
import java.util.List;

import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

/** What a product search found; each listener takes the answers it waits for. */
public interface OnProductSearchListener {
    default void onProductFoundForConsult(Product product, ModifierProduct combinable) {}
    default void onMultipleProductsFound(String reference, List<Product> list) {}
    /**
     * ProductSearch passes one unit and the product's name as alias for a barcode match.
     */
    default void onProductFound(int productId, int productSizeId, BigDecimal units, String alias) {}
    default void onProductNotFound(String reference) {}
    default void onProductSizedFound(Product product, List<ProductSize> sizesFound) {}
}
