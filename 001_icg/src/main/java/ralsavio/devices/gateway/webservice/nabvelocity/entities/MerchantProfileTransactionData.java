/*
 * Wraps one optional BankcardTransactionDataDefaults entity and maps it to and from JSON under a
 * key of the same name. While the field is null, serialize writes no key. parseJSON leaves the
 * field untouched when the key is missing and replaces it with a new instance when the key is
 * present.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantProfileTransactionData extends JSONSerializableEntity
{

	/**
	 * Private, and within this class it is assigned only in parseJSON.
	 */
	private BankcardTransactionDataDefaults bankcardTransactionDataDefaults;

	
	public MerchantProfileTransactionData()
	{		
		
	}
	
	public String serialize()
	{
		String result = "";
		
		try
		{
			MJSONObject jObject = new MJSONObject();
			
			if (bankcardTransactionDataDefaults != null)
				jObject.put("BankcardTransactionDataDefaults",new JSONObject(bankcardTransactionDataDefaults.serialize()));
			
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
			if (jObject.has("BankcardTransactionDataDefaults"))
			{
				bankcardTransactionDataDefaults = new BankcardTransactionDataDefaults();
				bankcardTransactionDataDefaults.parseJSON(jObject.getJSONObject("BankcardTransactionDataDefaults").toString());
			}
		}
		catch (JSONException e)
		{
			return null;
		}
		
		return this;
	}
}
