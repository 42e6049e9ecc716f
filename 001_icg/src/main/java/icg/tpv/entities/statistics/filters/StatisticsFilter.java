package icg.tpv.entities.statistics.filters;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class StatisticsFilter extends XMLSerializable {

	@Element(required = false)
	public boolean isEmpty;
	@Element(required = false)
	public boolean isFixed;
	@Element(required = false)
	private String valueAsString = "";

	public String getValueAsString() {
		return valueAsString;
	}
}
