/*
 * XML wrapper for a list of Pos entries. The list constructor stores the given reference, and the
 * no-argument one leaves an empty list for deserialization to fill.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosList extends XMLSerializable {

	@ElementList(required = false)
	private List<Pos> list = new ArrayList<>();

	public List<Pos> getList() {
		return list;
	}

	public PosList(List<Pos> list) {
		this.list = list;
	}

	public PosList() {
	}
}
