/*
 * Carries how the card-reading application is attended, located and equipped, with Simple XML
 * element names for XML reading and hand-written JSON conversion. serialize writes the four fields
 * when non-null, and parseJSON fills this instance from the same keys. parseJSON returns this
 * instance, or null on a JSON error, while serialize returns an empty string on error.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;

/**
 * Declares the default namespace and the i prefix used for XML output of this type.
 */
@NamespaceList({
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard"),
    @Namespace(prefix = "i", reference = "http://www.w3.org/2001/XMLSchema-instance")
})
public class BankcardApplicationConfigurationData extends JSONSerializableEntity{

	// The person or entity using the card reader
	@Element(name = "ApplicationAttended", required = false)
	public String applicationAttended;
	
	// The party that originates a transaction that is the subject of the object
	@Element(name = "ApplicationLocation", required = false)
	public String applicationLocation;
	
	// Data about the specific device
	@Element(name = "PINCapability", required = false)
	public String pinCapability;
	
	// Data about the specific device
	@Element(name = "ReadCapability", required = false)
	public String readCapability;	
	
	@Override
	public String serialize(){
		MJSONObject obj = null;
		try {
			obj = new MJSONObject();
			if (applicationAttended != null) obj.put("ApplicationAttended", applicationAttended);
			if (applicationLocation != null) obj.put("ApplicationLocation", applicationLocation);			
			// The JSON key is PinCapability while the XML element is PINCapability, so each path
			// must keep its own spelling for values to round-trip.
			if (pinCapability != null) obj.put("PinCapability", pinCapability);
			if (readCapability != null) obj.put("ReadCapability", readCapability);
			
		} catch (JSONException e) {
			return "";
		}	    		
		return obj.toString();		
	}	
	
	@Override
	public JSONSerializableEntity parseJSON(MJSONObject jObject){
		BankcardApplicationConfigurationData data = this;
		try {
			if (jObject.has("ApplicationAttended")) applicationAttended = jObject.getString("ApplicationAttended");		
			if (jObject.has("ApplicationLocation")) applicationLocation = jObject.getString("ApplicationLocation");
			// Must use the same PinCapability key as serialize; keys absent from the input leave
			// the fields unchanged.
			if (jObject.has("PinCapability")) pinCapability = jObject.getString("PinCapability");
			if (jObject.has("ReadCapability")) readCapability = jObject.getString("ReadCapability");
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
