/*
 * Receives the size selector's outcomes: a size chosen with its product and quantity, a request to
 * choose combinables for a size, and a combinable size chosen with its modifier set.
 */
package icg.android.document.sizeSelector;

import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

public interface OnSizeSelectorListener {
    /** sizeSelected false (productSize null) when the choice was cancelled. */
    void onSizeSelected(boolean sizeSelected, int productId, ProductSize productSize, double productQuantity);

    void onCombinableSelectionRequired(ProductSize productSize);

    void onCombinableSizeSelected(Product product, ProductSize productSize, ModifierProduct modifierSet);
}
