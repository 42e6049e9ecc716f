package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.*;

import java.util.*;

public class RedCLSRespuestaConsultaCategoriasDTO {
    private List<DataCategoria> categorias;
    private int respCode;
    private String respDesc;

    public List<DataCategoria> getCategorias() { return categorias; }
    public void setCategorias(List<DataCategoria> categorias) { this.categorias = categorias; }
    public int getRespCode() { return respCode; }
    public void setRespCode(int respCode) { this.respCode = respCode; }
    public String getRespDesc() { return respDesc; }
    public void setRespDesc(String respDesc) { this.respDesc = respDesc; }
}
