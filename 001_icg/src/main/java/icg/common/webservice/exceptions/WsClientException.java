package icg.common.webservice.exceptions;

/** This side could not build a call or read its reply. */
public class WsClientException extends WsException {

    private static final long serialVersionUID = 1L;

    public WsClientException(String messageId, String[] params, String detail) {
        super(messageId, null, params, detail);
    }

    public WsClientException(String messageId, String additionalMessageId, String[] params, String detail) {
        super(messageId, additionalMessageId, params, detail);
    }
}
