package es.lorlavan.paysys.clientServicesSSM;

public class RedCLSInitializationLibraryResponse {
    private String activationCode;
    private String applicationIdDb;
    private int code;
    private String desc;
    private String terminalIdDb;
    private String usuarioIdDb;

    public String getActivationCode() { return activationCode; }
    public void setActivationCode(String activationCode) { this.activationCode = activationCode; }
    public String getApplicationIdDb() { return applicationIdDb; }
    public void setApplicationIdDb(String applicationIdDb) { this.applicationIdDb = applicationIdDb; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getTerminalIdDb() { return terminalIdDb; }
    public void setTerminalIdDb(String terminalIdDb) { this.terminalIdDb = terminalIdDb; }
    public String getUsuarioIdDb() { return usuarioIdDb; }
    public void setUsuarioIdDb(String usuarioIdDb) { this.usuarioIdDb = usuarioIdDb; }
}
