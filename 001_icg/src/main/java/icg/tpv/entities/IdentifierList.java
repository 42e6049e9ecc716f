/*
 * XML-serialized list of Identifier records that ignores unknown elements and starts as an empty
 * list.
 */
package icg.tpv.entities;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class IdentifierList extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@ElementList(required = false)
	private List<Identifier> list = new ArrayList<Identifier>();

	public List<Identifier> getList() {
		return list;
	}
}
