/*
 * Holds one printable line of a document's receipt: text or image, format codes, device type, line
 * type and line number, mapped by Simple XML. The UUID document id goes to and from XML as text
 * through a private getter and setter that share the element name documentId.
 */
package icg.tpv.entities.document;

import java.util.UUID;
import icg.tpv.entities.BaseEntity;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentReceiptLine extends BaseEntity {
	@Element(required = false)
	private int deviceTypeId;
	public int getDeviceTypeId() { return deviceTypeId; }
	public void setDeviceTypeId(int value) { this.deviceTypeId = value; }
	@Element(required = false)
	public String formatCodes;
	@Element(required = false)
	public byte[] imageValue;
	@Element(required = false)
	public int lineNumber;
	@Element(required = false)
	public String textValue;
	@Element(required = false)
	public int type;

	private UUID documentId;
	/**
	 * A null id maps to null both ways; any other text must parse as a UUID, or UUID.fromString
	 * throws IllegalArgumentException.
	 */
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	public void setDocumentId(UUID value) { this.documentId = value; }
}
