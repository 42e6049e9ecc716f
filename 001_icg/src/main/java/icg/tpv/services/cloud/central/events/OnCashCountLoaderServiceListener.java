/*
 * Callbacks for cash counts: a page of headers with paging counts, one full cash count, and notice
 * that a cash count was sent.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.cashCount.CashCount;
import java.util.List;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnCashCountLoaderServiceListener extends OnServiceErrorListener {
    void onCashCountHeadersLoaded(List<CashCount> cashCounts, int pageNumber, int totalNumPages, int totalNumRecords);
    void onCashCountLoaded(CashCount cashCount);
    void onCashCountSent();
}
