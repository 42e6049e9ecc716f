/*
 * Callbacks for cash transactions: a page of transaction documents with paging counts, and the
 * boolean result of a deposit check.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.document.Document;
import java.util.List;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnCashTransactionLoaderServiceListener extends OnServiceErrorListener {
    void onCashTransactionsLoaded(List<Document> cashTransactions, int pageNumber, int totalNumPages, int totalNumRecords);
    void onDepositChecked(boolean hasDeposit);
}
