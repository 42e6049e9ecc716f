/*
 * Callbacks that the pending-payments editor and its controller use to report a saved payment,
 * cache and page loads, calculated receivables, receivables needing fiscalization, messages and
 * exceptions; the controller itself calls only onException.
 */
package icg.tpv.business.models.pendingPayments;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.Receivable;

import java.util.List;

public interface OnPendingPaymentsEditorListener {
    void onPendingPaymentSaved(Document payment);
    void onCacheLoaded(boolean cacheIsEmpty);
    void onPageLoaded(List<Receivable> receivables, int pageIndex, int totalPages);
    void onReceivablesCalculated(List<Receivable> receivables);
    void onMustFiscalizePayments(List<Receivable> receivables, boolean anyReceivableMovedToMainReceivable);
    void onMessage(int messageType, String message);
    void onException(Exception ex);
}
