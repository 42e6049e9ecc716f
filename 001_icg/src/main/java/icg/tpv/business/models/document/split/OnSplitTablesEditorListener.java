/*
 * Callbacks that report a load result as two document lists, a save, a cancel or an unreachable
 * hub, plus exceptions through the inherited OnExceptionListener.
 */
package icg.tpv.business.models.document.split;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;

import java.util.List;

public interface OnSplitTablesEditorListener extends OnExceptionListener {
    public void onLoaded(List<Document> documents, List<Document> linkedDocuments);
    public void onSaved();
    public void onCanceled();
    public void onHubUnreachable();
}
