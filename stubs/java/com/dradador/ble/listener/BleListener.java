package com.dradador.ble.listener;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): replies of the reader's Bluetooth LE module. */
public interface BleListener {
    void didGetBleFirmwareVersion(String bleFirmwareVer);

    void didGetBleDeviceName(String bleDeviceName);

    void didGeneralSuccess(byte[] bleCommandForWifiPairResult);

    void didGeneralError(String commandId, String errorMessage);
}
