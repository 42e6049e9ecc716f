package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.*;

import java.util.*;

public class RedCLSRespuestaConsultaUnidadesMedidaDTO {
    private List<TiposMedida> medidas;
    private int respCode;
    private String respDesc;

    public List<TiposMedida> getMedidas() { return medidas; }
    public void setMedidas(List<TiposMedida> medidas) { this.medidas = medidas; }
    public int getRespCode() { return respCode; }
    public void setRespCode(int respCode) { this.respCode = respCode; }
    public String getRespDesc() { return respDesc; }
    public void setRespDesc(String respDesc) { this.respDesc = respDesc; }
}
