/*
 * Told which return reason was tapped, or of a cancel with its message.
 */
package icg.android.document.returnReasonsPopup;

import icg.tpv.entities.returnReason.ReturnReason;

public interface OnReturnReasonsPopupListener {
    void onReturnReasonSelected(ReturnReason returnReason);

    void onReturnReasonCancelled(String message);
}
