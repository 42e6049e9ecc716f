/*
 * Placeholder entity whose serialize and parseJSON both return null, so it writes and reads no
 * data.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

public class Response extends JSONSerializableEntity {

	@Override
	public String serialize()
	{

		return null;
	}
	
	
	@Override
	public JSONSerializableEntity parseJSON(MJSONObject jsonObject)
	{
		
		
		return null;
	}

}
