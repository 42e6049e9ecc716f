/*
 * Describes a service charge with two percentages, its tax and its computed amounts without and
 * with taxes, all as optional XML elements. getPercentageApplicable picks one of the two
 * percentages by the number of covers. assign copies another charge field by field, and getTaxes
 * wraps the tax in a line tax list.
 */
package icg.tpv.entities.discount;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.tax.Tax;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ServiceCharge extends XMLSerializable {

	@Element(required = false)
	public double percentage2;
	@Element(required = false)
	public int minimumCoversToApplyPercentage2;
	@Element(required = false)
	public boolean applyBeforeDiscount;
	@Element(required = false)
	public boolean isEnabled;
	@Element(required = false)
	public double percentage;
	@Element(required = false)
	public Tax tax;
	@Element(required = false)
	public int taxId;
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal amountWithTaxes = BigDecimal.ZERO;

	public BigDecimal getAmount() {
		return amount;
	}

	public BigDecimal getAmountWithTaxes() {
		return amountWithTaxes;
	}

	public void setAmount(BigDecimal value) { amount = value; }
	public void setAmountWithTaxes(BigDecimal value) { amountWithTaxes = value; }

	/** The service charge's tax as a line tax list (empty without a tax). */
	public icg.tpv.entities.document.DocumentLineTaxes getTaxes() {
		// A new list is built on each call, so adding to or removing from it does not change the
		// charge.
		icg.tpv.entities.document.DocumentLineTaxes taxes = new icg.tpv.entities.document.DocumentLineTaxes();
		if (tax != null) taxes.addTax(tax);
		return taxes;
	}

	/** The second percentage applies from its minimum number of covers on, when it is set. */
	public double getPercentageApplicable(int coverCount) {
		// Worked case: percentage 10, percentage2 12 and a minimum of 6 covers give 10 for 4
		// covers and 12 for 6 or more. A minimum of 0 or a percentage2 of 0 always gives
		// percentage.
		return minimumCoversToApplyPercentage2 > 0 && percentage2 != 0 && coverCount >= minimumCoversToApplyPercentage2 ? percentage2 : percentage;
	}

	public void assign(ServiceCharge other) {
		// Copies every field; tax ends up as the same Tax object as in other, and the BigDecimal
		// amounts are shared references.
		percentage2 = other.percentage2;
		minimumCoversToApplyPercentage2 = other.minimumCoversToApplyPercentage2;
		applyBeforeDiscount = other.applyBeforeDiscount;
		isEnabled = other.isEnabled;
		percentage = other.percentage;
		tax = other.tax;
		taxId = other.taxId;
		amount = other.amount;
		amountWithTaxes = other.amountWithTaxes;
	}
}
