/*
 * A barcode scanner's contract: status, error text, listener, start and stop, and characters fed
 * one by one.
 */
package icg.devices.scanners;

import icg.devices.listeners.OnScannerListener;

public interface IBarCodeScanner {
    boolean isInitialized();
    String getErrorMessage();
    void setOnScannerListener(OnScannerListener listener);
    void startScan();
    void stopScan();
    void readedChar(int character);
}
