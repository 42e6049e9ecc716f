/*
 * Holds a list of transaction records and presents each element to ksoap2 as one property named
 * TransactionObject, so a SOAP array maps onto this Vector.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TransactionObjectArray extends Vector<TransactionObject> implements KvmSerializable {

	private static final long serialVersionUID = 8249625074886783205L;

	@Override
	public Object getProperty(int propIndex) {
		// Vector.get throws ArrayIndexOutOfBoundsException for any index not below size().
		return this.get(propIndex);
	}

	@Override
	public int getPropertyCount() {
		return this.size();
	}

	@Override
	public void getPropertyInfo(int propIndex, Hashtable properties, PropertyInfo info) {
		info.type = TransactionObject.class;
		info.name = "TransactionObject";
	}

	@Override
	public void setProperty(int propIndex, Object value) 
	{
		// Ignores propIndex and appends, so elements keep the order of the calls. Repeating an
		// index adds a second element instead of replacing the first.
		this.add((TransactionObject)value);		
	}
}
