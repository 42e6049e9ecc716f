/*
 * Carries a discount as optional XML elements: an amount and a percentage as doubles, a reason id
 * and name, a print flag, and BigDecimal amounts without and with taxes.
 */
package icg.tpv.entities.discount;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Discount extends XMLSerializable {

	@Element(required = false)
	public double discountByAmount;
	@Element(required = false)
	public double discountPercentage;
	@Element(required = false)
	public int discountReasonId;
	@Element(required = false)
	public String discountReasonName;
	@Element(required = false)
	public boolean mustBePrinted;
	/**
	 * Both BigDecimal amounts start at zero, so the getters return zero rather than null when the
	 * elements are missing. The setters accept null, and the getters then return null.
	 */
	@Element(required = false)
	private BigDecimal discountAmount = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal discountAmountWithTaxes = BigDecimal.ZERO;

	public BigDecimal getDiscountAmount() {
		return discountAmount;
	}

	public BigDecimal getDiscountAmountWithTaxes() {
		return discountAmountWithTaxes;
	}

	public double getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountAmount(BigDecimal value) { discountAmount = value; }
	public void setDiscountAmountWithTaxes(BigDecimal value) { discountAmountWithTaxes = value; }
}
