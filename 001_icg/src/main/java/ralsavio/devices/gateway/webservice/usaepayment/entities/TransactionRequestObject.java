/*
 * Carries the fields of a transaction request and exposes them to ksoap2 as 18 indexed properties,
 * using the same three-switch pattern as TransactionObject. getPropertyCount gives the slot count,
 * getPropertyInfo gives each element's name and type, and getProperty or setProperty moves each
 * value. Unset String fields read back as empty strings and unset arrays as new empty arrays.
 * Nested objects are returned as stored, possibly null, and the two boolean flags are false until
 * set.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TransactionRequestObject implements KvmSerializable
{
	// Property indexes used for SOAP (de)serialization
	private final int ACCOUNT_HOLDER		= 0;
	/**
	 * These indexes are numbered independently of TransactionObject, so constants cannot be shared
	 * between the two classes. For example, BillingAddress is 1 there but 2 here, and CheckData is
	 * 2 there but 3 here.
	 */
	private final int AUTH_CODE				= 1;
	private final int BILLING_ADDRESS		= 2;
	private final int CHECK_DATA			= 3;
	private final int CLIENT_IP				= 4;
	private final int COMMAND				= 5;
	private final int CREDIT_CARD_DATA 		= 6;
	private final int CUSTOMER_ID			= 7;
	private final int CUSTOM_FIELDS			= 8;
	private final int CUST_RECEIPT			= 9;
	private final int CUST_RECEIPT_NAME		= 10;
	private final int DETAILS				= 11;
	private final int IGNORE_DUPLICATE		= 12;
	private final int LINE_ITEMS			= 13;
	private final int RECURRING_BILLING		= 14;
	private final int REF_NUM				= 15;
	private final int SHIPPING_ADDRESS		= 16;
	private final int SOFTWARE				= 17;
	
	/**
	 * The explicit null and false values match the Java defaults. The two boolean flags have no
	 * unset state, so getProperty returns true or false for them, never null.
	 */
	private String AccountHolder 					= null;
	private String AuthCode							= null;
	private Address BillingAddress	 				= null;
	private CheckData CheckData						= null;
	private String ClientIp							= null;
	private String Command							= null;
	private CreditCardData CreditCardData			= null;
	private String CustomerId						= null;
	private FieldValueArray CustomFields			= null;
	private boolean CustReceipt						= false;
	private String CustReceiptName					= null;
	private TransactionDetail Details				= null;
	private boolean IgnoreDuplicate					= false;
	private LineItemArray LineItems					= null;
	private RecurringBilling RecurringBilling		= null;
	private String RefNum							= null;
	private Address ShippingAddress					= null;
	private String Software							= null;
	
	/**
	 * Returns the getter result for each index. The two boolean slots come back autoboxed as
	 * Boolean, and an index outside 0 to 17 returns null.
	 */
	@Override
	public Object getProperty(int propIndex) {
		Object value = null;
		switch (propIndex) {
		case ACCOUNT_HOLDER:
			value = getAccountHolder();
			break;
		case AUTH_CODE:
			value = getAuthCode();
			break;
		case BILLING_ADDRESS:
			value = getBillingAddress();
			break;
		case CHECK_DATA:
			value = getCheckData();
			break;
		case CLIENT_IP:
			value = getClientIp();
			break;
		case COMMAND:
			value = getCommand();
			break;
		case CREDIT_CARD_DATA:
			value = getCreditCardData();
			break;
		case CUSTOMER_ID:
			value = getCustomerId();
			break;
		case CUSTOM_FIELDS:
			value = getCustomFields();
			break;
		case CUST_RECEIPT:
			value = isCustReceipt();
			break;
		case CUST_RECEIPT_NAME:
			value = getCustReceiptName();
			break;
		case DETAILS:
			value = getDetails();
			break;
		case IGNORE_DUPLICATE:
			value = isIgnoreDuplicate();
			break;
		case LINE_ITEMS:
			value = getLineItems();
			break;
		case RECURRING_BILLING:
			value = getRecurringBilling();
			break;
		case REF_NUM:
			value = getRefNum();
			break;
		case SHIPPING_ADDRESS:
			value = getShippingAddress();
			break;
		case SOFTWARE:
			value = getSoftware();
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * SOFTWARE is the highest index, 17, so the count is 17 + 1 = 18. Raise it together with any
	 * new slot.
	 */
	@Override
	public int getPropertyCount() {
		return 18;
	}

	/**
	 * Fills the name and type for one index; the properties table is not read. For an index with
	 * no case, info is left as it was, and unlike TransactionObject nothing is printed.
	 */
	@Override
	public void getPropertyInfo(int propIndex, Hashtable properties, PropertyInfo info) {
		switch (propIndex) {
		case ACCOUNT_HOLDER:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AccountHolder";
			break;
		case AUTH_CODE:
			info.type = PropertyInfo.STRING_CLASS;		
			info.name = "AuthCode";
			break;
		case BILLING_ADDRESS:
			info.type = Address.class;
			info.name = "BillingAddress";
			break;
		case CHECK_DATA:
			info.type = CheckData.class;
			info.name = "CheckData";
			break;
		case CLIENT_IP:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ClientIP";
			break;
		case COMMAND:
			info.type = PropertyInfo.STRING_CLASS;	
			info.name = "Command";
			break;
		case CREDIT_CARD_DATA:
			info.type = CreditCardData.class;
			info.name = "CreditCardData";
			break;
		case CUSTOMER_ID:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CustomerID";
			break;
		case CUSTOM_FIELDS:
			// This slot and LineItems are typed as the generic PropertyInfo.VECTOR_CLASS rather
			// than FieldValueArray or LineItemArray, which TransactionObject uses for the same
			// elements. setProperty below still casts their values to those array classes.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "CustomFields";
			break;
		case CUST_RECEIPT:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "CustReceipt";
			break;
		case CUST_RECEIPT_NAME:
			info.type = PropertyInfo.STRING_CLASS;	
			info.name = "CustReceiptName";
			break;
		case DETAILS:
			info.type = TransactionDetail.class;	
			info.name = "Details";
			break;
		case IGNORE_DUPLICATE:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IgnoreDuplicate";
			break;
		case LINE_ITEMS:
			info.type = PropertyInfo.VECTOR_CLASS;	
			info.name = "LineItems";
			break;
		case RECURRING_BILLING:
			info.type = RecurringBilling.class;
			info.name = "RecurringBilling";
			break;
		case REF_NUM:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "RefNum";
			break;
		case SHIPPING_ADDRESS:
			info.type = Address.class;
			info.name = "ShippingAddress";
			break;
		case SOFTWARE:
			info.type = PropertyInfo.STRING_CLASS;		
			info.name = "Software";
			break;

		default:
			break;
		}
	}

	/**
	 * Casts each value to its slot's type before calling the setter. A wrong type throws
	 * ClassCastException, a null String or object is stored as null, and an index with no case is
	 * ignored.
	 */
	@Override
	public void setProperty(int propIndex, Object value) {
		switch (propIndex) {
		case ACCOUNT_HOLDER:
			setAccountHolder((String)value);
			break;
		case AUTH_CODE:
			setAuthCode((String)value);
			break;
		case BILLING_ADDRESS:
			this.setBillingAddress((Address)value);
			break;
		case CHECK_DATA:
			this.setCheckData((CheckData)value);
			break;
		case CLIENT_IP:
			this.setClientIp((String)value);
			break;
		case COMMAND:
			this.setCommand((String)value);
			break;
		case CREDIT_CARD_DATA:
			this.setCreditCardData((CreditCardData)value);
			break;
		case CUSTOMER_ID:
			this.setCustomerId((String)value);
			break;
		case CUSTOM_FIELDS:
			this.setCustomFields((FieldValueArray)value);
			break;
		// The value is read through toString and Boolean.parseBoolean, so both a Boolean and a
		// String work: "TRUE" or "true" give true, while "1" or "yes" give false.
		case CUST_RECEIPT:
			// A missing value keeps the current flag
			this.setCustReceipt(value == null ? CustReceipt : Boolean.parseBoolean(value.toString()));
			break;
		case CUST_RECEIPT_NAME:
			this.setCustReceiptName((String)value);
			break;
		case DETAILS:
			this.setDetails((TransactionDetail)value);
			break;
		// The value is cast to Boolean and then unboxed into the primitive parameter. A null value
		// therefore throws NullPointerException, and a String such as "true" throws
		// ClassCastException, unlike CustReceipt above.
		case IGNORE_DUPLICATE:
			this.setIgnoreDuplicate((Boolean)value);
			break;
		case LINE_ITEMS:
			this.setLineItems((LineItemArray)value);
			break;
		case RECURRING_BILLING:
			this.setRecurringBilling((RecurringBilling)value);
			break;
		case REF_NUM:
			this.setRefNum((String)value);
			break;
		case SHIPPING_ADDRESS:
			this.setShippingAddress((Address)value);
			break;
		case SOFTWARE:
			this.setSoftware((String)value);
			break;
		}
	}

	public void setAccountHolder(String accountHolder) {
		AccountHolder = accountHolder;
	}

	public String getAccountHolder() {
		// As in TransactionObject, the String getters replace null with an empty string, and the
		// field itself stays null until it is set.
		return AccountHolder == null ? "" : AccountHolder;
	}

	public void setAuthCode(String authCode) {
		AuthCode = authCode;
	}

	public String getAuthCode() {
		return AuthCode == null ? "" : AuthCode;
	}

	public void setBillingAddress(Address billingAddress) {
		BillingAddress = billingAddress;
	}

	public Address getBillingAddress() {
		return BillingAddress;
	}

	public void setCheckData(CheckData checkData) {
		CheckData = checkData;
	}

	public CheckData getCheckData() {
		return CheckData;
	}

	public void setClientIp(String clientIp) {
		ClientIp = clientIp;
	}

	public String getClientIp() {
		return ClientIp == null ? "" : ClientIp;
	}

	public void setCommand(String command) {
		Command = command;
	}

	public String getCommand() {
		return Command == null ? "" : Command;
	}

	public void setCreditCardData(CreditCardData creditCardData) {
		this.CreditCardData = creditCardData;
	}

	public CreditCardData getCreditCardData() {
		return CreditCardData;
	}

	public void setCustomerId(String customerId) {
		CustomerId = customerId;
	}

	public String getCustomerId() {
		return CustomerId == null ? "" : CustomerId;
	}

	public void setCustomFields(FieldValueArray customFields) {
		CustomFields = customFields;
	}

	public FieldValueArray getCustomFields() {
		// While the field is unset, this builds a new empty array on each call and does not store
		// it, so edits to the returned array never reach this request. Attach an array with
		// setCustomFields.
		return CustomFields == null ? new FieldValueArray() : CustomFields;
	}

	public void setCustReceipt(boolean custReceipt) {
		CustReceipt = custReceipt;
	}

	public boolean isCustReceipt() {
		// The flag is false until setCustReceipt or setProperty for index 9 changes it.
		return CustReceipt;
	}

	public void setCustReceiptName(String custReceiptName) {
		CustReceiptName = custReceiptName;
	}

	public String getCustReceiptName() {
		return CustReceiptName == null ? "" : CustReceiptName;
	}

	public void setDetails(TransactionDetail details) {
		Details = details;
	}

	public TransactionDetail getDetails() {
		return Details;
	}

	/**
	 * Backs index 12. Because the parameter is a primitive boolean, setProperty has to unbox the
	 * incoming value.
	 */
	public void setIgnoreDuplicate(boolean ignoreDuplicate) {
		IgnoreDuplicate = ignoreDuplicate;
	}

	public boolean isIgnoreDuplicate() {
		return IgnoreDuplicate;
	}

	public void setLineItems(LineItemArray lineItems) {
		LineItems = lineItems;
	}

	public LineItemArray getLineItems() {
		// Same rule as getCustomFields: while the field is null, a fresh LineItemArray is returned
		// and not stored.
		return LineItems == null ? new LineItemArray() : LineItems;
	}

	public void setRecurringBilling(RecurringBilling recurringBilling) {
		RecurringBilling = recurringBilling;
	}

	public RecurringBilling getRecurringBilling() {
		// Returned as stored, so the result may be null, and getProperty passes that null on for
		// index 14.
		return RecurringBilling;
	}

	public void setRefNum(String refNum) {
		RefNum = refNum;
	}

	public String getRefNum() {
		return RefNum == null ? "" : RefNum;
	}

	public void setShippingAddress(Address shippingAddress) {
		ShippingAddress = shippingAddress;
	}

	public Address getShippingAddress() {
		return ShippingAddress;
	}

	public void setSoftware(String software) {
		Software = software;
	}

	public String getSoftware() {
		// Backs index 17, the last slot counted by getPropertyCount.
		return Software == null ? "" : Software;
	}

	
}
