/*
 * Holds one transaction record as plain fields and exposes it to ksoap2 SOAP serialization through
 * the KvmSerializable index protocol. Each of the 18 fields has a numeric index. getProperty reads
 * through the public getters, setProperty writes through the setters, and getPropertyInfo supplies
 * the element name and type for the same index, so the three switches and getPropertyCount must
 * agree. String getters turn null into an empty string and the two array getters turn null into an
 * empty array, so serialization sees those values instead of null. Address, check, card, detail
 * and response fields may still come back null.
 */
package icg.webservice.external.client.usaepayment.entities;

import ralsavio.devices.gateway.webservice.usaepayment.entities.CheckData;
import ralsavio.devices.gateway.webservice.usaepayment.entities.CreditCardData;
import ralsavio.devices.gateway.webservice.usaepayment.entities.CheckTrace;
import ralsavio.devices.gateway.webservice.usaepayment.entities.TransactionResponse;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Outside code reaches the fields only through the accessors, and the ksoap2 methods below use
 * those same accessors, so any null-to-default mapping in a getter also shapes what gets
 * serialized.
 */
public class TransactionObject implements KvmSerializable{
	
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
	 * These indexes fix the order in which properties are written and read, and they run 0 to 17
	 * without gaps. getPropertyCount derives the total from USER, so an index added after USER
	 * would also need that line changed.
	 */
	private final int 	ACCOUNT_HOLDER 		= 0;
	private final int 	BILLING_ADDRESS 	= 1;
	private final int 	CHECK_DATA 			= 2;
	private final int 	CHECK_TRACE 		= 3;
	private final int 	CLIENT_IP 			= 4;
	private final int 	CREDIT_CARD_DATA 	= 5;
	private final int 	CUSTOMER_ID 		= 6;
	private final int 	CUSTOM_FIELDS		= 7;
	private final int 	DATE_TIME 			= 8;
	private final int 	DETAILS 			= 9;
	private final int 	LINE_ITEMS 			= 10;
	private final int 	RESPONSE 			= 11;
	private final int 	SERVER_IP 			= 12;
	private final int 	SHIPPING_ADDRESS 	= 13;
	private final int 	SOURCE 				= 14;
	private final int 	STATUS 				= 15;
	/**
	 * This is the slot for the TransactionType field and element; the three switches below all map
	 * it that way.
	 */
	private final int 	TRANSACTION_SOURCE 	= 16;
	private final int 	USER 				= 17;
	
	public TransactionObject(){
	}
	
	public void setAccountHolder(String accountHolder){
		this.AccountHolder = accountHolder;
	}
	
	public String getAccountHolder(){
		// Null becomes an empty string, so the serializer writes an empty element rather than a
		// null; the other String getters here do the same.
		return AccountHolder == null ? "" : this.AccountHolder;
	}
	
	public void setBillingAddress(Address billingAddress){
		this.BillingAddress = billingAddress;
	}
	
	/**
	 * Object-typed getters return the stored reference unchanged, including null, so an unset
	 * address, check, card, detail or response reaches the serializer as null.
	 */
	public Address getBillingAddress(){
		return this.BillingAddress;
	}
	
	public void setCheckData(CheckData checkData){
		this.CheckData = checkData;
	}
	
	public CheckData getCheckData(){
		return this.CheckData;
	}
	
	public void setCheckTrace(CheckTrace checkTrace){
		this.CheckTrace = checkTrace;
	}
	
	public CheckTrace getCheckTrace(){
		return this.CheckTrace;
	}
	
	public void setClientIp(String clientIp){
		this.ClientIp = clientIp;
	}
	
