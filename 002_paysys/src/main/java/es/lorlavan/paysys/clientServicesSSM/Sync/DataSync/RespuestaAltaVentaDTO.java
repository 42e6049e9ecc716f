/*
 * Gathers the outcome of a sales upload, with accepted sales added one at a time through
 * registrarOperacionVenta.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/** Result of the sales back-up: code, text, the last sale id given by the server and the sales it accepted. */
public class RespuestaAltaVentaDTO {
    public String fuc;
    private Long idVenta;
    private int respCode;
    private String respDesc;
    private List<Ventas> operacionesVentas;

    public Long getIdVenta() { return idVenta; }
    public void setIdVenta(Long idVenta) { this.idVenta = idVenta; }
    public int getRespCode() { return respCode; }
    public void setRespCode(int respCode) { this.respCode = respCode; }
    public String getRespDesc() { return respDesc; }
    public void setRespDesc(String respDesc) { this.respDesc = respDesc; }
    public List<Ventas> getOperacionesVentas() { return operacionesVentas; }
    public void setOperacionesVentas(List<Ventas> operacionesVentas) { this.operacionesVentas = operacionesVentas; }

    /**
     * Creates the list on first use, so getOperacionesVentas returns null until a sale is
     * registered or a list is set; a list passed to the setter is appended to in place, and the
     * same sale added twice appears twice.
     */
    public void registrarOperacionVenta(Ventas v) {
        if (operacionesVentas == null) operacionesVentas = new ArrayList<>();
        operacionesVentas.add(v);
    }
}
