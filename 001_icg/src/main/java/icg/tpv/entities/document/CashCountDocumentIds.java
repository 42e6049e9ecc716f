/*
 * Holds three lists of document ids as strings, as optional XML lists. The fields start as empty
 * lists, and each setter turns null into a new empty list, so a setter call can't make its getter
 * return null.
 */
package icg.tpv.entities.document;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountDocumentIds {
	@ElementList(required = false)
	private List<String> cashInIdList = new ArrayList<>();
	public List<String> getCashInIdList() { return cashInIdList; }
	public void setCashInIdList(List<String> value) { this.cashInIdList = value == null ? new ArrayList<>() : value; }
	@ElementList(required = false)
	private List<String> cashOutIdList = new ArrayList<>();
	public List<String> getCashOutIdList() { return cashOutIdList; }
	public void setCashOutIdList(List<String> value) { this.cashOutIdList = value == null ? new ArrayList<>() : value; }
	@ElementList(required = false)
	private List<String> saleIdList = new ArrayList<>();
	public List<String> getSaleIdList() { return saleIdList; }
	public void setSaleIdList(List<String> value) { this.saleIdList = value == null ? new ArrayList<>() : value; }
}
