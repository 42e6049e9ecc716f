/*
 * Builds the JSON body of a transaction-details query by hand with a StringBuilder. The optional
 * format is written as the quoted name of its enum constant, and paging and query parameters are
 * inlined from their own serialize text. Null members are left out, and includeRelated comes last.
 * Keys are lowerCamelCase, unlike the capitalized keys of the JSONSerializableEntity classes.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public class QueryTransactionDetails  
{
	public boolean includeRelated;
	public PagingParameters pagingParameters;	
	public QueryTransactionsParameters queryTransactionsParameters;
	public TransactionDetailFormat transactionDetailFormat;

	public QueryTransactionDetails()
	{

	}
	
	public String serialize()
	{
		StringBuilder jsonBuilder = new StringBuilder();
		
		jsonBuilder.append("{");

		if (transactionDetailFormat != null)
		{	
			jsonBuilder.append("\"transactionDetailFormat\":");
			jsonBuilder.append("\"" + transactionDetailFormat.name() +  "\"");
			jsonBuilder.append(",");
		}
		
		if (pagingParameters != null)
		{	
			jsonBuilder.append("\"pagingParameters\":");
			jsonBuilder.append(pagingParameters.serialize());
			jsonBuilder.append(",");
		}
		
		if (queryTransactionsParameters != null)
		{	
			jsonBuilder.append("\"queryTransactionsParameters\":");
			jsonBuilder.append(queryTransactionsParameters.serialize());
			jsonBuilder.append(",");
		}

		// includeRelated is always written, last and as a bare JSON boolean, which is why every
		// entry before it ends with a comma. With all other members null, the result is
		// {"includeRelated":false}.
		jsonBuilder.append("\"includeRelated\":");
		jsonBuilder.append(includeRelated);
				
		if (jsonBuilder.charAt(jsonBuilder.length() - 1) == ',')
			jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);

		jsonBuilder.append("}");

		return jsonBuilder.toString();
	}
}
