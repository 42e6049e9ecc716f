/*
 * calculate takes a modifier line's base and net amounts and the document's currency. The getters
 * then format those amounts through the static format method, which DocumentLineData also uses.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;

/** A modifier line's amounts, without and with taxes, as the receipt prints them. */
public class DocumentModifierData {
	private BigDecimal amountWithoutTaxes = BigDecimal.ZERO;
	private BigDecimal amountWithTaxes = BigDecimal.ZERO;
	private Currency currency;

	public void calculate(Document document, DocumentLine line) {
		currency = document.getHeader().getCurrency();
		amountWithoutTaxes = line.getBaseAmount();
		amountWithTaxes = line.getNetAmount();
	}

	/**
	 * Without a currency the amount gets two decimals. With one, withCurrency selects the
	 * currency-aware overload; otherwise the amount uses the currency's decimal count.
	 */
	static String format(BigDecimal amount, Currency currency, boolean withCurrency) {
		if (currency == null)
			return DecimalUtils.getAmountAsString(amount, 2);
		return withCurrency ? DecimalUtils.getAmountAsString(amount, currency) : DecimalUtils.getAmountAsString(amount, currency.decimalCount, true);
	}

	public String getAmountWithoutTaxes(boolean withCurrency) {
		return format(amountWithoutTaxes, currency, withCurrency);
	}

	public String getAmountWithTaxes(boolean withCurrency) {
		return format(amountWithTaxes, currency, withCurrency);
	}
}
