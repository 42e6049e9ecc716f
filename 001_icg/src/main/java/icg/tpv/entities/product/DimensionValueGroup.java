/*
 * A named group of values for one dimension, with the highest value position stored alongside.
 * maxValuePosition is read from XML, not computed from the list, so it can differ from the values
 * the group actually holds.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DimensionValueGroup extends BaseEntity {

	@Element(required = false)
	public int dimensionId;
	@Element(required = false)
	public int dimensionValueGroupId;
	@Element(required = false)
	public String name = "";
	@ElementList(required = false)
	private List<DimensionValue> dimensionValues = new ArrayList<>();
	@Element(required = false)
	private int maxValuePosition;

	public List<DimensionValue> getDimensionValues() {
		return dimensionValues;
	}

	public int getMaxValuePosition() {
		return maxValuePosition;
	}

	/**
	 * Returns the first value whose name matches the argument ignoring case, skipping values with
	 * a null name; for example, "RED" finds "Red". A null argument or no match gives null.
	 */
	public DimensionValue getDimensionByName(String name) {
		for (DimensionValue value : dimensionValues)
			if (value.name != null && value.name.equalsIgnoreCase(name))
				return value;
		return null;
	}
}
