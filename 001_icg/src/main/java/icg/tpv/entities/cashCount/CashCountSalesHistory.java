package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountSalesHistory {
	@Element(required = false)
	public int cashCountId;
	@Element(required = false)
	private BigDecimal returnsAmount = BigDecimal.ZERO;
	public BigDecimal getReturnsAmount() { return returnsAmount; }
	public void setReturnsAmount(BigDecimal value) { this.returnsAmount = value; }
	@Element(required = false)
	private BigDecimal salesAmount = BigDecimal.ZERO;
	public BigDecimal getSalesAmount() { return salesAmount; }
	public void setSalesAmount(BigDecimal value) { this.salesAmount = value; }
	@Element(required = false)
	private BigDecimal totalAmount = BigDecimal.ZERO;
	public BigDecimal getTotalAmount() { return totalAmount; }
	public void setTotalAmount(BigDecimal value) { this.totalAmount = value; }
}
