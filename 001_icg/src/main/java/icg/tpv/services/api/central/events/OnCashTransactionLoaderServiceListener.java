/*
 * Declares one callback that receives a page of cash transactions as Document objects, with the
 * start index, requested count and total available.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.document.Document;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnCashTransactionLoaderServiceListener extends OnServiceErrorListener {
    void onCashTransactionsLoaded(List<Document> cashTransactions, int startIndex,
                                  int requestedCount, int maxAvailableItems);
}
