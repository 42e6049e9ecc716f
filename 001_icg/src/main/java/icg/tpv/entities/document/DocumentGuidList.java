/*
 * Keeps an XML-mapped list of DocumentGuid entries, with adding a UUID as a new entry and a linear
 * test for whether a UUID is already present.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentGuidList extends XMLSerializable {
	@ElementList(required = false)
	public List<DocumentGuid> list = new ArrayList<>();
	public List<DocumentGuid> getList() { return list; }

	public DocumentGuidList() {
	}

	public DocumentGuidList(List<DocumentGuid> list) {
		this.list = list;
	}

	public void addGuid(UUID documentId) {
		DocumentGuid guid = new DocumentGuid();
		guid.setDocumentId(documentId);
		list.add(guid);
	}

	/**
	 * Compares with equals against each entry in order, so documentId must not be null; entries
	 * holding a null id simply do not match.
	 */
	public boolean isInList(UUID documentId) {
		for (DocumentGuid guid : list)
			if (documentId.equals(guid.getDocumentId())) return true;
		return false;
	}
}
