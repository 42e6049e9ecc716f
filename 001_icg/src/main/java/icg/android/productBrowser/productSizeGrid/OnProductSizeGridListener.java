/*
 * Events from the size grid and its header: the all-rows box, a touched cell with its column id,
 * and one row's box.
 */
package icg.android.productBrowser.productSizeGrid;

import icg.tpv.entities.product.ProductSize;

public interface OnProductSizeGridListener {
	void onAllRowSelect(boolean isSelected);
	void onProductSizeGridCellSelected(ProductSize selectedProductSize, int selectedColumn);
	void onProductSizeGridRowSelectionChanged(ProductSize selectedProductSize, boolean isSelected);
}
