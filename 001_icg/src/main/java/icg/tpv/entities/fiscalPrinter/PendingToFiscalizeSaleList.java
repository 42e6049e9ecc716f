/*
 * Wraps pending sales for XML; getList hands out the live list, which starts empty and stays empty
 * when the element is absent.
 */
package icg.tpv.entities.fiscalPrinter;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PendingToFiscalizeSaleList {
	@ElementList(required = false)
	private List<PendingToFiscalizeSale> list = new ArrayList<>();
	public List<PendingToFiscalizeSale> getList() { return list; }
}
