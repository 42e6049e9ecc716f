package icg.tpv.entities.document;

import java.math.BigDecimal;

/**
 * The subtotal a receipt prints before the header discount: the base of the lines and the
 * header discount without taxes.
 */
public class DocumentSubTotalData {
	private DocumentHeader header;
	private BigDecimal baseAmount = BigDecimal.ZERO;
	private BigDecimal discountWithoutTaxes = BigDecimal.ZERO;

	public void calculate(Document document) {
		header = document.getHeader();
		baseAmount = document.getSubTotal(true);
		discountWithoutTaxes = header.getHeaderDiscountAmountWithoutTaxes();
	}

	public String getBaseAmount(boolean withCurrency) { return header.getAmountAsString(baseAmount, withCurrency); }

	/** The discount, negated when asNegative, as a deduction from the subtotal. */
	public String getDiscountWithoutTaxes(boolean withCurrency, boolean asNegative) {
		return header.getAmountAsString(asNegative ? discountWithoutTaxes.negate() : discountWithoutTaxes, withCurrency);
	}
}
