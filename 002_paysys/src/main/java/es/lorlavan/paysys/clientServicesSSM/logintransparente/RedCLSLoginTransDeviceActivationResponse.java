/*
 * Holds the device-activation answer: result code, text, terminal id and two key strings, each
 * with a getter and setter. Nothing here validates them.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/** Answer of the device activation: terminal id and the cipher and signature keys. */
public class RedCLSLoginTransDeviceActivationResponse {
    /**
     * Starts at -1, so an instance whose code is never set reports -1 rather than 0.
     */
    private int code = -1;
    private String desc;
    private String claveCifra;
    private String claveFirma;
    private long idTerm;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getClaveCifra() { return claveCifra; }
    public void setClaveCifra(String claveCifra) { this.claveCifra = claveCifra; }
    public String getClaveFirma() { return claveFirma; }
    public void setClaveFirma(String claveFirma) { this.claveFirma = claveFirma; }
    public long getIdTerm() { return idTerm; }
    public void setIdTerm(long idTerm) { this.idTerm = idTerm; }
}
