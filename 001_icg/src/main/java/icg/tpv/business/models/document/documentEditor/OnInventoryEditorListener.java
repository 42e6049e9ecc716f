/*
 * Callbacks an inventory editor's listener receives: the loaded document and its changes, changed
 * lines, a loaded cost, finalization, checked units and stock, and requests to enter units or
 * serial numbers for a line. Failures arrive through the inherited exception callback.
 */
package icg.tpv.business.models.document.documentEditor;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.FormatStockInfo;
import java.math.BigDecimal;

public interface OnInventoryEditorListener extends OnExceptionListener {
    void onCostLoaded(BigDecimal cost);
    void onDocumentChanged(DocumentChangeType changeType, Document document);
    void onDocumentLoaded(Document document);
    void onInventoryFinalized();
    void onLineChanged(DocumentChangeType changeType, DocumentLine line);
    void onMustEnterSerialNumbers(DocumentLine line, boolean isNewDocument);
    void onMustEnterUnits(DocumentLine line);
    void onUnitsAndStockChecked(DocumentLine line, FormatStockInfo stockInfo);
}
