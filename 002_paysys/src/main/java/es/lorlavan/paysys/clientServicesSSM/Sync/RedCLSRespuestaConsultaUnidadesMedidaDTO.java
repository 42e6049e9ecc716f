/*
 * Holds a server answer to a units-of-measure query as three plain fields with getters and
 * setters. Nothing here reads or checks the values, so they stay exactly as set.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

/** Server answer to a units-of-measure query: code, text and its data. */
public class RedCLSRespuestaConsultaUnidadesMedidaDTO {
    private int respCode;
    private String respDesc;
    /**
     * Stays null until setMedidas is called, so a list that was never set differs from an empty
     * one.
     */
    private java.util.List<es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposMedida> medidas;

    public int getRespCode() { return respCode; }
    public void setRespCode(int respCode) { this.respCode = respCode; }
    public String getRespDesc() { return respDesc; }
    public void setRespDesc(String respDesc) { this.respDesc = respDesc; }
    public java.util.List<es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposMedida> getMedidas() { return medidas; }
    public void setMedidas(java.util.List<es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposMedida> medidas) { this.medidas = medidas; }
}
