/*
 * Settings for printing a statistics report, exchanged as XML: decimal places, language id, a date
 * pattern, decimal and thousand separators, and a list of extra format ids.
 */
package icg.tpv.entities.statistics.print;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReportFormat extends XMLSerializable {

	@Element(required = false)
	public int decimalCount;
	@Element(required = false)
	public int languageId;
	@ElementList(required = false)
	private List<Integer> extraFormatIds = new ArrayList<>();
	@Element(required = false)
	private String datePattern = "";
	@Element(required = false)
	private String decimalSeparator = "";
	@Element(required = false)
	private String thousandSeparator = "";

	/**
	 * Returns the live list, so callers add ids to it directly; it starts empty, not null.
	 */
	public List<Integer> getExtraFormatIds() {
		return extraFormatIds;
	}

	/**
	 * The setters store the value as given, so null replaces the "" default.
	 */
	public void setDatePattern(String value) {
		this.datePattern = value;
	}

	public void setDecimalSeparator(String value) {
		this.decimalSeparator = value;
	}

	public void setThousandSeparator(String value) {
		this.thousandSeparator = value;
	}
}
