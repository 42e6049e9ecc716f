/*
 * Serializes a list of CustomerObject for ksoap2: each element becomes one property named
 * CustomerObject, and reading appends each incoming value.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustomerObjectArray extends Vector<CustomerObject> implements
		KvmSerializable {

	private static final long serialVersionUID = 3071308463532026341L;

	@Override
	public Object getProperty(int index) {
		return this.get(index);
	}

	@Override
	public int getPropertyCount() {
		return this.size();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		info.type = CustomerObject.class;
		info.name = "CustomerObject";
	}

	@Override
	public void setProperty(int index, Object obj) {
		// The index is ignored and each value is appended, so elements keep their arrival order
		// and any earlier contents stay.
		this.add((CustomerObject) obj);
	}

}
