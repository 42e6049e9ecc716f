/*
 * Holds the filters of a category lookup as boxed fields, so a filter left unset stays null rather
 * than 0; nothing here says which ones must be present.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/** Category query: language, merchant, parent and category. */
public class ConsultaCategoriaDTO {
    private Integer codIdioma;
    private String fuc;
    /**
     * Named catPadre here but idCategoriaPadre in GestionCategoriasDTO.
     */
    private Integer catPadre;
    private Integer idCategoria;

    public Integer getCodIdioma() { return codIdioma; }
    public void setCodIdioma(Integer codIdioma) { this.codIdioma = codIdioma; }
    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public Integer getCatPadre() { return catPadre; }
    public void setCatPadre(Integer catPadre) { this.catPadre = catPadre; }
    public Integer getIdCategoria() { return idCategoria; }
    public void setIdCategoria(Integer idCategoria) { this.idCategoria = idCategoria; }
}
