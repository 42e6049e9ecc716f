/*
 * Tells a screen how a price list editor's price list, its products and their sizes change, from
 * load to save or delete; failures come through onException.
 */
package icg.tpv.business.models.priceList;

import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

public interface OnPriceListEditorListener {
    void onPriceListLoaded(PriceList priceList, String familyName, List<Product> products);
    void onPriceListUpdated(PriceList priceList);
    void onPriceListSaved();
    void onPriceListDeleted();
    void onPriceDeleted();
    void onProductChanged(Product product);
    void onProductSetChanged(List<Product> products);
    void onProductSizeChanged(ProductSize productSize);
    void onProductSizeListChanged(boolean numberChanged);
    void onException(Exception exception);
}
