/*
 * Holds a product's inventory entries as a ksoap2 vector whose every element is named
 * ProductInventory; Product serializes it under its Inventory property.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ProductInventoryArray extends Vector<ProductInventory> implements KvmSerializable
{

	private static final long serialVersionUID = 6233094969975291268L;

	public Object getProperty(int index)
	{
		return get(index);
	}

	public int getPropertyCount()
	{
		return size();
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		info.type = ProductInventory.class;
		info.name = "ProductInventory";
	}

	/**
	 * Ignores the index and appends, so entries keep the order in which they are parsed.
	 */
	public void setProperty(int index, Object value)
	{
		add((ProductInventory) value);
	}

}
