package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/** Answer of the auto-login: code, description and the activation data of the terminal. */
public class RedCLSLoginTransAutologinResponse {
    private int code = -1;
    private String desc;
    private DatosActivacion datosActivacion;

    /** Activation data: ciphered activation code, merchant, terminal, type and access request id. */
    public static class DatosActivacion {
        private String codAct;
        private String fuc;
        private String terminal;
        private int tipo;
        private long idSolicitud;

        public String getCodAct() { return codAct; }
        public String getFuc() { return fuc; }
        public String getTerminal() { return terminal; }
        public int getTipo() { return tipo; }
        public long getIdSolicitud() { return idSolicitud; }
    }

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public DatosActivacion getDatosActivacion() { return datosActivacion; }
}
