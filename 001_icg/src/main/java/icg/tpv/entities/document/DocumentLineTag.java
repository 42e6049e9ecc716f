/*
 * Attaches a text tag to a document line for XML exchange. setDocumentAndLineNumber fills saleId
 * and saleLineNumber and leaves the separate lineNumber field untouched.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentLineTag extends BaseEntity {
	@Element(required = false)
	public int lineNumber;
	public UUID saleId;
	@Element(name = "saleId", required = false)
	private String getSaleIdXml() { return saleId == null ? null : saleId.toString(); }
	@Element(name = "saleId", required = false)
	private void setSaleIdXml(String value) { saleId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int saleLineNumber;
	@Element(required = false)
	public String tag;

	public void setDocumentAndLineNumber(UUID documentId, int lineNumber) {
		saleId = documentId;
		saleLineNumber = lineNumber;
	}
}
