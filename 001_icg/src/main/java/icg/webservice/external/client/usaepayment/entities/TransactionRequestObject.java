/*
 * Holds the fields of a transaction request and exposes them to ksoap2 SOAP serialization through
 * the KvmSerializable index protocol. Indexes 0 to 17 fix the element order. getProperty reads
 * through the getters, setProperty writes through the setters, getPropertyInfo gives each index a
 * name and type, and getPropertyCount derives the total from SOFTWARE, so all four must stay in
 * step. String getters turn null into an empty string and the two array getters return a fresh
 * empty array for null. Object fields and the two boolean flags are returned exactly as stored.
 */
package icg.webservice.external.client.usaepayment.entities;

import ralsavio.devices.gateway.webservice.usaepayment.entities.CheckData;
import ralsavio.devices.gateway.webservice.usaepayment.entities.CreditCardData;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TransactionRequestObject implements KvmSerializable{

	private String AccountHolder;
	private String  AuthCode;	
	private Address BillingAddress;
	private CheckData CheckData;
	private String ClientIp;
	private String Command;
	private CreditCardData CreditCardData;
	private String CustomerId;
	private FieldValueArray CustomFields;
	/**
	 * Both boolean flags are primitives that default to false, so an unset flag is still sent as
	 * false rather than left out.
	 */
	private boolean CustReceipt;
	private String CustReceiptName;
	private TransactionDetail Details;
	private boolean IgnoreDuplicate;
	private LineItemArray LineItems;
	private RecurringBilling RecurringBilling;
	private String RefNum;
	private Address ShippingAddress;
	private String Software;

	/**
	 * The numbering follows the alphabetical field order without gaps. A new property must take a
	 * free index and be added to all three switches, and getPropertyCount must be updated if it
	 * goes past SOFTWARE.
	 */
	private final int 	ACCOUNT_HOLDER 		= 0;
	private final int   AUTH_CODE			= 1;
	private final int 	BILLING_ADDRESS 	= 2;
	private final int 	CHECK_DATA 			= 3;
	private final int 	CLIENT_IP 			= 4;
	private final int 	COMMAND 			= 5;
	private final int 	CREDIT_CARD_DATA 	= 6;
	private final int 	CUSTOMER_ID 		= 7;
	private final int 	CUSTOM_FIELDS		= 8;
	private final int 	CUST_RECEIPT		= 9;
	private final int 	CUST_RECEIPT_NAME	= 10;
	private final int 	DETAILS 			= 11;
	private final int 	IGNORE_DUPLICATE 	= 12;
	private final int 	LINE_ITEMS 			= 13;
	private final int 	RECURRING_BILLING	= 14;
	private final int 	REF_NUM 			= 15;
	private final int 	SHIPPING_ADDRESS 	= 16;
	private final int 	SOFTWARE 			= 17;


	public TransactionRequestObject(){
	}

	public void setAccountHolder(String accountHolder){
		this.AccountHolder = accountHolder;
	}

	public String getAccountHolder(){
		// Null becomes an empty string here and in the other String getters, so the serializer
		// always receives a String for these indexes.
		return this.AccountHolder == null ? "" : this.AccountHolder;
	}

	public void setAuthCode(String authCode){
		this.AuthCode = authCode;
	}

	public String getAuthCode(){
		return this.AuthCode == null ? "" : this.AuthCode;
	}

	public void setBillingAddress(Address address){
		this.BillingAddress = address;
	}

	public Address getBillingAddress(){
		// The stored reference is returned as is, so an unset billing address reaches the
		// serializer as null; the check, card, detail, recurring-billing and shipping getters
		// behave the same way.
		return this.BillingAddress;
	}

	public void setCheckData(CheckData checkData){
		this.CheckData = checkData;
	}

	public CheckData getCheckData(){
		return this.CheckData;
	}

	public void setClientIp(String clientIp){
		this.ClientIp = clientIp;
	}

	public String getClientIp(){
		return this.ClientIp == null ? "" : this.ClientIp;
	}

	public void setCommand(String command){
		this.Command = command;
	}

	public String getCommand(){
		return this.Command == null ? "" : this.Command;
	}

	public void setCreditCardData(CreditCardData creditCardData){
		this.CreditCardData = creditCardData;
	}

	public CreditCardData getCreditCardData(){
		return this.CreditCardData;
	}

	public void setCustomerId(String customerId){
		this.CustomerId = customerId;
	}

	public String getCustomerId(){
		return this.CustomerId == null ? "" : this.CustomerId;
	}

	public void setCustomFields(FieldValueArray fieldValueArray){
		this.CustomFields = fieldValueArray;
	}

	public FieldValueArray getCustomFields(){
		// A null field yields a new empty FieldValueArray on each call that is not stored back, so
		// adding to it leaves this object unchanged.
		return this.CustomFields == null ? new FieldValueArray() : this.CustomFields;
	}

	public void setCustReceipt(boolean custReceipt){
		this.CustReceipt = custReceipt;
	}

	public boolean isCustReceipt(){
		return this.CustReceipt;
	}

	public void setCustReceiptName(String custReceiptName){
		this.CustReceiptName = custReceiptName;
	}

	public String getCustReceiptName(){
		return this.CustReceiptName == null ? "" : this.CustReceiptName;
	}

	public void setDetails(TransactionDetail details){
		this.Details = details;
	}

	public TransactionDetail getDetails(){
		return this.Details;
	}

	public void setIgnoreDuplicate(boolean ignoreDuplicate){
		this.IgnoreDuplicate = ignoreDuplicate;
	}

	public boolean isIgnoreDuplicate(){
		return this.IgnoreDuplicate;
	}

	public void setLineItems(LineItemArray lineItemArray){
		this.LineItems = lineItemArray;
	}

	public LineItemArray getLineItems(){
		// Same pattern as getCustomFields: an unset field gives a throwaway empty LineItemArray.
		return this.LineItems == null ? new LineItemArray() : this.LineItems;
	}

	public void setRecurringBilling(RecurringBilling recurringBilling){
		this.RecurringBilling = recurringBilling;
	}

	public RecurringBilling getRecurringBilling(){
		return this.RecurringBilling;
	}

	public void setRefNum(String refNum){
		this.RefNum = refNum;
	}

	public String getRefNum(){
		return this.RefNum == null ? "" : this.RefNum;
	}

	public void setShippingAddress(Address shippingAddress){
		this.ShippingAddress = shippingAddress;
	}

	public Address getShippingAddress(){
		return ShippingAddress;
	}

	public void setSoftware(String software){
		this.Software = software;
	}

	public String getSoftware(){
		return this.Software == null ? "" : this.Software;
	}

	@Override
	public Object getProperty(int index) {
		
		// This stays null when no case matches, so an index outside 0 to 17 returns null.
		Object object = null;
		
		switch (index) {
		case ACCOUNT_HOLDER:
			object = this.getAccountHolder();
			break;
		case AUTH_CODE:
			object = this.getAuthCode();
			break;
		case BILLING_ADDRESS:
			object = this.getBillingAddress();
			break;
		case CHECK_DATA:
			object = this.getCheckData();
			break;
		case CLIENT_IP:
			object = this.getClientIp();
			break;
		case COMMAND:
			object = this.getCommand();
			break;
		case CREDIT_CARD_DATA:
			object = this.getCreditCardData();
			break;
		case CUSTOMER_ID:
			object = this.getCustomerId();
			break;
		case CUSTOM_FIELDS:
			object = this.getCustomFields();
			break;
		case CUST_RECEIPT:
			// The primitive flag is autoboxed, so indexes 9 and 12 always yield a Boolean, never
			// null.
			object = this.isCustReceipt();
			break;
		case CUST_RECEIPT_NAME:
			object = this.getCustReceiptName();
			break;
		case DETAILS:
			object = this.getDetails();
			break;
		case IGNORE_DUPLICATE:
			object = this.isIgnoreDuplicate();
			break;
		case LINE_ITEMS:
			object = this.getLineItems();
			break;
		case RECURRING_BILLING:
			object = this.getRecurringBilling();
			break;
		case REF_NUM:
			object = this.getRefNum();
			break;
		case SHIPPING_ADDRESS:
			object = this.getShippingAddress();
			break;
		case SOFTWARE:
			object = this.getSoftware();
			break;
		}
		
		return object;
	}

	@Override
	public int getPropertyCount() {
		// This gives 18, for the index constants 0 through 17.
		return SOFTWARE + 1;
	}

	/**
	 * Supplies the element name and type for each index. ClientIP and CustomerID use upper-case
	 * IP/ID, unlike the field names. CustomFields and LineItems are declared with the generic
	 * PropertyInfo.VECTOR_CLASS, although getProperty returns FieldValueArray and LineItemArray
	 * instances for them. For an unknown index, propertyInfo is left untouched.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo propertyInfo) {
		
		switch (index) {
		case ACCOUNT_HOLDER:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "AccountHolder";
			break;
		case AUTH_CODE:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "AuthCode";
			break;
		case BILLING_ADDRESS:
			propertyInfo.type 	= Address.class;
			propertyInfo.name 	= "BillingAddress";
			break;
		case CHECK_DATA:
			propertyInfo.type 	= CheckData.class;
			propertyInfo.name 	= "CheckData";
			break;
		case CLIENT_IP:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "ClientIP";
			break;
		case COMMAND:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "Command";
			break;
		case CREDIT_CARD_DATA:
			propertyInfo.type 	= CreditCardData.class;
			propertyInfo.name 	= "CreditCardData";
			break;
		case CUSTOMER_ID:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "CustomerID";
			break;
		case CUSTOM_FIELDS:
			propertyInfo.type 	= PropertyInfo.VECTOR_CLASS;
			propertyInfo.name 	= "CustomFields";
			break;
		case CUST_RECEIPT:
			propertyInfo.type   = PropertyInfo.BOOLEAN_CLASS;
			propertyInfo.name   = "CustReceipt";
			break;
		case CUST_RECEIPT_NAME:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "CustReceiptName";
			break;
		case DETAILS:
			propertyInfo.type 	= TransactionDetail.class;
			propertyInfo.name 	= "Details";
			break;
		case IGNORE_DUPLICATE:
			propertyInfo.type   = PropertyInfo.BOOLEAN_CLASS;
			propertyInfo.name   = "IgnoreDuplicate";
			break;
		case LINE_ITEMS:
			propertyInfo.type 	= PropertyInfo.VECTOR_CLASS;			
			propertyInfo.name 	= "LineItems";
			break;
		case RECURRING_BILLING:
			propertyInfo.type 	= RecurringBilling.class;
			propertyInfo.name 	= "RecurringBilling";
			break;
		case REF_NUM:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "RefNum";
			break;
		case SHIPPING_ADDRESS:
			propertyInfo.type 	= Address.class;
			propertyInfo.name 	= "ShippingAddress";
			break;
		case SOFTWARE:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "Software";
			break;
		}
	}

	/**
	 * Each cast must match the runtime type of the incoming value, or a ClassCastException is
	 * thrown. A null value stores null for the object and String fields, and an unknown index is
	 * ignored.
	 */
	@Override
	public void setProperty(int index, Object object) {
		
		switch (index) {
		case ACCOUNT_HOLDER:
			this.setAccountHolder((String)object);
			break;
		case AUTH_CODE:
			this.setAuthCode((String)object);
			break;
		case BILLING_ADDRESS:
			this.setBillingAddress((Address)object);
			break;
		case CHECK_DATA:
			this.setCheckData((CheckData)object);
			break;
		case CLIENT_IP:
			this.setClientIp((String)object);
			break;
		case COMMAND:
			this.setCommand((String)object);
			break;
		case CREDIT_CARD_DATA:
			this.setCreditCardData((CreditCardData)object);
			break;
		case CUSTOMER_ID:
			this.setCustomerId((String)object);
			break;
		case CUSTOM_FIELDS:
			this.setCustomFields((FieldValueArray)object);
			break;
		case CUST_RECEIPT:
			// a missing value keeps the current flag
			this.setCustReceipt(object != null ? (Boolean)object : this.CustReceipt);
			break;
		case CUST_RECEIPT_NAME:
			this.setCustReceiptName((String)object);
			break;
		case DETAILS:
			this.setDetails((TransactionDetail)object);
			break;
		case IGNORE_DUPLICATE:
			// There is no null check here, unlike CustReceipt. The value is unboxed directly, so a
			// null value throws NullPointerException and the flag stays as it was.
			this.setIgnoreDuplicate((Boolean)object);
			break;
		case LINE_ITEMS:
			this.setLineItems((LineItemArray)object);
			break;
		case RECURRING_BILLING:
			this.setRecurringBilling((RecurringBilling)object);
			break;
		case REF_NUM:
			this.setRefNum((String)object);
			break;
		case SHIPPING_ADDRESS:
			this.setShippingAddress((Address)object);
			break;
		case SOFTWARE:
			this.setSoftware((String)object);
			break;
		}
		
	}

}
