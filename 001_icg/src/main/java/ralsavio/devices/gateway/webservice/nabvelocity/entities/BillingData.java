/*
 * Holds a customer's billing contact details and converts them to and from JSON for the gateway's
 * REST calls. serialize writes a key only for each non-null field, nests the address as a JSON
 * object built from Address.serialize, and returns an empty string if the JSON library throws.
 * parseJSON fills the same fields from the matching keys and leaves a field unchanged when its key
 * is absent. It returns this instance, or null on failure.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;

@NamespaceList({ 
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions"),
    @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix="i")})
public class BillingData extends JSONSerializableEntity {
	public Address address;
	public String businessName;
	public String name;
	public String fax;
	public String email;
	public String phone;
	
	public String serialize(){
		String result = "";
		try{
			MJSONObject jsonObj = new MJSONObject();
			if (name != null) jsonObj.put("Name", name);
			// The address string is parsed again into a JSONObject so that it nests as an object
			// rather than as an escaped string.
			if (address != null) jsonObj.put("Address", new JSONObject(address.serialize()));
			if (businessName != null) jsonObj.put("BusinessName", businessName);
			if (phone != null) jsonObj.put("Phone", phone);
			if (fax != null) jsonObj.put("Fax", fax);
			if (email != null) jsonObj.put("Email", email);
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
			if (obj.has("Name")) name = obj.getString("Name");
			if (obj.has("Address")){
				address = new Address();
				address.parseJSON(new MJSONObject(obj.getJSONObject("Address").toString()));
			} 
			if (obj.has("BusinessName")) businessName = obj.getString("BusinessName");
			if (obj.has("Phone")) phone = obj.getString("Phone");
			if (obj.has("Fax")) fax = obj.getString("Fax");
			if (obj.has("Email")) email = obj.getString("Email");
			
		} catch (JSONException e) {
			instance = null;
		}
		return instance;
	}
}
