/*
 * Holds the ZCurrencySummary lines of one currency, along with three stored totals that stand in
 * for the sums when the list has no lines.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;
import java.math.BigDecimal;
import java.util.ArrayList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZCurrencySummaryList extends ArrayList<ZCurrencySummary> {
	public Currency currency;
	public Currency getCurrency() { return currency; }
	public void setCurrency(Currency value) { this.currency = value; }
	@Element(required = false)
	private BigDecimal totalCalculatedAmount = BigDecimal.ZERO;
	/**
	 * With lines present, this sums their calculated amounts from zero and ignores the stored
	 * field, so lines of 10.00 and 5.50 give 15.50. With no lines it returns totalCalculatedAmount
	 * as read from XML. The declared and spare getters below follow the same rule.
	 */
	public BigDecimal getTotalCalculatedAmount() { return isEmpty() ? totalCalculatedAmount : stream().map(ZCurrencySummary::getCalculatedAmount).reduce(BigDecimal.ZERO, BigDecimal::add); }
	@Element(required = false)
	private BigDecimal totalDeclaredAmount = BigDecimal.ZERO;
	public BigDecimal getTotalDeclaredAmount() { return isEmpty() ? totalDeclaredAmount : stream().map(ZCurrencySummary::getDeclaredAmount).reduce(BigDecimal.ZERO, BigDecimal::add); }
	@Element(required = false)
	private BigDecimal totalSpareAmount = BigDecimal.ZERO;
	/**
	 * Each line's spare is declared minus calculated, so whenever the list has lines this equals
	 * getTotalDeclaredAmount minus getTotalCalculatedAmount.
	 */
	public BigDecimal getTotalSpareAmount() { return isEmpty() ? totalSpareAmount : stream().map(ZCurrencySummary::getSpareAmount).reduce(BigDecimal.ZERO, BigDecimal::add); }

	/**
	 * Linear search that returns the first line with a matching id, or null if none matches; lines
	 * with the same id after the first are never returned.
	 */
	public ZCurrencySummary getCurrencySummaryByPaymentMean(int paymentMeanId) {
		for (ZCurrencySummary s : this)
			if (s.paymentMeanId == paymentMeanId) return s;
		return null;
	}
}
