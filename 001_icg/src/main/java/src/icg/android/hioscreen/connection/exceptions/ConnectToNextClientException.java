package src.icg.android.hioscreen.connection.exceptions;

/** The connection to the next kitchen screen of the ring could not be made. */
public class ConnectToNextClientException extends Exception {
    public ConnectToNextClientException(String message) {
        super(message);
    }

    public ConnectToNextClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
