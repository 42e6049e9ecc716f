/*
 * Carries one page of documents for XML exchange: the list plus the page number, the page count
 * and the total record count, a BigDecimal that starts at zero. The list constructor keeps the
 * given list rather than copying it.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentList extends XMLSerializable {
	@ElementList(required = false)
	public List<Document> list = new ArrayList<>();
	public List<Document> getList() { return list; }
	@Element(required = false)
	public int pageNumber;
	@Element(required = false)
	public int totalNumPages;
	@Element(required = false)
	public BigDecimal totalNumRecords = BigDecimal.ZERO;

	public DocumentList() {
	}

	public DocumentList(List<Document> list) {
		this.list = list;
	}
}
