package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountPrintCopy {
	public UUID cashCountId;
	@Element(name = "cashCountId", required = false)
	private String getCashCountIdXml() { return cashCountId == null ? null : cashCountId.toString(); }
	@Element(name = "cashCountId", required = false)
	private void setCashCountIdXml(String value) { cashCountId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	private BigDecimal netAmount = BigDecimal.ZERO;
	public BigDecimal getNetAmount() { return netAmount; }
	public void setNetAmount(BigDecimal value) { this.netAmount = value; }
	@Element(required = false)
	public int numberOfCopies;
	@Element(required = false)
	public int numberOfOriginals;
}
