/*
 * Holds a server answer to a VAT-rate query as three plain fields with getters and setters.
 * Nothing here reads or checks the values, so they stay exactly as set.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

/** Server answer to a VAT-rate query: code, text and its data. */
public class RedCLSRespuestaConsultaIvaDTO {
    private int respCode;
    private String respDesc;
    /**
     * Stays null until setTiposIva is called, so a list that was never set differs from an empty
     * one.
     */
    private java.util.List<es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposIva> tiposIva;

    public int getRespCode() { return respCode; }
    public void setRespCode(int respCode) { this.respCode = respCode; }
    public String getRespDesc() { return respDesc; }
    public void setRespDesc(String respDesc) { this.respDesc = respDesc; }
    public java.util.List<es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposIva> getTiposIva() { return tiposIva; }
    public void setTiposIva(java.util.List<es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposIva> tiposIva) { this.tiposIva = tiposIva; }
}
