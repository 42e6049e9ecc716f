/*
 * Holds one printable line of a tax-free form: format codes, text, type and line number, mapped by
 * Simple XML, with the document id written as text.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentTaxFreeReceiptLine extends BaseEntity {
	@Element(required = false)
	public String formatCodes;
	public byte[] imageValue;
	@Element(required = false)
	public int lineNumber;
	@Element(required = false)
	public String textValue;
	@Element(required = false)
	public int type;
	private UUID documentId;
	/**
	 * A null id maps to null both ways; other text must parse as a UUID.
	 */
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public void setDocumentId(UUID value) { this.documentId = value; }
}
