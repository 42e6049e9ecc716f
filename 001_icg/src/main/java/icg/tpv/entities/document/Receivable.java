/*
 * An amount owed on a sale, read from XML: total and amount left to pay (zero by default),
 * expiration date, payment mean line, POS number and the sale's series, number and UUID. The UUID
 * travels as a string element named saleGuid, converted with toString and UUID.fromString.
 */
package icg.tpv.entities.document;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Receivable {
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal value) { this.amount = value; }
	@Element(required = false)
	private BigDecimal amountToPay = BigDecimal.ZERO;
	public BigDecimal getAmountToPay() { return amountToPay; }
	public void setAmountToPay(BigDecimal value) { this.amountToPay = value; }
	@Element(required = false)
	private Date expirationDate;
	public Date getExpirationDate() { return expirationDate; }
	@Element(required = false)
	public int id;
	@Element(required = false)
	public int paymentMeanLineNumber;
	@Element(required = false)
	public int posNumber;
	@Element(name = "saleGuid", required = false)
	private String getSaleGuidString() { return saleGuid == null ? null : saleGuid.toString(); }
	@Element(name = "saleGuid", required = false)
	private void setSaleGuidString(String value) { this.saleGuid = value == null ? null : UUID.fromString(value); }
	/**
	 * Not annotated itself, so it is serialized only through the string property above; null stays
	 * null.
	 */
	public UUID saleGuid;
	@Element(required = false)
	public int saleNumber;
	@Element(required = false)
	public String saleSerie;
}
