/*
 * Holds one page of CashCount records for Simple XML, with the page number and total counts.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountList {
	/**
	 * Not initialized, so it stays null when no list element was read.
	 */
	@ElementList(required = false)
	public List<CashCount> list;
	@Element(required = false)
	public int pageNumber;
	@Element(required = false)
	public BigDecimal totalNumPages = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal totalNumRecords = BigDecimal.ZERO;
}
