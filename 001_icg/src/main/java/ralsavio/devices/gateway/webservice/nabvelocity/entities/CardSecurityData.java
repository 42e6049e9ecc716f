/*
 * Security data sent with a card transaction, converted to and from JSON. serialize adds a key
 * only for each non-null field, nests AVSData as an object, and returns an empty string when the
 * JSON library throws. parseJSON reads the matching keys into the fields and builds a fresh
 * AVSData from a nested AVSData object. It returns this instance, or null on a JSONException.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;

public class CardSecurityData extends JSONSerializableEntity{
	public AVSData avsData;
	public String cvData;
	public String cvDataProvided;
	public String identificationInformation;
	public String keySerialNumber;
	public String pin;

	public String serialize(){
		String result = "";
		try{
			MJSONObject jsonObj = new MJSONObject();
			if (avsData != null) jsonObj.put("AVSData", new MJSONObject(avsData.toString()));
			if (cvData != null) jsonObj.put("CVData", cvData);
			if (cvDataProvided != null) jsonObj.put("CVDataProvided", cvDataProvided);
			if (identificationInformation != null) jsonObj.put("IdentificationInformation", identificationInformation);
			if (keySerialNumber != null) jsonObj.put("KeySerialNumber", keySerialNumber);
			if (pin != null) jsonObj.put("PIN", pin);
				result = jsonObj.toString();
		}
		catch (JSONException e) {
			result = "";
		}
		return result;		
	}
	
	public JSONSerializableEntity parseJSON(MJSONObject obj){
		JSONSerializableEntity instance = this;
		// Fields assigned before a JSONException keep their new values even though null is
		// returned, so on a null result the caller should discard this instance.
		try {
			if (obj.has("AVSData")){
				avsData = new AVSData();
				avsData.parseJSON(new MJSONObject(obj.getJSONObject("AVSData").toString()));
			}
			if (obj.has("CVData")) cvData = obj.getString("CVData");
			if (obj.has("CVDataProvided")) cvDataProvided = obj.getString("CVDataProvided");
			if (obj.has("IdentificationInformation")) identificationInformation = obj.getString("IdentificationInformation");
			if (obj.has("KeySerialNumber")) keySerialNumber = obj.getString("KeySerialNumber");
			if (obj.has("PIN")) pin = obj.getString("PIN");
		} catch (JSONException e) {
			instance = null;
		}
		return instance;
	}
}
