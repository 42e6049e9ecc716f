/*
 * Carries six string identifiers for a stored value merchant and converts them to and from JSON.
 * It uses the same keys in both directions, so a round trip restores every non-null field. Unlike
 * most entities here, it has no Simple XML mapping.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;

public class StoredValueMerchantData extends JSONSerializableEntity {
	public String agentChain;
	public String clientNumber;
	public String industryType;
	/**
	 * Written and read under the upper-case key SIC.
	 */
	public String sic;
	public String storeId;
	public String terminalId;

	@Override
	public String serialize()
	{
		// Returned as it is if a put throws, so callers get an empty string rather than null.
		String result = "";
		
		try
		{
			MJSONObject jsonObject = new MJSONObject();
			
			if (agentChain != null)
				jsonObject.put("AgentChain", agentChain);
			
			if (clientNumber != null)
				jsonObject.put("ClientNumber", clientNumber);

			if (industryType != null)
				jsonObject.put("IndustryType", industryType);
			
			if (sic != null)
				jsonObject.put("SIC", sic);
			
			if (storeId != null)
				jsonObject.put("StoreId", storeId);
			
			if (terminalId != null)
				jsonObject.put("TerminalId", terminalId);
			
			result = jsonObject.toString();	
		}
		catch (JSONException e)
		{
			
		}
		
		return result;
	}
	
	
	@Override
	public JSONSerializableEntity parseJSON(MJSONObject jsonObject)
	{
		// Reads into this instance and returns it, or returns null on JSONException. Fields
		// assigned before the failure keep their new values.
		StoredValueMerchantData data = this;
		
		try
		{
			if (jsonObject.has("AgentChain"))
				this.agentChain = jsonObject.getString("AgentChain");
			
			if (jsonObject.has("ClientNumber"))
				this.clientNumber = jsonObject.getString("ClientNumber");
			
			if (jsonObject.has("IndustryType"))
				this.industryType = jsonObject.getString("IndustryType");
			
			if (jsonObject.has("SIC"))
				this.sic = jsonObject.getString("SIC");
			
			if (jsonObject.has("StoreId"))
				this.storeId = jsonObject.getString("StoreId");
			
			if (jsonObject.has("TerminalId"))
				this.terminalId = jsonObject.getString("TerminalId");			
		}
		catch (JSONException e)
		{
			data = null;
		}
		
		return data;
	}
}
