/*
 * Presents a Vector of LineItem objects to ksoap2 with one property per element, each named
 * LineItem and typed as LineItem.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class LineItemArray extends Vector<LineItem> implements KvmSerializable {
	private static final long serialVersionUID = -2773321122575426570L;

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
		info.name = "LineItem";
		info.type = LineItem.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		// Ignores the index and appends each parsed LineItem in the order the parser supplies it.
		add((LineItem)value);
	}

}
