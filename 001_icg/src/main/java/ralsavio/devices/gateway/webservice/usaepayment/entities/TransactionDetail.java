/*
 * Describes one transaction's amounts, flags and text references, and exposes its seventeen fields
 * to ksoap2 as KvmSerializable slots 0 to 16. The serializer calls getPropertyCount, then for each
 * slot calls getPropertyInfo for the element name and type and getProperty for the value.
 * setProperty fills the object from incoming data using the same numbering. Amounts are primitive
 * doubles and flags are primitive booleans, so unset ones read as 0.0 or false, while every String
 * getter returns an empty string in place of null. Adding a field needs a new constant, a case in
 * each of the three switches and a higher count.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TransactionDetail implements KvmSerializable 
{
   /**
    * Booleans default to false and the doubles to 0.0, so when serialized an unset value looks the
    * same as an explicit false or zero.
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
    * Slot numbers from 0 to 16 with no gaps; they key all three switches and must stay below the
    * count of 17 returned by getPropertyCount.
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
	
   public void setAllowPartialAuth(boolean allowPartialAuth)
   {
	   this.AllowPartialAuth = allowPartialAuth;
   }
	
   public boolean isAllowPartialAuth()
   {
	   return this.AllowPartialAuth;
   }
   
   public void setAmount(double amount)
   {
	   this.Amount = amount;
   }
	
   public double getAmount()
   {
	   return this.Amount;
   }
   
   public void setClerk(String clerk)
   {
	   this.Clerk = clerk;
   }
	
   public String getClerk()
   {
	   return this.Clerk == null ? "" : this.Clerk;
   }
	
   public void setCurrency(String currency)
   {
	   this.Currency = currency;
   }
	
   public String getCurrency()
   {
	   return this.Currency == null ? "" : this.Currency;
   }
   
   public void setDescription(String description)
   {
	   this.Description = description;
   }
	
   public String getDescription()
   {
	   return this.Description == null ? "" : this.Description;
   }
	
   public void setComments(String comments)
   {
	   this.Comments = comments;
   }
	
   public String getComments()
   {
	   return this.Comments == null ? "" : this.Comments;
   }
	
   public void setDiscount(double discount)
   {
	   this.Discount = discount;
   }
	
   public double getDiscount()
   {
	   return this.Discount;
   }
	
   public void setInvoice(String invoice)
   {
	   this.Invoice = invoice;
   }
	
   public String getInvoice()
   {
	   return this.Invoice == null ? "" : this.Invoice;
   }
	
   public void setNonTax(boolean nonTax)
   {
	   this.NonTax = nonTax;
   }
	
   public boolean isNonTax()
   {
	   return this.NonTax;
   }
	
   public void setOrderId(String orderId)
   {
	   this.OrderId = orderId;
   }
	
   public String getOrderId()
   {
	   return this.OrderId == null ? "" : this.OrderId;
   }
	
   public void setPoNum(String poNum)
   {
	   this.PoNum = poNum;
   }
	
   public String getPoNum()
   {
	   return this.PoNum == null ? "" : this.PoNum;
   }
	
   public void setShipping(double shipping)
   {
	   this.Shipping = shipping;
   }
	
   public double getShipping()
   {
	   return this.Shipping;
   }
	
   public void setSubtotal(double subtotal)
   {
	   this.Subtotal = subtotal;
   }
	
   public double getSubtotal()
   {
	   return this.Subtotal;
   }
	
   public void setTable(String table)
   {
	   this.Table = table;
   }
	
   public String getTable()
   {
	   return this.Table == null ? "" : this.Table;
   }
	
   public void setTax(double tax)
   {
	   this.Tax = tax; 
   }
	
   public double getTax()
   {
	   return this.Tax;
   }
	
   public void setTerminal(String terminal)
   {
	   this.Terminal = terminal;
   }
	
   public String getTerminal()
   {
	   return this.Terminal == null ? "" : this.Terminal;
   }
	
   public void setTip(double tip)
   {
	   this.Tip = tip;
   }
	
   public double getTip()
   {
	   return this.Tip;
   }
   
   @Override
   public Object getProperty(int index) 
   {
	 // Doubles and booleans are autoboxed into res, and an index outside 0 to 16 leaves it null.
	 Object res = null;
	  
     //Return the property value according to the index
     
     switch(index)
     {
        case ALLOW_PARTIAL_AUTH:
        	res = isAllowPartialAuth();
            break;
        case AMOUNT:
            // The primitive double is boxed to a Double here and reads 0.0 when never set.
            res = getAmount();
            break;
        case CLERK:
            res = getClerk();
            break;
        case CURRENCY:
            res = getCurrency();
            break;
        case DESCRIPTION:
            res = getDescription();
            break;
        case COMMENTS:
            res = getComments();
            break;
        case DISCOUNT:
            res = getDiscount();
            break;
        case INVOICE:
            res = getInvoice();
            break;
        case NON_TAX:
            res = isNonTax();
            break;
        case ORDER_ID:
            res = getOrderId();
            break;
        case PO_NUM:
            res = getPoNum();
            break;    
        case SHIPPING:
            res = getShipping();
            break;
        case SUBTOTAL:
            res = getSubtotal();
            break;
        case TABLE:
            res = getTable();
            break;
        case TAX:
            res = getTax();
            break;
        case TERMINAL:
            res = getTerminal();
            break;
        case TIP:
            res = getTip();
            break;
     }
     
     return res;
   }

   @Override
   public int getPropertyCount() 
   {
      // Must equal the seventeen slots 0 to 16. A larger count sends the serializer to indices the
      // switches do not handle, and a smaller one drops the last fields, such as Tip at 16.
      return 17;
   }

   @Override
   public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
   {
      // Writes the name and type into the caller's info object and never reads the properties
      // table; an unknown index leaves info unchanged.
      switch(index) 
      {
         case ALLOW_PARTIAL_AUTH:
            info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "AllowPartialAuth";
            break;
         case AMOUNT:
            // The six money fields are typed with Double.class, while the booleans and strings use
            // the PropertyInfo constants.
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
         case ORDER_ID:
            info.type = PropertyInfo.STRING_CLASS;
            // The wire name is OrderID, capitalised differently from the OrderId field and getter.
            info.name = "OrderID";
            break;
         case PO_NUM:
            info.type = PropertyInfo.STRING_CLASS;
            // The wire name is PONum, not the field's PoNum.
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
      }
   }

   @Override
   public void setProperty(int index, Object value) 
   {
      // Each cast must match the slot's type: Boolean for the two flags, Double for the six money
      // fields and String for the other nine. A null for a Boolean or Double slot fails when
      // unboxed into the primitive setter, and unknown indices are ignored.
      switch(index)
      { 
         case ALLOW_PARTIAL_AUTH:
        	this.setAllowPartialAuth((Boolean) value);
             break;
         case AMOUNT:
            // For example, an Integer 5 arriving here throws ClassCastException because it is not
            // a Double, even though its value fits.
            this.setAmount((Double) value);
            break;
         case CLERK:
             this.setClerk((String) value);
             break;
         case CURRENCY:
             this.setCurrency((String) value);
             break;
         case DESCRIPTION:
        	 this.setDescription((String) value);
             break;
         case COMMENTS:
        	 this.setComments((String) value);
        	 break;	
         case DISCOUNT:
             this.setDiscount((Double) value);
             break;
         case INVOICE:
        	 this.setInvoice((String) value);
             break;
         case NON_TAX:
        	this.setNonTax((Boolean) value);
        	break;
         case ORDER_ID:
        	this.setOrderId((String) value);
        	break;
         case PO_NUM:
        	this.setPoNum((String) value);
        	break;
         case SHIPPING:
        	this.setShipping((Double) value);
        	break;
         case SUBTOTAL:
        	 this.setSubtotal((Double) value);
        	 break;
         case TABLE:
        	this.setTable((String) value);
        	break;
         case TAX:
        	 this.setTax((Double) value);
        	 break;
         case TERMINAL:
        	this.setTerminal((String) value);
        	break;
         case TIP:
        	this.setTip((Double) value);
        	break;
      }
   }
}
