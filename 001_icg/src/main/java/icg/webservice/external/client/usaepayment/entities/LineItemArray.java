/*
 * Wraps a Vector of LineItem for ksoap2 as a SOAP array. The element count is the property count,
 * each index is described as a LineItem element, and setProperty ignores the index and appends,
 * keeping arrival order.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class LineItemArray extends Vector<LineItem> implements KvmSerializable{

	private static final long serialVersionUID = -2773321122575426570L;

	@Override
	public Object getProperty(int index) {
		return this.get(index);
	}

	@Override
	public int getPropertyCount() {
		return this.size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo pi) {
		pi.name = "LineItem";
		pi.type = LineItem.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		this.add((LineItem)value);		
	}

}
