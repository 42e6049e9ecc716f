/*
 * Holds a list of longs as one XML element list, with removal by value and a comma-joined text
 * form.
 */
package icg.tpv.entities;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LongList extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@ElementList(required = false)
	private List<Long> list = new ArrayList<Long>();

	public List<Long> getList() {
		return list;
	}

	public void removeLong(long value) {
		// Boxing picks remove(Object), so the first equal value goes, not the item at that index;
		// an absent value changes nothing.
		list.remove(Long.valueOf(value));
	}

	/**
	 * The values separated by commas, as an SQL IN list takes them.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Long value : list) {
			// Comma before every value but the first: 3, 5, 8 give "3,5,8", and an empty list
			// gives "".
			if (sb.length() > 0)
				sb.append(",");
			sb.append(value);
		}
		return sb.toString();
	}
}
