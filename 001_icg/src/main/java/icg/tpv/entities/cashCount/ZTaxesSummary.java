/*
 * One tax's name with its base and quote amounts, set in the constructor or read from XML.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZTaxesSummary {
	@Element(required = false)
	private BigDecimal baseAmount = BigDecimal.ZERO;
	public BigDecimal getBaseAmount() { return baseAmount; }
	@Element(required = false)
	private BigDecimal quoteAmount = BigDecimal.ZERO;
	public BigDecimal getQuoteAmount() { return quoteAmount; }
	@Element(required = false)
	private String taxName;
	public String getTaxName() { return taxName; }

	/**
	 * Leaves both amounts at zero and the name null.
	 */
	public ZTaxesSummary() {
	}

	/**
	 * Stores the values as given without any check; the quote is not derived from the base here.
	 */
	public ZTaxesSummary(String taxName, BigDecimal baseAmount, BigDecimal quoteAmount) {
		this.taxName = taxName;
		this.baseAmount = baseAmount;
		this.quoteAmount = quoteAmount;
	}
}
