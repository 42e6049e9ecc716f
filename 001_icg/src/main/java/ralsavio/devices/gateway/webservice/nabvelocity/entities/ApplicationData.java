/*
 * Describes the point-of-sale application and its device to the gateway, converting to and from
 * JSON. serialize writes each non-null field under a fixed key, and parseJSON copies any keys
 * present back onto this instance. Both methods use the same fourteen keys, so adding a field
 * means updating both, with exact key spellings such as PINCapability and PTLSSocketId. All values
 * are plain strings, so fields that look like enums, such as application location, are sent as
 * whatever text is stored.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;

public class ApplicationData  extends JSONSerializableEntity{
	
	// The person or entity that is using the card reader
	public String applicationAttended;
	
	// The party that originates a transaction that is the subject of the object itself
	public String applicationLocation;
	
	// The name of the device
	public String applicationName;
	
	public String developerId;	
	
	public String deviceSerialNumber;
	
	public String encryptionType;
	
	// The hardware type of the device
	public String hardwareType;	
	
	/**
	 * Serialized under the upper-case key PINCapability, not the camel-case PinCapability used by
	 * the configuration entity.
	 */
	public String pinCapability;
	
	public String ptlsSocketId;
	
	public String readCapability;	
	
	public String serialNumber;
	
	// The software version of the device
	public String softwareVersion;
	
	/**
	 * Stored and sent as a string, so no date format is enforced here.
	 */
	public String softwareVersionDate;
	
	public String vendorId;	
	
	@Override
	public String serialize(){
		MJSONObject obj = null;
		try {
			obj = new MJSONObject();
			if (applicationAttended != null) obj.put("ApplicationAttended", applicationAttended);
			if (applicationLocation != null) obj.put("ApplicationLocation", applicationLocation);
			if (applicationName != null) obj.put("ApplicationName", applicationName);
			if (developerId != null) obj.put("DeveloperId", developerId);
			if (deviceSerialNumber != null) obj.put("DeviceSerialNumber", deviceSerialNumber);
			if (encryptionType != null) obj.put("EncryptionType", encryptionType);
			if (hardwareType != null) obj.put("HardwareType", hardwareType);
			if (pinCapability != null) obj.put("PINCapability", pinCapability);
			// PTLSSocketId keeps this exact casing in both serialize and parseJSON.
			if (ptlsSocketId != null) obj.put("PTLSSocketId", ptlsSocketId);
			if (readCapability != null) obj.put("ReadCapability", readCapability);
			if (serialNumber != null) obj.put("SerialNumber", serialNumber);
			if (softwareVersion != null) obj.put("SoftwareVersion", softwareVersion);
			if (softwareVersionDate != null) obj.put("SoftwareVersionDate", softwareVersionDate);
			if (vendorId != null) obj.put("VendorId", vendorId);
			
		} catch (JSONException e) {
			// A JSON failure returns null instead of partial output, so callers must check for
			// null before sending.
			return null;
		}	    		
		return obj.toString();		
	}	
	
	@Override
	public JSONSerializableEntity parseJSON(MJSONObject jObject){
		ApplicationData data = this;
		try {
			// Absent keys leave fields as they were; a failure midway keeps the fields already
			// assigned while the method returns null.
			if (jObject.has("ApplicationAttended")) applicationAttended = jObject.getString("ApplicationAttended");		
			if (jObject.has("ApplicationLocation")) applicationLocation = jObject.getString("ApplicationLocation");
			if (jObject.has("ApplicationName")) applicationName = jObject.getString("ApplicationName");
			if (jObject.has("DeveloperId")) developerId = jObject.getString("DeveloperId");
			if (jObject.has("DeviceSerialNumber")) deviceSerialNumber = jObject.getString("DeviceSerialNumber");			
			if (jObject.has("EncryptionType")) encryptionType = jObject.getString("EncryptionType");
			if (jObject.has("HardwareType")) hardwareType = jObject.getString("HardwareType");
			if (jObject.has("PINCapability")) pinCapability = jObject.getString("PINCapability");
			if (jObject.has("PTLSSocketId")) ptlsSocketId = jObject.getString("PTLSSocketId");
			if (jObject.has("ReadCapability")) readCapability = jObject.getString("ReadCapability");
			if (jObject.has("SerialNumber")) serialNumber = jObject.getString("SerialNumber");
			if (jObject.has("SoftwareVersion")) softwareVersion = jObject.getString("SoftwareVersion");
			if (jObject.has("SoftwareVersionDate")) softwareVersionDate = jObject.getString("SoftwareVersionDate");
			if (jObject.has("VendorId")) vendorId = jObject.getString("VendorId");
			
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}	
}
