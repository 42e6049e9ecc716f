/*
 * Records, for a cash count, how many originals and copies were printed and the net amount, as a
 * Simple XML element.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountPrintCopy {
	@Element(required = false)
	public UUID cashCountId;
	/**
	 * Starts at ZERO and is kept when the element is absent.
	 */
	@Element(required = false)
	private BigDecimal netAmount = BigDecimal.ZERO;
	public BigDecimal getNetAmount() { return netAmount; }
	public void setNetAmount(BigDecimal value) { this.netAmount = value; }
	@Element(required = false)
	public int numberOfCopies;
	@Element(required = false)
	public int numberOfOriginals;
}
