/*
 * Describes one tax on a document line for XML exchange: its tax id, percentage, position among
 * the line's taxes, limits and optional weight. The copy constructor duplicates these settings.
 * getBaseWithWeight scales a taxable base by the weight percentage when one is set, and its double
 * overload routes through the BigDecimal version.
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
public class DocumentLineTax extends BaseEntity {
	public boolean isAccumulated() { return isAccumulated; }
	public boolean isCustomerTax() { return isCustomerTax; }
	@ElementList(required = false)
	public List<DynamicTable> docLineTaxesFiscal = new ArrayList<>();
	private UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	public void setDocumentId(UUID value) { this.documentId = value; }
	@Element(required = false)
	public BigDecimal fixedAmount = BigDecimal.ZERO;
	@Element(required = false)
	public int incompatibleTaxId;
	public int getIncompatibleTaxId() { return incompatibleTaxId; }
	@Element(required = false)
	public boolean isAccumulated;
	@Element(required = false)
	public boolean isCustomerTax;
	@Element(required = false)
	public int lineNumber;
	public int getLineNumber() { return lineNumber; }
	@Element(required = false)
	public double minAmount;
	public double getMinAmount() { return minAmount; }
	@Element(required = false)
	public double percentage;
	public double getPercentage() { return percentage; }
	@Element(required = false)
	public int taxId;
	public int getTaxId() { return taxId; }
	@Element(required = false)
	public int taxLineNumber;
	public int getTaxLineNumber() { return taxLineNumber; }
	@Element(required = false)
	public BigDecimal taxWeightPercentage = BigDecimal.ZERO;
	public BigDecimal getTaxWeightPercentage() { return taxWeightPercentage; }
	@Element(required = false)
	public boolean isLinkedTax;

	public DocumentLineTax() {
	}

	/**
	 * Copies every mapped field except docLineTaxesFiscal, which stays a new empty list. Unlike
	 * the DocumentLineSummary copy, it does not set the entity's new flag, so callers such as
	 * cloneWithoutLineNumber set it themselves.
	 */
	public DocumentLineTax(DocumentLineTax other) {
		documentId = other.documentId;
		lineNumber = other.lineNumber;
		taxLineNumber = other.taxLineNumber;
		taxId = other.taxId;
		percentage = other.percentage;
		isAccumulated = other.isAccumulated;
		isCustomerTax = other.isCustomerTax;
		isLinkedTax = other.isLinkedTax;
		incompatibleTaxId = other.incompatibleTaxId;
		minAmount = other.minAmount;
		fixedAmount = other.fixedAmount;
		taxWeightPercentage = other.taxWeightPercentage;
	}

	/** The part of base this tax applies to: all of it, or its weight percentage when one is set. */
	public BigDecimal getBaseWithWeight(BigDecimal base) {
		// A null or zero weight means the whole base is taxed, so base comes back unchanged, scale
		// included.
		if (taxWeightPercentage == null || taxWeightPercentage.signum() == 0) return base;
		// For example, base 200.00 with weight 25 gives 200.00 × 25 / 100 = 50.0000000000. The
		// result keeps ten decimals with half-up rounding.
		return base.multiply(taxWeightPercentage).divide(BigDecimal.valueOf(100), 10, java.math.RoundingMode.HALF_UP);
	}

	/**
	 * BigDecimal.valueOf goes through the double's string form, so 0.1 stays 0.1 instead of its
	 * binary expansion before the result returns to double.
	 */
	public double getBaseWithWeight(double base) {
		return getBaseWithWeight(BigDecimal.valueOf(base)).doubleValue();
	}
}
