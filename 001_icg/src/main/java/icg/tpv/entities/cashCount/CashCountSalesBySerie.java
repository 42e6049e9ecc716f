package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountSalesBySerie {
	@Element(required = false)
	public int MaxNumber;
	@Element(required = false)
	public int MinNumber;
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal value) { this.amount = value; }
	@Element(required = false)
	public int cashCountId;
	@Element(required = false)
	public int documentTypeId;
	@Element(required = false)
	public String serie;
	public String getSerie() { return serie; }
	@Element(required = false)
	public int transactionCount;
	public int getTransactionCount() { return transactionCount; }
}
