/*
 * Holds a server answer to a category query as three plain fields with getters and setters.
 * Nothing here reads or checks the values, so they stay exactly as set.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

/** Server answer to a category query: code, text and its data. */
public class RedCLSRespuestaConsultaCategoriasDTO {
    private int respCode;
    private String respDesc;
    /**
     * Stays null until setCategorias is called, so callers must tell a list that was never set
     * from an empty one.
     */
    private java.util.List<es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataCategoria> categorias;

    public int getRespCode() { return respCode; }
    public void setRespCode(int respCode) { this.respCode = respCode; }
    public String getRespDesc() { return respDesc; }
    public void setRespDesc(String respDesc) { this.respDesc = respDesc; }
    public java.util.List<es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataCategoria> getCategorias() { return categorias; }
    public void setCategorias(java.util.List<es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataCategoria> categorias) { this.categorias = categorias; }
}
