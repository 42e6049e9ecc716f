package icg.devices.listeners;

public interface OnScannerListener {
    void onScannerDataRead(String dataRead);
    void onException(String errorMessage);
}
