/*
 * Describes a delivery as optional XML elements: an address id, a date and time, the document it
 * belongs to, the service type, an on-account amount, a product and a source document id.
 */
package icg.tpv.entities.document;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DeliveryData {
	@Element(required = false)
	public int addressId;
	@Element(required = false)
	public Date deliveryDateTime;
	/**
	 * The UUID has no annotation. The private pair below writes it as its string and parses it
	 * back with UUID.fromString, and a null field writes no element.
	 */
	public UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public boolean mustCopyLinesFromSource;
	@Element(required = false)
	public BigDecimal onAccountAmount = BigDecimal.ZERO;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public int serviceType;
	@Element(required = false)
	public String sourceDocumentId;
}
