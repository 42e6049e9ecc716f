/*
 * Wraps DocumentCount records for XML transfer; the list starts empty, so reading XML without a
 * list element still leaves a non-null list.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentCountList extends XMLSerializable {
	@ElementList(required = false)
	public List<DocumentCount> list = new ArrayList<>();
	public List<DocumentCount> getList() { return list; }

	public DocumentCountList() {
	}

	public DocumentCountList(List<DocumentCount> list) {
		// Keeps the caller's list itself, not a copy, so later changes on either side are shared.
		this.list = list;
	}
}
