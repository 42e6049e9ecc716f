package icg.tpv.entities.discount;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.tax.Tax;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ServiceCharge extends XMLSerializable {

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

	public long getPercentageApplicable(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
