/*
 * Holds one tax line of a cash count, with tax id and name, amount and quote, read and written by
 * Simple XML.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountByTax {
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal value) { this.amount = value; }
	/**
	 * Carried in the XML as text by the private accessors below.
	 */
	public UUID cashCountId;
	@Element(name = "cashCountId", required = false)
	private String getCashCountIdXml() { return cashCountId == null ? null : cashCountId.toString(); }
	@Element(name = "cashCountId", required = false)
	private void setCashCountIdXml(String value) { cashCountId = value == null ? null : UUID.fromString(value); }
	/**
	 * Starts at ZERO, as amount does, so both are non-null on a new object or when the element is
	 * missing; the setters store any value given, null included.
	 */
	@Element(required = false)
	private BigDecimal quote = BigDecimal.ZERO;
	public BigDecimal getQuote() { return quote; }
	public void setQuote(BigDecimal value) { this.quote = value; }
	@Element(required = false)
	public int taxId;
	@Element(required = false)
	public String taxName;
	public String getTaxName() { return taxName; }
}
