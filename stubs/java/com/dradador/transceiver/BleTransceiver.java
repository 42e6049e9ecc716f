package com.dradador.transceiver;

import java.util.UUID;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): the Bluetooth LE link; the stand-in carries every characteristic on its one TCP link. */
public class BleTransceiver extends Transceiver {
    public BleTransceiver(String address) {
        super(address);
    }

    public void send(byte[] bytes, UUID characteristic) {
        send(bytes);
    }
}
