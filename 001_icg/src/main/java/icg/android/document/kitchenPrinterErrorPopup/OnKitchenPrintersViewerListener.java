/*
 * Notified after any row's off-line check box changes, once that row's item is updated.
 */
package icg.android.document.kitchenPrinterErrorPopup;

public interface OnKitchenPrintersViewerListener {
	void onCheckChanged();
}
