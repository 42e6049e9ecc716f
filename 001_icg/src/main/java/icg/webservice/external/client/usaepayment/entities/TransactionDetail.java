/*
 * Holds the money and reference details of one transaction as a ksoap2 object with seventeen
 * fields. The constants 0 to 16 are the shared key: getPropertyCount returns 17, and getProperty,
 * getPropertyInfo and setProperty each switch on the same index. For example, index 9 is the
 * OrderId field, the element "OrderID" and a string. Money fields are doubles, flags are booleans,
 * and the remaining fields are strings whose getters turn null into "". Any new field needs a new
 * constant, a higher count and a case in all three switches.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TransactionDetail implements KvmSerializable {
	
	/**
	 * Amount, Discount, Shipping, Subtotal, Tax and Tip are stored separately, and nothing here
	 * checks that Amount matches the others, so callers set each one. The primitives start at
	 * false or 0.0 and are always sent, since they cannot be absent.
	 */
	private boolean AllowPartialAuth;
	private double Amount;
	private String Clerk;
	private String Currency;
	private String Description;
	private String Comments;
	private double Discount;
	private String Invoice;
	private boolean NonTax;
	private String OrderId;
	private String PoNum;
	private double Shipping;
	private double Subtotal;
	private String Table;
	private double Tax;
	private String Terminal;
	private double Tip;
	
	/**
	 * Indexes must stay contiguous from 0 to 16, because the serializer walks from 0 up to
	 * getPropertyCount minus one. A gap, or a number past 16, would leave a field unsent or
	 * unmapped.
	 */
	private final int ALLOW_PARTIAL_AUTH = 0;
	private final int AMOUNT = 1;
	private final int CLERK = 2;
	private final int CURRENCY = 3;
	private final int DESCRIPTION = 4;
	private final int COMMENTS = 5;
	private final int DISCOUNT = 6;
	private final int INVOICE = 7;
	private final int NON_TAX = 8;
	private final int ORDER_ID = 9;
	private final int PO_NUM = 10;
	private final int SHIPPING = 11;
	private final int SUBTOTAL = 12;
	private final int TABLE = 13;
	private final int TAX = 14;
	private final int TERMINAL = 15;
	private final int TIP = 16;
	
	public void setAllowPartialAuth(boolean allowPartialAuth) {
		this.AllowPartialAuth = allowPartialAuth;
	}
	public boolean isAllowPartialAuth() {
		return AllowPartialAuth;
	}
	public void setAmount(double amount) {
		this.Amount = amount;
	}
	public double getAmount() {
		return Amount;
	}
	public void setClerk(String clerk) {
		this.Clerk = clerk;
	}
	public String getClerk() {
		return Clerk == null ? "" : Clerk;
	}
	public void setCurrency(String currency) {
		this.Currency = currency;
	}
	public String getCurrency() {
		return Currency == null ? "" : Currency;
	}
	public void setDescription(String description) {
		this.Description = description;
	}
	public String getDescription() {
		return Description == null ? "" : Description;
	}
	public void setComments(String comments) {
		this.Comments = comments;
	}
	public String getComments() {
		return Comments == null ? "" : Comments;
	}
	public void setDiscount(double discount) {
		this.Discount = discount;
	}
	public double getDiscount() {
		return Discount;
	}
	public void setInvoice(String invoice) {
		this.Invoice = invoice;
	}
	public String getInvoice() {
		return Invoice == null ? "" : Invoice;
	}
	public void setNonTax(boolean nonTax) {
		this.NonTax = nonTax;
	}
	public boolean isNonTax() {
		return NonTax;
	}
	public void setOrderId(String orderId) {
		this.OrderId = orderId;
	}
	public String getOrderId() {
		return OrderId == null ? "" : OrderId;
	}
	public void setPoNum(String poNum) {
		this.PoNum = poNum;
	}
	public String getPoNum() {
		return PoNum == null ? "" : PoNum;
	}
	public void setShipping(double shipping) {
		this.Shipping = shipping;
	}
	public double getShipping() {
		return Shipping;
	}
	public void setSubtotal(double subtotal) {
		this.Subtotal = subtotal;
	}
	public double getSubtotal() {
		return Subtotal;
	}
	public void setTable(String table) {
		this.Table = table;
	}
	public String getTable() {
		return Table == null ? "" : Table;
	}
	public void setTax(double tax) {
		this.Tax = tax;
	}
	public double getTax() {
		return Tax;
	}
	public void setTerminal(String terminal) {
		this.Terminal = terminal;
	}
	public String getTerminal() {
		return Terminal == null ? "" : Terminal;
	}
	public void setTip(double tip) {
		this.Tip = tip;
	}
	public double getTip() {
		return Tip;
	}
	
	/**
	 * Boolean and double fields are boxed on return, so index 0 yields a Boolean and index 1 a
	 * Double. String fields come through their getters and are never null. An index outside 0 to
	 * 16 returns null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case ALLOW_PARTIAL_AUTH:
			return isAllowPartialAuth();
		case AMOUNT:
			return getAmount();
		case CLERK:
			return getClerk();
		case CURRENCY:
			return getCurrency();
		case DESCRIPTION:
			return getDescription();
		case COMMENTS:
			return getComments();
		case DISCOUNT:
			return getDiscount();
		case INVOICE:
			return getInvoice();
		case NON_TAX:
			return isNonTax();
		case ORDER_ID:
			return getOrderId();
		case PO_NUM:
			return getPoNum();
		case SHIPPING:
			return getShipping();
		case SUBTOTAL:
			return getSubtotal();
		case TABLE:
			return getTable();
		case TAX:
			return getTax();
		case TERMINAL:
			return getTerminal();
		case TIP:
			return getTip();
		default:
			break;
		}
		return null;
	}
	@Override
	public int getPropertyCount() {
		return 17;
	}
	/**
	 * The six money properties are typed Double.class and the two flags
	 * PropertyInfo.BOOLEAN_CLASS; the other nine are strings.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case ALLOW_PARTIAL_AUTH:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "AllowPartialAuth";
			break;
		case AMOUNT:
			info.type = Double.class;
			info.name = "Amount";
			break;
		case CLERK:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Clerk";
			break;
		case CURRENCY:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Currency";
			break;
		case DESCRIPTION:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Description";
			break;
		case COMMENTS:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Comments";
			break;
		case DISCOUNT:
			info.type = Double.class;
			info.name = "Discount";
			break;
		case INVOICE:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Invoice";
			break;
		case NON_TAX:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "NonTax";
			break;
		// Wire names can differ from the Java names: OrderId is sent as "OrderID" and PoNum as
		// "PONum". Renaming a field must leave these strings alone.
		case ORDER_ID:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "OrderID";
			break;
		case PO_NUM:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PONum";
			break;
		case SHIPPING:
			info.type = Double.class;
			info.name = "Shipping";
			break;
		case SUBTOTAL:
			info.type = Double.class;
			info.name = "Subtotal";
			break;
		case TABLE:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Table";
			break;
		case TAX:
			info.type = Double.class;
			info.name = "Tax";
			break;
		case TERMINAL:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Terminal";
			break;
		case TIP:
			info.type = Double.class;
			info.name = "Tip";
			break;
		default:
			break;
		}
	}
	/**
	 * For the boolean and double indexes the cast value is unboxed, so it must be a non-null
	 * Boolean or Double. An Integer passed for Tax, for example, fails the cast. String indexes
	 * accept null, which reads back as "". Unknown indexes are ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case ALLOW_PARTIAL_AUTH:
			setAllowPartialAuth( (Boolean) value );
			break;
		case AMOUNT:
			setAmount( (Double) value );
			break;
		case CLERK:
			setClerk( (String) value );
			break;
		case CURRENCY:
			setCurrency( (String) value );
			break;
		case DESCRIPTION:
			setDescription( (String) value );
			break;
		case COMMENTS:
			setComments( (String) value );
			break;
		case DISCOUNT:
			setDiscount( (Double) value );
			break;
		case INVOICE:
			setInvoice( (String) value );
			break;
		case NON_TAX:
			setNonTax( (Boolean) value );
			break;
		case ORDER_ID:
			setOrderId( (String) value );
			break;
		case PO_NUM:
			setPoNum( (String) value );
			break;
		case SHIPPING:
			setShipping( (Double) value );
			break;
		case SUBTOTAL:
			setSubtotal( (Double) value );
			break;
		case TABLE:
			setTable( (String) value );
			break;
		case TAX:
			setTax( (Double) value );
			break;
		case TERMINAL:
			setTerminal( (String) value );
			break;
		case TIP:
			setTip( (Double) value );
			break;
		default:
			break;
		}
	}
}
