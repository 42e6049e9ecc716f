package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.*;

public class RedCLSRespuestaGestionCategoriasDTO {
    private DataCategoria categoria;
    private int respCode;
    private String respDesc;

    public DataCategoria getCategoria() { return categoria; }
    public void setCategoria(DataCategoria categoria) { this.categoria = categoria; }
    public int getRespCode() { return respCode; }
    public void setRespCode(int respCode) { this.respCode = respCode; }
    public String getRespDesc() { return respDesc; }
    public void setRespDesc(String respDesc) { this.respDesc = respDesc; }
}
