/*
 * One page of areas as exchanged in XML: the areas, the page number and the total pages and
 * records. The list-taking constructor keeps that list object itself; the no-argument one starts
 * with an empty list and the counts at 0.
 */
package icg.tpv.entities.area;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AreaList extends XMLSerializable {

	@ElementList(required = false)
	public List<Area> list = new ArrayList<>();
	@Element(required = false)
	public int pageNumber;
	@Element(required = false)
	public int totalNumPages;
	@Element(required = false)
	public int totalNumRecords;

	public AreaList(List<Area> list) {
		this.list = list;
	}

	public List<Area> getList() {
		return list;
	}

	public AreaList() {
	}
}
