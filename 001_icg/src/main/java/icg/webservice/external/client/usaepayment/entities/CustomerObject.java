/*
 * Holds the fields of one record, such as amounts, a billing address, dates, custom fields,
 * payment methods and text values, and exposes them to the ksoap2 serializer through
 * KvmSerializable, where each property is addressed by an index from 0 to 26. The serializer reads
 * an object by calling getPropertyCount, then getPropertyInfo and getProperty for each index, and
 * fills one from a response through setProperty. All three switches route to the ordinary getters
 * and setters, so the index constants, the switches and the count of 27 must change together.
 */
package icg.webservice.external.client.usaepayment.entities;

import ralsavio.devices.gateway.webservice.usaepayment.entities.FieldValue;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustomerObject implements KvmSerializable {
	/**
	 * The numeric and boolean fields are primitives, so an object that was never given them
	 * reports 0, 0.0 or false, and those values are serialized as if they had been set.
	 */
	private double Amount;
	private Address BillingAddress;
	/**
	 * Created, Modifed and BillingAddress have no null fallback in their getters, so an unset one
	 * reaches the serializer as null.
	 */
	private Date Created;
	private String Currency;
	private String CustNum;
	private String CustomData;
	private FieldValue[] CustomFields;
	private String CustomerId;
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

	// ---------------------------------------------------------- Attribute Names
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
	 * _URL is the last index. The indices run from AMOUNT at 0 to 26 without gaps, which is why
	 * getPropertyCount returns 27; adding a property means index 27, a case in each of the three
	 * switches and a count of 28.
	 */
	private final int _URL = 26;

	// --------------------------------------------------------------- Setters
	// and Getters

	public void setAmount(double Amount) {
		this.Amount = Amount;
	}

	public double getAmount() {
		return Amount;
	}

	public void setBillingAddress(Address BillingAddress) {
		this.BillingAddress = BillingAddress;
	}

	public Address getBillingAddress() {
		return BillingAddress;
	}

	public void setCreated(Date Created) {
		this.Created = Created;
	}

	public Date getCreated() {
		return Created;
	}

	public void setCurrency(String Currency) {
		this.Currency = Currency;
	}

	public String getCurrency() {
		// A null Currency reads as "". Every String getter in this class follows the same
		// null-to-empty rule, so getProperty never hands the serializer a null String, and callers
		// cannot tell an unset field from one set to "".
		return Currency == null ? "" : Currency;
	}

	public void setCustNum(String CustNum) {
		this.CustNum = CustNum;
	}

	public String getCustNum() {
		return CustNum == null ? "" : CustNum;
	}

	public void setCustomData(String CustomData) {
		this.CustomData = CustomData;
	}

	public String getCustomData() {
		return CustomData == null ? "" : CustomData;
	}

	public void setCustomerId(String CustomerID) {
		this.CustomerId = CustomerID;
	}

	public String getCustomerId() {
		return CustomerId == null ? "" : CustomerId;
	}

	public void setCustomFields(FieldValue[] CustomFields) {
		this.CustomFields = CustomFields;
	}

	public FieldValue[] getCustomFields() {
		// A null array reads as a new empty array that is not stored, so writing into it does not
		// change this object; use setCustomFields instead. An array that was set is returned as
		// is.
		return CustomFields == null ? new FieldValue[] {} : CustomFields;
	}

	public void setDescription(String Description) {
		this.Description = Description;
	}

	public String getDescription() {
		return Description == null ? "" : Description;
	}

	public void setEnabled(boolean Enabled) {
		this.Enabled = Enabled;
	}

	public boolean isEnabled() {
		return Enabled;
	}

	public void setFailures(int Failures) {
		this.Failures = Failures;
	}

	public int getFailures() {
		return Failures;
	}

	public void setLookupCode(String LookupCode) {
		this.LookupCode = LookupCode;
	}

	public String getLookupCode() {
		return LookupCode == null ? "" : LookupCode;
	}

	public void setModifed(Date Modifed) {
		this.Modifed = Modifed;
	}

	public Date getModifed() {
		return Modifed;
	}

	public void setNext(String Next) {
		this.Next = Next;
	}

	public String getNext() {
		return Next == null ? "" : Next;
	}

	public void setNotes(String Notes) {
		this.Notes = Notes;
	}

	public String getNotes() {
		return Notes == null ? "" : Notes;
	}

	public void setNumLeft(int NumLeft) {
		this.NumLeft = NumLeft;
	}

	public int getNumLeft() {
		return NumLeft;
	}

	public void setOrderId(String OrderID) {
		this.OrderId = OrderID;
	}

	public String getOrderId() {
		return OrderId == null ? "" : OrderId;
	}

	public void setPaymentMethods(PaymentMethodArray PaymentMethods) {
		this.PaymentMethods = PaymentMethods;
	}

	public PaymentMethodArray getPaymentMethods() {
		// As with getCustomFields, a missing PaymentMethodArray is replaced by a fresh empty one
		// on each call, and items added to it are lost.
		return PaymentMethods == null ? new PaymentMethodArray()
				: PaymentMethods;
	}

	public void setPriceTier(String PriceTier) {
		this.PriceTier = PriceTier;
	}

	public String getPriceTier() {
		return PriceTier == null ? "" : PriceTier;
	}

	public void setReceiptNote(String ReceiptNote) {
		this.ReceiptNote = ReceiptNote;
	}

	public String getReceiptNote() {
		return ReceiptNote == null ? "" : ReceiptNote;
	}

	public void setSchedule(String Schedule) {
		this.Schedule = Schedule;
	}

	public String getSchedule() {
		return Schedule == null ? "" : Schedule;
	}

	public void setSendReceipt(boolean SendReceipt) {
		this.SendReceipt = SendReceipt;
	}

	public boolean isSendReceipt() {
		return SendReceipt;
	}

	public void setSource(String Source) {
		this.Source = Source;
	}

	public String getSource() {
		return Source == null ? "" : Source;
	}

	public void setTax(double Tax) {
		this.Tax = Tax;
	}

	public double getTax() {
		return Tax;
	}

	public void setTaxClass(String TaxClass) {
		this.TaxClass = TaxClass;
	}

	public String getTaxClass() {
		return TaxClass == null ? "" : TaxClass;
	}

	public void setUser(String User) {
		this.User = User;
	}

	public String getUser() {
		return User == null ? "" : User;
	}

	public void setUrl(String _URL) {
		this.URL = _URL;
	}

	public String getUrl() {
		return URL == null ? "" : URL;
	}

	// ---------------------------------------------------------- KvmSerializable
	// methods

	@Override
	public Object getProperty(int index) {
		// Each value comes through its getter, so nulls are already replaced by the fallbacks
		// above and primitives come back boxed; for example, Amount 12.5 is returned as a Double
		// and Failures 3 as an Integer. An index outside 0 to 26 yields null.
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
			// CustomFields is handed out as a new Vector holding the array's elements, matching
			// the VECTOR_CLASS type given in getPropertyInfo. The Vector is a copy, so changes to
			// it do not reach the stored array, though the FieldValue objects themselves are
			// shared; a null array gives an empty Vector.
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
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of index constants, 0 through 26, so that a loop up to this count
		// visits each property exactly once.
		return 27;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// These names are the element names on the wire and do not always match the Java field.
		// CustomerId goes out as "CustomerID", OrderId as "OrderID" and Modifed as "Modified". An
		// unknown index leaves info unchanged.
		switch (index) {
		case AMOUNT:
			// Amount and Tax are declared as Double.class, matching the boxed Double that
			// getProperty returns and the Double cast in setProperty.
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
		// Casts value to the type listed in getPropertyInfo and passes it to the setter. A value
		// of another type throws ClassCastException, and a null value for a double, int or boolean
		// property throws NullPointerException when it is unboxed. Null for a String, Date or
		// object property just clears it, and an unknown index is ignored.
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
			// Accepts either a Vector, as produced by getProperty, or a FieldValue array. A Vector
			// is copied into a new FieldValue array, so one holding anything other than FieldValue
			// objects throws ArrayStoreException. Null falls through to the array cast and stores
			// null, which getCustomFields then reports as an empty array.
			setCustomFields(value instanceof Vector ? ((Vector<?>) value).toArray(new FieldValue[0])
					: (FieldValue[]) value);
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
			// The value is cast straight to PaymentMethodArray, so it must already be that type
			// rather than a plain Vector.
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
