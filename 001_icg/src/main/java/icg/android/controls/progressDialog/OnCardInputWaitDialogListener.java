package icg.android.controls.progressDialog;

/** The ways out of the wait for a card: typed, scanned, generated or cancelled. */
public interface OnCardInputWaitDialogListener {
    void onManualInputKeyPressed();

    void onBarcodeScanCardInputPressed();

    void onAutogenerateCardInputPressed();

    void onCardInputCanceled();
}
