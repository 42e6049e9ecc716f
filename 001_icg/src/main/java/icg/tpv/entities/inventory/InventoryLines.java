/*
 * Wraps a list of InventoryLine for XML; the getter returns the list itself, so callers add and
 * remove lines in place.
 */
package icg.tpv.entities.inventory;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class InventoryLines extends XMLSerializable {

	@ElementList(required = false)
	private List<InventoryLine> list = new ArrayList<>();

	public List<InventoryLine> getList() {
		return list;
	}
}
