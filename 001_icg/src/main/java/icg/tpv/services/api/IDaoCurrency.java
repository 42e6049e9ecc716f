/*
 * Contract for reading currencies and their coins and for changing a currency's exchange rate.
 */
package icg.tpv.services.api;

import com.google.inject.ImplementedBy;
import icg.tpv.services.currency.DaoCurrency;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.currency.CurrencyCoin;

import java.math.BigDecimal;
import java.util.List;

@ImplementedBy(DaoCurrency.class)
public interface IDaoCurrency {
	
	List<Currency> getCurrencies() throws ConnectionException;
	Currency getCurrency(int currencyId) throws ConnectionException;
	List<CurrencyCoin> getCurrencyCoinList(int currencyId) throws ConnectionException;
	
	void changeExchangeRate(int currencyId, BigDecimal exchangeRate) throws ConnectionException;
}
