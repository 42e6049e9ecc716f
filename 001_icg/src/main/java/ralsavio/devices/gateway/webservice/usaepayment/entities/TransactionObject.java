/*
 * Holds one transaction record and exposes it to ksoap2 as an indexed list of properties, so the
 * SOAP serializer can read and fill it by number. The serializer asks getPropertyCount for the
 * number of slots. For each index it then calls getPropertyInfo for the element name and type, and
 * getProperty or setProperty for the value. The index constants tie these three switches together.
 * String getters turn null into an empty string and the two array getters turn null into a new
 * empty array, while the other nested objects are returned as stored, null included.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Each slot must use the same index in getProperty, getPropertyInfo and setProperty. Adding a slot
 * means adding a new constant, a case in each of the three switches, and raising the number
 * returned by getPropertyCount.
 */
public class TransactionObject implements KvmSerializable 
{
	// Property indexes used for SOAP (de)serialization
	private final int ACCOUNT_HOLDER		= 0;
	/**
	 * These are instance fields, but they still count as compile-time constants because they are
	 * final with literal initializers, which the case labels require. Together with ACCOUNT_HOLDER
	 * they run from 0 to 17 without gaps.
	 */
	private final int BILLING_ADDRESS		= 1;
	private final int CHECK_DATA			= 2;
	private final int CHECK_TRACE			= 3;
	private final int CLIENT_IP				= 4;
	private final int CREDIT_CARD_DATA 		= 5;
	private final int CUSTOMER_ID			= 6;
	private final int CUSTOM_FIELDS			= 7;
	private final int DATE_TIME				= 8;
	private final int DETAILS				= 9;
	private final int LINE_ITEMS			= 10;
	private final int RESPONSE				= 11;
	private final int SERVER_IP				= 12;
	private final int SHIPPING_ADDRESS		= 13;
	private final int SOURCE				= 14;
	private final int STATUS				= 15;
	/**
	 * Despite its name, every switch maps index 16 to the TransactionType field and the
	 * TransactionType element.
	 */
	private final int TRANSACTION_SOURCE	= 16;
	private final int USER					= 17;

	/**
	 * The constructor sets nothing, so every field starts null. On a fresh object, getProperty
	 * returns an empty string for each String slot, null for each nested object slot, and a new
	 * empty array for CustomFields and LineItems.
	 */
	private String AccountHolder;
	private Address BillingAddress;
	private CheckData CheckData;
	private CheckTrace CheckTrace;
	private String ClientIp;
	private CreditCardData CreditCardData;
	private String CustomerId;
	private FieldValueArray CustomFields;
	private String DateTime;
	private TransactionDetail Details;
	private LineItemArray LineItems;
	private TransactionResponse Response;
	private String ServerIp;
	private Address ShippingAddress;
	private String Source;
	private String Status;
	private String TransactionType;
	private String User;
	
	
	/**
	 * Leaves all fields null; slots are filled later through the setters or setProperty.
	 */
	public TransactionObject()
	{
		
	}

	public void setAccountHolder(String accountHolder) {
		this.AccountHolder = accountHolder;
	}

	/**
	 * Like every String getter here, this returns an empty string instead of null, while the
	 * stored field itself stays null until it is set.
	 */
	public String getAccountHolder() {
		return AccountHolder == null ?  "" : AccountHolder;
	}

	public void setBillingAddress(Address billingAddress) {
		this.BillingAddress = billingAddress;
	}

	/**
	 * Nested objects such as this address are returned as stored, so the result may be null, and
	 * getProperty passes that null on unchanged.
	 */
	public Address getBillingAddress() {
		return BillingAddress;
	}

	public void setCheckData(CheckData checkData) {
		CheckData = checkData;
	}

	public CheckData getCheckData() {
		return CheckData;
	}

	public void setCheckTrace(CheckTrace checkTrace) {
		CheckTrace = checkTrace;
	}

	public CheckTrace getCheckTrace() {
		return CheckTrace;
	}

	public void setClientIp(String clientIp) {
		ClientIp = clientIp;
	}

	public String getClientIp() {
		return ClientIp == null ? "" : ClientIp;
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
		this.CustomFields = customFields;
	}

	public FieldValueArray getCustomFields() {
		// While the field is unset, a new empty FieldValueArray is built on each call and not
		// stored, so items added to the returned array are lost. Attach an array with
		// setCustomFields instead.
		return CustomFields == null ? new FieldValueArray() : CustomFields;
	}

	public void setDateTime(String dateTime) {
		this.DateTime = dateTime;
	}

	public String getDateTime() {
		return DateTime == null ? "" : DateTime;
	}

	public void setDetails(TransactionDetail tDetail) {
		Details = tDetail;
	}

	public TransactionDetail getDetails() {
		return Details;
	}

	public void setLineItems(LineItemArray lineItems) {
		LineItems = lineItems;
	}

	public LineItemArray getLineItems() {
		// Same rule as getCustomFields: while the field is null, a fresh LineItemArray is returned
		// and not stored.
		return LineItems == null ? new LineItemArray() : LineItems;
	}

	public void setResponse(TransactionResponse response) {
		this.Response = response;
	}

	public TransactionResponse getResponse() {
		return Response;
	}

	public void setServerIp(String serverIp) {
		ServerIp = serverIp;
	}

	public String getServerIp() {
		return ServerIp == null ? "" : ServerIp;
	}

	public void setShippingAddress(Address shippingAddress) {
		ShippingAddress = shippingAddress;
	}

	public Address getShippingAddress() {
		return ShippingAddress;
	}

