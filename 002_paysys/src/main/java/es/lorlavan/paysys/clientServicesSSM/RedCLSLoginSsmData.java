package es.lorlavan.paysys.clientServicesSSM;

public class RedCLSLoginSsmData {
    private String pwd;
    private boolean parametersValid;

    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public boolean isParametersValid() { return parametersValid; }
    public void setParametersValid(boolean parametersValid) { this.parametersValid = parametersValid; }
}