	public String getClientIp(){
		return ClientIp == null ? "" : this.ClientIp;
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
	
	public void setCustomFields(FieldValueArray customFields){
		this.CustomFields = customFields;
	}
	public FieldValueArray getCustomFields(){
		// When the field is null, each call creates a new empty FieldValueArray that is not
		// stored, so items added to the returned array do not change this object.
		return this.CustomFields == null ? new FieldValueArray() : this.CustomFields;
	}
	
	public void setDateTime(String dateTime){
		this.DateTime = dateTime;
	}
	
	public String getDateTime(){
		return this.DateTime == null ? "" : this.DateTime;
	}
	
	public void setDetails(TransactionDetail details){
		this.Details = details;
	}
	
	public TransactionDetail getDetails(){
		return this.Details;
	}
	
	public void setLineItems(LineItemArray lineItemArray){
		this.LineItems = lineItemArray;
	}
	
	public LineItemArray getLineItems(){
		// Works like getCustomFields: when unset, each call creates a fresh empty LineItemArray
		// and does not keep it.
		return this.LineItems == null ? new LineItemArray() : this.LineItems;
	}
	
	public void setResponse(TransactionResponse response){
		this.Response = response;
	}
	
	public TransactionResponse getResponse(){
		return this.Response;
	}
	
	public void setServerIp(String serverIp){
		this.ServerIp = serverIp;
	}
	
	public String getServerIp(){
		return this.ServerIp == null ? "" : this.ServerIp;
	}
	
	public void setShippingAddress(Address shippingAddress){
		this.ShippingAddress = shippingAddress;
	}
	
	public Address getShippingAddress(){
		return ShippingAddress;
	}
	
	public void setSource(String source){
		this.Source = source;
	}
	
	public String getSource(){
		return this.Source == null ? "" : this.Source;
	}
	
	public void setStatus(String status){
		this.Status = status;
	}
	
	public String getStatus(){
		return this.Status == null ? "" : this.Status;
	}
	
	public void setTransactionType(String transactionType){
		this.TransactionType = transactionType;
	}
	
	public String getTransactionType(){
		return this.TransactionType == null ? "" : this.TransactionType;
	}
	
	public void setUser(String user){
		this.User = user;
	}
	
	public String getUser(){
		return this.User == null ? "" : this.User;
	}
	
	/**
	 * ksoap2 calls this once for each index from 0 to getPropertyCount()-1 while writing the
	 * object. An index outside that range hits the default case and yields null.
	 */
	@Override
	public Object getProperty(int index) {
		Object obj = null;
		switch (index) {
		case ACCOUNT_HOLDER:
			obj = this.getAccountHolder();
			break;
		case BILLING_ADDRESS:
			obj = this.getBillingAddress();
			break;
		case CHECK_DATA:
			obj = this.getCheckData();
			break;
		case CHECK_TRACE:
			obj = this.getCheckTrace();
			break;
		case CLIENT_IP:
			obj = this.getClientIp();
			break;
		case CREDIT_CARD_DATA:
			obj = this.getCreditCardData();
			break;
		case CUSTOMER_ID:
			obj = this.getCustomerId();
			break;
		case CUSTOM_FIELDS:
			obj = this.getCustomFields();
			break;
		case DATE_TIME:
			obj = this.getDateTime();
			break;
		case DETAILS:
			obj = this.getDetails();
			break;
		case LINE_ITEMS:
			obj = this.getLineItems();
			break;
		case RESPONSE:
			obj = this.getResponse();
			break;
		case SERVER_IP:
			obj = this.getServerIp();
			break;
		case SHIPPING_ADDRESS:
			obj = this.getShippingAddress();
			break;
		case SOURCE:
			obj = this.getSource();
			break;
		case STATUS:
			obj = this.getStatus();
			break;
		case TRANSACTION_SOURCE:
			obj = this.getTransactionType();
			break;
		case USER:
			obj = this.getUser();
			break;
		default:
			obj = null;
		}
		return obj;
	}

	@Override
	public int getPropertyCount() {
		// This gives 18, one for each index constant from 0 through 17.
		return USER + 1;
	}

	/**
	 * Fills the caller's PropertyInfo with the element name and class for an index. Most names
	 * match the field names, but ClientIP, CustomerID and ServerIP use upper-case IP/ID.
	 * TRANSACTION_SOURCE is sent as TransactionType.
	 */
	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo propertyInfo) {
		
		switch (index) {
		case ACCOUNT_HOLDER:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "AccountHolder";
			break;
		case BILLING_ADDRESS:
			propertyInfo.type 	= Address.class;
			propertyInfo.name 	= "BillingAddress";
			break;
		case CHECK_DATA:
			propertyInfo.type 	= CheckData.class;
			propertyInfo.name 	= "CheckData";
			break;
		case CHECK_TRACE:
			propertyInfo.type 	= CheckTrace.class;
			propertyInfo.name 	= "CheckTrace";
			break;
		case CLIENT_IP:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "ClientIP";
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
			propertyInfo.type 	= FieldValueArray.class;
			propertyInfo.name 	= "CustomFields";
			break;
		case DATE_TIME:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "DateTime";
			break;
		case DETAILS:
			propertyInfo.type 	= TransactionDetail.class;
			propertyInfo.name 	= "Details";
			break;
		case LINE_ITEMS:
			propertyInfo.type 	= LineItemArray.class;
			propertyInfo.name 	= "LineItems";
			break;
		case RESPONSE:
			propertyInfo.type 	= TransactionResponse.class;
			propertyInfo.name 	= "Response";
			break;
		case SERVER_IP:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "ServerIP";
			break;
		case SHIPPING_ADDRESS:
			propertyInfo.type 	= Address.class;
			propertyInfo.name 	= "ShippingAddress";
			break;
		case SOURCE:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "Source";
			break;
		case STATUS:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "Status";
			break;
		case TRANSACTION_SOURCE:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "TransactionType";
			break;
		case USER:
			propertyInfo.type 	= PropertyInfo.STRING_CLASS;
			propertyInfo.name 	= "User";
			break;
		}
		// Prints the name to standard output on every call. For an index with no case,
		// propertyInfo keeps whatever name the caller passed in, and that name is what gets
		// printed.
		System.out.println("LAST_PROPERTY > " + propertyInfo.name);
	}

