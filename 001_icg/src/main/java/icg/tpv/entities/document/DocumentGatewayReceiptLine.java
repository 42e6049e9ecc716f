/*
 * Holds one numbered line of content tied to a document by its id, for XML mapping: a type, a
 * position, format codes and either text or image content, all optional when read.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import java.math.BigDecimal;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentGatewayReceiptLine extends BaseEntity {
	/**
	 * Kept as a UUID in code but written to XML as its text form through the private accessor pair
	 * below; a missing element leaves it null.
	 */
	private UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	public void setDocumentId(UUID documentId) { this.documentId = documentId; }
	@Element(required = false)
	public String formatCodes;
	@Element(required = false)
	public byte[] imageValue;
	@Element(required = false)
	public int lineNumber;
	@Element(required = false)
	public String position;
	@Element(required = false)
	public String textValue;
	@Element(required = false)
	public int type;
}
