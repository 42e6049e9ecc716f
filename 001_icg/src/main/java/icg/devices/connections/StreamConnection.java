package icg.devices.connections;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Base of the connections that read and write through a pair of streams. */
public abstract class StreamConnection implements IConnection {
    protected InputStream in;
    protected OutputStream out;

    @Override
    public boolean hasPermission() {
        return true;
    }

    @Override
    public void initializeInputStream() {
        try {
            if (in != null)
                while (in.available() > 0) in.read();
        } catch (IOException e) {
        }
    }

    protected Impossible2ConnectException failure(IOException e) {
        return new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
    }

    @Override
    public byte recieveStatusResponse() throws Impossible2ConnectException {
        if (in == null)
            throw new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
        try {
            int b = in.read();
            if (b < 0)
                throw new DeviceException(Impossible2ConnectException.ErrorCode.TCP_UNEXPECTED_FIN);
            return (byte) b;
        } catch (IOException e) {
            throw failure(e);
        }
    }

    @Override
    public byte[] recieveByteSequence() throws Impossible2ConnectException {
        if (in == null)
            throw new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[256];
            do {
                int n = in.read(chunk);
                if (n < 0) break;
                buf.write(chunk, 0, n);
            } while (in.available() > 0);
            return buf.toByteArray();
        } catch (IOException e) {
            throw failure(e);
        }
    }

    @Override
    public byte[] recieveByteSequence(byte endByte) throws Impossible2ConnectException {
        if (in == null)
            throw new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                buf.write(b);
                if ((byte) b == endByte) break;
            }
            return buf.toByteArray();
        } catch (IOException e) {
            throw failure(e);
        }
    }

    @Override
    public void sendByteSequence(byte[] seq) throws Impossible2ConnectException {
        if (out == null)
            throw new DeviceException(Impossible2ConnectException.ErrorCode.CONNECTION_FAILED);
        try {
            out.write(seq);
            out.flush();
        } catch (IOException e) {
            throw failure(e);
        }
    }

    protected void closeStreams() {
        try { if (out != null) out.close(); } catch (IOException e) { }
        try { if (in != null) in.close(); } catch (IOException e) { }
        in = null;
        out = null;
    }
}
