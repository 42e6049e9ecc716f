/*
 * Holds optional filters keyed by filter id, each with a value of any type; the map has no XML
 * annotation, so it is not serialized.
 */
package icg.tpv.entities.bonus;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BonusFilter extends XMLSerializable {

	private final java.util.Map<Integer, Object> filters = new java.util.HashMap<>();

	public void addFilter(int filterId, Object value) {
		// A second add for the same id replaces the earlier value, and useFilter is true even for
		// a null value.
		filters.put(filterId, value);
	}

	public void clearFilters() {
		filters.clear();
	}

	public Object getFilter(int filterId) {
		return filters.get(filterId);
	}

	public boolean useFilter(int filterId) {
		return filters.containsKey(filterId);
	}
}
