/*
 * Base for entities that write themselves as JSON text and fill their own fields from parsed JSON.
 * The String overload parses the text first and returns null on malformed input.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;

public abstract class JSONSerializableEntity 
{
	public abstract String serialize();
	
	public abstract JSONSerializableEntity parseJSON(MJSONObject jObject);
		
	public final JSONSerializableEntity parseJSON(String json)
	{
		try
		{
			MJSONObject jObject = new MJSONObject(json);
			return parseJSON(jObject);
		}
		catch (JSONException e)
		{
			return null;
		}
	}
}
