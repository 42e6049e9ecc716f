/*
 * A line of an order ticket as XML: product, units, description, amounts defaulting to zero,
 * taxes, and modifier lines. The no-argument constructor serves the XML reader; the full one is
 * what OrderTicketGroup.addLine calls.
 */
package icg.tpv.entities.document;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderTicketLine {
	@Element(required = false)
	private String description;
	public String getDescription() { return description; }
	@Element(required = false)
	public double discount;
	@Element(required = false)
	private BigDecimal discountAmountWithTaxes = BigDecimal.ZERO;
	public BigDecimal getDiscountAmountWithTaxes() { return discountAmountWithTaxes; }
	@Element(required = false)
	public int discountReasonId;
	@Element(required = false)
	public int lineNumber;
	/**
	 * The type attribute writes each entry of the DocumentLines collection as a DocumentLine
	 * element.
	 */
	@ElementList(required = false, type = DocumentLine.class)
	private DocumentLines modifiers = new DocumentLines();
	public DocumentLines getModifiers() { return modifiers; }
	@Element(required = false)
	private BigDecimal netAmount = BigDecimal.ZERO;
	public BigDecimal getNetAmount() { return netAmount; }
	@Element(required = false)
	public int productId;
	@ElementList(required = false)
	private List<DocumentLineTax> taxes = new ArrayList<>();
	public List<DocumentLineTax> getTaxes() { return taxes; }
	@Element(required = false)
	private BigDecimal taxesAmount = BigDecimal.ZERO;
	public BigDecimal getTaxesAmount() { return taxesAmount; }
	@Element(required = false)
	public double units;

	public OrderTicketLine() {
	}

	/**
	 * productId is not among the parameters, so it stays zero here.
	 */
	public OrderTicketLine(int lineNumber, double units, List<DocumentLineTax> taxes, DocumentLines modifiers, String description, BigDecimal netAmount,
			int discountReasonId, double discount, BigDecimal discountAmountWithTaxes, BigDecimal taxesAmount) {
		this.lineNumber = lineNumber;
		this.units = units;
		// Copies the taxes into a new list so later changes to the caller's list do not reach this
		// line; taxes must be non-null or the copy throws.
		this.taxes = new ArrayList<>(taxes);
		// Kept by reference: the caller and this line share one modifiers object.
		this.modifiers = modifiers;
		this.description = description;
		this.netAmount = netAmount;
		this.discountReasonId = discountReasonId;
		this.discount = discount;
		this.discountAmountWithTaxes = discountAmountWithTaxes;
		this.taxesAmount = taxesAmount;
	}
}
