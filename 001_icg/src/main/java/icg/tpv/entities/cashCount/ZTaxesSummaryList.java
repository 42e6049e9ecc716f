package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZTaxesSummaryList {
	@Element(required = false)
	private BigDecimal totalBaseAmount = BigDecimal.ZERO;
	public BigDecimal getTotalBaseAmount() { return totalBaseAmount; }
	@Element(required = false)
	private BigDecimal totalQuoteAmount = BigDecimal.ZERO;
	public BigDecimal getTotalQuoteAmount() { return totalQuoteAmount; }
}
