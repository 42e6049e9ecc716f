package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * This is serialized as a list whose elements are all named Product. Property indices are simply
 * positions in the vector.
 */
public class ProductArray extends Vector<Product> implements KvmSerializable {
	private static final long serialVersionUID = 4513278970557977920L;

	@Override
	public Object getProperty(int index) {

		// return the value from the list at the given index
		return get(index);
	}

	@Override
	public int getPropertyCount() {

		// return the length of the list
		return this.size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

		info.type = Product.class;
		info.name = "Product";

	}

	/**
	 * The index is ignored, so elements keep the order in which they arrive.
	 */
	@Override
	public void setProperty(int index, Object value) {

		/* add the new item at the end of the list */
		add((Product) value);

	}

}
