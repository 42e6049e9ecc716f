/*
 * Holds one document serie's sales in a cash count: amount, transaction count and the range of
 * document numbers from MinNumber to MaxNumber, for Simple XML.
 */
package icg.tpv.entities.cashCount;

import java.util.UUID;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountSalesBySerie {
	/**
	 * With no explicit name, Simple uses the field name, so the elements are MaxNumber and
	 * MinNumber with capital letters.
	 */
	@Element(required = false)
	public int MaxNumber;
	@Element(required = false)
	public int MinNumber;
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal value) { this.amount = value; }
	/**
	 * Converted to text by the private accessor pair.
	 */
	public UUID cashCountId;
	@Element(name = "cashCountId", required = false)
	private String getCashCountIdXml() { return cashCountId == null ? null : cashCountId.toString(); }
	@Element(name = "cashCountId", required = false)
	private void setCashCountIdXml(String value) { cashCountId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int documentTypeId;
	@Element(required = false)
	public String serie;
	public String getSerie() { return serie; }
	@Element(required = false)
	public int transactionCount;
	public int getTransactionCount() { return transactionCount; }
}
