package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The taxes of a Z report with their base and quote totals.
 */
public class ZTaxesSummaryList extends ArrayList<ZTaxesSummary> {

	public BigDecimal getTotalBaseAmount() {
		BigDecimal total = BigDecimal.ZERO;
		for (ZTaxesSummary s : this) total = total.add(s.getBaseAmount());
		return total;
	}

	public BigDecimal getTotalQuoteAmount() {
		BigDecimal total = BigDecimal.ZERO;
		for (ZTaxesSummary s : this) total = total.add(s.getQuoteAmount());
		return total;
	}
}
