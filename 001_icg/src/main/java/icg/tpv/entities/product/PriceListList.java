/*
 * Wraps a list of price lists so that it can be serialized as one XML root.
 */
package icg.tpv.entities.product;

import org.simpleframework.xml.ElementList;
import java.util.ArrayList;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.List;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PriceListList extends XMLSerializable {

	@ElementList(required = false)
	private List<PriceList> list = new ArrayList<>();


	/**
	 * Stores the caller's list itself, not a copy. Later changes to that list show through
	 * getList, and passing null makes getList return null.
	 */
	public PriceListList(List<PriceList> list) {
		this.list = list;
	}

	public List<PriceList> getList() {
		return list;
	}

	public PriceListList() {
	}
}
