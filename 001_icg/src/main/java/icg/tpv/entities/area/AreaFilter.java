/*
 * Filter criteria for areas: a name and whether to filter by it. The flag has no setter, so here
 * it is set only from the XML.
 */
package icg.tpv.entities.area;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AreaFilter extends XMLSerializable {

	@Element(required = false)
	public String name = "";
	@Element(required = false)
	private boolean filteredByName;

	public boolean isFilteredByName() {
		return filteredByName;
	}
}
