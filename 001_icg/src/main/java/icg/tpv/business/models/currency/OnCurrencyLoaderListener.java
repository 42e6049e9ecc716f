/*
 * Receives currencies a page at a time, with page number and record counts, or a failure.
 */
package icg.tpv.business.models.currency;

import icg.tpv.entities.currency.Currency;

import java.util.List;

public interface OnCurrencyLoaderListener {
    void onCurrencyPageLoaded(List<Currency> currencies, int page, int recordsLoaded, int totalRecords);

    void onException(Exception ex);
}
