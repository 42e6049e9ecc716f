/*
 * None of the six callbacks has a default, so every implementer must define each one, including
 * the incompatibility and bar code list notices.
 */
package icg.tpv.business.models.productFormatsEditor;

import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;

import java.util.List;

public interface OnProductsFormatEditorListener {
    void onProductsLoaded(List<Product> products, PriceList priceList);
    void onCostsLoaded();
    void onProductsSaved();
    void onProductsNotCompatibles();
    void onBarCodeListChanged(boolean barCodeRefreshNeeded);
    void onException(Exception exception);
}
