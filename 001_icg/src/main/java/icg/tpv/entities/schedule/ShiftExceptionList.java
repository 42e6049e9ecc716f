/*
 * Wraps a list of ShiftException entries for XML. The list starts empty, and getList returns it
 * uncopied.
 */
package icg.tpv.entities.schedule;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShiftExceptionList {
	@ElementList(required = false)
	private List<ShiftException> list = new ArrayList<>();
	public List<ShiftException> getList() { return list; }
}
