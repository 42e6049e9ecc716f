package icg.devices.connections;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** A network device (raw TCP, port 9100 for printers). */
public class TCPIPConnection extends StreamConnection {
    private final String ip;
    private final int port;
    private final int timeout;
    private Socket socket;

    public TCPIPConnection(String ip, int port, int timeout) {
        this.ip = ip;
        this.port = port;
        this.timeout = timeout;
    }

    @Override
    public void open() throws Impossible2ConnectException {
        if (socket != null) return;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), timeout);
            socket.setSoTimeout(timeout);
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } catch (IOException | IllegalArgumentException e) {
            socket = null;
            throw new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
        }
    }

    @Override
    public void close() throws Impossible2ConnectException {
        closeStreams();
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            throw new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
        } finally {
            socket = null;
        }
    }
}
