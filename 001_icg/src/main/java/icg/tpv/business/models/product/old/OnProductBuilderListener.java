/*
 * Implementers must write the five abstract callbacks; the eight defaults at the end do nothing
 * unless a listener overrides them.
 */
package icg.tpv.business.models.product.old;

import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

/** Callbacks of ProductBuilder; the editing events a listener does not follow are ignored. */
public interface OnProductBuilderListener {

    /**
     * These abstract callbacks cover loading, changes to one product or a product set, saving and
     * failures.
     */
    void onProductsLoaded(List<Product> products);
    void onProductChanged(Product product);
    void onProductSetChanged(List<Product> productSet);
    void onProductsSaved();
    void onException(Exception ex);

    /**
     * Because these have bodies, a new event can be added here without breaking any existing
     * implementer.
     */
    default void onCostsLoaded() {}
    default void onNewProduct(Product newProduct) {}
    default void onProductSizeChanged(ProductSize productSize) {}
    default void onProductSizeListChanged(boolean hasSizes) {}
    default void onBarCodeChanged(BarCode barCode) {}
    default void onBarCodeListChanged(boolean hasBarCodes) {}
    default void onProductBarCodeChanged(String barCode) {}
    default void onPriceDeleted() {}
}
