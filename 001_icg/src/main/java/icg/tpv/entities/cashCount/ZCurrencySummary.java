/*
 * One payment mean's calculated and declared amounts within a currency summary, with its name, id
 * and credit flag.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZCurrencySummary {
	@Element(required = false)
	private BigDecimal calculatedAmount = BigDecimal.ZERO;
	public BigDecimal getCalculatedAmount() { return calculatedAmount; }
	public void setCalculatedAmount(BigDecimal value) { this.calculatedAmount = value; }
	@Element(required = false)
	private BigDecimal declaredAmount = BigDecimal.ZERO;
	public BigDecimal getDeclaredAmount() { return declaredAmount; }
	public void setDeclaredAmount(BigDecimal value) { this.declaredAmount = value; }
	@Element(required = false)
	private String paymentMeanName;
	public String getPaymentMeanName() { return paymentMeanName; }
	public void setPaymentMeanName(String value) { this.paymentMeanName = value; }
	@Element(required = false)
	private BigDecimal spareAmount = BigDecimal.ZERO;
	/**
	 * Computes declared minus calculated on every call, so declared 105.00 and calculated 100.00
	 * give 5.00, and a shortfall gives a negative value; it throws NullPointerException if either
	 * amount was set to null.
	 */
	public BigDecimal getSpareAmount() { return declaredAmount.subtract(calculatedAmount); }
	@Element(required = false)
	private boolean credit;
	public void setCredit(boolean value) { this.credit = value; }
	/**
	 * Package-private so ZCurrencySummaryList can match on it directly; it has no getter.
	 */
	@Element(required = false)
	int paymentMeanId;
	public void setPaymentMeanId(int value) { this.paymentMeanId = value; }
}
