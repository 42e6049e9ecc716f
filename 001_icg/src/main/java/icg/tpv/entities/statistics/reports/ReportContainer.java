/*
 * Carries one report's output over XML: its type, the filters as text, the report lines as strings
 * and an optional paged total.
 */
package icg.tpv.entities.statistics.reports;

import icg.tpv.entities.cloud.PagedList;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReportContainer extends XMLSerializable {

	@Element(required = false)
	public int reportType;
	@Element(required = false)
	private String filters = "";
	@ElementList(required = false)
	private List<String> lines = new ArrayList<>();
	/**
	 * Null unless setTotal is called or the XML holds a total.
	 */
	@Element(required = false)
	private PagedList total;

	public String getFilters() {
		return filters;
	}

	/**
	 * Returns the live list; appendLines adds to the end of it, so pages of lines can be gathered
	 * over several calls.
	 */
	public List<String> getLines() {
		return lines;
	}

	public PagedList getTotal() {
		return total;
	}

	public void setTotal(PagedList value) {
		this.total = value;
	}

	public void appendLines(List<String> newLines) {
		lines.addAll(newLines);
	}
}
