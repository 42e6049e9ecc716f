/*
 * Carries one page of providers together with its paging counters.
 */
package icg.tpv.entities.contact;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** A page of providers as the central server sends it. */
@Root(strict = false)
public class ProviderList {

	@ElementList(required = false)
	public List<Provider> list = new ArrayList<>();
	/**
	 * The paging fields are independent elements; nothing here checks them against each other or
	 * against list.size().
	 */
	@Element(required = false)
	public int pageNumber;
	@Element(required = false)
	public int totalNumPages;
	@Element(required = false)
	public int totalNumRecords;
}
