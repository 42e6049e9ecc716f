/*
 * Asks the hub for the count of sales on hold per seller on a new thread and reports the answer to
 * the listener. The callbacks therefore run on that thread, not the caller's.
 */
package icg.tpv.business.models.document;

import com.google.inject.Inject;

import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.entities.document.DocumentCountList;

/** Counts the sales on hold of each seller through the hub. */
public class DocumentsCounter {

    private final HubProxy hubProxy;
    private OnDocumentsCounterListener listener;

    @Inject
    public DocumentsCounter(HubProxy hubProxy) {
        this.hubProxy = hubProxy;
    }

    public void setOnDocumentsCounterListener(OnDocumentsCounterListener listener) {
        this.listener = listener;
    }

    public void updateHubConfig() {
        hubProxy.updateConfig();
    }

    public void getSalesOnHoldBySeller() {
        new Thread(() -> {
            CommandResult result = hubProxy.getSalesCountBySeller();
            // The listener is read once into a local, so a concurrent
            // setOnDocumentsCounterListener can't swap it between the null check and the call.
            OnDocumentsCounterListener l = listener;
            if (l == null)
                return;
            // An OK result whose data is not a DocumentCountList reports nothing at all.
            if (result.executionResult == ExecutionResult.OK && result.resultData instanceof DocumentCountList)
                l.onCountAvailable(((DocumentCountList) result.resultData).getList());
            else if (result.executionResult != ExecutionResult.OK)
                l.onException(new Exception(result.errorMessage));
        }).start();
    }
}
