/*
 * Return editor events: save, totalization and returned units for a document id, with errors
 * through OnExceptionListener.
 */
package icg.tpv.business.models.documentReturn;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import java.util.UUID;

public interface OnReturnEditorListener extends OnExceptionListener {
    void onDocumentSaved();
    void onDocumentTotalized();
    void onReturnedDocumentUnits(UUID returnDocumentId);
}
