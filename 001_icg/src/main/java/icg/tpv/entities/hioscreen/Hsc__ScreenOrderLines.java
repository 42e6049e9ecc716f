/*
 * Wraps screen order lines for XML; the list constructor stores the caller's list itself, so later
 * changes to it show through this wrapper.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Hsc__ScreenOrderLines extends XMLSerializable {
	@ElementList(required = false)
	private List<Hsc__ScreenOrderLine> lineList = new ArrayList<>();
	public List<Hsc__ScreenOrderLine> getLineList() { return lineList; }

	public Hsc__ScreenOrderLines() {
	}

	public Hsc__ScreenOrderLines(List<Hsc__ScreenOrderLine> lineList) {
		this.lineList = lineList;
	}
}
