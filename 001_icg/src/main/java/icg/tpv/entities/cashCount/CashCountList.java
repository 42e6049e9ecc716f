package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountList {
	@Element(required = false)
	public String list;
	@Element(required = false)
	public int pageNumber;
	@Element(required = false)
	public BigDecimal totalNumPages = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal totalNumRecords = BigDecimal.ZERO;
}
