/*
 * Models a merchant profile as plain strings plus two nested entities and maps it to and from
 * JSON. parseJSON assigns only fields whose keys are present, builds a fresh nested entity for
 * each nested key and hands it the nested object as text. It changes this instance in place and
 * returns it, or null on a JSON error.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantProfile extends JSONSerializableEntity
{

	public String lastUpdated;
	public MerchantProfileMerchantData merchantData;
	public String profileId;
	public String serviceId;
	public String serviceName;
	public MerchantProfileTransactionData transactionData;
	
	public MerchantProfile()
	{		
		
	}
	
	/**
	 * Null fields are omitted. Nested entities are put as JSON objects parsed from the String
	 * their own serialize() returns. On a JSONException the result is "".
	 */
	public String serialize()
	{
		String result = "";
		
		try
		{
			MJSONObject jObject = new MJSONObject();
			
			if (lastUpdated != null)
				jObject.put("LastUpdated",lastUpdated);
			
			if (merchantData != null)
				jObject.put("MerchantProfileMerchantData",new JSONObject(merchantData.serialize()));

			if (profileId != null)
				jObject.put("ProfileId",profileId);

			if (serviceId != null)
				jObject.put("ServiceId",serviceId);

			if (serviceName != null)
				jObject.put("ServiceName",serviceName);

			if (transactionData != null)
				jObject.put("MerchantProfileTransactionData",new JSONObject(transactionData.serialize()));
			
			result = jObject.toString();
		}
		catch (JSONException e)
		{

		}
		
		return result;
	}
	
	public JSONSerializableEntity parseJSON(MJSONObject jObject)
	{		
		try
		{					
			if (jObject.has("LastUpdated"))
				lastUpdated = jObject.getString("LastUpdated");
			
			if (jObject.has("MerchantProfileMerchantData"))
			{
				merchantData = new MerchantProfileMerchantData();
				// The child's result is ignored, so if its String parse returns null, merchantData
				// stays as a partly filled instance instead of becoming null.
				merchantData.parseJSON(jObject.getJSONObject("MerchantProfileMerchantData").toString());				
			}
			
			if (jObject.has("ProfileId"))
				profileId = jObject.getString("ProfileId");
			
			if (jObject.has("ServiceId"))
				serviceId = jObject.getString("ServiceId");
			
			if (jObject.has("ServiceName"))
				serviceName = jObject.getString("ServiceName");
			
			if (jObject.has("MerchantProfileTransactionData"))
			{
				transactionData = new MerchantProfileTransactionData();
				transactionData.parseJSON(jObject.getJSONObject("MerchantProfileTransactionData").toString());				
			}
		}
		catch (JSONException e)
		{
			return null;
		}
		
		return this;
	}
}
