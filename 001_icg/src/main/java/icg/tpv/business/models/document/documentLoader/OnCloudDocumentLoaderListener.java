/*
 * Callbacks for cash counts, cash transactions, sale headers and documents, fiscal XML, kitchen
 * state, reservations, delivery-date changes and document tracking. Each default body does
 * nothing, so a result the listener does not override is dropped silently.
 */
package icg.tpv.business.models.document.documentLoader;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.reservation.ReservationList;
import java.util.List;
import java.util.UUID;

/** The answers of CloudDocumentLoader; a listener takes only the ones it asks for. */
public interface OnCloudDocumentLoaderListener extends OnExceptionListener {
    /**
     * The outcome of a cash-count deposit check, as a boolean.
     */
    default void onCashCountDepositChecked(boolean result) {
    }
    default void onCashCountLoaded(CashCount cashCount) {
    }
    default void onCashCountSent() {
    }
    /**
     * Paged loads deliver the items with the current page, the page count and the record count.
     */
    default void onCashCountsLoaded(List<CashCount> cashCounts, int currentPage, int pageCount, int recordCount) {
    }
    default void onCashTransactionsLoaded(List<Document> documentHeaders, int currentPage, int totalPages, int totalRecords) {
    }
    default void onDeliveryDateChanged() {
    }
    default void onDocumentLoaded(Document document) {
    }
    /**
     * The fiscal information arrives as a raw XML string.
     */
    default void onFiscalInformationXmlLoaded(String xml) {
    }
    default void onDocumentTracked(DocumentHeader header, UUID merchantTransactionId) {
    }
    default void onHeadersLoaded(List<DocumentHeader> documentHeaders, int currentPage, int totalPages, int totalRecords) {
    }
    default void onKitchenStateLoaded(SaleKitchenState kitchenState) {
    }
    default void onReservationsLoaded(ReservationList reservationList, boolean resetLoad) {
    }
}
