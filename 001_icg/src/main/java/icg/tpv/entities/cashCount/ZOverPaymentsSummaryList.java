/*
 * Holds the over-payment lines of one currency with stored spare and tips totals.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;
import java.math.BigDecimal;
import java.util.ArrayList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZOverPaymentsSummaryList extends ArrayList<ZOverPaymentsSummary> {
	public Currency currency;
	public Currency getCurrency() { return currency; }
	public void setCurrency(Currency value) { this.currency = value; }
	/**
	 * Returned as stored. Unlike in ZCurrencySummaryList, these totals are never summed from the
	 * lines, so they can disagree with them.
	 */
	@Element(required = false)
	private BigDecimal totalSpareAmount = BigDecimal.ZERO;
	public BigDecimal getTotalSpareAmount() { return totalSpareAmount; }
	@Element(required = false)
	private BigDecimal totalTipsAmount = BigDecimal.ZERO;
	public BigDecimal getTotalTipsAmount() { return totalTipsAmount; }

	/**
	 * Returns the first line with the given id, or null; if ids repeat, only the earliest line is
	 * found.
	 */
	public ZOverPaymentsSummary getOverPaymentsSummaryByPaymentMean(int paymentMeanId) {
		for (ZOverPaymentsSummary s : this)
			if (s.paymentMeanId == paymentMeanId) return s;
		return null;
	}
}