	public void setSource(String source) {
		Source = source;
	}

	public String getSource() {
		return Source == null ? "" : Source;
	}
	
	public void setStatus(String status) {
		this.Status = status;
	}

	public String getStatus() {
		return Status == null ? "" : Status;
	}

	public void setTransactionType(String transactionType) {
		TransactionType = transactionType;
	}

	public String getTransactionType() {
		return TransactionType == null ? "" : TransactionType;
	}

	public void setUser(String user) {
		User = user;
	}

	public String getUser() {
		return User == null ? "" : User;
	}

	/**
	 * Dispatches the index to the matching getter, so the null replacements above already apply to
	 * the value returned. An index outside 0 to 17 falls to the default and yields null.
	 */
	@Override
	public Object getProperty(int propIndex) {
		Object value = null;
		switch (propIndex) {
		case ACCOUNT_HOLDER:
			value = getAccountHolder();
			break;
		case BILLING_ADDRESS:
			value = getBillingAddress();
			break;
		case CHECK_DATA:
			value = getCheckData();
			break;
		case CHECK_TRACE:
			value = getCheckTrace();
			break;
		case CLIENT_IP:
			value = getClientIp();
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
		case DATE_TIME:
			value = getDateTime();
			break;
		case DETAILS:
			value = getDetails();
			break;
		case LINE_ITEMS:
			value = getLineItems();
			break;
		case RESPONSE:
			value = getResponse();
			break;
		case SERVER_IP:
			value = getServerIp();
			break;
		case SHIPPING_ADDRESS:
			value = getShippingAddress();
			break;
		case SOURCE:
			value = getSource();
			break;
		case STATUS:
			value = getStatus();
			break;
		case TRANSACTION_SOURCE:		
			value = getTransactionType();
			break;
		case USER:
			value = getUser();
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * Must equal the highest index plus one (USER is 17, and 17 + 1 = 18). A smaller number would
	 * stop index-based loops before the last slots, such as User.
	 */
	@Override
	public int getPropertyCount() {
		return 18;
	}

	/**
	 * Sets the element name and type for one index. The names given here, not the field names,
	 * label the SOAP elements, and some differ in case: field ClientIp becomes ClientIP,
	 * CustomerId becomes CustomerID and ServerIp becomes ServerIP. The properties table is not
	 * read.
	 */
	@Override
	public void getPropertyInfo(int propIndex, Hashtable properties, PropertyInfo info) {
		switch (propIndex) {
		case ACCOUNT_HOLDER:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AccountHolder";
			break;
		case BILLING_ADDRESS:
			info.type = Address.class;
			info.name = "BillingAddress";
			break;
		case CHECK_DATA:
			info.type = CheckData.class;
			info.name = "CheckData";
			break;
		case CHECK_TRACE:
			info.type = CheckTrace.class;
			info.name = "CheckTrace";
			break;
		case CLIENT_IP:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ClientIP";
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
			info.type = FieldValueArray.class;
			info.name = "CustomFields";
			break;
		case DATE_TIME:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DateTime";
			break;
		case DETAILS:
			info.type = TransactionDetail.class;
			info.name = "Details";
			break;
		case LINE_ITEMS:
			info.type = LineItemArray.class;
			info.name = "LineItems";
			break;
		case RESPONSE:
			info.type = TransactionResponse.class;
			info.name = "Response";
			break;
		case SERVER_IP:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ServerIP";
			break;
		case SHIPPING_ADDRESS:
			info.type = Address.class;		
			info.name = "ShippingAddress";
			break;
		case SOURCE:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Source";
			break;
		case STATUS:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Status";
			break;
		case TRANSACTION_SOURCE:
			info.type = PropertyInfo.STRING_CLASS;		
			info.name = "TransactionType";
			break;
		case USER:
			info.type = PropertyInfo.STRING_CLASS;		
			info.name = "User";
			break;
		default:
			break;
		}
		
		// Prints the chosen name to standard output on every call. For an index with no case, info
		// is left untouched, so whatever name it already held is printed.
		System.out.println("LAST_PROPERTY > " + info.name);
		
	}

	/**
	 * Casts the incoming value to the slot's type and calls that slot's setter. A value of another
	 * type throws ClassCastException, a null is stored as null, and an index with no case is
	 * ignored.
	 */
	@Override
	public void setProperty(int propIndex, Object value) {
		switch (propIndex) {
		case ACCOUNT_HOLDER:
			this.setAccountHolder((String)value);
			break;
		case BILLING_ADDRESS:
			this.setBillingAddress((Address)value);
			break;
		case CHECK_DATA:
			this.setCheckData((CheckData)value);
			break;
		case CHECK_TRACE:
			this.setCheckTrace((CheckTrace)value);
			break;
		case CLIENT_IP:
			this.setClientIp((String)value);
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
		case DATE_TIME:
			this.setDateTime((String)value);
			break;
		case DETAILS:
			this.setDetails((TransactionDetail)value);
			break;
		case LINE_ITEMS:
			this.setLineItems((LineItemArray)value);
			break;
		case RESPONSE:
			this.setResponse((TransactionResponse)value);
			break;
		case SERVER_IP:
			this.setServerIp((String)value);
			break;
		case SHIPPING_ADDRESS:
			this.setShippingAddress((Address)value);
			break;
		case SOURCE:
			this.setSource((String)value);
			break;
		case STATUS:
			this.setStatus((String)value);
			break;
		case TRANSACTION_SOURCE:
			this.setTransactionType((String)value);
			break;
		case USER:
			this.setUser((String)value);
			break;
		}
		
	}

}
