package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.*;

import java.util.*;

public class RedCLSRespuestaConsultaProductoDTO {
    private List<DataProducto> productos;
    private int respCode;
    private String respDesc;

    public List<DataProducto> getProductos() { return productos; }
    public void setProductos(List<DataProducto> productos) { this.productos = productos; }
    public int getRespCode() { return respCode; }
    public void setRespCode(int respCode) { this.respCode = respCode; }
    public String getRespDesc() { return respDesc; }
    public void setRespDesc(String respDesc) { this.respDesc = respDesc; }
}
