/*
 * Holds an IP address and a session id and converts them to and from a JSON object with the keys
 * IpAddress and SessionId. Only non-null fields are written, and only keys present in the input
 * are read.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;

public class InternetTransactionData extends JSONSerializableEntity
{

	public String ipAddress;
	public String sessionId;

	public InternetTransactionData()
	{
		
	}

	public String serialize()
	{
		String result = "";
		try
		{
			MJSONObject jObject = new MJSONObject();

			if (ipAddress != null)
				jObject.put("IpAddress",ipAddress);

			if (sessionId != null)
				jObject.put("SessionId",sessionId);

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
			if (jObject.has("IpAddress"))
				ipAddress = jObject.getString("IpAddress");
				
			if (jObject.has("SessionId"))
				sessionId = jObject.getString("SessionId");

		}
		catch (JSONException e)
		{
			// Null signals failure, but ipAddress keeps its new value if only the SessionId read
			// failed.
			return null;
		}

		return this;		
	}

}
