package icg.devices.connections;

import java.io.ByteArrayOutputStream;

/** Keeps what is sent, for documents built to be sent later. */
public class MemoryConnection implements IConnection {
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public byte[] getData() { return data.toByteArray(); }
    @Override public boolean hasPermission() { return true; }
    @Override public void initializeInputStream() { }
    @Override public byte recieveStatusResponse() { return 0; }
    @Override public byte[] recieveByteSequence() { return new byte[0]; }
    @Override public byte[] recieveByteSequence(byte endByte) { return new byte[0]; }
    @Override public void sendByteSequence(byte[] seq) { data.write(seq, 0, seq.length); }
    @Override public void open() { }
    @Override public void close() { }
}
