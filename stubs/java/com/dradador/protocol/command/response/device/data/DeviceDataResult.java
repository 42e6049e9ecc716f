package com.dradador.protocol.command.response.device.data;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): a setting of the reader's network module; no reply of the stand-in reader carries it. */
public abstract class DeviceDataResult {
    public abstract Object getValue();
}
