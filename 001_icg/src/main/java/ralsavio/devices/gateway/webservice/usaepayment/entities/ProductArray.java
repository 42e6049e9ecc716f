/*
 * Holds a list of Product objects as a ksoap2 vector, in which every element is serialized as an
 * element named Product.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ProductArray extends Vector<Product> implements KvmSerializable
{
	
	private static final long serialVersionUID = 4513278970557977920L;
	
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
		info.type = Product.class;
		info.name = "Product";
	}
	
	/**
	 * The index is ignored and each value is appended, so products keep the order in which the
	 * parser delivers them.
	 */
	public void setProperty(int index, Object value)
	{
		add((Product) value);
	}
	
}
