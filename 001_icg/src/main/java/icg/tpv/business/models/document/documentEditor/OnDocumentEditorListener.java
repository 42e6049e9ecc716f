/*
 * Receives what a document editor reports: a loaded document, and changes to the document, a line
 * or a payment mean, each tagged with a DocumentChangeType. It also receives a loaded cost or
 * order price, a new price list id, coded messages, a door control connection error and
 * exceptions.
 */
package icg.tpv.business.models.document.documentEditor;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import java.math.BigDecimal;

public interface OnDocumentEditorListener extends OnExceptionListener {
    void onCostLoaded(BigDecimal cost);
    void onDocumentChanged(DocumentChangeType changeType, Document document);
    void onDocumentLoaded(Document document);
    void onDoorControlConnectionError();
    void onLineChanged(DocumentChangeType changeType, DocumentLine line);
    void onMessage(int messageType, String message);
    void onOrderPriceLoaded(OrderPrice orderPrice);
    void onPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean paymentMean);
    void onPriceListChanged(int newPriceListId);
}
