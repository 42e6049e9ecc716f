/*
 * Describes one validation rule failure that can be read from XML, with unknown elements ignored,
 * and converted to and from JSON. serialize and parseJSON use the same four keys, so a JSON round
 * trip restores every non-null field.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ValidationError extends JSONSerializableEntity
{
	@Element(name = "RuleKey", required = false)
	public String ruleKey;
	
	@Element(name = "RuleLocationKey", required = false)
	public String ruleLocationKey;
	
	@Element(name = "RuleMessage", required = false)
	public String ruleMessage;
	
	@Element(name = "TransactionId", required = false)
	public String transactionId;

	@Override
	public String serialize()
	{
		// Returned as it is if building the JSON throws, so a failure yields an empty string.
		String result = "";
		
		try
		{
			MJSONObject jsonObject = new MJSONObject();
			
			// Null fields are omitted rather than written as JSON null.
			if (ruleKey != null)
				jsonObject.put("RuleKey", ruleKey);
			
			if (ruleLocationKey != null)
				jsonObject.put("RuleLocationKey", ruleLocationKey);

			if (ruleMessage != null)
				jsonObject.put("RuleMessage", ruleMessage);
			
			if (transactionId != null)
				jsonObject.put("TransactionId", transactionId);
			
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
		// Updates this instance and returns it, or returns null on JSONException. A missing key
		// keeps that field's previous value.
		ValidationError data = this;
		
		try
		{
			if (jsonObject.has("RuleKey"))
				this.ruleKey = jsonObject.getString("RuleKey");
			
			if (jsonObject.has("RuleLocationKey"))
				this.ruleLocationKey = jsonObject.getString("RuleLocationKey");
			
			if (jsonObject.has("RuleMessage"))
				this.ruleMessage = jsonObject.getString("RuleMessage");
			
			if (jsonObject.has("TransactionId"))
				this.transactionId = jsonObject.getString("TransactionId");
		}
		catch (JSONException e)
		{
			data = null;
		}
		
		return data;
	}
}
