/*
 * Immutable pair linking one product id to one category id; both values are fixed in the
 * constructor and have no setters.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/** A product-category link. */
public class ProductosCategorias {
    private final int idProducto;
    private final int idCategoria;

    public ProductosCategorias(int idProducto, int idCategoria) {
        this.idProducto = idProducto;
        this.idCategoria = idCategoria;
    }

    public int getIdProducto() { return idProducto; }
    public int getIdCategoria() { return idCategoria; }
}
