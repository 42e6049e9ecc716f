package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

public class ConsultaProductosDTO {
    private int codIdioma;
    private String fuc;
    private int idCategoria;
    private int idProducto;

    public int getCodIdioma() { return codIdioma; }
    public void setCodIdioma(int codIdioma) { this.codIdioma = codIdioma; }
    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public int getIdCategoria() { return idCategoria; }
    public void setIdCategoria(int idCategoria) { this.idCategoria = idCategoria; }
    public int getIdProducto() { return idProducto; }
    public void setIdProducto(int idProducto) { this.idProducto = idProducto; }
}
