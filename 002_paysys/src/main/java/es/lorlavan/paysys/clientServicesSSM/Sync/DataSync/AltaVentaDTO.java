/*
 * Carries one sale as flat fields plus its product lines, in the shape of the sale request;
 * RedCLSAltaVentaDTO fills every field from its constructor and then checks fuc, order and
 * importeFinal before the JSON is signed.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.List;

/** Sale sent to the server; fecha in UNIX time (ms), estado and sistemaProcesa one letter each. */
public class AltaVentaDTO {
    private String fuc;
    private String terminal;
    private String order;
    private Integer tipo;
    /**
     * Primitive long, so an unset date reads 0, not null; Ventas keeps a sale's date as a String
     * and a Date instead of this number.
     */
    private long fecha;
    /**
     * Filled from a char through String.valueOf, so a status 'A' becomes the one-character string
     * "A".
     */
    private String estado;
    private String sistemaProcesa;
    private Integer moneda;
    private Double importeInicial;
    private Double importeSinIva;
    private Double descuento;
    private Double importePropina;
    /**
     * The only amount the sender validates: it must be non-null and not below zero, so 0.0 passes
     * and -0.01 is rejected.
     */
    private Double importeFinal;
    private String latitud;
    private String longitud;
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show up in this
     * sale.
     */
    private List<DataProductoVenta> productos;

    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public String getTerminal() { return terminal; }
    public void setTerminal(String terminal) { this.terminal = terminal; }
    public String getOrder() { return order; }
    public void setOrder(String order) { this.order = order; }
    public Integer getTipo() { return tipo; }
    public void setTipo(Integer tipo) { this.tipo = tipo; }
    public long getFecha() { return fecha; }
    public void setFecha(long fecha) { this.fecha = fecha; }
    public String getEstado() { return estado; }
    public void setEstado(String estado) { this.estado = estado; }
    public String getSistemaProcesa() { return sistemaProcesa; }
    public void setSistemaProcesa(String sistemaProcesa) { this.sistemaProcesa = sistemaProcesa; }
    public Integer getMoneda() { return moneda; }
    public void setMoneda(Integer moneda) { this.moneda = moneda; }
    public Double getImporteInicial() { return importeInicial; }
    public void setImporteInicial(Double importeInicial) { this.importeInicial = importeInicial; }
    public Double getImporteSinIva() { return importeSinIva; }
    public void setImporteSinIva(Double importeSinIva) { this.importeSinIva = importeSinIva; }
    public Double getDescuento() { return descuento; }
    public void setDescuento(Double descuento) { this.descuento = descuento; }
    public Double getImportePropina() { return importePropina; }
    public void setImportePropina(Double importePropina) { this.importePropina = importePropina; }
    public Double getImporteFinal() { return importeFinal; }
    public void setImporteFinal(Double importeFinal) { this.importeFinal = importeFinal; }
    public String getLatitud() { return latitud; }
    public void setLatitud(String latitud) { this.latitud = latitud; }
    public String getLongitud() { return longitud; }
    public void setLongitud(String longitud) { this.longitud = longitud; }
    public List<DataProductoVenta> getProductos() { return productos; }
    public void setProductos(List<DataProductoVenta> productos) { this.productos = productos; }
}
