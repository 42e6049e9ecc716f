/*
 * CurrencySelector reports a cancel as isCanceled true with a null currency.
 */
package icg.android.currencySelection;

import icg.tpv.entities.currency.Currency;

public interface OnCurrencySelectorListener {
	void onCurrencySelected(boolean isCanceled, Currency currency);
}
