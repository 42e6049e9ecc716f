package es.lorlavan.paysys.clientServicesSSM.logintransparente.data;

/** Answer of a login-transparent call, read with Gson from the message of a PetitionData: code (0 = success) and description. */
public class ResponseData {
    private int code = -1;
    private String desc;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
}
