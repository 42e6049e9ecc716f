/*
 * Wraps a list of seller ids for XML exchange.
 */
package icg.tpv.entities.timeClock;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LoggedSellersList extends XMLSerializable {

	@ElementList(required = false)
	public List<Integer> list = new ArrayList<>();

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show here; a null
	 * argument is kept.
	 */
	public LoggedSellersList(List<Integer> list) {
		this.list = list;
	}

	public List<Integer> getList() {
		return list;
	}

	public LoggedSellersList() {
	}
}
