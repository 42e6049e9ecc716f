/*
 * Holds the details of one transaction taken from a JSON response string. parseJSON expects the
 * values nested under a TransactionInformation object and copies each key that is present into the
 * matching field; absent keys leave fields at their current values. Amounts are read as doubles,
 * and everything else, including the timestamp, stays a string.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDetail 
{
	/**
	 * Stays 0.0 when the response has no Amount key, which cannot be told apart from a real zero
	 * amount.
	 */
	public double amount;
	public String approvalCode;
	public String batchId;
	public String captureState;
	public String captureStatusMessage;
	public double capturedAmount;
	public String maskedPAN;
	public String merchantProfileId;
	public String originatorTransactionId;
	public String reference;
	public String serviceId;
	public String serviceKey;
	public String serviceTransactionId;
	public String status;
	public String transactionId;
	public String transactionState;
	public String transactionStatusCode;
	public String transactionTimestamp;

	/**
	 * Any JSONException, from invalid text, a missing TransactionInformation object or an
	 * unreadable value, ends parsing early and the method returns normally. Fields assigned before
	 * the exception keep their values, and later ones do not change.
	 */
	public void parseJSON(String responseString)
	{
		try
		{
			// (new root) -> TransactionInformation -> Transaction information
			
			JSONObject jsonRoot = new JSONObject(responseString);
			// getJSONObject throws when TransactionInformation is absent or not an object, so such
			// a response leaves every field unchanged.
			JSONObject transactionInformation = jsonRoot.getJSONObject("TransactionInformation");

			if (transactionInformation.has("Amount"))
				this.amount = transactionInformation.getDouble("Amount");
			
			if (transactionInformation.has("ApprovalCode"))
				this.approvalCode = transactionInformation.getString("ApprovalCode");
			
			if (transactionInformation.has("BatchId"))
				this.batchId = transactionInformation.getString("BatchId");
			
			if (transactionInformation.has("CaptureState"))
				this.captureState = transactionInformation.getString("CaptureState");
			
			if (transactionInformation.has("MaskedPAN"))
				this.maskedPAN = transactionInformation.getString("MaskedPAN");
			
			if (transactionInformation.has("MerchantProfileId"))
				this.merchantProfileId = transactionInformation.getString("MerchantProfileId");
			
			if (transactionInformation.has("OriginatorTransactionId"))
				this.originatorTransactionId = transactionInformation.getString("OriginatorTransactionId");
			
			if (transactionInformation.has("ServiceId"))
				this.serviceId = transactionInformation.getString("ServiceId");
			
			if (transactionInformation.has("ServiceKey"))
				this.serviceKey = transactionInformation.getString("ServiceKey");
			
			if (transactionInformation.has("ServiceTransactionId"))
				this.serviceTransactionId = transactionInformation.getString("ServiceTransactionId");
			
			if (transactionInformation.has("Status"))
				this.status = transactionInformation.getString("Status");
			
			if (transactionInformation.has("TransactionId"))
				this.transactionId = transactionInformation.getString("TransactionId");
			
			if (transactionInformation.has("TransactionState"))
				this.transactionState = transactionInformation.getString("TransactionState");
			
			if (transactionInformation.has("TransactionStatusCode"))
				this.transactionStatusCode = transactionInformation.getString("TransactionStatusCode");
			
			// The key is matched exactly, with a capital S in TimeStamp, unlike the field name.
			if (transactionInformation.has("TransactionTimeStamp"))
				this.transactionTimestamp = transactionInformation.getString("TransactionTimeStamp");
			
			if (transactionInformation.has("CaptureStatusMessage"))
				this.captureStatusMessage = transactionInformation.getString("CaptureStatusMessage");
			
			// getDouble accepts a number or a numeric string, such as 12.5 or "12.5". Other text
			// throws here and stops the parse after every earlier field has been set.
			if (transactionInformation.has("CapturedAmount"))
				this.capturedAmount = transactionInformation.getDouble("CapturedAmount");
			
			if (transactionInformation.has("Reference"))
				this.reference = transactionInformation.getString("Reference");
		}
		catch (JSONException e)
		{
			
		}
	}
}
