/*
 * Callbacks for product catalogue events: loading families, cost data and paged product lists per
 * family or subfamily, adding and deleting families, products, sizes and bar codes, selection and
 * state changes, and completion of saving. Errors go through the inherited exception listener.
 */
package icg.tpv.business.models.product;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

public interface OnProductControllerListener extends OnExceptionListener {
	public void onFamiliesLoaded(List<Family> families);
	public void onProductsCostsLoaded(int productCount);
	public void onProductSizeAdded(ProductSize productSize);
	public void onProductAdded(Product product);
	public void onSubFamilyAdded(Family family);
	public void onBarCodeAdded(BarCode barCode);
	public void onFamilyAdded(Family family);
	/**
	 * The page number tells the receiver which page of the family's products and subfamilies is
	 * being delivered.
	 */
	public void onFamilyProductsLoaded(int page, List<Product> productList, List<Family> subFamilyList);
	public void onSubFamilyProductsLoaded(int page, List<Product> productList, Family parentFamily);
	public void onBarCodesDeleted(List<BarCode> barCodes);
	public void onFamilyDeleted(Family family);
	public void onSubFamilyDeleted(Family family);
	public void onProductsDeleted(List<Product> productList);
	public void onProductsSizesDeleted(List<ProductSize> productSizesList);
	public void onSelectionChanged(ProductSelection.Entity entity, int pos, int productsToReplenishCount);			
	public void onStateChanged(boolean result);
	public void onFamiliesAndProductsSaved();
}
