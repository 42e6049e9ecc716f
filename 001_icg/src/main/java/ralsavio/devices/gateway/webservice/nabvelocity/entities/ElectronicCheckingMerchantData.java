/*
 * Merchant identifiers for electronic checking, converted to and from JSON. serialize writes
 * OriginatorId, ProductId and SiteId, skips null fields, and returns an empty string on a
 * JSONException. parseJSON reads the same three keys when present and leaves absent ones
 * untouched. It returns this instance, or null if reading fails.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;

public class ElectronicCheckingMerchantData extends JSONSerializableEntity{
	public String productId;
	public String originatorId;
	public String siteId;
	
	public String serialize(){
		String result = "";
		try{
			MJSONObject jsonObj = new MJSONObject();
			if (originatorId != null) jsonObj.put("OriginatorId", originatorId);
			if (productId != null) jsonObj.put("ProductId", productId);
			if (siteId != null) jsonObj.put("SiteId", siteId);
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
			if (obj.has("OriginatorId")) originatorId = obj.getString("OriginatorId");
            if (obj.has("ProductId")) productId = obj.getString("ProductId");
            if (obj.has("SiteId")) siteId = obj.getString("SiteId");
		} catch (JSONException e) {
			instance = null;
		}
		return instance;
	}
}
