/*
 * Callback contract for cash transaction screens, reporting payment mean changes with a
 * serial-number flag, currency, cash box transaction and document changes, plus the inherited
 * exception callback.
 */
package icg.tpv.business.models.cashTransaction;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.shop.CashBoxTransaction;

public interface OnCashTransactionEventListener extends OnExceptionListener {
    void onPaymentMeanChange(boolean showAddSerialNumber);
    void onCurrencyChange(Currency currency);
    void onCashBoxTransactionChanged(CashBoxTransaction transaction);
    void onDocumentChange(Document document);
}
