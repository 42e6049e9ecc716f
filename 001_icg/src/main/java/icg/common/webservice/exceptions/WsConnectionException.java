/*
 * Signals that a server could not be reached; both constructors pass the message id, the optional
 * additional id, the parameters and the detail straight to WsException.
 */
package icg.common.webservice.exceptions;

/** The server could not be reached. */
public class WsConnectionException extends WsException {

    private static final long serialVersionUID = 1L;

    public WsConnectionException(String messageId, String[] params, String detail) {
        super(messageId, null, params, detail);
    }

    public WsConnectionException(String messageId, String additionalMessageId, String[] params, String detail) {
        super(messageId, additionalMessageId, params, detail);
    }
}
