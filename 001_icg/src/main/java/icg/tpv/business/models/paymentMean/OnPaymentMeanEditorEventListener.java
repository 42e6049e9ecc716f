/*
 * Callbacks a payment mean editor raises as it loads, changes, flags, saves or deletes its payment
 * mean, and when something fails.
 */
package icg.tpv.business.models.paymentMean;

import icg.tpv.entities.paymentMean.PaymentMean;

public interface OnPaymentMeanEditorEventListener {
    void onPaymentMeanLoaded(PaymentMean paymentMean);
    void onPaymentMeanChanged(PaymentMean paymentMean);
    void onPaymentMeanModifiedChanged(boolean isModified);
    void onPaymentMeanSaved();
    void onPaymentMeanDeleted();
    void onException(Exception ex);
}
