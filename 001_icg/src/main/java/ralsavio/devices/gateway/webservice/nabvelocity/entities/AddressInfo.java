/*
 * Has the same shape as the other address entity, but its fields are in alphabetical order.
 * serialize maps each non-null field to a JSON key, and parseJSON reads any keys present back into
 * this instance. When the JSON library throws, parseJSON returns null and serialize returns an
 * empty string.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;

// Account holder’s address
public class AddressInfo extends JSONSerializableEntity{	
	
	public String city;
	
	// ISO 3166-1 alpha2
	// The country or region code. Set this field to the 2-digit alphabetical code
	// used by the International Standards Organization (ISO) to represent the
	// account holder’s billing address.
	public String countryCode;
	
	public String postalCode;
	
	public String stateProvince;
	
	public String street1;
	
	public String street2;
	
	@Override
	public String serialize(){
		MJSONObject obj = null;
		try {
			obj = new MJSONObject();
			if (city != null) obj.put("City", city);
			// Written as given; nothing here checks that the value is a two-letter code, so
			// validation must happen before it is set.
			if (countryCode != null) obj.put("CountryCode", countryCode);
			if (postalCode != null) obj.put("PostalCode", postalCode);
			if (stateProvince != null) obj.put("StateProvince", stateProvince);
			if (street1 != null) obj.put("Street1", street1);
			if (street2 != null) obj.put("Street2", street2);			
		} catch (JSONException e) {			
			return "";
		}	    		
		return obj.toString();		
	}	
	
	@Override
	public JSONSerializableEntity parseJSON(MJSONObject jObject){
		AddressInfo addressInfo = this;
		try {
			// Fills this instance rather than a new one, so previous values survive for keys
			// absent from the input.
			if (jObject.has("City")) city = jObject.getString("City");
			if (jObject.has("CountryCode")) countryCode = jObject.getString("CountryCode");
			if (jObject.has("PostalCode")) postalCode = jObject.getString("PostalCode");			
			if (jObject.has("StateProvince")) stateProvince = jObject.getString("StateProvince");
			if (jObject.has("Street1")) street1 = jObject.getString("Street1");
			if (jObject.has("Street2")) street2 = jObject.getString("Street2");
			
		} catch (JSONException e) {
			addressInfo = null;
		}
		return addressInfo;
	}

}
