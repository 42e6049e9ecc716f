package icg.devices.connections;

/** A device failure; its ErrorCode is the one of Impossible2ConnectException. */
public class DeviceException extends Impossible2ConnectException {
    private static final long serialVersionUID = 1L;

    public DeviceException(ErrorCode errCode) {
        super(errCode);
    }
}
