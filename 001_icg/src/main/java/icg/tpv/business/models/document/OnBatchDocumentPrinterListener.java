/*
 * Receives the events of printing several documents in a row: progress with printed and total
 * counts, cancellation, end and errors.
 */
package icg.tpv.business.models.document;

import icg.tpv.entities.document.Document;

public interface OnBatchDocumentPrinterListener {
    void onBatchPrintingCanceled();
    void onBatchPrintingProgress(int printedCount, int totalCount, Document document);
    void onBatchPrintingEnd();
    void onException(Exception exception);
}
