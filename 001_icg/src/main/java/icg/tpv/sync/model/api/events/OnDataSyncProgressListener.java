package icg.tpv.sync.model.api.events;

public interface OnDataSyncProgressListener {
    void onProgress(int currentStep, int maxStep, String message);

    /** Cash-count documents of other terminals downloaded so far, of total. */
    default void onCashCountDocumentProgress(int downloaded, int total) {
    }

    /** Customer-screen files downloaded so far, of total. */
    default void onCustomerScreenResourceProgress(int downloaded, int total) {
    }

    /** Kiosk images downloaded so far, of total. */
    default void onKioskResourceProgress(int downloaded, int total) {
    }

    /** Sitting (self-order) resources downloaded so far, of total. */
    default void onSittingResourceProgress(int downloaded, int total) {
    }
}
