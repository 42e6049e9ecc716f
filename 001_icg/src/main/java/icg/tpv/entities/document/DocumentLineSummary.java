/*
 * Holds a row of amounts for one tax id of a document line, with the tax percentage and weight,
 * for XML exchange. The copy constructor makes a duplicate flagged as new. negate flips the sign
 * of the money fields in place.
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
public class DocumentLineSummary extends BaseEntity {
	@Element(required = false)
	public BigDecimal baseAmount = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal discount = BigDecimal.ZERO;
	@ElementList(required = false)
	public List<DynamicTable> docLineSummaryLinesFiscal = new ArrayList<>();
	private UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	public void setDocumentId(UUID value) { this.documentId = value; }
	@Element(required = false)
	public BigDecimal excluded = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal exent = BigDecimal.ZERO;
	@Element(required = false)
	public int lineNumber;
	@Element(required = false)
	public BigDecimal net = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal sales = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal taxAmount = BigDecimal.ZERO;
	@Element(required = false)
	public int taxId;
	@Element(required = false)
	public double taxPercentage;
	@Element(required = false)
	public BigDecimal taxed = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal weight = BigDecimal.ZERO;

	public DocumentLineSummary() {
	}

	/**
	 * Copies every mapped field except docLineSummaryLinesFiscal, which stays a new empty list,
	 * and marks the copy new. The BigDecimal values are shared, which cannot leak changes because
	 * BigDecimal is immutable.
	 */
	public DocumentLineSummary(DocumentLineSummary other) {
		setNew(true);
		documentId = other.documentId;
		lineNumber = other.lineNumber;
		taxId = other.taxId;
		taxPercentage = other.taxPercentage;
		weight = other.weight;
		baseAmount = other.baseAmount;
		discount = other.discount;
		excluded = other.excluded;
		exent = other.exent;
		net = other.net;
		sales = other.sales;
		taxAmount = other.taxAmount;
		taxed = other.taxed;
	}

	/**
	 * Keeps null as null, so a field set to null does not throw when the row is negated.
	 */
	private static BigDecimal neg(BigDecimal v) { return v == null ? null : v.negate(); }

	/**
	 * Only the eight money fields flip; weight, taxPercentage and the ids keep their sign. For
	 * example, net 12.50 becomes -12.50, and a second call restores 12.50.
	 */
	public void negate() {
		baseAmount = neg(baseAmount);
		discount = neg(discount);
		excluded = neg(excluded);
		exent = neg(exent);
		net = neg(net);
		sales = neg(sales);
		taxAmount = neg(taxAmount);
		taxed = neg(taxed);
	}
}
