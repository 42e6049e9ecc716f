package icg.tpv.entities.contact;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/** One page of customers as the central server sends it. */
@Root(strict = false)
public class CustomerList {

	@Element(required = false)
	public int totalNumRecords;
	@ElementList(required = false)
	private List<Customer> list = new ArrayList<>();

	public List<Customer> getList() {
		return list;
	}
}
