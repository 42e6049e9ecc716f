/*
 * Holds one product line of a transaction and exposes it to the ksoap2 serializer through
 * KvmSerializable. The seven index constants 0–6 drive getPropertyCount, getPropertyInfo,
 * getProperty and setProperty alike, so slot i always has the same name, type and accessor. Every
 * String getter turns null into an empty string, so a serialized item carries empty elements
 * rather than nulls for unset text fields.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class LineItem implements KvmSerializable {

	private String ProductRefNum;
	private String SKU;
	private String ProductName;
	private String Description;
	/**
	 * Price and quantity are kept as text and sent as STRING_CLASS. Nothing here parses or formats
	 * them, so the caller's formatting, such as "2.50", goes out unchanged.
	 */
	private String UnitPrice;
	private String Qty;
	private boolean Taxable;

	private final int PRODUCT_REF_NUM = 0;
	/**
	 * A constant named SKU would clash with the SKU field, since Java forbids two fields with the
	 * same name in one class.
	 */
	private final int _SKU = 1;
	private final int PRODUCT_NAME = 2;
	private final int DESCRIPTION = 3;
	private final int UNIT_PRICE = 4;
	private final int QTY = 5;
	private final int TAXABLE = 6;
	
	// PRODUCT_REF_NUM method
	public void setProductRefNum(String ProductRefNum) {
		this.ProductRefNum = ProductRefNum;
	}

	public String getProductRefNum() {
		return (ProductRefNum == null)? "" : ProductRefNum;
	}

	// SKU method
	public void setSku(String SKU) {
		this.SKU = SKU;
	}

	public String getSku() {
		return (SKU == null)? "" : SKU;
	}

	// PRODUCT_NAME method
	public void setProductName(String ProductName) {
		this.ProductName = ProductName;
	}

	public String getProductName() {
		return (ProductName == null)? "" : ProductName;
	}

	// DESCRIPTION method
	public void setDescription(String Description) {
		this.Description = Description;
	}

	public String getDescription() {
		return (Description == null)? "" : Description;
	}

	// UNIT_PRICE method
	public void setUnitPrice(String UnitPrice) {
		this.UnitPrice = UnitPrice;
	}

	public String getUnitPrice() {
		return (UnitPrice == null)? "" : UnitPrice;
	}

	// QTY method
	public void setQty(String Qty) {
		this.Qty = Qty;
	}

	public String getQty() {
		return (Qty == null)? "" : Qty;
	}

	// TAXABLE method
	public void setTaxable(boolean Taxable) {
		this.Taxable = Taxable;
	}

	public boolean isTaxable() {
		return Taxable;
	}

	@Override
	public Object getProperty(int propertyIndex) {
		switch (propertyIndex) {
			case PRODUCT_REF_NUM:
				return getProductRefNum();
			case _SKU:
				return getSku();
			case PRODUCT_NAME:
				return getProductName();
			case DESCRIPTION:
				return getDescription();
			case UNIT_PRICE:
				return getUnitPrice();
			case QTY:
				return getQty();
			case TAXABLE:
				return isTaxable();
			default:
				return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Must match the number of index constants, 0 through 6. A mismatch makes the serializer
		// skip slots or request ones that return null.
		return 7;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo pi) {
		switch (index) {
			case PRODUCT_REF_NUM:
				pi.type = PropertyInfo.STRING_CLASS;
				pi.name = "ProductRefNum";
				break;
			case _SKU:
				pi.type = PropertyInfo.STRING_CLASS;
				pi.name = "SKU";
				break;
			case PRODUCT_NAME:
				pi.type = PropertyInfo.STRING_CLASS;
				pi.name = "ProductName";
				break;
			case DESCRIPTION:
				pi.type = PropertyInfo.STRING_CLASS;
				pi.name = "Description";
				break;
			case UNIT_PRICE:
				pi.type = PropertyInfo.STRING_CLASS;
				pi.name = "UnitPrice";
				break;
			case QTY:
				pi.type = PropertyInfo.STRING_CLASS;
				pi.name = "Qty";
				break;
			case TAXABLE:
				pi.type = PropertyInfo.BOOLEAN_CLASS;
				pi.name = "Taxable";
				break;
		}
	}

	@Override
	public void setProperty(int property, Object value) {
		switch (property) {
			case PRODUCT_REF_NUM:
				setProductRefNum((String)value);
				break;
			case _SKU:
				setSku((String)value);
				break;
			case PRODUCT_NAME:
				setProductName((String)value);
				break;
			case DESCRIPTION:
				setDescription((String)value);
				break;
			case UNIT_PRICE:
				setUnitPrice((String)value);
				break;
			case QTY:
				setQty((String)value);
				break;
			case TAXABLE:
				setTaxable((Boolean)value);
				break;
		}

	}

}
