/*
 * Describes one catalogue product as the device keeps it, together with the change still to be
 * sent in bajaLogica. A product may belong to several categories through the idCategoria list,
 * whereas GestionProductosDTO carries a single idCategoria plus idCategoriaNew, so turning a
 * stored product into an operation means picking one category. RespuestaGestionProductosDTO
 * collects instances of this class as the operations the server accepted.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.List;

/** A product of the merchant's catalogue; bajaLogica marks a pending operation (1 alta, 2 baja, 3 modificación, 0 none). */
public class DataProducto {
    /**
     * Public and read or written directly, with no accessor, unlike the private fields below.
     */
    public int daoid;
    /**
     * Public int beside the idCategoria list; GestionProductosDTO has a matching idCategoriaNew
     * field.
     */
    public int idCategoriaNew;
    private String fuc;
    private Integer idProducto;
    private String nombre;
    private String descripcion;
    /**
     * A list, so a product linked to categories 3 and 7 holds [3, 7]; the setter stores the given
     * list by reference.
     */
    private List<Integer> idCategoria;
    private String refProducto;
    private Integer idTipoMedida;
    private Double importe;
    private Integer codMoneda;
    private Integer codIdioma;
    private Double impOferta;
    private Double porcentDescuento;
    private Integer pais;
    private Integer iva;
    private String urlImagen;
    private String img64;
    /**
     * Primitive int defaulting to 0, so a freshly built product counts as having no pending
     * operation until a code from 1 to 3 is set.
     */
    private int bajaLogica;

    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public Integer getIdProducto() { return idProducto; }
    public void setIdProducto(Integer idProducto) { this.idProducto = idProducto; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public List<Integer> getIdCategoria() { return idCategoria; }
    public void setIdCategoria(List<Integer> idCategoria) { this.idCategoria = idCategoria; }
    public String getRefProducto() { return refProducto; }
    public void setRefProducto(String refProducto) { this.refProducto = refProducto; }
    public Integer getIdTipoMedida() { return idTipoMedida; }
    public void setIdTipoMedida(Integer idTipoMedida) { this.idTipoMedida = idTipoMedida; }
    public Double getImporte() { return importe; }
    public void setImporte(Double importe) { this.importe = importe; }
    public Integer getCodMoneda() { return codMoneda; }
    public void setCodMoneda(Integer codMoneda) { this.codMoneda = codMoneda; }
    public Integer getCodIdioma() { return codIdioma; }
    public void setCodIdioma(Integer codIdioma) { this.codIdioma = codIdioma; }
    public Double getImpOferta() { return impOferta; }
    public void setImpOferta(Double impOferta) { this.impOferta = impOferta; }
    public Double getPorcentDescuento() { return porcentDescuento; }
    public void setPorcentDescuento(Double porcentDescuento) { this.porcentDescuento = porcentDescuento; }
    public Integer getPais() { return pais; }
    public void setPais(Integer pais) { this.pais = pais; }
    public Integer getIva() { return iva; }
    public void setIva(Integer iva) { this.iva = iva; }
    public String getUrlImagen() { return urlImagen; }
    public void setUrlImagen(String urlImagen) { this.urlImagen = urlImagen; }
    public String getImg64() { return img64; }
    public void setImg64(String img64) { this.img64 = img64; }
    public int getBajaLogica() { return bajaLogica; }
    public void setBajaLogica(int bajaLogica) { this.bajaLogica = bajaLogica; }
}
