/*
 * Told which CashDro device was picked, or null when cancelled.
 */
package icg.android.totalization.cashdroPopup;

import icg.tpv.entities.cloud.CashdroDevice;

public interface OnCashdroPopupListener {
    void onCashdroSelected(CashdroDevice selectedCashdro);
}
