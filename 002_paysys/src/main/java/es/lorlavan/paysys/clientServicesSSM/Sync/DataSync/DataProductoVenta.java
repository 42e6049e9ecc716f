/*
 * Holds one product line of a sale; AltaVentaDTO and Ventas both keep these in their productos
 * lists.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/** One product line of a sale. */
public class DataProductoVenta {
    private Integer idProducto;
    private String nombre;
    /**
     * A Double, so a quantity such as 1.5 fits, and a quantity never set stays null.
     */
    private Double unidades;
    private Double importe;
    private Integer iva;

    public Integer getIdProducto() { return idProducto; }
    public void setIdProducto(Integer idProducto) { this.idProducto = idProducto; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public Double getUnidades() { return unidades; }
    public void setUnidades(Double unidades) { this.unidades = unidades; }
    public Double getImporte() { return importe; }
    public void setImporte(Double importe) { this.importe = importe; }
    public Integer getIva() { return iva; }
    public void setIva(Integer iva) { this.iva = iva; }
}
