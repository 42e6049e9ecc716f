/*
 * Represents a sale as the device stores it and as the server returns it:
 * RedCLSRespuestaAltaVentaDTO has Gson fill one from an answer, and RespuestaAltaVentaDTO collects
 * those accepted. Beside the private fields with accessors, four public fields hold device-side
 * state: a record id, the send flag, the sale date as a Date and the product lines as a serialized
 * string. The date lives both in that Date and in the fechaVenta text, and nothing here keeps the
 * two, or serialProductosventa and productos, in step.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.Date;
import java.util.List;

/** A sale kept on the device; flagLogica 1 marks a sale still to be sent. */
public class Ventas {
    /**
     * Like the other public fields here it is not transient, so Gson treats it as part of the JSON
     * form.
     */
    public int daoid;
    /**
     * Primitive int, so a Ventas built by Gson from an answer without this key reads 0, not the
     * pending value 1.
     */
    public int flagLogica;
    public Date dateFechaVenta;
    public String serialProductosventa;
    private Long idVenta;
    private String fuc;
    private String part;
    private String terminal;
    private String order;
    private Integer tipo;
    /**
     * Text form of the date, separate from dateFechaVenta and from AltaVentaDTO's millisecond
     * long.
     */
    private String fechaVenta;
    private String estado;
    /**
     * Underscored names such as sistema_procesa and importe_inicial are the keys Gson maps by
     * default, unlike AltaVentaDTO's camelCase names, so renaming a field changes what is read
     * from the server.
     */
    private String sistema_procesa;
    private Integer moneda;
    private Double importe_inicial;
    private Double importe_sinIva;
    private Double descuento;
    private Double importe_propina;
    private Double importe_final;
    private String ipOperacion;
    private String latitud;
    private String longitud;
    private List<DataProductoVenta> productos;

    public Long getIdVenta() { return idVenta; }
    public void setIdVenta(Long idVenta) { this.idVenta = idVenta; }
    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public String getPart() { return part; }
    public void setPart(String part) { this.part = part; }
    public String getTerminal() { return terminal; }
    public void setTerminal(String terminal) { this.terminal = terminal; }
    public String getOrder() { return order; }
    public void setOrder(String order) { this.order = order; }
    public Integer getTipo() { return tipo; }
    public void setTipo(Integer tipo) { this.tipo = tipo; }
    public String getFechaVenta() { return fechaVenta; }
    public void setFechaVenta(String fechaVenta) { this.fechaVenta = fechaVenta; }
    public String getEstado() { return estado; }
    public void setEstado(String estado) { this.estado = estado; }
    public String getSistema_procesa() { return sistema_procesa; }
    public void setSistema_procesa(String sistema_procesa) { this.sistema_procesa = sistema_procesa; }
    public Integer getMoneda() { return moneda; }
    public void setMoneda(Integer moneda) { this.moneda = moneda; }
    public Double getImporte_inicial() { return importe_inicial; }
    public void setImporte_inicial(Double importe_inicial) { this.importe_inicial = importe_inicial; }
    public Double getImporte_sinIva() { return importe_sinIva; }
    public void setImporte_sinIva(Double importe_sinIva) { this.importe_sinIva = importe_sinIva; }
    public Double getDescuento() { return descuento; }
    public void setDescuento(Double descuento) { this.descuento = descuento; }
    public Double getImporte_propina() { return importe_propina; }
    public void setImporte_propina(Double importe_propina) { this.importe_propina = importe_propina; }
    public Double getImporte_final() { return importe_final; }
    public void setImporte_final(Double importe_final) { this.importe_final = importe_final; }
    public String getIpOperacion() { return ipOperacion; }
    public void setIpOperacion(String ipOperacion) { this.ipOperacion = ipOperacion; }
    public String getLatitud() { return latitud; }
    public void setLatitud(String latitud) { this.latitud = latitud; }
    public String getLongitud() { return longitud; }
    public void setLongitud(String longitud) { this.longitud = longitud; }
    public List<DataProductoVenta> getProductos() { return productos; }
    public void setProductos(List<DataProductoVenta> productos) { this.productos = productos; }
}
