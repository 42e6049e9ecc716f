/*
 * One data entry of a document: an integer field id, its text value, and the UUID of the document
 * it belongs to. The UUID is kept typed in memory but written to and read from XML as its string
 * form through a private accessor pair.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentData extends BaseEntity {
	private UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	public void setDocumentId(UUID value) { this.documentId = value; }
	@Element(required = false)
	public int fieldId;
	@Element(required = false)
	public String value;

	public DocumentData() {
	}

	public DocumentData(UUID documentId, int fieldId, String value) {
		// Only this constructor calls setNew(true); the no-argument one used for XML reading does
		// not.
		setNew(true);
		this.documentId = documentId;
		this.fieldId = fieldId;
		this.value = value;
	}
}
