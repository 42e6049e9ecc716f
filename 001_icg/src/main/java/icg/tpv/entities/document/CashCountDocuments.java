/*
 * Groups whole Document objects in three optional XML lists. There are no setters, so callers fill
 * the lists the getters return.
 */
package icg.tpv.entities.document;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountDocuments {
	@ElementList(required = false)
	private List<Document> cashInList = new ArrayList<>();
	public List<Document> getCashInList() { return cashInList; }
	@ElementList(required = false)
	private List<Document> cashOutList = new ArrayList<>();
	public List<Document> getCashOutList() { return cashOutList; }
	@ElementList(required = false)
	private List<Document> saleList = new ArrayList<>();
	public List<Document> getSaleList() { return saleList; }
}
