/*
 * Wraps a Vector of PaymentMethod so that ksoap2 can treat a list of payment methods as one SOAP
 * array, with each element exposed as its own indexed property named "PaymentMethod".
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

@SuppressWarnings("rawtypes")
public class PaymentMethodArray extends Vector<PaymentMethod> implements KvmSerializable 
{
	private static final long serialVersionUID = -7703882057994906469L;

	public PaymentMethodArray()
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
		info.type = PaymentMethod.class;
		info.name = "PaymentMethod";
	}

	@Override
	public void setProperty(int index, Object value) {
		// Ignores index and appends, so elements end up in the order of the calls; null is
		// appended as is, and any other non-PaymentMethod value throws ClassCastException.
		this.add((PaymentMethod)value);		
	}

}