	/**
	 * ksoap2 calls this while reading, passing the parsed value for an index. Each cast must match
	 * the class given in getPropertyInfo, or a ClassCastException is thrown. Null passes every
	 * cast here and stores null, and an unknown index is ignored.
	 */
	@Override
	public void setProperty(int index, Object obj) {

		switch (index) {
		case ACCOUNT_HOLDER:
			this.setAccountHolder((String)obj);
			break;
		case BILLING_ADDRESS:
			this.setBillingAddress((Address)obj);
			break;
		case CHECK_DATA:
			this.setCheckData((CheckData)obj);
			break;
		case CHECK_TRACE:
			this.setCheckTrace((CheckTrace)obj);
			break;
		case CLIENT_IP:
			this.setClientIp((String)obj);
			break;
		case CREDIT_CARD_DATA:
			this.setCreditCardData((CreditCardData)obj);
			break;
		case CUSTOMER_ID:
			this.setCustomerId((String)obj);
			break;
		case CUSTOM_FIELDS:
			this.setCustomFields((FieldValueArray)obj);
			break;			
		case DATE_TIME:
			this.setDateTime((String) obj);
			break;
		case DETAILS:
			this.setDetails((TransactionDetail)obj);
			break;
		case LINE_ITEMS:
			this.setLineItems((LineItemArray)obj);
			break;
		case RESPONSE:
			this.setResponse((TransactionResponse)obj);
			break;
		case SERVER_IP:
			this.setServerIp((String)obj);
			break;
		case SHIPPING_ADDRESS:
			this.setShippingAddress((Address)obj);
			break;
		case SOURCE:
			this.setSource((String)obj);
			break;
		case STATUS:
			this.setStatus((String)obj);
			break;
		case TRANSACTION_SOURCE:
			this.setTransactionType((String)obj);
			break;
		case USER:
			this.setUser((String)obj);
			break;
		}
	}

}
