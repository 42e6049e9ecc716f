/*
 * Gathers the outcome of a product upload, with accepted DataProducto operations added one at a
 * time through registrarOperacionProducto.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/** Result of the product back-up: code, text and the operations the server accepted. */
public class RespuestaGestionProductosDTO {
    public String fuc;
    private int respCode;
    private String respDesc;
    private List<DataProducto> operacionesProductos;

    public int getRespCode() { return respCode; }
    public void setRespCode(int respCode) { this.respCode = respCode; }
    public String getRespDesc() { return respDesc; }
    public void setRespDesc(String respDesc) { this.respDesc = respDesc; }
    public List<DataProducto> getOperacionesProductos() { return operacionesProductos; }
    public void setOperacionesProductos(List<DataProducto> operacionesProductos) { this.operacionesProductos = operacionesProductos; }

    /**
     * Creates the list on first use, so getOperacionesProductos is null until something is
     * registered or set; a list given to the setter is then appended to in place, duplicates
     * included.
     */
    public void registrarOperacionProducto(DataProducto p) {
        if (operacionesProductos == null) operacionesProductos = new ArrayList<>();
        operacionesProductos.add(p);
    }
}
