/*
 * One page of issues for XML: the page number, the total pages and records, and the issues on that
 * page.
 */
package icg.tpv.entities.issue;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class IssueList extends XMLSerializable {

	@Element(required = false)
	public int pageNumber;
	@Element(required = false)
	public int totalNumPages;
	@Element(required = false)
	public int totalNumRecords;
	/**
	 * Starts empty; the getter returns this same list for callers to fill.
	 */
	@ElementList(required = false)
	private List<Issue> list = new ArrayList<>();

	public List<Issue> getList() {
		return list;
	}
}
