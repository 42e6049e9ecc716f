/*
 * Reads and writes a list of currency entries for ksoap2. The Vector itself is the storage: each
 * index is one element named CurrencyObject and held as a raw SoapObject, and each property ksoap2
 * sets is appended.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Supported currencies: one "CurrencyObject" element per entry, kept as read.
 */
public class CurrencyObjectArray extends Vector<SoapObject> implements KvmSerializable {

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
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = SoapObject.class;
		info.name = "CurrencyObject";
	}

	@Override
	public void setProperty(int index, Object value) {
		// The index is ignored and the value appended, so entries stay in the order they are set.
		add((SoapObject) value);
	}
}
