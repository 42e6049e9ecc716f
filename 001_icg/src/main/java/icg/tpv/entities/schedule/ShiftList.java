/*
 * Wraps a list of Shift entries for XML. The list starts empty, and getList returns the live list.
 */
package icg.tpv.entities.schedule;

import org.simpleframework.xml.ElementList;
import java.util.List;
import java.util.ArrayList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShiftList {
	@ElementList(required = false)
	private List<Shift> list = new ArrayList<>();
	public List<Shift> getList() { return list; }
}
