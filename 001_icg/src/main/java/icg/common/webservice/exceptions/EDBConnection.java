package icg.common.webservice.exceptions;

/** The server side could not open its database for a call. */
public class EDBConnection extends WsException {

    private static final long serialVersionUID = 1L;

    public EDBConnection(String messageId, String[] params, String detail) {
        super(messageId, null, params, detail);
    }
}
