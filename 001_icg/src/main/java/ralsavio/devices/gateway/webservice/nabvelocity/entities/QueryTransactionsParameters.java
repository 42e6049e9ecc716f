/*
 * Builds the JSON filter object for a transaction query by hand, appending each non-null member in
 * a fixed order under a lowerCamelCase key. Lists become arrays, with numbers bare and strings
 * quoted through serializeStringList. Nested ranges and pairs are inlined from their own serialize
 * text. Each entry is followed by a comma, and a stray final comma is removed before the closing
 * brace. QueryTransactionDetails embeds this text under queryTransactionsParameters.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import java.util.List;

public class QueryTransactionsParameters  
{
	
	public List<Double> amounts; 
	public List<String> approvalCodes;
	public List<String> batchIds;
	public CaptureDateRange captureDateRange;
	public CaptureState captureState;
	public TypeCardType cardType; 
	public boolean isAcknowledged;
	public List<String> merchantProfileIds;
	public List<String> orderNumbers; 
	public String queryType;
	public List<String> serviceIds;
	public List<String> serviceKeys;
	public TransactionClassTypePair transactionClassTypePair;
	public TransactionDateRange transactionDateRange;
	public List<String> transactionIds;
	public TransactionState transactionState;

	public QueryTransactionsParameters()
	{

	}
	
	public String serialize()
	{
		StringBuilder jsonBuilder = new StringBuilder();
		
		jsonBuilder.append("{");

		if (amounts != null)
		{
			// Each Double is added through string concatenation, so Java's Double text is used:
			// amounts [10, 2.5] become [10.0,2.5].
			jsonBuilder.append("\"amounts\":[");
			for (int i = 0; i < amounts.size(); i++)
				jsonBuilder.append((i > 0 ? "," : "") + amounts.get(i));
			jsonBuilder.append("],");
		}
		
		if (approvalCodes != null)
		{
			serializeStringList(jsonBuilder, "approvalCodes", approvalCodes);
			jsonBuilder.append(",");
		}
		
		if (batchIds != null)
		{	
			serializeStringList(jsonBuilder, "batchIds", batchIds);
			jsonBuilder.append(",");
		}
		
		if (captureDateRange != null)
		{	
			jsonBuilder.append("\"captureDateRange\":");
			jsonBuilder.append(captureDateRange.serialize());
			jsonBuilder.append(",");
		}
		
		if (captureState != null)
		{	
			jsonBuilder.append("\"captureState\":");
			jsonBuilder.append("\"" + captureState.name() +  "\"");
			jsonBuilder.append(",");
		}
		
		if (cardType != null)
		{	
			jsonBuilder.append("\"cardType\":");
			// cardType is quoted through concatenation, so its toString() text is what gets
			// written.
			jsonBuilder.append("\"" + cardType +  "\"");
			jsonBuilder.append(",");
		}
		
		// Always present and written as a quoted string, not a JSON boolean, for example
		// "isAcknowledged":"false".
		jsonBuilder.append("\"isAcknowledged\":");
		jsonBuilder.append("\"" + isAcknowledged +  "\"");
		jsonBuilder.append(",");
		
		if (merchantProfileIds != null)
		{	
			serializeStringList(jsonBuilder, "merchantProfileIds", merchantProfileIds);
			jsonBuilder.append(",");
		}
		
		if (orderNumbers != null)
		{	
			serializeStringList(jsonBuilder, "orderNumbers", orderNumbers);
			jsonBuilder.append(",");
		}
		
		if (queryType != null)
		{	
			jsonBuilder.append("\"queryType\":");
			jsonBuilder.append("\"" + queryType +  "\"");
			jsonBuilder.append(",");
		}
		
		if (serviceIds != null)
		{
			serializeStringList(jsonBuilder, "serviceIds", serviceIds);
			jsonBuilder.append(",");
		}
		
		if (serviceKeys != null)
		{	
			serializeStringList(jsonBuilder, "serviceKeys", serviceKeys);
			jsonBuilder.append(",");
		}
		
		if (transactionClassTypePair != null)
		{	
			jsonBuilder.append("\"transactionClassTypePair\":");
			jsonBuilder.append(transactionClassTypePair.serialize());
			jsonBuilder.append(",");
		}
		
		if (transactionDateRange != null)
		{	
			jsonBuilder.append("\"transactionDateRange\":");
			jsonBuilder.append(transactionDateRange.serialize());
			jsonBuilder.append(",");
		}
		
		if (transactionIds != null)
		{	
			serializeStringList(jsonBuilder, "transactionIds", transactionIds);
			jsonBuilder.append(",");
		}
		
		if (transactionState != null)
		{	
			jsonBuilder.append("\"transactionState\":");
			jsonBuilder.append("\"" + transactionState.name() +  "\"");
		}
		
		// Removes the comma left by whichever entry was written last. With only the defaults set,
		// the builder holds {"isAcknowledged":"false", and the result becomes
		// {"isAcknowledged":"false"}.
		if (jsonBuilder.charAt(jsonBuilder.length() - 1) == ',')
			jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);

		jsonBuilder.append("}");

		return jsonBuilder.toString();
	}
	
	/**
	 * Writes the key taken from value, then the items quoted in list order. An empty list gives
	 * "value":[], and the caller adds the following comma.
	 */
	private void serializeStringList(StringBuilder jsonBuilder, String value, List<String> list)
	{
		jsonBuilder.append("\"" + value + "\":");
		jsonBuilder.append("[");
		int i = 0;
		for(String item: list)
		{
			// The last element is found by index, not by equality, so duplicates still work:
			// ["A","A"] gets exactly one comma.
			if (i == list.size() - 1)
				jsonBuilder.append("\"" + item +  "\"");
			else
				jsonBuilder.append("\"" + item +  "\",");

			i += 1;
		}
		jsonBuilder.append("]");
	}
}
