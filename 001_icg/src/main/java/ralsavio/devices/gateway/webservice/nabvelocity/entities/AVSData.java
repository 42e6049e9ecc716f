/*
 * Holds optional address-verification details for a cardholder and converts them to and from JSON,
 * while the Simple XML element annotations map the same fields for XML reading. serialize writes
 * only non-null fields under capitalized keys, and parseJSON reads those same keys back into this
 * instance. The two key sets must stay in step for a round trip to work.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

// Address Verification Service data (not required)
@Root(strict = false)
public class AVSData extends JSONSerializableEntity {

	// Account holder name (debtor name)
	@Element(name = "CardholderName", required = false)
	public String cardholderName;
	
	@Element(name = "City", required = false)
	public String city;
	
	@Element(name = "Country", required = false)
	public String country;
	
	@Element(name = "Email", required = false)
	public String email;
	
	@Element(name = "Phone", required = false)
	public String phone;
	
	@Element(name = "PostalCode", required = false)
	public String postalCode;
	
	@Element(name = "StateProvince", required = false)
	public String stateProvince;
	
	@Element(name = "Street", required = false)
	public String street;
	
	@Override
	public String serialize(){
		MJSONObject obj = null;
		try {
			obj = new MJSONObject();
			if (cardholderName != null) obj.put("CardholderName", cardholderName);
			if (city != null) obj.put("City", city);
			if (country != null) obj.put("Country", country);
			if (email != null) obj.put("Email", email);
			if (phone != null) obj.put("Phone", phone);
			if (postalCode != null) obj.put("PostalCode", postalCode);
			if (stateProvince != null) obj.put("StateProvince", stateProvince);
			if (street != null) obj.put("Street", street);			
		} catch (JSONException e) {
			// On a JSON failure the caller gets null rather than partial output, so callers must
			// check for null before sending.
			return null;
		}	    		
		return obj.toString();		
	}	
	
	@Override
	public JSONSerializableEntity parseJSON(MJSONObject jObject){
		AVSData data = this;
		try {
			// Only keys present in the input are copied, so absent fields keep their current
			// values; a failure part way leaves the earlier fields already overwritten.
			if (jObject.has("CardholderName")) cardholderName = jObject.getString("CardholderName");		
			if (jObject.has("City")) city = jObject.getString("City");
			if (jObject.has("Country")) country = jObject.getString("Country");
			if (jObject.has("Email")) email = jObject.getString("Email");
			if (jObject.has("Phone")) phone = jObject.getString("Phone");			
			if (jObject.has("PostalCode")) postalCode = jObject.getString("PostalCode");			
			if (jObject.has("StateProvince")) stateProvince = jObject.getString("StateProvince");
			if (jObject.has("Street")) street = jObject.getString("Street");
			
		} catch (JSONException e) {
			data = null;
		}
		// Returns this same instance on success, not a copy, or null if any read failed.
		return data;
	}
}
