/*
 * Reports the chosen refund payment mean, or cancelled true with a null mean.
 */
package icg.android.documentReturn.paymentMeanReturnPopup;

import icg.tpv.entities.paymentMean.ReturnPaymentMean;

public interface OnReturnPaymenMeanPopupListener {
    void onPaymentMeanSelected(Object sender, boolean cancelled, ReturnPaymentMean paymentMean);
}
