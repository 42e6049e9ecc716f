/*
 * Copies a line's discount percentage and its aggregate discounts without and with taxes, with the
 * document's currency, and formats them as text for printing. calculate must run first. Before it
 * the currency is null and the amounts are zero, so the getters print 0 with two decimals and no
 * currency.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;

/** A sale line's discount, as a percentage and as amounts without and with taxes, as the receipt prints them. */
public class DocumentLineData {
	private double discountPercentage;
	private BigDecimal aggregateDiscount = BigDecimal.ZERO;
	private BigDecimal aggregateDiscountWithTaxes = BigDecimal.ZERO;
	private Currency currency;

	public void calculate(Document document, DocumentLine line) {
		currency = document.getHeader().getCurrency();
		discountPercentage = line.getDiscount();
		// A null aggregate amount on the line becomes zero, so the getters can negate and format
		// it without a null check.
		aggregateDiscount = line.getAggregateDiscount() == null ? BigDecimal.ZERO : line.getAggregateDiscount();
		aggregateDiscountWithTaxes = line.getAggregateDiscountWithTaxes() == null ? BigDecimal.ZERO : line.getAggregateDiscountWithTaxes();
	}

	public String getDiscountPercentage(boolean withSymbol) {
		String value = DecimalUtils.getDoubleAsString(discountPercentage, 2, false);
		return withSymbol ? value + "%" : value;
	}

	public String getAggregateDiscountWithoutTaxes(boolean withCurrency, boolean negative) {
		return DocumentModifierData.format(negative ? aggregateDiscount.negate() : aggregateDiscount, currency, withCurrency);
	}

	public String getAggregateDiscountWithTaxes(boolean withCurrency, boolean negative) {
		return DocumentModifierData.format(negative ? aggregateDiscountWithTaxes.negate() : aggregateDiscountWithTaxes, currency, withCurrency);
	}
}
