/*
 * Holds one product-deposit line of a cash count: product id, size id and name, with amount and
 * units, read and written by Simple XML.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountByProductDeposit {
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal value) { this.amount = value; }
	/**
	 * Written as the cashCountId element through the private string pair below; a null id stays
	 * null and the element is left out.
	 */
	public UUID cashCountId;
	@Element(name = "cashCountId", required = false)
	private String getCashCountIdXml() { return cashCountId == null ? null : cashCountId.toString(); }
	@Element(name = "cashCountId", required = false)
	private void setCashCountIdXml(String value) { cashCountId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public String productName;
	@Element(required = false)
	public int productSizeId;
	/**
	 * Starts at ZERO, which an absent element leaves in place; the setter can still store null.
	 */
	@Element(required = false)
	private BigDecimal units = BigDecimal.ZERO;
	public BigDecimal getUnits() { return units; }
	public void setUnits(BigDecimal value) { this.units = value; }
}
