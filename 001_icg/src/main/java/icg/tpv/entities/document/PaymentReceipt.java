/*
 * A payment receipt serialized to XML with number, series, notes and creation time. Its two UUIDs,
 * the receipt id and a document id, pass through private string properties written with toString
 * and read with UUID.fromString.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PaymentReceipt extends XMLSerializable {
	@Element(required = false)
	private Date creationTime;
	public Date getCreationTime() { return creationTime; }
	public void setCreationTime(Date value) { this.creationTime = value; }
	/**
	 * Not annotated itself; null stays null both ways, and a malformed string makes reading fail.
	 */
	public UUID docGuid;
	@Element(name = "docGuid", required = false)
	private String getDocGuidXml() { return docGuid == null ? null : docGuid.toString(); }
	@Element(name = "docGuid", required = false)
	private void setDocGuidXml(String value) { docGuid = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int number;
	@Element(required = false)
	public String observations;
	public UUID paymentReceiptId;
	@Element(name = "paymentReceiptId", required = false)
	private String getPaymentReceiptIdXml() { return paymentReceiptId == null ? null : paymentReceiptId.toString(); }
	@Element(name = "paymentReceiptId", required = false)
	private void setPaymentReceiptIdXml(String value) { paymentReceiptId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public String serie;
}
