/*
 * Paging state of a server list reply: the current page number and the total page count, both 0
 * when absent.
 */
package icg.tpv.entities.cloud;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PagedList extends XMLSerializable {

	@Element(required = false)
	public int pageNumber;
	@Element(required = false)
	public int totalNumPages;
}
