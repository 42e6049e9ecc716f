/*
 * Holds one line item of a transaction and exposes its seven fields to ksoap2 as indexed
 * properties 0 to 6. The index constants select the same field in getProperty, getPropertyInfo and
 * setProperty, and getPropertyCount returns 7 to match. String getters replace null with an empty
 * string, and setProperty casts each value to the field's type.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class LineItem implements KvmSerializable {
	private String ProductRefNum;
	private String SKU;
	private String ProductName;
	private String Description;
	/**
	 * UnitPrice and Qty are held as text, so numbers are sent exactly as the caller formats them,
	 * for example "9.99" and "2"; nothing here parses or checks them.
	 */
	private String UnitPrice;
	private String Qty;
	private boolean Taxable;
	
	/**
	 * Each constant is the property's position in serialization and must stay below
	 * getPropertyCount; a new field needs a constant, a case in each switch and a higher count.
	 */
	private final int PRODUCT_REF_NUM = 0;
	private final int _SKU = 1;
	private final int PRODUCT_NAME = 2;
	private final int DESCRIPTION = 3;
	private final int UNIT_PRICE = 4;
	private final int QTY = 5;
	private final int TAXABLE = 6;
	
	/**
	 * @param productRefNum the productRefNum to set
	 */
	public void setProductRefNum(String productRefNum) {
		ProductRefNum = productRefNum;
	}
	/**
	 * @return the productRefNum
	 */
	public String getProductRefNum() {
		return ProductRefNum == null ? "" : ProductRefNum;
	}
	/**
	 * @param sku the sku to set
	 */
	public void setSku(String sku) {
		SKU = sku;
	}
	/**
	 * @return the sku
	 */
	public String getSku() {
		return SKU == null ? "" : SKU;
	}
	/**
	 * @param productName the productName to set
	 */
	public void setProductName(String productName) {
		ProductName = productName;
	}
	/**
	 * @return the productName
	 */
	public String getProductName() {
		return ProductName == null ? "" : ProductName;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		Description = description;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return Description == null ? "" : Description;
	}
	/**
	 * @param unitPrice the unitPrice to set
	 */
	public void setUnitPrice(String unitPrice) {
		UnitPrice = unitPrice;
	}
	/**
	 * @return the unitPrice
	 */
	public String getUnitPrice() {
		return UnitPrice == null ? "" : UnitPrice;
	}
	/**
	 * @param qty the qty to set
	 */
	public void setQty(String qty) {
		Qty = qty;
	}
	/**
	 * @return the qty
	 */
	public String getQty() {
		return Qty == null ? "" : Qty;
	}
	/**
	 * @param taxable the taxable to set
	 */
	public void setTaxable(boolean taxable) {
		Taxable = taxable;
	}
	/**
	 * @return the taxable
	 */
	public boolean isTaxable() {
		return Taxable;
	}
	@Override
	public Object getProperty(int index) {
		// Stays null for an index outside 0 to 6.
		Object result = null;
		switch (index) {
		case PRODUCT_REF_NUM:
			result = getProductRefNum();
			break;
		case _SKU:
			result = getSku();
			break;
		case PRODUCT_NAME:
			result = getProductName();
			break;
		case DESCRIPTION:
			result = getDescription();
			break;
		case UNIT_PRICE:
			result = getUnitPrice();
			break;
		case QTY:
			result = getQty();
			break;
		case TAXABLE:
			// Autoboxed to Boolean to fit the Object result.
			result = isTaxable();
			break;
		}
		return result;
	}
	@Override
	public int getPropertyCount() {
		return 7;
	}
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case PRODUCT_REF_NUM:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ProductRefNum";
			break;
		case _SKU:
			info.type = PropertyInfo.STRING_CLASS;
			// The wire name is SKU in capitals, while the accessors are getSku and setSku.
			info.name = "SKU";
			break;
		case PRODUCT_NAME:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ProductName";
			break;
		case DESCRIPTION:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Description";
			break;
		case UNIT_PRICE:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UnitPrice";
			break;
		case QTY:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Qty";
			break;
		case TAXABLE:
			// Taxable is the only property typed as boolean; the other six are strings.
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "Taxable";
			break;
		}
	}
	@Override
	public void setProperty(int index, Object value) {
		// A value of the wrong type throws ClassCastException; unknown indexes are ignored.
		switch(index) {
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
			// A null value throws NullPointerException when unboxed to boolean.
			setTaxable((Boolean)value);
			break;
		}
	}
}
