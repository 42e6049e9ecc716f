/*
 * Wraps a list of CashCountersData as one XML document. The default constructor starts with an
 * empty list, so serializing a new instance has no null list to handle.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountersDataList extends XMLSerializable {
	@ElementList(required = false)
	public List<CashCountersData> list = new ArrayList<>();

	public CashCountersDataList() {
	}

	/**
	 * Keeps the caller's list itself rather than copying it, so later changes to that list show up
	 * here.
	 */
	public CashCountersDataList(List<CashCountersData> list) {
		this.list = list;
	}
}
