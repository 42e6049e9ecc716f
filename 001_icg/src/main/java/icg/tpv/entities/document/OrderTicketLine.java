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
	public int discount;
	@Element(required = false)
	private BigDecimal discountAmountWithTaxes = BigDecimal.ZERO;
	public BigDecimal getDiscountAmountWithTaxes() { return discountAmountWithTaxes; }
	@Element(required = false)
	public int discountReasonId;
	@Element(required = false)
	public int lineNumber;
	@Element(required = false)
	private String modifiers;
	public String getModifiers() { return modifiers; }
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
}
