/*
 * Holds a document's tax-free form: its number, a data text and the receipt lines to print, mapped
 * by Simple XML, with the document id carried in XML as text.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentTaxFree extends BaseEntity {
	private UUID documentId;
	/**
	 * A null id maps to null both ways; other text must parse as a UUID or UUID.fromString throws
	 * IllegalArgumentException.
	 */
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	@Element(required = false)
	private boolean empty;
	/**
	 * True when the flag is set or the number is null or zero-length, so a form with empty=false
	 * but no number still counts as empty.
	 */
	public boolean isEmpty() { return empty || taxFreeNumber == null || taxFreeNumber.isEmpty(); }
	@Element(required = false)
	private String taxFreeData;
	public String getTaxFreeData() { return taxFreeData; }
	public void setTaxFreeData(String value) { this.taxFreeData = value; }
	@Element(required = false)
	private String taxFreeNumber;
	public String getTaxFreeNumber() { return taxFreeNumber; }
	public void setTaxFreeNumber(String value) { this.taxFreeNumber = value; }
	@ElementList(required = false)
	private List<DocumentTaxFreeReceiptLine> taxFreeReceiptLines = new ArrayList<>();
	public List<DocumentTaxFreeReceiptLine> getTaxFreeReceiptLines() { return taxFreeReceiptLines; }
	public void setTaxFreeReceiptLines(List<DocumentTaxFreeReceiptLine> value) { this.taxFreeReceiptLines = value; }
}
