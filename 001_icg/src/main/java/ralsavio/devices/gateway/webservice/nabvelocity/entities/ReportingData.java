/*
 * Carries the comment, description and reference text of a transaction. Simple XML annotations map
 * it to elements in the Bankcard namespace, and serialize and parseJSON convert it to and from
 * JSON. Both JSON methods use the same three keys, so feeding serialize output back to parseJSON
 * restores every non-null field.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root
@NamespaceList({
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard"),
	@Namespace(prefix = "i", reference = "http://www.w3.org/2001/XMLSchema-instance")
})
public class ReportingData extends JSONSerializableEntity
{
	@Element(name = "Comment", required = false)
	public String comment;
	@Element(name = "Description", required = false)
	public String description;
	@Element(name = "Reference", required = false)
	public String reference;

	@Override
	public String serialize()
	{
		// Returned as it is if building the JSON throws, so a failure gives callers an empty
		// string rather than null.
		String result = "";
		
		try
		{
			MJSONObject jsonObject = new MJSONObject();
			
			// Null fields are left out of the JSON instead of being written as JSON null.
			if (comment != null)
				jsonObject.put("Comment", comment);
			
			if (description != null)
				jsonObject.put("Description", description);

			if (reference != null)
				jsonObject.put("Reference", reference);
			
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
		// Fills this instance in place and returns it. A key missing from the input leaves that
		// field's current value unchanged.
		ReportingData data = this;
		
		try
		{
			if (jsonObject.has("Comment"))
				this.comment = jsonObject.getString("Comment");
			
			if (jsonObject.has("Description"))
				this.description = jsonObject.getString("Description");
			
			if (jsonObject.has("Reference"))
				this.reference = jsonObject.getString("Reference");
		}
		catch (JSONException e)
		{
			data = null;
		}
		
		return data;		
	}
}
