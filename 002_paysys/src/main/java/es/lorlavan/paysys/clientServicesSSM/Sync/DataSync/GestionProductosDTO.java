package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

public class GestionProductosDTO {
    private String accion;
    private int codIdioma;
    private int codMoneda;
    private String descripcion;
    private String fuc;
    private int idCategoria;
    private String idCategoriaNew;
    private int idProducto;
    private int idTipoMedida;
    private String img64;
    private String impOferta;
    private String importe;
    private int iva;
    private String nombre;
    private int pais;
    private String porcentDescuento;
    private String refProducto;

    public String getAccion() { return accion; }
    public void setAccion(String accion) { this.accion = accion; }
    public int getCodIdioma() { return codIdioma; }
    public void setCodIdioma(int codIdioma) { this.codIdioma = codIdioma; }
    public int getCodMoneda() { return codMoneda; }
    public void setCodMoneda(int codMoneda) { this.codMoneda = codMoneda; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public int getIdCategoria() { return idCategoria; }
    public void setIdCategoria(int idCategoria) { this.idCategoria = idCategoria; }
    public String getIdCategoriaNew() { return idCategoriaNew; }
    public void setIdCategoriaNew(String idCategoriaNew) { this.idCategoriaNew = idCategoriaNew; }
    public int getIdProducto() { return idProducto; }
    public void setIdProducto(int idProducto) { this.idProducto = idProducto; }
    public int getIdTipoMedida() { return idTipoMedida; }
    public void setIdTipoMedida(int idTipoMedida) { this.idTipoMedida = idTipoMedida; }
    public String getImg64() { return img64; }
    public void setImg64(String img64) { this.img64 = img64; }
    public String getImpOferta() { return impOferta; }
    public void setImpOferta(String impOferta) { this.impOferta = impOferta; }
    public String getImporte() { return importe; }
    public void setImporte(String importe) { this.importe = importe; }
    public int getIva() { return iva; }
    public void setIva(int iva) { this.iva = iva; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public int getPais() { return pais; }
    public void setPais(int pais) { this.pais = pais; }
    public String getPorcentDescuento() { return porcentDescuento; }
    public void setPorcentDescuento(String porcentDescuento) { this.porcentDescuento = porcentDescuento; }
    public String getRefProducto() { return refProducto; }
    public void setRefProducto(String refProducto) { this.refProducto = refProducto; }
}
