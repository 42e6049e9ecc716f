package icg.android.devices.gateway.webservice.rest.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON object the gateway REST entities write themselves to and read themselves from.
 */
public class MJSONObject extends JSONObject {

	public MJSONObject() {
		super();
	}

	public MJSONObject(String json) throws JSONException {
		super(json);
	}
}
