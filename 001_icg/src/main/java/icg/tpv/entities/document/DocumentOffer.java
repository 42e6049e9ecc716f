/*
 * Records an offer applied to a document, with its id, name, units and discounted amount, for XML
 * exchange. The copy constructor produces a duplicate flagged as new, and negate reverses both
 * units and amount in place.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import java.math.BigDecimal;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentOffer extends BaseEntity {
	@Element(required = false)
	public BigDecimal discountedAmount = BigDecimal.ZERO;
	private UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	public void setDocumentId(UUID value) { this.documentId = value; }
	@Element(required = false)
	public int offerId;
	@Element(required = false)
	public String offerName;
	@Element(required = false)
	public int units;

	public DocumentOffer() {
	}

	public DocumentOffer(DocumentOffer other) {
		setNew(true);
		documentId = other.documentId;
		offerId = other.offerId;
		offerName = other.offerName;
		units = other.units;
		discountedAmount = other.discountedAmount;
	}

	/**
	 * For example, 3 units with 4.50 become -3 and -4.50. A null amount stays null instead of
	 * throwing.
	 */
	public void negate() {
		units = -units;
		discountedAmount = discountedAmount == null ? null : discountedAmount.negate();
	}
}
