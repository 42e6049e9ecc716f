/*
 * Records a serial or batch number entry on a document line, with its units and expiration date,
 * for XML exchange. setDocumentAndLineNumber ties the entry to a document and line. assign copies
 * the serial data of another entry but leaves saleId, lineNumber and the entity state untouched,
 * so an entry can take new serial data without moving to another line.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentLineSerialNumber extends BaseEntity {
	@Element(required = false)
	public int batchId;
	@Element(required = false)
	private String batchNumber;
	public String getBatchNumber() { return batchNumber; }
	public void setBatchNumber(String value) { this.batchNumber = value; }
	@Element(required = false)
	private Date expirationDate;
	public Date getExpirationDate() { return expirationDate; }
	public void setExpirationDate(Date value) { this.expirationDate = value; }
	@Element(required = false)
	public int lineNumber;
	@Element(required = false)
	public int position;
	/**
	 * Filled by setDocumentAndLineNumber with the document id, and sent to XML as text through the
	 * accessors below.
	 */
	public UUID saleId;
	@Element(name = "saleId", required = false)
	private String getSaleIdXml() { return saleId == null ? null : saleId.toString(); }
	@Element(name = "saleId", required = false)
	private void setSaleIdXml(String value) { saleId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	private String serialNumber;
	public String getSerialNumber() { return serialNumber; }
	public void setSerialNumber(String value) { this.serialNumber = value; }
	@Element(required = false)
	public int serialNumberId;
	@Element(required = false)
	public double units;

	public void setDocumentAndLineNumber(UUID documentId, int lineNumber) {
		saleId = documentId;
		this.lineNumber = lineNumber;
	}

	public void assign(DocumentLineSerialNumber other) {
		batchId = other.batchId;
		batchNumber = other.batchNumber;
		expirationDate = other.expirationDate;
		position = other.position;
		serialNumber = other.serialNumber;
		serialNumberId = other.serialNumberId;
		units = other.units;
	}
}
