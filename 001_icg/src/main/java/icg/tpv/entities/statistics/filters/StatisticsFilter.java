package icg.tpv.entities.statistics.filters;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** One filter of a statistics report: which filter, the id chosen and the text shown for it. */
@Root(strict = false)
public class StatisticsFilter extends XMLSerializable {

	@Element(required = false)
	public int filterId;
	@Element(required = false)
	public int valueId;
	@Element(required = false)
	public boolean isEmpty = true;
	@Element(required = false)
	public boolean isFixed;
	@Element(required = false)
	public boolean isVisible;
	@Element(required = false)
	public boolean active;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	private String valueAsString = "";

	public StatisticsFilter() {
	}

	public StatisticsFilter(int filterId) {
		this.filterId = filterId;
	}

	/** Sets the chosen id and its text; the filter counts as set from then on. */
	public void set(int valueId, String valueAsString, boolean isFixed) {
		this.valueId = valueId;
		this.valueAsString = valueAsString == null ? "" : valueAsString;
		this.isFixed = isFixed;
		this.isEmpty = false;
	}

	public String getValueAsString() {
		return valueAsString;
	}
}
