/*
 * Declares currency callbacks for saving, loading, deleting and paging currencies, and for saving
 * exchange rates.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.currency.Currency;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnCurrenciesServiceListener extends OnServiceErrorListener {

    void onCurrencySaved(Currency currency);
    void onExchangeRateSaved();
    void onCurrencyLoaded(Currency currency);
    void onCurrencyDeleted();
    /**
     * Passes the central currency as its own argument, apart from the list of destination
     * currencies.
     */
    void onCurrenciesForExchangeRateLoaded(Currency centralCurrency, List<Currency> destinyCurrencies);
    void onCurrenciesLoaded(List<Currency> currencies, int startIndex, int requestedCount, int maxAvailableItems);
}
