package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

public class Ventas {
    private String descuento;
    private String estado;
    private String fechaVenta;
    private String fuc;
    private String idVenta;
    private String importe_final;
    private String importe_inicial;
    private String importe_propina;
    private String importe_sinIva;
    private String ipOperacion;
    private String latitud;
    private String longitud;
    private String moneda;
    private String order;
    private String part;
    private String productos;
    private String sistema_procesa;
    private String terminal;
    private String tipo;

    public String getDescuento() { return descuento; }
    public void setDescuento(String descuento) { this.descuento = descuento; }
    public String getEstado() { return estado; }
    public void setEstado(String estado) { this.estado = estado; }
    public String getFechaVenta() { return fechaVenta; }
    public void setFechaVenta(String fechaVenta) { this.fechaVenta = fechaVenta; }
    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public String getIdVenta() { return idVenta; }
    public void setIdVenta(String idVenta) { this.idVenta = idVenta; }
    public String getImporte_final() { return importe_final; }
    public void setImporte_final(String importe_final) { this.importe_final = importe_final; }
    public String getImporte_inicial() { return importe_inicial; }
    public void setImporte_inicial(String importe_inicial) { this.importe_inicial = importe_inicial; }
    public String getImporte_propina() { return importe_propina; }
    public void setImporte_propina(String importe_propina) { this.importe_propina = importe_propina; }
    public String getImporte_sinIva() { return importe_sinIva; }
    public void setImporte_sinIva(String importe_sinIva) { this.importe_sinIva = importe_sinIva; }
    public String getIpOperacion() { return ipOperacion; }
    public void setIpOperacion(String ipOperacion) { this.ipOperacion = ipOperacion; }
    public String getLatitud() { return latitud; }
    public void setLatitud(String latitud) { this.latitud = latitud; }
    public String getLongitud() { return longitud; }
    public void setLongitud(String longitud) { this.longitud = longitud; }
    public String getMoneda() { return moneda; }
    public void setMoneda(String moneda) { this.moneda = moneda; }
    public String getOrder() { return order; }
    public void setOrder(String order) { this.order = order; }
    public String getPart() { return part; }
    public void setPart(String part) { this.part = part; }
    public String getProductos() { return productos; }
    public void setProductos(String productos) { this.productos = productos; }
    public String getSistema_procesa() { return sistema_procesa; }
    public void setSistema_procesa(String sistema_procesa) { this.sistema_procesa = sistema_procesa; }
    public String getTerminal() { return terminal; }
    public void setTerminal(String terminal) { this.terminal = terminal; }
    public String getTipo() { return tipo; }
    public void setTipo(String tipo) { this.tipo = tipo; }
}
