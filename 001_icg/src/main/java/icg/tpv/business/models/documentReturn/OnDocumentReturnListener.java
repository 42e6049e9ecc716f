/*
 * Callbacks that a document return flow sends to its listener. They cover loading and changes of
 * the source and return documents, saving and totalization, voucher and advanced payment steps,
 * and fiscal printer totalization. Errors arrive through the inherited OnExceptionListener.
 */
package icg.tpv.business.models.documentReturn;

import icg.tpv.business.models.total.VoucherAction;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;
import java.util.UUID;

public interface OnDocumentReturnListener extends OnExceptionListener {
    void onAdvancedPaymentReturnResult(boolean indicateAdvancedPaymentReturn, String returnReason, boolean returnToTotalize);
    void onCreateVoucherQuery(String message);
    void onDocumentEmpty();
    void onDocumentNotValid();
    void onDocumentSaved();
    void onDocumentTotalized();
    /**
     * Both documents arrive in one call, so a listener can redraw the source and the return
     * together.
     */
    void onDocumentsChanged(Document source, Document returnDocument);
    void onDocumentsLoaded(Document source, Document returnDocument);
    void onFiscalPrinterTotalizationStarted(Document document, String lastControlCode);
    void onMustLoadAvailablePaymentMeans();
    void onReceivableVoided(double originalReceivableAmount, double amountVoided);
    void onReturnedDocumentUnits(UUID sourceDocumentId);
    void onVoucherReadyToPrint();
    void onVoucherTransactionResult(boolean transactionResult, String printedReceipt, VoucherAction voucher);
}
