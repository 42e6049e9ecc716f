/*
 * Holds the outcome of a session request: a result code, the session string and the session
 * header. Only the header can change after construction.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente.data;

import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

/** Answer of the session request: code, the session and the session header (cookie). */
public class SessionResponse {
    private final int code;
    private final String session;
    private String headerSession;

    public SessionResponse(int code, String session, String headerSession) {
        this.code = code;
        this.session = session;
        this.headerSession = headerSession;
    }

    public int getCode() { return code; }
    /**
     * Code 0 gives an empty text. Any other code is turned into an exception by RedCLSErrorCodes,
     * and that exception's message is returned, so the text is rebuilt on every call.
     */
    public String getDesc() { return code == 0 ? "" : RedCLSErrorCodes.getExceptionFromCode(code, "").getMsgReturn(); }
    public String getSession() { return session; }
    public String getHeaderSession() { return headerSession; }
    public void setHeaderSession(String headerSession) { this.headerSession = headerSession; }
}
