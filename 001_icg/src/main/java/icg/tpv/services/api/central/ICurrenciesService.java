/*
 * Loads, saves and deletes currencies and saves exchange rates. Every call returns nothing, so the
 * listener set last is the only declared way back.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.currency.CurrencyFilter;
import icg.tpv.entities.currency.ExchangeRate;
import icg.tpv.services.api.central.events.OnCurrenciesServiceListener;

public interface ICurrenciesService {
	void loadCurrencies(int firstRow, int pageSize, CurrencyFilter filter);

	void loadCurrency(int currencyId);

	/**
	 * Takes no filter or paging arguments, unlike loadCurrencies.
	 */
	void loadCurrenciesForExchangeRate();

	void saveCurrency(Currency currency);

	void saveExchangeRate(ExchangeRate exchangeRate);

	void deleteCurrency(int currencyId);

	void setOnCurrenciesServiceListener(OnCurrenciesServiceListener onCurrenciesServiceListener);
}
