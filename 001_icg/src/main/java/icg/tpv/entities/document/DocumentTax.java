/*
 * Holds one tax entry of a document: tax id, percentage, base and tax amount, a return flag,
 * exemption texts, a fiscal id and a list of fiscal tables. Simple XML maps it, and clone builds a
 * separate entry from these fields.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.dynamicTables.DynamicTable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentTax extends BaseEntity {
	@ElementList(required = false)
	public List<DynamicTable> docTaxesFiscal = new ArrayList<>();
	private UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	public void setDocumentId(UUID value) { this.documentId = value; }
	@Element(required = false)
	public String exemptReason;
	public String getExemptReason() { return exemptReason; }
	@Element(required = false)
	public String exemptReasonLaw;
	public String getExemptReasonLaw() { return exemptReasonLaw; }
	@Element(required = false)
	public String fiscalId;
	public String getFiscalId() { return fiscalId; }
	@Element(required = false)
	public boolean isTaxReturn;
	@Element(required = false)
	public int lineNumber;
	public int getLineNumber() { return lineNumber; }
	@Element(required = false)
	public double percentage;
	public double getPercentage() { return percentage; }
	@Element(required = false)
	private BigDecimal taxAmount = BigDecimal.ZERO;
	public BigDecimal getTaxAmount() { return taxAmount; }
	public void setTaxAmount(BigDecimal value) { this.taxAmount = value; }
	@Element(required = false)
	private BigDecimal taxBase = BigDecimal.ZERO;
	public BigDecimal getTaxBase() { return taxBase; }
	public void setTaxBase(BigDecimal value) { this.taxBase = value; }
	@Element(required = false)
	public int taxId;
	public int getTaxId() { return taxId; }

	@Override
	public DocumentTax clone() {
		DocumentTax copy = new DocumentTax();
		copy.documentId = documentId;
		copy.lineNumber = lineNumber;
		copy.taxId = taxId;
		copy.percentage = percentage;
		copy.taxBase = taxBase;
		copy.taxAmount = taxAmount;
		copy.isTaxReturn = isTaxReturn;
		copy.fiscalId = fiscalId;
		copy.exemptReason = exemptReason;
		copy.exemptReasonLaw = exemptReasonLaw;
		copy.docTaxesFiscal = docTaxesFiscal == null ? null : new ArrayList<>(docTaxesFiscal);
		return copy;
	}
}
