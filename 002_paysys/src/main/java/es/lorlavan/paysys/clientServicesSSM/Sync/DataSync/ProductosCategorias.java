package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

public class ProductosCategorias {
    private int idCategoria;
    private int idProducto;

    public int getIdCategoria() { return idCategoria; }
    public void setIdCategoria(int idCategoria) { this.idCategoria = idCategoria; }
    public int getIdProducto() { return idProducto; }
    public void setIdProducto(int idProducto) { this.idProducto = idProducto; }
}
