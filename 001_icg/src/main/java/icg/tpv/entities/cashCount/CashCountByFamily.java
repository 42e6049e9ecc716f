/*
 * Holds one family's sales line of a cash count, with amount and units as BigDecimal plus family
 * and parent-family ids and names, read and written by Simple XML, which ignores unknown elements.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountByFamily {
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal value) { this.amount = value; }
	/**
	 * Not annotated itself; it reaches the XML only through the private getter and setter pair
	 * below, which write it as text and parse it back with UUID.fromString, so malformed text
	 * throws IllegalArgumentException.
	 */
	public UUID cashCountId;
	@Element(name = "cashCountId", required = false)
	private String getCashCountIdXml() { return cashCountId == null ? null : cashCountId.toString(); }
	@Element(name = "cashCountId", required = false)
	private void setCashCountIdXml(String value) { cashCountId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int familyId;
	public int getFamilyId() { return familyId; }
	@Element(required = false)
	public int familyLevel;
	@Element(required = false)
	public String familyName;
	public String getFamilyName() { return familyName; }
	@Element(required = false)
	public int parentFamilyId;
	@Element(required = false)
	public String parentFamilyName;
	@Element(required = false)
	private BigDecimal units = BigDecimal.ZERO;
	public BigDecimal getUnits() { return units; }
	public void setUnits(BigDecimal value) { this.units = value; }
}
