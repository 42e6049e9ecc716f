/*
 * Wraps a list of document lines so it can be serialized to XML as one element. The list
 * constructor keeps the given list itself rather than a copy.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentLineList extends XMLSerializable {
	@ElementList(required = false)
	public List<DocumentLine> list = new ArrayList<>();

	public DocumentLineList() {
	}

	public DocumentLineList(List<DocumentLine> list) {
		this.list = list;
	}
}
