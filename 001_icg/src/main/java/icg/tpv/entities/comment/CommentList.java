/*
 * Wraps Comment records as one XML element list; it starts empty and getList returns the list
 * itself.
 */
package icg.tpv.entities.comment;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CommentList extends XMLSerializable {

	@ElementList(required = false)
	private List<Comment> list = new ArrayList<>();

	public List<Comment> getList() {
		return list;
	}
}
