/*
 * Models an account holder's street address as a JSON-serializable entity. serialize emits only
 * non-null fields under keys such as Street1 and CountryCode, and parseJSON fills this instance
 * from the same keys.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;

// Account holder’s address
public class Address extends JSONSerializableEntity{

	public String street1;
	
	public String street2;
	
	public String city;
	
	public String stateProvince;
	
	public String postalCode;
	
	public String countryCode;
	
	@Override
	public String serialize(){
		MJSONObject obj = null;
		try {
			obj = new MJSONObject();
			if (street1 != null) obj.put("Street1", street1);
			if (street2 != null) obj.put("Street2", street2);
			if (city != null) obj.put("City", city);
			if (stateProvince != null) obj.put("StateProvince", stateProvince);
			if (postalCode != null) obj.put("PostalCode", postalCode);
			if (countryCode != null) obj.put("CountryCode", countryCode);			
		} catch (JSONException e) {			
			// Unlike entities here that return null, a JSON failure yields an empty string, so
			// callers cannot detect failure with a null check.
			return "";
		}	    		
		return obj.toString();		
	}	
	
	@Override
	public JSONSerializableEntity parseJSON(MJSONObject jObject){
		Address address = this;
		try {
			// Keys missing from the input leave the matching fields untouched, so parsing into a
			// reused instance merges rather than replaces.
			if (jObject.has("Street1")) street1 = jObject.getString("Street1");		
			if (jObject.has("Street2")) street2 = jObject.getString("Street2");
			if (jObject.has("City")) city = jObject.getString("City");
			if (jObject.has("StateProvince")) stateProvince = jObject.getString("StateProvince");
			if (jObject.has("PostalCode")) postalCode = jObject.getString("PostalCode");			
			if (jObject.has("CountryCode")) countryCode = jObject.getString("CountryCode");
			
		} catch (JSONException e) {
			address = null;
		}
		return address;
	}
		
}
