/*
 * Holds a Vector of PriceTier exposed to ksoap2 as an array. The element count is the vector size,
 * and every element is named "PriceTier".
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

@SuppressWarnings("rawtypes")
public class PriceTierArray  extends Vector<PriceTier> implements KvmSerializable 
{
	private static final long serialVersionUID = 1458829105146221212L;
	
	public PriceTierArray()
	{
		
	}

	@Override
	public Object getProperty(int index) 
	{		
		return this.get(index);
	}

	@Override
	public int getPropertyCount() 
	{
		return this.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
	{
		info.type = PriceTier.class;
		info.name = "PriceTier";
	}

	@Override
	public void setProperty(int index, Object value) 
	{
		// Appends regardless of index, so the order follows the calls; null is appended as is, and
		// any other type throws ClassCastException.
		this.add((PriceTier)value);			
	}

}
