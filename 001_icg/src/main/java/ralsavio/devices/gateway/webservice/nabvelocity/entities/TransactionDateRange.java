/*
 * Holds start and end date-time strings and writes them as a hand-built JSON object with
 * lower-case keys, omitting a null end.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public class TransactionDateRange 
{
	public String endDateTime;
	
	public String startDateTime;
	
	public String serialize() 
	{
		StringBuilder json = new StringBuilder();
		
		json.append("{");
		
		if (this.endDateTime != null)
		{
			json.append("\"endDateTime\":");
			json.append("\"" + this.endDateTime + "\"");
			json.append(",");
		}
		
		if (this.startDateTime != null)
		{
			json.append("\"startDateTime\":");
			json.append("\"" + this.startDateTime  + "\"");
		}
		
		// Removes the comma after endDateTime when startDateTime is null, so an end alone gives
		// {"endDateTime":"..."}.
		if (json.charAt(json.length() - 1) == ',')
			json.deleteCharAt(json.length() - 1);
	
		json.append("}");
		
		return json.toString();
	}
}
