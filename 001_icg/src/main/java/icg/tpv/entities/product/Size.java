/*
 * A size within a size table, ordered by position.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Size extends BaseEntity implements Comparable<Size> {

	@Element(required = false)
	public int position;
	@Element(required = false)
	public int sizeTableId;
	@Element(required = false)
	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	/** Sizes sort by position. */
	@Override
	public int compareTo(Size other) {
		// Integer.compare cannot overflow as subtraction could; sizes with equal positions compare
		// as 0.
		return Integer.compare(position, other.position);
	}
}
