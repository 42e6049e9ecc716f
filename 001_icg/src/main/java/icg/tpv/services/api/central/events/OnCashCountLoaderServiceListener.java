/*
 * Declares two result callbacks for cash counts: one takes a page of headers with its paging
 * numbers, the other a single loaded count.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnCashCountLoaderServiceListener extends OnServiceErrorListener {
    void onCashCountHeadersLoaded(List<CashCount> cashCounts, int startIndex,
                                  int requestedCount, int maxAvailableItems);
    void onCashCountLoaded(CashCount cashCount);
}
