/*
 * Holds what is returned from a document: return info per line and a total amount, with the
 * document id carried in XML as text.
 */
package icg.tpv.entities.document;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentReturnInfo {
	@ElementList(required = false)
	private List<DocumentLineReturnInfo> lines = new ArrayList<>();
	public List<DocumentLineReturnInfo> getLines() { return lines; }
	@Element(required = false)
	public BigDecimal totalAmount = BigDecimal.ZERO;
	private UUID documentId;
	/**
	 * A null id maps to null both ways; other text must parse as a UUID or UUID.fromString throws
	 * IllegalArgumentException.
	 */
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public void setDocumentId(UUID value) { this.documentId = value; }
}
