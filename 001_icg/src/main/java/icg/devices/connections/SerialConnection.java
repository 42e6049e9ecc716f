package icg.devices.connections;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A serial port through its device file (COMn is /dev/ttyS(n-1)). Android offers no call to set
 * the line speed: the port keeps the speed the system gave it.
 */
public class SerialConnection extends StreamConnection {
    private final File port;
    public final int bauds;

    public SerialConnection(String comPort, int bauds) {
        String p = comPort == null ? "" : comPort.trim();
        if (p.toUpperCase().startsWith("COM"))
            try {
                p = "/dev/ttyS" + (Integer.parseInt(p.substring(3)) - 1);
            } catch (NumberFormatException e) {
            }
        this.port = new File(p);
        this.bauds = bauds;
    }

    @Override
    public void open() throws Impossible2ConnectException {
        if (out != null) return;
        try {
            out = new FileOutputStream(port);
            in = new FileInputStream(port);
        } catch (IOException e) {
            closeStreams();
            throw new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
        }
    }

    @Override
    public void close() {
        closeStreams();
    }
}
