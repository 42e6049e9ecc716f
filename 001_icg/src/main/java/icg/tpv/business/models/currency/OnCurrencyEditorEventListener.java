/*
 * Receives CurrencyEditor's notifications for loads, edits, the modified flag, saves, deletions,
 * coin changes and failures.
 */
package icg.tpv.business.models.currency;

import icg.tpv.entities.currency.Currency;

public interface OnCurrencyEditorEventListener {
    void onCurrencyLoaded(Currency currency);
    void onCurrencyChanged(Currency currency);
    void onCurrencyModifiedChanged(boolean isModified);
    void onCurrencySaved();
    void onCurrencyDeleted();
    void onCoinAdded();
    void onCoinDeleted();
    void onCoinChanged();
    void onCoinValueChanged();
    void onException(Exception ex);
}
