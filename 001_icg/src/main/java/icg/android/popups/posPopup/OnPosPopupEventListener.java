/*
 * Receives the POS chosen in a PosPopup, or word that it was cancelled.
 */
package icg.android.popups.posPopup;

import icg.tpv.entities.shop.Pos;

public interface OnPosPopupEventListener {
    void onPosSelected(Pos pos);

    void onPosPopupClosed();
}
