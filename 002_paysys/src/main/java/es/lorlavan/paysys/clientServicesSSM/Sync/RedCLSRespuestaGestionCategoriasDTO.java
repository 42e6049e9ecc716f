/*
 * Holds a server answer to one category operation as plain fields with getters and setters. It
 * carries a single category, not a list, and nothing here checks the values.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

/** Server answer to a category operation: code, text and its data. */
public class RedCLSRespuestaGestionCategoriasDTO {
    private int respCode;
    private String respDesc;
    /**
     * Null until setCategoria is called; respCode is 0 by Java default until set.
     */
    private es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataCategoria categoria;

    public int getRespCode() { return respCode; }
    public void setRespCode(int respCode) { this.respCode = respCode; }
    public String getRespDesc() { return respDesc; }
    public void setRespDesc(String respDesc) { this.respDesc = respDesc; }
    public es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataCategoria getCategoria() { return categoria; }
    public void setCategoria(es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataCategoria categoria) { this.categoria = categoria; }
}
