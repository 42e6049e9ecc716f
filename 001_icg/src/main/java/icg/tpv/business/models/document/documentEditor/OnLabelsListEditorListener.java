/*
 * One callback for a changed labels-list document with its change type, plus the inherited
 * exception callback.
 */
package icg.tpv.business.models.document.documentEditor;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;

public interface OnLabelsListEditorListener extends OnExceptionListener {
    void onDocumentChanged(DocumentChangeType changeType, Document document);
}
