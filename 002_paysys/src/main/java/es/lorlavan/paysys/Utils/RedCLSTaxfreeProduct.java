package es.lorlavan.paysys.Utils;

public class RedCLSTaxfreeProduct {
    private String cantidad;
    private String descripcion;
    private String importe;
    private String tipoIva;

    public String getCantidad() { return cantidad; }
    public void setCantidad(String cantidad) { this.cantidad = cantidad; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public String getImporte() { return importe; }
    public void setImporte(String importe) { this.importe = importe; }
    public String getTipoIva() { return tipoIva; }
    public void setTipoIva(String tipoIva) { this.tipoIva = tipoIva; }
}
