/*
 * Holds one price tier made of three String values (Qty, Price, CustomerTier) and exposes them to
 * ksoap2 by index 0 to 2 through KvmSerializable. getProperty and setProperty send each index to
 * the matching getter or setter, and getPropertyInfo gives each index an element name spelled like
 * its field, with type String.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class PriceTier implements KvmSerializable {
	
	public PriceTier()
	{
		
	}
	
	public void setQty(String qty) {
		Qty = qty;
	}
	public String getQty() {
		// Each getter returns "" for a null field, so an unset tier is written as empty strings
		// rather than as nulls.
		return Qty == null ? "" : Qty;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getPrice() {
		return Price == null ? "" : Price;
	}
	public void setCustomerTier(String customerTier) {
		CustomerTier = customerTier;
	}
	public String getCustomerTier() {
		return CustomerTier == null ? "" : CustomerTier;
	}
	
	
	
	private String Qty;
	private String Price;
	private String CustomerTier;
	
	private final int QTY = 0;
	private final int PRICE = 1;	
	private final int CUSTOMER_TIER = 2;
	
	@Override
	public Object getProperty(int index) 
	{
		// For an index outside 0 to 2 this returns null, and getPropertyInfo and setProperty
		// likewise do nothing for that index.
		Object ret = null;
		
		switch(index)
		{
		case QTY:
			ret = getQty();
			break;
		case PRICE:
			ret = getPrice();
			break;		
		case CUSTOMER_TIER:
			ret = getCustomerTier();
			break;
		}
		
		return ret;
	}


	@Override
	public int getPropertyCount()
	{
		// Must match the three index constants above; raising it without adding a case would
		// expose indices that read as null.
		return 3;
	}


	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		switch(index)
		{
		
		case QTY:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Qty";
			break;
		case PRICE:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Price";
			break;		
		case CUSTOMER_TIER:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CustomerTier";
			break;
		}
	}


	@Override
	public void setProperty(int index, Object value)
	{
		switch(index)
		{
		
		case QTY:
			setQty((String)value);
			break;
		case PRICE:
			setPrice((String)value);
			break;		
		case CUSTOMER_TIER:
			setCustomerTier((String)value);
			break;
		}	
	}	
}
