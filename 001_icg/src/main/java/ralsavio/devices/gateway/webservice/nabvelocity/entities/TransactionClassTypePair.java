/*
 * Holds a transaction class and type and writes them as a hand-built JSON object, omitting null
 * fields.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public class TransactionClassTypePair
{
	public String transactionClass;
	public String transactionType;
	
	public String serialize() 
	{
		StringBuilder json = new StringBuilder();
		
		json.append("{");
		
		if (this.transactionClass != null)
		{
			json.append("\"TransactionClass\":");
			json.append("\"" + this.transactionClass + "\"");
			json.append(",");
		}
		
		if (this.transactionType != null)
		{
			json.append("\"TransactionType\":");
			json.append("\"" + this.transactionType  + "\"");
		}
		
		// Drops the comma left when only TransactionClass is set. For example, class "A" alone
		// gives {"TransactionClass":"A"}, and both fields null give {}.
		if (json.charAt(json.length() - 1) == ',')
			json.deleteCharAt(json.length() - 1);
	
		json.append("}");
		
		return json.toString();
	}
}
