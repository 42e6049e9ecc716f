package icg.android.devices.gateway.webservice.rest.json;

import org.json.JSONException;
import org.json.JSONObject;

/** The gateway's JSON object (Android's JSONObject), empty or read from a text. */
public class MJSONObject extends JSONObject {
    public MJSONObject() {
    }

    public MJSONObject(String json) throws JSONException {
        super(json);
    }
}
