/*
 * One value of a dimension, with its id, the parent dimension id, a name, color text and a
 * position. Its natural order uses position only, so two values with equal positions compare as
 * equal even when their ids differ.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DimensionValue extends BaseEntity implements Comparable<DimensionValue> {

	@Element(required = false)
	public String color = "";
	@Element(required = false)
	public int dimensionId;
	@Element(required = false)
	public int dimensionValueId;
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public int position;

	public String getName() {
		return name;
	}

	/** Dimension values sort by position. */
	@Override
	public int compareTo(DimensionValue other) {
		// Integer.compare avoids the overflow that subtraction could cause; positions 3 and 7 give
		// a negative result.
		return Integer.compare(position, other.position);
	}
}
