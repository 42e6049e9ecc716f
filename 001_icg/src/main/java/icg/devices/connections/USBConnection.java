package icg.devices.connections;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Arrays;

/** A USB device found by vendor and product id, written through its bulk endpoints. */
public class USBConnection implements IConnection {
    private static final int TIMEOUT = 3000;
    private final UsbManager manager;
    private final String vendorId, productId;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointOut, endpointIn;

    public USBConnection(Context context, String vendorId, String productId) {
        this.manager = context == null ? null : (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.vendorId = vendorId;
        this.productId = productId;
    }

    private UsbDevice findDevice() {
        if (manager == null) return null;
        for (UsbDevice d : manager.getDeviceList().values())
            if (String.valueOf(d.getVendorId()).equals(vendorId) && String.valueOf(d.getProductId()).equals(productId))
                return d;
        return null;
    }

    @Override
    public boolean hasPermission() {
        UsbDevice d = findDevice();
        return d != null && manager.hasPermission(d);
    }

    @Override
    public void initializeInputStream() {
    }

    @Override
    public byte recieveStatusResponse() throws Impossible2ConnectException {
        byte[] r = recieveByteSequence();
        if (r.length == 0)
            throw new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
        return r[0];
    }

    @Override
    public byte[] recieveByteSequence() throws Impossible2ConnectException {
        if (connection == null || endpointIn == null)
            throw new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
        byte[] buf = new byte[endpointIn.getMaxPacketSize()];
        int n = connection.bulkTransfer(endpointIn, buf, buf.length, TIMEOUT);
        return n <= 0 ? new byte[0] : Arrays.copyOf(buf, n);
    }

    @Override
    public byte[] recieveByteSequence(byte endByte) throws Impossible2ConnectException {
        byte[] r = recieveByteSequence();
        for (int i = 0; i < r.length; i++)
            if (r[i] == endByte) return Arrays.copyOf(r, i + 1);
        return r;
    }

    @Override
    public void sendByteSequence(byte[] seq) throws Impossible2ConnectException {
        if (connection == null)
            throw new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
        for (int off = 0; off < seq.length; ) {
            int len = Math.min(16384, seq.length - off);
            int n = connection.bulkTransfer(endpointOut, Arrays.copyOfRange(seq, off, off + len), len, TIMEOUT);
            if (n < 0)
                throw new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
            off += n;
        }
    }

    @Override
    public void open() throws Impossible2ConnectException {
        if (connection != null) return;
        device = findDevice();
        if (device == null || !manager.hasPermission(device))
            throw new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
        for (int i = 0; i < device.getInterfaceCount() && endpointOut == null; i++) {
            UsbInterface intf = device.getInterface(i);
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint ep = intf.getEndpoint(e);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) endpointOut = ep;
                else endpointIn = ep;
                usbInterface = intf;
            }
        }
        connection = endpointOut == null ? null : manager.openDevice(device);
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            if (connection != null) connection.close();
            connection = null;
            throw new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
        }
    }

    @Override
    public void close() throws Impossible2ConnectException {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        connection = null;
        endpointOut = endpointIn = null;
    }
}
