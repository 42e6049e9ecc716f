/*
 * Amount paid and change given in one currency, with the currency id and an exchange rate.
 */
package icg.tpv.entities.cashdro;

import java.io.Serializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashdroPaymentSummary implements Serializable {
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal value) { this.amount = value; }
	@Element(required = false)
	private BigDecimal change = BigDecimal.ZERO;
	public BigDecimal getChange() { return change; }
	public void setChange(BigDecimal value) { this.change = value; }
	@Element(required = false)
	public int currencyId;
	/**
	 * Starts null, unlike the amounts, and has a setter but no getter.
	 */
	@Element(required = false)
	private BigDecimal exchangeRate;
	public void setExchangeRate(BigDecimal value) { this.exchangeRate = value; }
}
