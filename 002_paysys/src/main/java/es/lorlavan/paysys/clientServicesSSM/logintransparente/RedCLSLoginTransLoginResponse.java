package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

import org.json.JSONException;
import org.json.JSONObject;

/** Result of the transparent login: the server's answer (code, desc and its data) or the error, and the session header. */
public class RedCLSLoginTransLoginResponse {
    private final int code;
    private final String desc;
    private final JSONObject data;
    private String jsession;

    public RedCLSLoginTransLoginResponse(Context context, RedCLSProcesoErroneoException error) {
        code = error.getErrorCode();
        desc = error.getMsgReturn();
        data = null;
    }

    public RedCLSLoginTransLoginResponse(JSONObject json, Context context) {
        code = json.optInt("code", -1);
        desc = json.optString("desc", null);
        data = json;
    }

    public int getCode() { return code; }
    public String getDesc() { return desc; }
    public JSONObject getData() { return data; }
    public String getJsession() { return jsession; }
    public void setJsession(String jsession) { this.jsession = jsession; }

    /** The error as the JSON the server would give: code and desc. */
    public JSONObject getJSonFronDataError() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("desc", desc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public String toString() { return "RedCLSLoginTransLoginResponse{code=" + code + ", desc='" + desc + "'}"; }
}
