/*
 * Wraps a Vector of BatchStatus as a ksoap2 property list, where each element is one property
 * typed BatchStatus and named BatchSatus. setProperty ignores the index and appends, so element
 * order follows call order. getProperty throws for an index at or past size().
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class BatchStatusArray  extends Vector<BatchStatus> implements KvmSerializable{

	private static final long serialVersionUID = 8528991231821840380L;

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
		info.type = BatchStatus.class;
        info.name = "BatchSatus";
	}

	@Override
	public void setProperty(int index, Object value) {
		add(((BatchStatus)value));
	}
}
