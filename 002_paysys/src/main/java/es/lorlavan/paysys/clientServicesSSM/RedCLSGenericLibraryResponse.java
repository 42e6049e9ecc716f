package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Utils.RedCLSJSONParser;

import org.json.JSONObject;

/** Answer of the SSM: code (0 = success), description and the operation answered. */
public class RedCLSGenericLibraryResponse {
    private Integer code = -1;
    private String desc;
    private String operation;

    public Integer getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public void setCode(Integer code) { this.code = code; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getOperation() { return operation; }

    /** Reads code, desc and operation of the answer. */
    public void getDataFromJson(JSONObject json) {
        setCode(RedCLSJSONParser.getJsonInt(json, "code"));
        setDesc(RedCLSJSONParser.getJsonString(json, "desc"));
        operation = RedCLSJSONParser.getJsonString(json, "operation");
    }
}
