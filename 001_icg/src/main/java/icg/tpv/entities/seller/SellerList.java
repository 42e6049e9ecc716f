/*
 * Carries one page of sellers with the page number and the totals of pages and records, as XML.
 * The list starts empty, and getList returns the live list.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerList extends XMLSerializable {

	@Element(required = false)
	public int pageNumber;
	@Element(required = false)
	public int totalNumPages;
	@Element(required = false)
	public int totalNumRecords;
	@ElementList(required = false)
	private List<Seller> list = new ArrayList<>();

	public List<Seller> getList() {
		return list;
	}
}
