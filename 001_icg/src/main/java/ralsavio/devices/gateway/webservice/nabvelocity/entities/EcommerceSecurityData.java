/*
 * E-commerce security values carried as JSON. serialize writes TokenData, TokenIndicator and XID
 * only for non-null fields and returns an empty string if the JSON library throws. parseJSON
 * copies whichever of those keys are present into the fields and returns this instance; after a
 * JSONException it returns null, and any earlier assignments are kept.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;

public class EcommerceSecurityData extends JSONSerializableEntity{
	public String tokenData;
	public String tokenIndicator;
	public String xid;

	public String serialize(){
		String result = "";
		try{
			MJSONObject jsonObj = new MJSONObject();
			if (tokenData != null) jsonObj.put("TokenData", tokenData);
			if (tokenIndicator != null) jsonObj.put("TokenIndicator", tokenIndicator);
			if (xid != null) jsonObj.put("XID", xid);
			result = jsonObj.toString();
		}
		catch (JSONException e) {
			result = "";
		}
		return result;
	}
	
	public JSONSerializableEntity parseJSON(MJSONObject obj){
		JSONSerializableEntity instance = this;
		try {
			if (obj.has("TokenData")) tokenData = obj.getString("TokenData");
			if (obj.has("TokenIndicator")) tokenIndicator = obj.getString("TokenIndicator");
			if (obj.has("XID")) xid = obj.getString("XID");
		} catch (JSONException e) {
			instance = null;
		}
		return instance;
	}
}
