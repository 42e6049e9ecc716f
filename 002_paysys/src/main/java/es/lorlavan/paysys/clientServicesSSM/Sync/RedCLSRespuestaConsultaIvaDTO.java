package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.*;

import java.util.*;

public class RedCLSRespuestaConsultaIvaDTO {
    private int respCode;
    private String respDesc;
    private List<TiposIva> tiposIva;

    public int getRespCode() { return respCode; }
    public void setRespCode(int respCode) { this.respCode = respCode; }
    public String getRespDesc() { return respDesc; }
    public void setRespDesc(String respDesc) { this.respDesc = respDesc; }
    public List<TiposIva> getTiposIva() { return tiposIva; }
    public void setTiposIva(List<TiposIva> tiposIva) { this.tiposIva = tiposIva; }
}
