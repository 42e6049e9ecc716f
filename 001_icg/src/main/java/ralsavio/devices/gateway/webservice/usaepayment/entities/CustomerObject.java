/*
 * Holds one customer record and exposes it to ksoap2 as 27 indexed properties, so the SOAP
 * serializer can write and read it without reflection. getProperty, getPropertyInfo and
 * setProperty each switch on the same index constants and route to the matching getter or setter,
 * so a field's index, wire name and type must agree across all three. Getters replace a null
 * string with "" and a null collection with an empty one, so serialized output carries empty
 * values rather than nulls. The custom field list is kept as an array but crosses the serializer
 * as a Vector, converted in both directions.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustomerObject implements KvmSerializable {
	/**
	 * These index constants are final fields with constant initializers, which is what lets them
	 * serve as case labels. They run without gaps from 0 to 26, and getPropertyCount relies on
	 * that. A new property needs a constant, a case in all three switches, and a higher count.
	 */
	private final int AMOUNT = 0;
	private final int BILLING_ADDRESS = 1;
	private final int CREATED = 2;
	private final int CURRENCY = 3;
	private final int CUST_NUM = 4;
	private final int CUSTOM_DATA = 5;
	private final int CUSTOM_FIELDS = 6;
	private final int CUSTOMER_ID = 7;
	private final int DESCRIPTION = 8;
	private final int ENABLED = 9;
	private final int FAILURES = 10;
	private final int LOOKUP_CODE = 11;
	private final int MODIFIED = 12;
	private final int NEXT = 13;
	private final int NOTES = 14;
	private final int NUM_LEFT = 15;
	private final int ORDER_ID = 16;
	private final int PAYMENT_METHODS = 17;
	private final int PRICE_TIER = 18;
	private final int RECEIPT_NOTE = 19;
	private final int SCHEDULE = 20;
	private final int SEND_RECEIPT = 21;
	private final int SOURCE = 22;
	private final int TAX = 23;
	private final int TAX_CLASS = 24;
	private final int USER = 25;
	/**
	 * This is the highest index, so the property count is 26 + 1 = 27.
	 */
	private final int _URL = 26;

	/**
	 * The primitive fields (Amount, Enabled, Failures, NumLeft, SendReceipt, Tax) default to 0 or
	 * false when never set, so getProperty never returns null for them.
	 */
	private double Amount;

	private Address BillingAddress;

	private Date Created;

	private String Currency;

	private String CustNum;

	private String CustomData;

	private String CustomerId;

	private FieldValue[] CustomFields;

	private String Description;

	private boolean Enabled;

	private int Failures;

	private String LookupCode;

	private Date Modifed;

	private String Next;

	private String Notes;

	private int NumLeft;

	private String OrderId;

	private PaymentMethodArray PaymentMethods;

	private String PriceTier;

	private String ReceiptNote;

	private String Schedule;

	private boolean SendReceipt;

	private String Source;

	private double Tax;

	private String TaxClass;

	private String User;

	private String URL;

	public void setAmount(double amount) {
		this.Amount = amount;
	}

	public double getAmount() {
		return this.Amount;
	}

	public void setBillingAddress(Address billingAddress) {
		this.BillingAddress = billingAddress;
	}

	public Address getBillingAddress() {
		// Unlike the string getters, this one and the two Date getters pass null through
		// unchanged.
		return BillingAddress;
	}

	public void setCreated(Date created) {
		this.Created = created;
	}

	public Date getCreated() {
		return Created;
	}

	public void setCurrency(String currency) {
		this.Currency = currency;
	}

	public String getCurrency() {
		// Setters store null as given, so after setCurrency(null) or no call at all this returns
		// "", the same as an explicit empty string.
		return Currency == null ? "" : Currency;
	}

	public void setCustNum(String custNum) {
		this.CustNum = custNum;
	}

	public String getCustNum() {
		return CustNum == null ? "" : CustNum;
	}

	public void setCustomData(String customData) {
		this.CustomData = customData;
	}

	public String getCustomData() {
		return CustomData == null ? "" : CustomData;
	}

	public void setCustomerId(String customerId) {
		this.CustomerId = customerId;
	}

	public String getCustomerId() {
		return CustomerId == null ? "" : CustomerId;
	}

	public void setCustomFields(FieldValue[] customFields) {
		CustomFields = customFields;
	}

	public FieldValue[] getCustomFields() {
		// When unset, this returns a new empty array on each call and does not store it, so
		// filling that array changes nothing in the object.
		return CustomFields == null ? new FieldValue[] {} : CustomFields;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public String getDescription() {
		return Description == null ? "" : Description;
	}

	public void setEnabled(boolean enabled) {
		this.Enabled = enabled;
	}

	public boolean isEnabled() {
		return this.Enabled;
	}

	public void setFailures(int failures) {
		this.Failures = failures;
	}

	public int getFailures() {
		return Failures;
	}

	public void setLookupCode(String lookupCode) {
		LookupCode = lookupCode;
	}

	public String getLookupCode() {
		return LookupCode == null ? "" : LookupCode;
	}

	public void setModifed(Date modifed) {
		Modifed = modifed;
	}

	public Date getModifed() {
		return Modifed;
	}

	public void setNext(String next) {
		Next = next;
	}

	public String getNext() {
		return Next == null ? "" : Next;
	}

	public void setNotes(String notes) {
		Notes = notes;
	}

	public String getNotes() {
		return Notes == null ? "" : Notes;
	}

	public void setNumLeft(int numLeft) {
		NumLeft = numLeft;
	}

	public int getNumLeft() {
		return NumLeft;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getOrderId() {
		return OrderId == null ? "" : OrderId;
	}

	public void setPaymentMethods(PaymentMethodArray paymentMethods) {
		PaymentMethods = paymentMethods;
	}

	public PaymentMethodArray getPaymentMethods() {
		// When unset, this hands back a fresh PaymentMethodArray that is not kept, so elements
		// added to it are lost on the next call.
		return PaymentMethods == null ? new PaymentMethodArray() : PaymentMethods;
	}

	public void setPriceTier(String priceTier) {
		PriceTier = priceTier;
	}

	public String getPriceTier() {
		return PriceTier == null ? "" : PriceTier;
	}

	public void setReceiptNote(String receiptNote) {
		ReceiptNote = receiptNote;
	}

	public String getReceiptNote() {
		return ReceiptNote == null ? "" : ReceiptNote;
	}

	public void setSchedule(String schedule) {
		Schedule = schedule;
	}

	public String getSchedule() {
		return Schedule == null ? "" : Schedule;
	}

	public void setSendReceipt(boolean sendReceipt) {
		SendReceipt = sendReceipt;
	}

	public boolean isSendReceipt() {
		return SendReceipt;
	}

	public void setSource(String source) {
		Source = source;
	}

	public String getSource() {
		return Source == null ? "" : Source;
	}

	public void setTax(double tax) {
		Tax = tax;
	}

	public double getTax() {
		return Tax;
	}

	public void setTaxClass(String taxClass) {
		TaxClass = taxClass;
	}

	public String getTaxClass() {
		return TaxClass == null ? "" : TaxClass;
	}

	public void setUser(String user) {
		User = user;
	}

	public String getUser() {
		return User == null ? "" : User;
	}

	public void setUrl(String url) {
		URL = url;
	}

	public String getUrl() {
		return URL == null ? "" : URL;
	}

	@Override
	public Object getProperty(int index) {
		// Values go through the getters, so null strings come out as "". Primitives are autoboxed
		// to Double, Boolean or Integer, matching the types declared in getPropertyInfo.
		switch (index) {
			case AMOUNT:
			return getAmount();

			case BILLING_ADDRESS:
			return getBillingAddress();

			case CREATED:
			return getCreated();

			case CURRENCY:
			return getCurrency();

			case CUST_NUM:
			return getCustNum();

			case CUSTOM_DATA:
			return getCustomData();

			case CUSTOM_FIELDS:
			// This wraps the array in a new Vector to match the VECTOR_CLASS type declared for
			// this index. The Vector is a copy made on each call, so adding to it does not reach
			// CustomFields.
			return new Vector<FieldValue>(Arrays.asList(getCustomFields()));

			case CUSTOMER_ID:
			return getCustomerId();

			case DESCRIPTION:
			return getDescription();

			case ENABLED:
			return isEnabled();

			case FAILURES:
			return getFailures();

			case LOOKUP_CODE:
			return getLookupCode();

			case MODIFIED:
			return getModifed();

			case NEXT:
			return getNext();

			case NOTES:
			return getNotes();

			case NUM_LEFT:
			return getNumLeft();

			case ORDER_ID:
			return getOrderId();

			case PAYMENT_METHODS:
			// The stored PaymentMethodArray is returned as is rather than copied, unlike the
			// custom fields above.
			return getPaymentMethods();

			case PRICE_TIER:
			return getPriceTier();

			case RECEIPT_NOTE:
			return getReceiptNote();

			case SCHEDULE:
			return getSchedule();

			case SEND_RECEIPT:
			return isSendReceipt();

			case SOURCE:
			return getSource();

			case TAX:
			return getTax();

			case TAX_CLASS:
			return getTaxClass();

			case USER:
			return getUser();

			case _URL:
			return getUrl();

		}

		// Any index outside 0 to 26 falls through to here and yields null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		// This must equal the number of index constants, 27, because the serializer asks for
		// indexes 0 to count - 1.
		return 27;
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable hashtable, PropertyInfo info) {
		// The names set here are the element names that are read and written. Several differ from
		// the Java field spelling (CustomerID, OrderID, Modified) and must stay as they are.
		// An unknown index leaves info untouched.
		switch (index) {
			case AMOUNT:
				// Amount and Tax declare Double.class directly, while the other scalar properties
				// use the PropertyInfo type constants.
				info.type = Double.class;
				info.name = "Amount";
			break;
			case BILLING_ADDRESS:
				info.type = Address.class;
				info.name = "BillingAddress";
			break;
			case CREATED:
				info.type = Date.class;
				info.name = "Created";
			break;
			case CURRENCY:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Currency";
			break;
			case CUST_NUM:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "CustNum";
			break;
			case CUSTOM_DATA:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "CustomData";
			break;
			case CUSTOM_FIELDS:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "CustomFields";
			break;
			case CUSTOMER_ID:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "CustomerID";
			break;
			case DESCRIPTION:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Description";
			break;
			case ENABLED:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "Enabled";
			break;
			case FAILURES:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "Failures";
			break;
			case LOOKUP_CODE:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "LookupCode";
			break;
			case MODIFIED:
				info.type = Date.class;
				info.name = "Modified";
			break;
			case NEXT:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Next";
			break;
			case NOTES:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Notes";
			break;
			case NUM_LEFT:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "NumLeft";
			break;
			case ORDER_ID:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "OrderID";
			break;
			case PAYMENT_METHODS:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "PaymentMethods";
			break;
			case PRICE_TIER:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "PriceTier";
			break;
			case RECEIPT_NOTE:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "ReceiptNote";
			break;
			case SCHEDULE:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Schedule";
			break;
			case SEND_RECEIPT:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SendReceipt";
			break;
			case SOURCE:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Source";
			break;
			case TAX:
				info.type = Double.class;
				info.name = "Tax";
			break;
			case TAX_CLASS:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "TaxClass";
			break;
			case USER:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "User";
			break;
			case _URL:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "URL";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Each value is cast to the type named in getPropertyInfo, and an unknown index is
		// ignored. A value of another type throws ClassCastException. A null for Amount, Enabled,
		// Failures, NumLeft, SendReceipt or Tax throws NullPointerException when it is unboxed
		// into the primitive setter.
		switch (index) {
			case AMOUNT:
			setAmount((Double) value);
			break;
			case BILLING_ADDRESS:
			setBillingAddress((Address) value);
			break;
			case CREATED:
			setCreated((Date) value);
			break;
			case CURRENCY:
			setCurrency((String) value);
			break;
			case CUST_NUM:
			setCustNum((String) value);
			break;
			case CUSTOM_DATA:
			setCustomData((String) value);
			break;
			case CUSTOM_FIELDS:
			// This accepts either a Vector or a FieldValue[]. toArray with a zero-length array
			// allocates one sized to the Vector, so a Vector of 2 entries yields an array of
			// length 2. A null value fails the instanceof test, is cast as null and stored, after
			// which getCustomFields returns an empty array.
			setCustomFields(value instanceof Vector ? ((Vector<?>) value).toArray(new FieldValue[0]) : (FieldValue[]) value);
			break;
			case CUSTOMER_ID:
			setCustomerId((String) value);
			break;
			case DESCRIPTION:
			setDescription((String) value);
			break;
			case ENABLED:
			setEnabled((Boolean) value);
			break;
			case FAILURES:
			setFailures((Integer) value);
			break;
			case LOOKUP_CODE:
			setLookupCode((String) value);
			break;
			case MODIFIED:
			setModifed((Date) value);
			break;
			case NEXT:
			setNext((String) value);
			break;
			case NOTES:
			setNotes((String) value);
			break;
			case NUM_LEFT:
			setNumLeft((Integer) value);
			break;
			case ORDER_ID:
			setOrderId((String) value);
			break;
			case PAYMENT_METHODS:
			// Only a PaymentMethodArray is accepted here; a Vector of any other class fails the
			// cast.
			setPaymentMethods((PaymentMethodArray) value);
			break;
			case PRICE_TIER:
			setPriceTier((String) value);
			break;
			case RECEIPT_NOTE:
			setReceiptNote((String) value);
			break;
			case SCHEDULE:
			setSchedule((String) value);
			break;
			case SEND_RECEIPT:
			setSendReceipt((Boolean) value);
			break;
			case SOURCE:
			setSource((String) value);
			break;
			case TAX:
			setTax((Double) value);
			break;
			case TAX_CLASS:
			setTaxClass((String) value);
			break;
			case USER:
			setUser((String) value);
			break;
			case _URL:
			setUrl((String) value);
			break;
		}
	}
}
