/*
 * Notifies that the product, size or bar code selection changed.
 */
package icg.tpv.business.models.product;

public interface OnProductSelectionListener {
	void onProductSelectionChanged();
	void onProductSizeSelectionChanged();
	void onBarCodeSelectionChanged();
}
