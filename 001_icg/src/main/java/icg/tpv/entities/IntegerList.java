/*
 * Wraps a list of integers as one XML element list. The no-argument constructor starts it empty,
 * and the other keeps the given list object itself rather than a copy.
 */
package icg.tpv.entities;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class IntegerList extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@ElementList(required = false)
	private List<Integer> list = new ArrayList<Integer>();

	public IntegerList() {
	}

	public IntegerList(List<Integer> list) {
		this.list = list;
	}

	public List<Integer> getList() {
		return list;
	}
}
