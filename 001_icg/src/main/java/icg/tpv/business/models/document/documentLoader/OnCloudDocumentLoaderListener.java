package icg.tpv.business.models.document.documentLoader;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.reservation.ReservationList;
import java.util.List;
import java.util.UUID;

public interface OnCloudDocumentLoaderListener extends OnExceptionListener {
    void onCashCountDepositChecked(boolean result);
    void onCashCountLoaded(CashCount cashCount);
    void onCashCountSent();
    void onCashCountsLoaded(List<CashCount> cashCounts, int currentPage, int pageCount, int recordCount);
    void onCashTransactionsLoaded(List<Document> documentHeaders, int currentPage, int totalPages, int totalRecords);
    void onDeliveryDateChanged();
    void onDocumentLoaded(Document document);
    void onFiscalInformationXmlLoaded(String xml);
    void onDocumentTracked(DocumentHeader header, UUID merchantTransactionId);
    void onHeadersLoaded(List<DocumentHeader> documentHeaders, int currentPage, int totalPages, int totalRecords);
    void onKitchenStateLoaded(SaleKitchenState kitchenState);
    void onReservationsLoaded(ReservationList reservationList, boolean resetLoad);
}
