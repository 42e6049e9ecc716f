package icg.common.datasource.exceptions;

/**
 * A failed database call: no connection, or a statement the database refused.
 */
public class ConnectionException extends Exception {

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
