/*
 * Holds one serial number recorded on a document line, identified by the document id, the line's
 * lineNumber and a serialLineNumber within it, and mapped by Simple XML.
 */
package icg.tpv.entities.document;

import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentSerialNumber {
	private UUID documentId;
	/**
	 * The UUID travels as text; null stays null, and text that is not a UUID makes UUID.fromString
	 * throw IllegalArgumentException.
	 */
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	public void setDocumentId(UUID value) { this.documentId = value; }
	@Element(required = false)
	public int lineNumber;
	public int getLineNumber() { return lineNumber; }
	@Element(required = false)
	public int serialLineNumber;
	public int getSerialLineNumber() { return serialLineNumber; }
	@Element(required = false)
	public String serialNumber;
	public String getSerialNumber() { return serialNumber; }
}
