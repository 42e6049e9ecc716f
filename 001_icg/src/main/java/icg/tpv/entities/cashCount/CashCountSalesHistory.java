/*
 * Holds a cash count's sales, returns and total amounts for Simple XML, each as a BigDecimal that
 * defaults to ZERO.
 */
package icg.tpv.entities.cashCount;

import java.util.UUID;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountSalesHistory {
	/**
	 * Travels as cashCountId text through the private getter and setter; a malformed value fails
	 * in UUID.fromString.
	 */
	public UUID cashCountId;
	@Element(name = "cashCountId", required = false)
	private String getCashCountIdXml() { return cashCountId == null ? null : cashCountId.toString(); }
	@Element(name = "cashCountId", required = false)
	private void setCashCountIdXml(String value) { cashCountId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	private BigDecimal returnsAmount = BigDecimal.ZERO;
	public BigDecimal getReturnsAmount() { return returnsAmount; }
	public void setReturnsAmount(BigDecimal value) { this.returnsAmount = value; }
	@Element(required = false)
	private BigDecimal salesAmount = BigDecimal.ZERO;
	public BigDecimal getSalesAmount() { return salesAmount; }
	public void setSalesAmount(BigDecimal value) { this.salesAmount = value; }
	/**
	 * Stored as given; no code here derives it from salesAmount and returnsAmount.
	 */
	@Element(required = false)
	private BigDecimal totalAmount = BigDecimal.ZERO;
	public BigDecimal getTotalAmount() { return totalAmount; }
	public void setTotalAmount(BigDecimal value) { this.totalAmount = value; }
}
