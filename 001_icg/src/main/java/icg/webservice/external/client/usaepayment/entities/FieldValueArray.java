/*
 * Wraps a Vector of FieldValue so ksoap2 can handle it as a SOAP array. Each element is one
 * property, every index is described as a FieldValue element, and deserialized values are appended
 * in arrival order.
 */
package icg.webservice.external.client.usaepayment.entities;

import ralsavio.devices.gateway.webservice.usaepayment.entities.FieldValue;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class FieldValueArray extends Vector<FieldValue> implements KvmSerializable{

	private static final long serialVersionUID = 1L;
	
	@Override
	public Object getProperty(int propertyIndex) {
		return this.get(propertyIndex);
	}

	@Override
	public int getPropertyCount() {
		return this.size();
	}

	@Override
	public void getPropertyInfo(int roleIndex, Hashtable properties, PropertyInfo info) {
		info.type = FieldValue.class;
        info.name = "FieldValue";
	}

	@Override
	public void setProperty(int roleIndex, Object value) {
		this.add((FieldValue)value);
	}

}
