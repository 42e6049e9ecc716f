package icg.android.documentReturn.paymentMeanViewer;

import icg.tpv.entities.document.DocumentPaymentMean;

/** Taps on a payment mean row of the return: its name, amount, return button, currency and delete button. */
public interface OnPaymentMeanViewerListener {
    void onPaymentMeanClick(DocumentPaymentMean paymentMean);

    void onAmountClick(DocumentPaymentMean paymentMean);

    void onReturnButtonClicked(DocumentPaymentMean paymentMean);

    void onCurrencyClicked(DocumentPaymentMean paymentMean);

    void onPaymentMeanDeleteClick(DocumentPaymentMean paymentMean);
}
