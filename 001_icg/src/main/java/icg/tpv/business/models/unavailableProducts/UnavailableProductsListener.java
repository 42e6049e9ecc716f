/*
 * Callbacks from UnavailableProductsController. Load results arrive on its worker threads, and
 * onException carries both load failures and save failures.
 */
package icg.tpv.business.models.unavailableProducts;

import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

public interface UnavailableProductsListener {
	public void onFamiliesLoaded(List<Family> families);
	public void onProductsLoaded(List<FamilyProduct> products);
	public void onSizesLoaded(List<ProductSize> sizes);
	public void onUnavailableFamilySaved();
	public void onException(Exception exception);
}
