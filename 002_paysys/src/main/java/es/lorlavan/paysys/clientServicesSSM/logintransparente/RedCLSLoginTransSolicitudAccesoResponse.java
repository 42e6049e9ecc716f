/*
 * Holds the answer to an access request: result code, text and the request code, with plain
 * accessors.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/** Answer of an access request: code, description and the request code. */
public class RedCLSLoginTransSolicitudAccesoResponse {
    /**
     * Starts at -1 until setCode is called.
     */
    private int code = -1;
    private String desc;
    private String codSolicitud;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getCodSolicitud() { return codSolicitud; }
    public void setCodSolicitud(String codSolicitud) { this.codSolicitud = codSolicitud; }
}
