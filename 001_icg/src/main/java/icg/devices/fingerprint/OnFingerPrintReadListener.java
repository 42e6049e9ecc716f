package icg.devices.fingerprint;

public interface OnFingerPrintReadListener {
    void onFingerPrintPersisted(int index);
    void onFingerPrintRecognized(int id);
    void onFingerPrintDeleted();
    void onDatabaseCleaned();
    void onException(String message);
}
