/*
 * Wraps a list of Cost entries for XML; a missing list element leaves the empty list rather than
 * null.
 */
package icg.tpv.entities.cost;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CostList extends XMLSerializable {

	@ElementList(required = false)
	public List<Cost> list = new ArrayList<>();
}
