/*
 * A list of CustomerObject items that ksoap2 serializes as repeated elements, with each list
 * position serving as a property index and the list size as the count.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustomerObjectArray extends Vector<CustomerObject> implements
		KvmSerializable {

	private static final long serialVersionUID = 3071308463532026341L;

	@Override
	public Object getProperty(int index) {
		return get(index);
	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = CustomerObject.class;
		info.name = "CustomerObject";
	}

	@Override
	public void setProperty(int index, Object value) {
		// The index is ignored and each value is appended, so items keep the order in which they
		// arrive.
		add((CustomerObject) value);
	}

}
