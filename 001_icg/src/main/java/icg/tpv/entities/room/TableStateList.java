/*
 * Wraps a list of TableState entries for XML. The list starts empty, and getList returns the live
 * list, which callers can change in place.
 */
package icg.tpv.entities.room;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TableStateList {
	@ElementList(required = false)
	private List<TableState> list = new ArrayList<>();
	public List<TableState> getList() { return list; }
}
