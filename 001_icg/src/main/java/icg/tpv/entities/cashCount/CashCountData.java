/*
 * Groups a cash count's date, last signature, period id and tax list for Simple XML.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountData {
	@Element(required = false)
	public Date date;
	@Element(required = false)
	public String lastSignature;
	@Element(required = false)
	public String periodId;
	/**
	 * Starts as an empty list, so it is non-null when the element is absent.
	 */
	@ElementList(required = false)
	public List<DailyCashCountTax> taxes = new ArrayList<>();
}
