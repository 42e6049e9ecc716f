/*
 * Callbacks for a product-editing model: loaded or changed product sets, changes to the current
 * product, size or barcode, loaded costs, a new product, a deleted price, a finished save, and
 * exceptions.
 */
package icg.tpv.business.models.product;

import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

public interface OnProductBuilderListener {

    void onProductSetChanged(List<Product> productSet);
    void onProductsLoaded(List<Product> productSet);

    void onProductChanged(Product product);
    void onProductSizeChanged(ProductSize productSize);
    void onProductSizeListChanged(boolean hasSizes);
    void onBarCodeChanged(BarCode barCode);
    void onBarCodeListChanged(boolean hasBarCodes);
    void onCostsLoaded();
    void onNewProduct(Product newProduct);
    void onPriceDeleted();

    void onProductsSaved();

    void onException(Exception ex);
}
