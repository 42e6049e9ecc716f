package icg.tpv.sync.model.api.events;

public interface OnDataSyncProgressListener {
    void onProgress(int currentStep, int maxStep, String message);
}
