/*
 * Carries a page of DocumentHeader records for XML exchange, with the page number and the total
 * page and record counts that the constructors fill in.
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
public class DocumentHeaderList extends XMLSerializable {
	@ElementList(required = false)
	public List<DocumentHeader> list = new ArrayList<>();
	public List<DocumentHeader> getList() { return list; }
	@Element(required = false)
	public int pageNumber;
	@Element(required = false)
	public int totalNumPages;
	@Element(required = false)
	public int totalNumRecords;

	public DocumentHeaderList() {
	}

	public DocumentHeaderList(List<DocumentHeader> list) {
		this.list = list;
	}

	/**
	 * Takes the given list by reference and stores the paging figures unchecked, so the caller
	 * keeps them consistent.
	 */
	public DocumentHeaderList(int pageNumber, int totalNumPages, int totalNumRecords, List<DocumentHeader> list) {
		this.pageNumber = pageNumber;
		this.totalNumPages = totalNumPages;
		this.totalNumRecords = totalNumRecords;
		this.list = list;
	}
}
