/*
 * Callbacks TransferEditor uses to report document and line changes, to request units or serial
 * numbers for a pending line and to pass on exceptions; the prompt flag is true when batch numbers
 * are wanted.
 */
package icg.tpv.business.models.document.documentEditor;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

public interface TransferEditorListener {
    public void onDocumentChanged(DocumentChangeType changeType, Document changedDocument);
    public void onLineChanged(DocumentChangeType changeType, DocumentLine changedDocumentLine);
    public void onMustEnterUnits(DocumentLine line);
    public void onMustEnterSerialNumbers(DocumentLine line, boolean mustEnterBatchNumber);
    public void onDocumentLoaded(Document loadedDocument);
    public void onException(Exception ex);
}
