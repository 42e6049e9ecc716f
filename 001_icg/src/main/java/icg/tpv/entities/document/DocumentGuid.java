/*
 * Wraps a single document UUID so it can be written to and read from XML as text; the private
 * accessor pair converts between the UUID and its string, and null stays null both ways.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentGuid extends XMLSerializable {
	private UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	public void setDocumentId(UUID value) { this.documentId = value; }
}
