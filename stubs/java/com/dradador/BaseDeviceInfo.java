package com.dradador;

import java.util.UUID;

/**
 * Stand-in for the UHF RFID reader SDK (not served by any registry): a reader's name and address.
 * The address ("host:port") comes from the setting icg.uhf.reader (the stand-in reader on loopback).
 */
public class BaseDeviceInfo {
    private String deviceName;
    private final String address = System.getProperty("icg.uhf.reader");
    private final BleTransceiverInfo bleTransceiverInfo = new BleTransceiverInfo();

    public BaseDeviceInfo(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAddress() {
        return address;
    }

    public BleTransceiverInfo getBleTransceiverInfo() {
        return bleTransceiverInfo;
    }

    /** The Bluetooth LE service and characteristics the reader's module is reached on. */
    public static class BleTransceiverInfo {
        private UUID receiveUuid, sendUuid;

        public void setUuids(UUID service, UUID receive, UUID send, UUID extra, UUID notify, UUID clientConfigDescriptor) {
            receiveUuid = receive;
            sendUuid = send;
        }

        public UUID getReceiveUuid() {
            return receiveUuid;
        }

        public UUID getSendUuid() {
            return sendUuid;
        }
    }
}
