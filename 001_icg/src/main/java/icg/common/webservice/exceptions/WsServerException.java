package icg.common.webservice.exceptions;

/** The server refused or failed a call (an error reply, a time-out). */
public class WsServerException extends WsException {

    private static final long serialVersionUID = 1L;

    public WsServerException(String messageId, String[] params, String detail) {
        super(messageId, null, params, detail);
    }

    public WsServerException(String messageId, String additionalMessageId, String[] params, String detail) {
        super(messageId, additionalMessageId, params, detail);
    }
}
