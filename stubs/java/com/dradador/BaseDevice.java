package com.dradador;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.dradador.tools.GLog;
import com.dradador.transceiver.Transceiver;

import java.io.IOException;

/**
 * Stand-in for the UHF RFID reader SDK (not served by any registry): a reader device over its link
 * (here TCP to the device info's address, see Transceiver). connect() opens the link; what arrives is
 * handed to receive; losing the link or destroy() disconnects.
 */
public abstract class BaseDevice {
    protected final BaseDeviceInfo deviceInfo;
    protected final Transceiver transceiver;
    protected UHFCallback debugCallback;
    private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;

    protected BaseDevice(Context context, BaseDeviceInfo info) {
        this(info);
    }

    protected BaseDevice(BaseDeviceInfo info) {
        deviceInfo = info;
        transceiver = new Transceiver(info.getAddress());
    }

    protected BaseDevice(Context context, UsbDevice usbDevice) {
        this(new BaseDeviceInfo(usbDevice.getDeviceName()));
    }

    /** Opens the link to the reader; false when it can't be reached. */
    public boolean connect() {
        try {
            transceiver.open(this::receive, this::disconnected);
        } catch (IOException e) {
            GLog.d("BaseDevice", "cannot connect: " + e.getMessage());
            return false;
        }
        connectionState = ConnectionState.CONNECTED;
        onConnected();
        return true;
    }

    public void destroy() {
        transceiver.close();
        disconnected();
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    protected void send(byte[] bytes) {
        transceiver.send(bytes);
    }

    private synchronized void disconnected() {
        if (connectionState == ConnectionState.CONNECTED) {
            connectionState = ConnectionState.DISCONNECTED;
            onDisconnected();
        }
    }

    protected abstract void onConnected();

    protected abstract void onDisconnected();

    protected abstract void receive(String channelId, byte[] receivedBytes);
}
