package icg.devices.connections;

/** A byte channel to a device (network, Bluetooth, USB, serial or a vendor SDK). */
public interface IConnection {
    boolean hasPermission();
    void initializeInputStream();
    byte recieveStatusResponse() throws Impossible2ConnectException;
    byte[] recieveByteSequence() throws Impossible2ConnectException;
    byte[] recieveByteSequence(byte endByte) throws Impossible2ConnectException;
    void sendByteSequence(byte[] seq) throws Impossible2ConnectException;
    void open() throws Impossible2ConnectException;
    void close() throws Impossible2ConnectException;
}
