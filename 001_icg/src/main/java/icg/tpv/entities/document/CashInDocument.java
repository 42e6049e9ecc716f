/*
 * Records cash taken in against a sale, with its currency, net amount, payment mean line, sale
 * number and series, and expiration date, as optional XML elements. cashInId and saleId are UUIDs,
 * so they travel as strings through private getter and setter pairs named after them.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashInDocument {
	/**
	 * The UUID has no annotation of its own. The private pair below writes it with toString and
	 * reads it with UUID.fromString, and a null field writes no element.
	 */
	public UUID cashInId;
	@Element(name = "cashInId", required = false)
	private String getCashInIdXml() { return cashInId == null ? null : cashInId.toString(); }
	@Element(name = "cashInId", required = false)
	private void setCashInIdXml(String value) { cashInId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public Currency currency;
	/**
	 * netAmount starts at zero so getNetAmount isn't null for a missing element; expirationDate
	 * can only be set here.
	 */
	@Element(required = false)
	private BigDecimal netAmount = BigDecimal.ZERO;
	public BigDecimal getNetAmount() { return netAmount; }
	public void setNetAmount(BigDecimal value) { this.netAmount = value; }
	@Element(required = false)
	public int paymentMeanLineNumber;
	public UUID saleId;
	@Element(name = "saleId", required = false)
	private String getSaleIdXml() { return saleId == null ? null : saleId.toString(); }
	@Element(name = "saleId", required = false)
	private void setSaleIdXml(String value) { saleId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int saleNumber;
	@Element(required = false)
	public String saleSerie;
	@Element(required = false)
	private Date expirationDate;
	public void setExpirationDate(Date value) { this.expirationDate = value; }
}
