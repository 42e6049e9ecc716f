package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

public class GestionCategoriasDTO {
    private String accion;
    private String categoriaDef;
    private int codIdioma;
    private String descripcion;
    private String fuc;
    private int idCategoria;
    private String idCategoriaPadre;
    private String ivaDefecto;
    private String nombre;

    public String getAccion() { return accion; }
    public void setAccion(String accion) { this.accion = accion; }
    public String getCategoriaDef() { return categoriaDef; }
    public void setCategoriaDef(String categoriaDef) { this.categoriaDef = categoriaDef; }
    public int getCodIdioma() { return codIdioma; }
    public void setCodIdioma(int codIdioma) { this.codIdioma = codIdioma; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public int getIdCategoria() { return idCategoria; }
    public void setIdCategoria(int idCategoria) { this.idCategoria = idCategoria; }
    public String getIdCategoriaPadre() { return idCategoriaPadre; }
    public void setIdCategoriaPadre(String idCategoriaPadre) { this.idCategoriaPadre = idCategoriaPadre; }
    public String getIvaDefecto() { return ivaDefecto; }
    public void setIvaDefecto(String ivaDefecto) { this.ivaDefecto = ivaDefecto; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
}
