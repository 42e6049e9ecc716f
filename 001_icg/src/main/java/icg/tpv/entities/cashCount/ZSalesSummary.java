/*
 * Totals for a Z report's sales: sales, produced, return, charge, discount and line discount
 * amounts, with cover and sales counts, an average by cover and a sales average. The class stores
 * these values as given and computes none of them; each BigDecimal starts at zero.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZSalesSummary {
	/**
	 * No setter here, so the value is read from XML or left at zero; it is never recomputed from
	 * an amount and coverCount.
	 */
	@Element(required = false)
	private BigDecimal averageByCover = BigDecimal.ZERO;
	public BigDecimal getAverageByCover() { return averageByCover; }
	@Element(required = false)
	private BigDecimal chargeAmount = BigDecimal.ZERO;
	public BigDecimal getChargeAmount() { return chargeAmount; }
	public void setChargeAmount(BigDecimal value) { this.chargeAmount = value; }
	/**
	 * Public and 0 when absent; changing it does not update averageByCover.
	 */
	@Element(required = false)
	public int coverCount;
	@Element(required = false)
	private BigDecimal discountAmount = BigDecimal.ZERO;
	public BigDecimal getDiscountAmount() { return discountAmount; }
	public void setDiscountAmount(BigDecimal value) { this.discountAmount = value; }
	@Element(required = false)
	private BigDecimal lineDiscountAmount = BigDecimal.ZERO;
	public BigDecimal getLineDiscountAmount() { return lineDiscountAmount; }
	public void setLineDiscountAmount(BigDecimal value) { this.lineDiscountAmount = value; }
	@Element(required = false)
	private BigDecimal producedAmount = BigDecimal.ZERO;
	public BigDecimal getProducedAmount() { return producedAmount; }
	public void setProducedAmount(BigDecimal value) { this.producedAmount = value; }
	@Element(required = false)
	private BigDecimal returnAmount = BigDecimal.ZERO;
	public BigDecimal getReturnAmount() { return returnAmount; }
	public void setReturnAmount(BigDecimal value) { this.returnAmount = value; }
	@Element(required = false)
	private BigDecimal salesAmount = BigDecimal.ZERO;
	public BigDecimal getSalesAmount() { return salesAmount; }
	public void setSalesAmount(BigDecimal value) { this.salesAmount = value; }
	/**
	 * salesAverage and salesCount have setters but no getters, so their values leave the object
	 * only through XML writing.
	 */
	@Element(required = false)
	private BigDecimal salesAverage = BigDecimal.ZERO;
	public void setSalesAverage(BigDecimal value) { this.salesAverage = value; }
	@Element(required = false)
	private int salesCount;
	public void setSalesCount(int value) { this.salesCount = value; }
}
