/*
 * Holds the fields of a customer transaction request and exposes them to ksoap2 serialization as
 * fifteen indexed properties. The index constants tie together getProperty, getPropertyInfo and
 * setProperty: each index picks the same field in all three switches, and getPropertyCount reports
 * 15 so the serializer walks indexes 0 to 14 in order. Reads go through the getters, which turn
 * unset strings into empty strings and unset arrays into empty arrays, so an unset Details is the
 * only field that reaches the serializer as null. Writes go through the setters, casting the
 * incoming value to the field's type.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustomerTransactionRequest implements KvmSerializable {
	private String Command;
	private String CardCode;
	private String ClientIp;
	private FieldValueArray CustomFields;
	private boolean CustReceipt;
	private String CustReceiptEmail;
	private String CustReceiptName;
	private boolean MerchReceipt;
	private String MerchReceiptEmail;
	private String MerchReceiptName;
	private TransactionDetail Details;
	private boolean IgnoreDuplicate;
	private boolean IsRecurring;
	private LineItemArray LineItems;
	private String Software;
	
	/**
	 * Property indexes: each constant's value is its position when the request is serialized, and
	 * it must match the case it selects in all three switches and stay below getPropertyCount.
	 * Adding a field means adding a constant here, a case in each switch, and raising the count.
	 */
	private final int COMMAND = 0;
	private final int CARD_CODE = 1;
	private final int CLIENT_IP = 2;
	private final int CUSTOM_FIELDS = 3;
	private final int CUST_RECEIPT = 4;
	private final int CUST_RECEIPT_EMAIL = 5;
	private final int CUST_RECEIPT_NAME = 6;
	private final int MERCH_RECEIPT = 7;
	private final int MERCH_RECEIPT_EMAIL = 8;
	private final int MERCH_RECEIPT_NAME = 9;
	private final int DETAILS = 10;
	private final int IGNORE_DUPLICATE = 11;
	private final int IS_RECURRING = 12;
	private final int LINE_ITEMS = 13;
	private final int SOFTWARE = 14;
	
	/**
	 * @param command the command to set
	 */
	public void setCommand(String command) {
		Command = command;
	}
	/**
	 * @return the command
	 */
	public String getCommand() {
		// Returns an empty string when unset so getProperty never hands a null String to the
		// serializer; every String getter in this class follows the same pattern.
		return Command == null ? "" : Command;
	}
	/**
	 * @param cardCode the cardCode to set
	 */
	public void setCardCode(String cardCode) {
		CardCode = cardCode;
	}
	/**
	 * @return the cardCode
	 */
	public String getCardCode() {
		return CardCode == null ? "" : CardCode;
	}
	/**
	 * @param clientIp the clientIp to set
	 */
	public void setClientIp(String clientIp) {
		ClientIp = clientIp;
	}
	/**
	 * @return the clientIp
	 */
	public String getClientIp() {
		return ClientIp == null ? "" : ClientIp;
	}
	/**
	 * @param customFields the customFields to set
	 */
	public void setCustomFields(FieldValueArray customFields) {
		CustomFields = customFields;
	}
	/**
	 * @return the customFields
	 */
	public FieldValueArray getCustomFields() {
		// When unset, returns a new empty array that is not stored in the field, so elements added
		// to the returned array are lost; call setCustomFields with a populated array instead.
		// getLineItems behaves the same way.
		return CustomFields == null ? new FieldValueArray() : CustomFields;
	}
	/**
	 * @param custReceipt the custReceipt to set
	 */
	public void setCustReceipt(boolean custReceipt) {
		CustReceipt = custReceipt;
	}
	/**
	 * @return the custReceipt
	 */
	public boolean isCustReceipt() {
		return CustReceipt;
	}
	/**
	 * @param custReceiptEmail the custReceiptEmail to set
	 */
	public void setCustReceiptEmail(String custReceiptEmail) {
		CustReceiptEmail = custReceiptEmail;
	}
	/**
	 * @return the custReceiptEmail
	 */
	public String getCustReceiptEmail() {
		return CustReceiptEmail == null ? "" : CustReceiptEmail;
	}
	/**
	 * @param custReceiptName the custReceiptName to set
	 */
	public void setCustReceiptName(String custReceiptName) {
		CustReceiptName = custReceiptName;
	}
	/**
	 * @return the custReceiptName
	 */
	public String getCustReceiptName() {
		return CustReceiptName == null ? "" : CustReceiptName;
	}
	/**
	 * @param details the details to set
	 */
	public void setDetails(TransactionDetail details) {
		Details = details;
	}
	/**
	 * @return the details
	 */
	public TransactionDetail getDetails() {
		// Unlike the other object getters this one returns null when unset, so getProperty yields
		// null for the Details index.
		return Details;
	}
	/**
	 * @param ignoreDuplicate the ignoreDuplicate to set
	 */
	public void setIgnoreDuplicate(boolean ignoreDuplicate) {
		IgnoreDuplicate = ignoreDuplicate;
	}
	/**
	 * @return the ignoreDuplicate
	 */
	public boolean isIgnoreDuplicate() {
		return IgnoreDuplicate;
	}
	/**
	 * @param lineItems the lineItems to set
	 */
	public void setLineItems(LineItemArray lineItems) {
		LineItems = lineItems;
	}
	/**
	 * @return the lineItems
	 */
	public LineItemArray getLineItems() {
		return LineItems == null ? new LineItemArray() : LineItems;
	}
	/**
	 * @param merchReceipt the merchReceipt to set
	 */
	public void setMerchReceipt(boolean merchReceipt) {
		MerchReceipt = merchReceipt;
	}
	/**
	 * @return the merchReceipt
	 */
	public boolean isMerchReceipt() {
		return MerchReceipt;
	}
	/**
	 * @param merchReceiptEmail the merchReceiptEmail to set
	 */
	public void setMerchReceiptEmail(String merchReceiptEmail) {
		MerchReceiptEmail = merchReceiptEmail;
	}
	/**
	 * @return the merchReceiptEmail
	 */
	public String getMerchReceiptEmail() {
		return MerchReceiptEmail == null ? "" : MerchReceiptEmail;
	}
	/**
	 * @param merchReceiptName the merchReceiptName to set
	 */
	public void setMerchReceiptName(String merchReceiptName) {
		MerchReceiptName = merchReceiptName;
	}
	/**
	 * @return the merchReceiptName
	 */
	public String getMerchReceiptName() {
		return MerchReceiptName == null ? "" : MerchReceiptName;
	}
	/**
	 * @param isRecurring the isRecurring to set
	 */
	public void setRecurring(boolean isRecurring) {
		IsRecurring = isRecurring;
	}
	/**
	 * @return the isRecurring
	 */
	public boolean isRecurring() {
		return IsRecurring;
	}
	/**
	 * @param software the software to set
	 */
	public void setSoftware(String software) {
		Software = software;
	}
	/**
	 * @return the software
	 */
	public String getSoftware() {
		return Software == null ? "" : Software;
	}

	@Override
	public Object getProperty(int index) {
		// Stays null for an index outside 0 to 14, since no case matches.
		Object result = null;
		switch(index){
		case COMMAND:
			result = getCommand();
			break;
		case CARD_CODE:
			result = getCardCode();
			break;
		case CLIENT_IP:
			result = getClientIp();
			break;
		case CUSTOM_FIELDS:
			result = getCustomFields();
			break;
		case CUST_RECEIPT:
			// The boolean is autoboxed to Boolean to fit the Object result; the other boolean
			// cases work the same way.
			result = isCustReceipt();
			break;
		case CUST_RECEIPT_EMAIL:
			result = getCustReceiptEmail();
			break;
		case CUST_RECEIPT_NAME:
			result = getCustReceiptName();
			break;
		case MERCH_RECEIPT:
			result = isMerchReceipt();
			break;
		case MERCH_RECEIPT_EMAIL:
			result = getMerchReceiptEmail();
			break;
		case MERCH_RECEIPT_NAME:
			result = getMerchReceiptName();
			break;
		case DETAILS:
			result = getDetails();
			break;
		case IGNORE_DUPLICATE:
			result = isIgnoreDuplicate();
			break;
		case IS_RECURRING:
			// Reads the field directly, giving the same value isRecurring returns.
			result = IsRecurring;
			break;
		case LINE_ITEMS:
			result = getLineItems();
			break;
		case SOFTWARE:
			result = getSoftware();
			break;
		}
		return result;
	}
	@Override
	public int getPropertyCount() {
		// Must equal the number of index constants; a larger value makes the serializer ask for an
		// index no switch handles, a smaller one drops trailing properties such as Software.
		return 15;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		switch (index) {
		case COMMAND:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Command";
			break;
		case CARD_CODE:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CardCode";
			break;
		case CLIENT_IP:
			info.type = PropertyInfo.STRING_CLASS;
			// The wire name is ClientIP with a capital P, which differs from the field name; the
			// element name comes only from this string.
			info.name = "ClientIP";
			break;
		case CUSTOM_FIELDS:
			// Both array properties are typed as vectors; their element names and types come from
			// FieldValueArray and LineItemArray themselves.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "CustomFields";
			break;
		case CUST_RECEIPT:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "CustReceipt";
			break;
		case CUST_RECEIPT_EMAIL:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CustReceiptEmail";
			break;
		case CUST_RECEIPT_NAME:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CustReceiptName";
			break;
		case MERCH_RECEIPT:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "MerchReceipt";
			break;
		case MERCH_RECEIPT_EMAIL:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "MerchReceiptEmail";
			break;
		case MERCH_RECEIPT_NAME:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "MerchReceiptName";
			break;
		case DETAILS:
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "Details";
			break;
		case IGNORE_DUPLICATE:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IgnoreDuplicate";
			break;
		case IS_RECURRING:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsRecurring";
			break;
		case LINE_ITEMS:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "LineItems";
			break;
		case SOFTWARE:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Software";
			break;
		}
	}
	
	@Override
	public void setProperty(int index, Object value) {
		// Each value is cast to the field's type, so a value of the wrong type throws
		// ClassCastException; indexes outside 0 to 14 are ignored.
		switch (index) {
		case COMMAND:
			setCommand((String)value);
			break;
		case CARD_CODE:
			setCardCode((String)value);
			break;
		case CLIENT_IP:
			setClientIp((String)value);
			break;
		case CUSTOM_FIELDS:
			setCustomFields((FieldValueArray)value);
			break;
		case CUST_RECEIPT:
			// Unboxing a null Boolean here throws NullPointerException, and the other three
			// boolean cases have the same need for a non-null value.
			setCustReceipt((Boolean)value);
			break;
		case CUST_RECEIPT_EMAIL:
			setCustReceiptEmail((String)value);
			break;
		case CUST_RECEIPT_NAME:
			setCustReceiptName((String)value);
			break;
		case MERCH_RECEIPT:
			setMerchReceipt((Boolean)value);
			break;
		case MERCH_RECEIPT_EMAIL:
			setMerchReceiptEmail((String)value);
			break;
		case MERCH_RECEIPT_NAME:
			setMerchReceiptName((String)value);
			break;
		case DETAILS:
			setDetails((TransactionDetail)value);
			break;
		case IGNORE_DUPLICATE:
			setIgnoreDuplicate((Boolean)value);
			break;
		case IS_RECURRING:
			setRecurring((Boolean)value);
			break;
		case LINE_ITEMS:
			setLineItems((LineItemArray)value);
			break;
		case SOFTWARE:
			setSoftware((String)value);
			break;
		}
	}
}
