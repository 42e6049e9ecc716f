/*
 * Carries one category change with boxed fields only, so any value the caller leaves unset stays
 * null instead of 0. Nothing in this class checks accion or the other fields, unlike the
 * validation RedCLSGestionProductosDTO applies to product operations.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/** Category operation sent to the server. */
public class GestionCategoriasDTO {
    /**
     * Holds the kind of change as a number; the codes used for categories are not fixed in this
     * class.
     */
    private Integer accion;
    private String fuc;
    private Integer codIdioma;
    private Integer idCategoria;
    /**
     * Parent id, named catPadre in DataCategoria and ConsultaCategoriaDTO.
     */
    private Integer idCategoriaPadre;
    private String nombre;
    private String descripcion;
    private Integer ivaDefecto;
    private Integer categoriaDef;

    public Integer getAccion() { return accion; }
    public void setAccion(Integer accion) { this.accion = accion; }
    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public Integer getCodIdioma() { return codIdioma; }
    public void setCodIdioma(Integer codIdioma) { this.codIdioma = codIdioma; }
    public Integer getIdCategoria() { return idCategoria; }
    public void setIdCategoria(Integer idCategoria) { this.idCategoria = idCategoria; }
    public Integer getIdCategoriaPadre() { return idCategoriaPadre; }
    public void setIdCategoriaPadre(Integer idCategoriaPadre) { this.idCategoriaPadre = idCategoriaPadre; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public Integer getIvaDefecto() { return ivaDefecto; }
    public void setIvaDefecto(Integer ivaDefecto) { this.ivaDefecto = ivaDefecto; }
    public Integer getCategoriaDef() { return categoriaDef; }
    public void setCategoriaDef(Integer categoriaDef) { this.categoriaDef = categoriaDef; }
}
