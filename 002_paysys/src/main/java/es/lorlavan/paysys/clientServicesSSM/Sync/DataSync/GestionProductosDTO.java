/*
 * Carries one product change in the shape of the server request, filled in full by
 * RedCLSGestionProductosDTO's constructor and checked there before it is signed. All numeric
 * fields are primitives, so a value an action has no use for, such as idProducto on an alta, is
 * still present as 0.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/** Product operation sent to the server (accion: 1 alta, 2 baja, 3 modificación). */
public class GestionProductosDTO {
    private String fuc;
    /**
     * Accepted only from 1 to 3 by RedCLSGestionProductosDTO; anything else yields the accion
     * parameter error.
     */
    private int accion;
    /**
     * Must be above 0 for baja and modificación; on alta (accion 1) a 0 is let through.
     */
    private int idProducto;
    /**
     * Required and non-empty for alta and modificación; a baja (accion 2) may leave it null.
     */
    private String nombre;
    private String descripcion;
    /**
     * A single category, where DataProducto keeps a list; idCategoriaNew below is a second
     * category id.
     */
    private int idCategoria;
    private String refProducto;
    private int idTipoMedida;
    /**
     * Must not be below 0; impOferta and porcentDescuento are not checked.
     */
    private double importe;
    private int codMoneda;
    private int codIdioma;
    private double impOferta;
    private double porcentDescuento;
    private int pais;
    private int iva;
    private int idCategoriaNew;
    private String img64;

    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public int getAccion() { return accion; }
    public void setAccion(int accion) { this.accion = accion; }
    public int getIdProducto() { return idProducto; }
    public void setIdProducto(int idProducto) { this.idProducto = idProducto; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public int getIdCategoria() { return idCategoria; }
    public void setIdCategoria(int idCategoria) { this.idCategoria = idCategoria; }
    public String getRefProducto() { return refProducto; }
    public void setRefProducto(String refProducto) { this.refProducto = refProducto; }
    public int getIdTipoMedida() { return idTipoMedida; }
    public void setIdTipoMedida(int idTipoMedida) { this.idTipoMedida = idTipoMedida; }
    public double getImporte() { return importe; }
    public void setImporte(double importe) { this.importe = importe; }
    public int getCodMoneda() { return codMoneda; }
    public void setCodMoneda(int codMoneda) { this.codMoneda = codMoneda; }
    public int getCodIdioma() { return codIdioma; }
    public void setCodIdioma(int codIdioma) { this.codIdioma = codIdioma; }
    public double getImpOferta() { return impOferta; }
    public void setImpOferta(double impOferta) { this.impOferta = impOferta; }
    public double getPorcentDescuento() { return porcentDescuento; }
    public void setPorcentDescuento(double porcentDescuento) { this.porcentDescuento = porcentDescuento; }
    public int getPais() { return pais; }
    public void setPais(int pais) { this.pais = pais; }
    public int getIva() { return iva; }
    public void setIva(int iva) { this.iva = iva; }
    public int getIdCategoriaNew() { return idCategoriaNew; }
    public void setIdCategoriaNew(int idCategoriaNew) { this.idCategoriaNew = idCategoriaNew; }
    public String getImg64() { return img64; }
    public void setImg64(String img64) { this.img64 = img64; }
}
