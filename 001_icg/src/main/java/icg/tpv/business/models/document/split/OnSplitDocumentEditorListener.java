/*
 * Callbacks through which the split document editor reports loaded documents, a deleted document,
 * a save, a cancel, an unreachable hub, all documents emptied, and exceptions inherited from
 * OnExceptionListener.
 */
package icg.tpv.business.models.document.split;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;

import java.util.List;

public interface OnSplitDocumentEditorListener extends OnExceptionListener {
    public void onLoaded(List<Document> documents);
    public void onDocumentDeleted(Document document);
    public void onSaved();
    public void onCanceled();
    public void onHubUnreachable();
    public void onAllDocumentsEmpty();
}
