/*
 * Callbacks through which product editing reports changes to products, families, subfamilies,
 * sizes, bar codes, kinds and selection, plus exceptions inherited from OnExceptionListener.
 */
package icg.tpv.business.models.product;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductKind;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

public interface OnProductEditorListener extends OnExceptionListener {
	void onProductAdded(Product product, boolean isLast);
	void onProductsDeleted(List<Product> products);
	void onFamilyAdded(Family family, boolean isLast);
	/**
	 * Carries both the removed family and a second family value.
	 */
	void onFamilyDeleted(Family deletedFamily, Family newFamily);
	void onStateChanged(boolean isChanged);
	/**
	 * Reports the selected entity kind along with a position and a sub-position index.
	 */
	void onSelectionChanged(ProductSelection.Entity entity, int position, int subPosition);
	void onProductSizeAdded(ProductSize productSize);
	void onSubFamilyAdded(Family subFamily, boolean isLast);
	void onBarCodeAdded(BarCode barCode);
	void onSubFamilyDeleted(Family subFamily);
	void onBarCodesDeleted(List<BarCode> barCodes);
	void onProductsSizesDeleted(List<ProductSize> productSizes);
	void onProductKindChanged(Product product, ProductKind newProductKind);
	/**
	 * Carries the target family and subfamily together with the products that changed.
	 */
	void onProductsFamilyChanged(Family family, Family subFamily, List<Product> products);
}
