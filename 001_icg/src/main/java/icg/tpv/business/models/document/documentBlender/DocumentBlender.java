/*
 * Merges one document's lines into a sale on hold, on a background thread. setTargetDocumentId
 * chooses the target. blendDocument then loads the target from DaoSale, appends renumbered copies
 * of the lines, saves it through the hub synchronously, and reports the outcome to the listener.
 * If no target id is set, the listener gets "DocumentNotFound".
 */
package icg.tpv.business.models.document.documentBlender;

import com.google.inject.Inject;

import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.services.sale.DaoSale;

import java.util.UUID;

/**
 * Blends the current document into the target sale on hold: its lines join the target's as new
 * lines and the target is put on hold again; the result (true when saved, else the hub's message)
 * goes to onDocumentBlendFinished.
 */
public class DocumentBlender {

    private final DaoSale daoSale;
    private final HubProxy hubProxy;
    private OnDocumentBlenderListener listener;
    /**
     * The worker thread reads this when it runs, not when blendDocument is called.
     */
    private UUID targetDocumentId;

    @Inject
    public DocumentBlender(DaoSale daoSale, HubProxy hubProxy) {
        this.daoSale = daoSale;
        this.hubProxy = hubProxy;
    }

    public void setOnDocumentBlenderListener(OnDocumentBlenderListener listener) {
        this.listener = listener;
    }

    public void setTargetDocumentId(UUID targetDocumentId, UUID ownDeviceId) {
        this.targetDocumentId = targetDocumentId;
    }

    public UUID getTargetDocumentId() {
        return targetDocumentId;
    }

    public void blendDocument(Document document) {
        // The listener is called on this worker thread, not on the caller's thread.
        new Thread(() -> {
            boolean saved = false;
            String message = "";
            try {
                Document target = targetDocumentId == null ? null : daoSale.getSale(targetDocumentId);
                if (target == null) {
                    message = "DocumentNotFound";
                } else {
                    // Numbering continues after the target's highest line number; for example, a
                    // maximum of 5 and three source lines give 6, 7 and 8.
                    int lineNumber = target.getLines().getMaxLineNumber();
                    for (DocumentLine source : document.getLines()) {
                        // Each clone gets a new id and the target's document id. The source
                        // document's lines are left as they were, and the copies don't reuse the
                        // source line ids.
                        DocumentLine line = source.clone();
                        line.setNewLineId();
                        line.setDocumentId(target.getHeader().getDocumentId());
                        line.lineNumber = ++lineNumber;
                        line.setNewToAll(true);
                        target.getLines().add(line);
                    }
                    CommandResult result = hubProxy.setSaleOnHoldSync(target);
                    // Only ExecutionResult.OK counts as saved; any other result passes the hub's
                    // error message on.
                    saved = result.executionResult == ExecutionResult.OK;
                    message = saved ? "" : result.errorMessage;
                }
            } catch (Exception e) {
                // Any failure while loading or saving is reported with the exception's message,
                // which may be null.
                message = e.getMessage();
            }
            // Without a listener the outcome is dropped.
            if (listener != null)
                listener.onDocumentBlendFinished(saved, message);
        }).start();
    }
}
