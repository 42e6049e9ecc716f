/*
 * Wraps a list of orders for XML; the list constructor keeps the caller's list, and getList
 * returns it live.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Orders extends XMLSerializable {
	@ElementList(required = false)
	private List<Order> list = new ArrayList<>();
	public List<Order> getList() { return list; }

	public Orders() {
	}

	public Orders(List<Order> list) {
		this.list = list;
	}
}
