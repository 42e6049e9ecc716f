/*
 * Holds the filters of a product lookup as boxed fields, so a filter left unset stays null rather
 * than 0.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/** Product query: merchant, product, category and language. */
public class ConsultaProductosDTO {
    private String fuc;
    /**
     * Integer here while GestionProductosDTO holds the same id as a primitive int.
     */
    private Integer idProducto;
    private Integer idCategoria;
    private Integer codIdioma;

    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public Integer getIdProducto() { return idProducto; }
    public void setIdProducto(Integer idProducto) { this.idProducto = idProducto; }
    public Integer getIdCategoria() { return idCategoria; }
    public void setIdCategoria(Integer idCategoria) { this.idCategoria = idCategoria; }
    public Integer getCodIdioma() { return codIdioma; }
    public void setCodIdioma(Integer codIdioma) { this.codIdioma = codIdioma; }
}
