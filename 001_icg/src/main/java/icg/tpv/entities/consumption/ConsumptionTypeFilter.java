/*
 * Carries a name filter for consumption types as XML; name defaults to empty and filteredByName
 * stays false unless the incoming XML sets it.
 */
package icg.tpv.entities.consumption;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ConsumptionTypeFilter extends XMLSerializable {

	@Element(required = false)
	public String name = "";
	@Element(required = false)
	private boolean filteredByName;

	public boolean isFilteredByName() {
		return filteredByName;
	}
}
