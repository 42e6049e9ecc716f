package jp.co.dradania.vx.framework.device;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the POS board's native device bridge (DeviceCommon), which no registry serves: a
 * board that accepts every command, keeps the data written to it and has nothing to read back.
 */
public class DeviceCommon {
    public interface DeviceCommonCallback {
        void onDeviceCommonEvent(DeviceCommon observer, byte[] data);
    }

    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private DeviceCommonCallback callback;
    private boolean open;
    private int responseLen;

    public int open(int cmd, int kind, int deviceNo, int openMode, String host) {
        open = true;
        return 0;
    }

    public int open(int cmd, int kind, int unit, int deviceNo, int openMode, String host) {
        return open(cmd, kind, deviceNo, openMode, host);
    }

    public int close(int cmd) {
        open = false;
        return 0;
    }

    /** Keeps inLen bytes of the command's data; the answer is empty. */
    public int ioctl(int cmd, byte[] in, int inLen, byte[] out) {
        if (!open) return -2;
        if (in != null && inLen > 0) written.write(in, 0, Math.min(inLen, in.length));
        responseLen = 0;
        return 0;
    }

    public int getresponseLen() {
        return responseLen;
    }

    public int setEventCallback(DeviceCommonCallback callback) {
        this.callback = callback;
        return 0;
    }

    public byte[] getWritten() {
        return written.toByteArray();
    }
}
