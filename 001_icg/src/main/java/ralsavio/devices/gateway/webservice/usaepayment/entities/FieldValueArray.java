/*
 * Presents a Vector of FieldValue objects to ksoap2 with one property per element, each named
 * FieldValue and typed as FieldValue.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class FieldValueArray extends Vector<FieldValue> implements KvmSerializable {
	private static final long serialVersionUID = 1L;
	@Override
	public Object getProperty(int index) {
		return get(index);
	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		info.type = FieldValue.class;
		info.name = "FieldValue";
	}

	@Override
	public void setProperty(int index, Object value) {
		// The index is ignored; each parsed value is appended, so order follows the parser's
		// calls.
		add((FieldValue)value);
	}

}
