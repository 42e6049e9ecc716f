/*
 * Wraps a list of TransactionObject records for ksoap2, so that a SOAP array maps to a Vector with
 * one property per element, each named TransactionObject.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TransactionObjectArray extends Vector<TransactionObject> implements KvmSerializable{

	private static final long serialVersionUID = 8249625074886783205L;

	@Override
	public Object getProperty(int index) {
		return this.get(index);
	}

	@Override
	public int getPropertyCount() {
		return this.size();
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo propertyInfo) {
		propertyInfo.type   = TransactionObject.class;		
		propertyInfo.name   = "TransactionObject"; 
	}

	@Override
	public void setProperty(int index, Object obj) {
		// The index is ignored and each value is appended, so elements keep the order ksoap2
		// delivers them in.
		this.add((TransactionObject)obj);		
	}	

}
