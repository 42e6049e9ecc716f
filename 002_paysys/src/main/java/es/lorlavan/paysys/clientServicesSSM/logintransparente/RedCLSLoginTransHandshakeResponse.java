/*
 * Holds the handshake answer: result code, text and the server's public key as sent, with plain
 * accessors.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/** Answer of the key-agreement handshake: the server's public key (hex). */
public class RedCLSLoginTransHandshakeResponse {
    /**
     * Starts at -1 until setCode is called.
     */
    private int code = -1;
    private String desc;
    private String certPublico;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getCertPublico() { return certPublico; }
    public void setCertPublico(String certPublico) { this.certPublico = certPublico; }
}
