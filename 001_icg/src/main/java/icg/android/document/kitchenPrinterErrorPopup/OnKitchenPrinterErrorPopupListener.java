/*
 * Receives the situation-to-off-line map and whether Retry, rather than No print, closed the
 * popup.
 */
package icg.android.document.kitchenPrinterErrorPopup;

import java.util.Map;

public interface OnKitchenPrinterErrorPopupListener {
	void onKitchenErrorResult(Map<Integer, Boolean> result, boolean retry);
}
