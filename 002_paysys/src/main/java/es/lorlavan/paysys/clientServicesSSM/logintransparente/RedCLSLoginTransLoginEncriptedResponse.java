/*
 * Holds the transparent-login answer: result code, text, the ciphered message and the session
 * string that goes with it. Nothing here deciphers or checks them.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/** Answer of the transparent login: the ciphered message and the session it was signed with. */
public class RedCLSLoginTransLoginEncriptedResponse {
    /**
     * Starts at -1, so an unset code never reads as 0.
     */
    private int code = -1;
    private String desc;
    private String encriptedMessage;
    private String sessionToSign;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getEncriptedMessage() { return encriptedMessage; }
    public void setEncriptedMessage(String encriptedMessage) { this.encriptedMessage = encriptedMessage; }
    public String getSessionToSign() { return sessionToSign; }
    public void setSessionToSign(String sessionToSign) { this.sessionToSign = sessionToSign; }
}
