/*
 * Records a mix-and-match coupon on a document for XML exchange, with its amount, code, customer,
 * validity dates and mix-match id. The private fields are reached through plain getters and
 * setters.
 */
package icg.tpv.entities.document;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentMixMatchCoupon {
	/**
	 * Starts at zero, so an amount element missing from the XML leaves zero rather than null.
	 */
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal value) { this.amount = value; }
	@Element(required = false)
	private String coupon;
	public String getCoupon() { return coupon; }
	public void setCoupon(String value) { this.coupon = value; }
	@Element(required = false)
	private int customerId;
	public int getCustomerId() { return customerId; }
	public void setCustomerId(int value) { this.customerId = value; }
	@Element(required = false)
	private Date endDate;
	public Date getEndDate() { return endDate; }
	public void setEndDate(Date value) { this.endDate = value; }
	@Element(required = false)
	private long mixMatchId;
	public long getMixMatchId() { return mixMatchId; }
	public void setMixMatchId(long value) { this.mixMatchId = value; }
	@Element(required = false)
	private Date startDate;
	public Date getStartDate() { return startDate; }
	public void setStartDate(Date value) { this.startDate = value; }
	/**
	 * The document id has a setter but no public getter. It is written to and read from XML as
	 * text by the private accessors, and a malformed string makes UUID.fromString throw.
	 */
	private UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public void setDocumentId(UUID value) { this.documentId = value; }
}
