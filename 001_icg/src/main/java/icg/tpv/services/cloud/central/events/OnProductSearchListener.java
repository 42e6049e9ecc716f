/*
 * Receives product search results: one ProductInfo, a ProductInfo list, products with images,
 * product sizes, or a page of Product with the product count and the number of visible prices.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnProductSearchListener extends OnServiceErrorListener {
    void onProductFound(ProductInfo productInfo);
    void onProductImagesLoaded(List<Product> products);
    void onProductListFound(List<ProductInfo> products);
    void onProductsPageLoaded(List<Product> products, int numProducts, int numPricesVisible);
    void onProductsSizeLoaded(List<ProductSize> productSizeList);
}
