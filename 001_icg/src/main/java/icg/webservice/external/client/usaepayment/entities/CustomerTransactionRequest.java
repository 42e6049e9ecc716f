/*
 * Holds the fields of a customer transaction request and exposes them to the ksoap2 SOAP
 * serializer through the KvmSerializable index protocol. Each wire property has a fixed index
 * constant. getPropertyCount, getPropertyInfo, getProperty and setProperty all switch on those
 * same indices, so the serializer learns the name and type of slot i and then reads or writes its
 * value through the typed getters and setters. String getters turn null into an empty string and
 * the two collection getters turn null into an empty array. Details is the only object slot handed
 * over as stored, possibly null.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustomerTransactionRequest implements KvmSerializable {

	private String Command;
	private String CardCode;
	private String ClientIp;
	private boolean CustReceipt;
	private String CustReceiptEmail;
	private String CustReceiptName;
	private boolean MerchReceipt;
	private String MerchReceiptEmail;
	private String MerchReceiptName;
	private TransactionDetail Details;
	private FieldValueArray CustomFields;
	private boolean IgnoreDuplicate;
	private LineItemArray LineItems;
	private boolean IsRecurring;
	private String Software;

	/**
	 * These index constants fix the order of the properties on the wire, and that order differs
	 * from the field declarations above. They run from 0 to 14 without gaps, which is what the
	 * count of 15 in getPropertyCount assumes. Changing a value reorders the serialized elements.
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

	// COMMAND method
	public void setCommand(String Command) {
		this.Command = Command;
	}

	public String getCommand() {
		// Null is reported as an empty string, so the serializer writes an empty element instead
		// of a null. The other String getters follow the same pattern.
		return (Command == null)? "" : Command;
	}

	// CARD_CODE method
	public void setCardCode(String CardCode) {
		this.CardCode = CardCode;
	}

	public String getCardCode() {
		return (CardCode == null)? "" : CardCode;
	}

	// CLIENT_IP method
	public void setClientIp(String ClientIp) {
		this.ClientIp = ClientIp;
	}

	public String getClientIp() {
		return (ClientIp == null)? "" : ClientIp;
	}

	// CUSTOM_FIELDS method
	public void setCustomFields(FieldValueArray CustomFields) {
		this.CustomFields = CustomFields;
	}

	public FieldValueArray getCustomFields() {
		// When unset, a fresh empty array is returned but not stored, so elements added to that
		// returned instance are not kept on the request. Attach a list with setCustomFields
		// instead.
		return (CustomFields == null)? new FieldValueArray() : CustomFields;
	}

	// CUST_RECEIPT method
	public void setCustReceipt(boolean CustReceipt) {
		this.CustReceipt = CustReceipt;
	}

	public boolean isCustReceipt() {
		return CustReceipt;
	}

	// CUST_RECEIPT_EMAIL method
	public void setCustReceiptEmail(String CustReceiptEmail) {
		this.CustReceiptEmail = CustReceiptEmail;
	}

	public String getCustReceiptEmail() {
		return (CustReceiptEmail == null)? "" : CustReceiptEmail;
	}

	// CUST_RECEIPT_NAME method
	public void setCustReceiptName(String CustReceiptName) {
		this.CustReceiptName = CustReceiptName;
	}

	public String getCustReceiptName() {
		return (CustReceiptName == null)? "" : CustReceiptName;
	}

	// DETAILS method
	public void setDetails(TransactionDetail Details) {
		this.Details = Details;
	}

	public TransactionDetail getDetails() {
		// Unlike the other getters there is no fallback, so an unset Details reaches the
		// serializer as null.
		return Details;
	}

	// IGNORE_DUPLICATE method
	public void setIgnoreDuplicate(boolean IgnoreDuplicate) {
		this.IgnoreDuplicate = IgnoreDuplicate;
	}

	public boolean isIgnoreDuplicate() {
		return IgnoreDuplicate;
	}

	// LINE_ITEMS method
	public void setLineItems(LineItemArray LineItems) {
		this.LineItems = LineItems;
	}

	public LineItemArray getLineItems() {
		// As with getCustomFields, the empty fallback is not stored on the request.
		return (LineItems == null)? new LineItemArray() : LineItems;
	}

	// MERCH_RECEIPT method
	public void setMerchReceipt(boolean MerchReceipt) {
		this.MerchReceipt = MerchReceipt;
	}

	public boolean isMerchReceipt() {
		return MerchReceipt;
	}

	// MERCH_RECEIPT_EMAIL method
	public void setMerchReceiptEmail(String MerchReceiptEmail) {
		this.MerchReceiptEmail = MerchReceiptEmail;
	}

	public String getMerchReceiptEmail() {
		return (MerchReceiptEmail == null)? "" : MerchReceiptEmail;
	}

	// MERCH_RECEIPT_NAME method
	public void setMerchReceiptName(String MerchReceiptName) {
		this.MerchReceiptName = MerchReceiptName;
	}

	public String getMerchReceiptName() {
		return (MerchReceiptName == null)? "" : MerchReceiptName;
	}

	// IS_RECURRING method
	public void setRecurring(boolean IsRecurring) {
		this.IsRecurring = IsRecurring;
	}

	public boolean isRecurring() {
		return IsRecurring;
	}

	// SOFTWARE method
	public void setSoftware(String Software) {
		this.Software = Software;
	}

	public String getSoftware() {
		return (Software == null)? "" : Software;
	}

	@Override
	public Object getProperty(int propertyIndex) {
		switch (propertyIndex) {
			case COMMAND:
				return getCommand();
			case CARD_CODE:
				return getCardCode();
			case CLIENT_IP:
				return getClientIp();
			case CUSTOM_FIELDS:
				return getCustomFields();
			case CUST_RECEIPT:
				return isCustReceipt();
			case CUST_RECEIPT_EMAIL:
				return getCustReceiptEmail();
			case CUST_RECEIPT_NAME:
				return getCustReceiptName();
			case MERCH_RECEIPT:
				return isMerchReceipt();
			case MERCH_RECEIPT_EMAIL:
				return getMerchReceiptEmail();
			case MERCH_RECEIPT_NAME:
				return getMerchReceiptName();
			case DETAILS:
				return getDetails();
			case IGNORE_DUPLICATE:
				return isIgnoreDuplicate();
			case IS_RECURRING:
				// Reads the primitive field directly, which gives the same value as isRecurring().
				return IsRecurring;
			case LINE_ITEMS:
				return getLineItems();
			case SOFTWARE:
				return getSoftware();
			default:
				return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of index constants. A larger count would make the serializer ask
		// for indices that getProperty answers with null and that getPropertyInfo leaves
		// undescribed.
		return 15;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo pi) {
		switch (index) {
		case COMMAND:
			pi.type = PropertyInfo.STRING_CLASS;
			pi.name = "Command";
			break;
		case CARD_CODE:
			pi.type = PropertyInfo.STRING_CLASS;
			pi.name = "CardCode";
			break;
		case CLIENT_IP:
			pi.type = PropertyInfo.STRING_CLASS;
			// The wire name is ClientIP with a capital P, while the field and its accessors use
			// ClientIp.
			pi.name = "ClientIP";
			break;
		case CUSTOM_FIELDS:
			pi.type = PropertyInfo.VECTOR_CLASS;
			pi.name = "CustomFields";
			break;
		case CUST_RECEIPT:
			pi.type = PropertyInfo.BOOLEAN_CLASS;
			pi.name = "CustReceipt";
			break;
		case CUST_RECEIPT_EMAIL:
			pi.type = PropertyInfo.STRING_CLASS;
			pi.name = "CustReceiptEmail";
			break;
		case CUST_RECEIPT_NAME:
			pi.type = PropertyInfo.STRING_CLASS;
			pi.name = "CustReceiptName";
			break;
		case MERCH_RECEIPT:
			pi.type = PropertyInfo.BOOLEAN_CLASS;
			pi.name = "MerchReceipt";
			break;
		case MERCH_RECEIPT_EMAIL:
			pi.type = PropertyInfo.STRING_CLASS;
			pi.name = "MerchReceiptEmail";
			break;
		case MERCH_RECEIPT_NAME:
			pi.type = PropertyInfo.STRING_CLASS;
			pi.name = "MerchReceiptName";
			break;
		case DETAILS:
			pi.type = PropertyInfo.OBJECT_CLASS;
			pi.name = "Details";
			break;
		case IGNORE_DUPLICATE:
			pi.type = PropertyInfo.BOOLEAN_CLASS;
			pi.name = "IgnoreDuplicate";
			break;
		case IS_RECURRING:
			pi.type = PropertyInfo.BOOLEAN_CLASS;
			pi.name = "IsRecurring";
			break;
		case LINE_ITEMS:
			pi.type = PropertyInfo.VECTOR_CLASS;
			pi.name = "LineItems";
			break;
		case SOFTWARE:
			pi.type = PropertyInfo.STRING_CLASS;
			pi.name = "Software";
			break;
		}
	}

	@Override
	public void setProperty(int property, Object value) {
		switch (property) {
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
