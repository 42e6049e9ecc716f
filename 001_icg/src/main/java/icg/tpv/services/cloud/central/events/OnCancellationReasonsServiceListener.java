/*
 * Callbacks for cancellation reasons: a page with its paging counts, the id of a saved reason and
 * a deletion, with errors through the inherited callback.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.cancellationReason.CancellationReason;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnCancellationReasonsServiceListener extends OnServiceErrorListener {
    void onCancellationReasonsLoaded(List<CancellationReason> cancellationReasons, int pageNumber, int totalNumPages, int totalNumRecords);
    void onCancellationReasonSaved(int cancellationReasonId);
    void onCancellationReasonDeleted();
}
