/*
 * Holds one product line's description, quantity, amount and VAT type exactly as given, as text.
 */
package es.lorlavan.paysys.Utils;

/** A product line of a tax-free form. */
public class RedCLSTaxfreeProduct {
    /**
     * All four fields are final and set only by the constructor, so a line cannot change after it
     * is built.
     */
    private final String descripcion;
    private final String cantidad;
    private final String importe;
    private final String tipoIva;

    public RedCLSTaxfreeProduct(String descripcion, String cantidad, String importe, String tipoIva) {
        this.descripcion = descripcion;
        this.cantidad = cantidad;
        this.importe = importe;
        this.tipoIva = tipoIva;
    }

    public String getDescripcion() { return descripcion; }
    public String getCantidad() { return cantidad; }
    public String getImporte() { return importe; }
    public String getTipoIva() { return tipoIva; }
}
