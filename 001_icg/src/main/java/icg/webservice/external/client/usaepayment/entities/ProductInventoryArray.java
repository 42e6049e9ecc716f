package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Each element is serialized as ProductInventory. setProperty ignores the index and appends, so
 * elements keep their arrival order.
 */
public class ProductInventoryArray extends Vector<ProductInventory> implements KvmSerializable{

	private static final long serialVersionUID = 6233094969975291268L;

	@Override
	public Object getProperty(int index) {
		
		// return the value from the list at the given index
		return get(index);
	}

	@Override
	public int getPropertyCount() {
		return this.size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		
		info.type = ProductInventory.class;
		info.name = "ProductInventory";
	}

	@Override
	public void setProperty(int index, Object value) {
		
		/* add the new item at the end of the list */
		add((ProductInventory) value);
	}
}
