/*
 * One payment mean's spare and tips amounts in a currency's over-payments summary, found by the
 * package-private paymentMeanId.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZOverPaymentsSummary {
	@Element(required = false)
	private String paymentMeanName;
	public String getPaymentMeanName() { return paymentMeanName; }
	public void setPaymentMeanName(String value) { this.paymentMeanName = value; }
	/**
	 * Unlike in ZCurrencySummary, the spare amount here is stored and returned as set, not derived
	 * from other fields.
	 */
	@Element(required = false)
	private BigDecimal spareAmount = BigDecimal.ZERO;
	public BigDecimal getSpareAmount() { return spareAmount; }
	public void setSpareAmount(BigDecimal value) { this.spareAmount = value; }
	@Element(required = false)
	private BigDecimal tipsAmount = BigDecimal.ZERO;
	public BigDecimal getTipsAmount() { return tipsAmount; }
	public void setTipsAmount(BigDecimal value) { this.tipsAmount = value; }
	/**
	 * Package-private so ZOverPaymentsSummaryList can read it when searching; it has no getter.
	 */
	@Element(required = false)
	int paymentMeanId;
	public void setPaymentMeanId(int value) { this.paymentMeanId = value; }
}
