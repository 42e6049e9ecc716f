/*
 * Callbacks for product loading: paged product lists with the total page count, cost and image
 * loading, single products (optionally with a size id), size lists, and loader errors.
 */
package icg.tpv.business.models.product;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

public interface OnProductLoaderListener extends OnExceptionListener {
	public void onProductsPageLoaded(List<Product> productPage, int page, int totalPages);
	public void onProductsCostsLoaded(int productCount);
	public void onProductImagesLoaded(List<Product> productPage);
	public void onProductLoaderException(Exception ex);
	public void onProductLoaded(Product product);
	public void onProductLoadedWithSizeId (Product product, int productSizeId);
	public void onProductsSizeLoaded(List<ProductSize> result);
}
