/*
 * Drives an interactive return of a sale order. loadDocument asks CloudDocumentLoader for the
 * sale, and onDocumentLoaded passes it to PurchaseReturnEditor, which holds a source document and
 * a return document. The move methods then shift lines or units between the two, and each change
 * is reported to the listener. This means loadDocument must finish before any move or totalize
 * call, because the editor's documents are only set up there. totalize sends the return document
 * through SaleOrderLoader, and onReturnedDocumentUnits reports onDocumentTotalized. Loader
 * exceptions and service errors both reach the listener as onException.
 */
package icg.tpv.business.models.documentReturn.purchase;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.document.saleOrder.SaleOrderLoader;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;
import java.util.UUID;

public class SaleOrderReturnController implements OnCloudDocumentLoaderListener, OnDocumentLoaderServiceListener,
        SaleOrderLoader.SaleOrderLoaderListener {

    private OnPurchaseReturnControllerListener listener;
    private final PurchaseReturnEditor returnEditor;
    private final CloudDocumentLoader documentLoader;
    private SaleOrderLoader orderLoader;

    @Inject
    public SaleOrderReturnController(CloudDocumentLoader documentLoader, PurchaseReturnEditor returnEditor, SaleOrderLoader orderLoader) {
        this.returnEditor = returnEditor;
        this.documentLoader = documentLoader;
        // The controller registers itself with both loaders, so their results come back through
        // the callbacks below.
        this.documentLoader.setOnCloudDocumentLoaderListener(this);

        this.orderLoader = orderLoader;
        this.orderLoader.setListener(this);
    }

    public void setOnPurchaseReturnControllerListener(OnPurchaseReturnControllerListener listener) {
        this.listener = listener;
    }

    public void loadDocument(UUID documentId) {
        documentLoader.loadSale(documentId);
    }

    @Override
    public void onDocumentLoaded(Document document) {
        // A sale with an advance payment is rejected with a message before the editor changes it;
        // this branch calls the listener without a null check.
        if (document.hasAdvancePaymentMean()) {
            listener.onDocumentHasNoLinesToReturn(MsgCloud.getMessage("CantNullifyDocumentWithAdvancedPayment"));
            return;
        }

        // Units already returned are removed first, so line ids and the empty check below see only
        // the lines that can still be returned.
        returnEditor.removeReturnedUnitsFromSource(document);
        returnEditor.generateLineIds(document);

        if (listener != null) {

            // A null message marks the case where nothing is left to return, unlike the advance
            // payment case, which passes text.
            if (document.getLines().size() == 0)
                listener.onDocumentHasNoLinesToReturn(null);
            else {
                // A return header is created only when at least one line remains.
                returnEditor.createNewReturnHeader(document);
                listener.onDocumentsLoaded(document, returnEditor.getReturnDocument());
            }
        }
    }

    public void moveAllLinesToReturn() {
        this.returnEditor.moveAllLinesToReturn();
        sendDocumentsChanged();
    }

    public void moveLines(Document document, List<Integer> lineIds) {
        boolean documentsChanged;

        // The check compares references: only the editor's own source document moves lines to the
        // return, and any other document moves them back to the source.
        if (document == returnEditor.getSourceDocument())
            documentsChanged = returnEditor.moveLinesToReturn(lineIds);
        else //move lines to source document
            documentsChanged = returnEditor.moveLinesToSource(lineIds);

        // The listener hears about line moves only when the editor reports a change; moveUnits
        // always notifies.
        if (documentsChanged)
            sendDocumentsChanged();
    }

    public void moveUnits(Document document, DocumentLine line) {
        // At most one unit moves per call: a line of 3.5 units moves 1 and a line of 0.4 moves
        // 0.4.
        double units = Math.min(line.getUnits(), 1);

        if (document == returnEditor.getSourceDocument())
            returnEditor.moveUnitsToReturn(line, units);
        else
            returnEditor.moveUnitsToSource(line, units);

        sendDocumentsChanged();
    }

    private void sendDocumentsChanged() {
        if (this.listener != null) {
            this.listener.onDocumentsChanged(returnEditor.getSourceDocument(), returnEditor.getReturnDocument());
        }
    }

    public boolean isReturnDocumentEmpty() {
        // True before any return document exists as well as when it has no lines.
        return (returnEditor.getReturnDocument() == null || returnEditor.getReturnDocument().getLines().size() == 0);
    }

    /**
     * The outcome is not returned here; it arrives through onReturnedDocumentUnits.
     */
    public void totalize() {
        this.updateSourceDocumentInCloud();
    }

    @Override
    public void onReturnedDocumentUnits(UUID orderDocumentId) {
        // The try catches exceptions from the listener's own onDocumentTotalized handler and
        // passes them to its onException.
        try {

            if (this.listener != null) {
                this.listener.onDocumentTotalized();
            }

        } catch (Exception ex) {

            if (this.listener != null) {
                this.listener.onException(ex);
            }
        }

    }

    private void updateSourceDocumentInCloud() {

        // The return header takes the source's document id and customer, so the request names the
        // original order; this overwrites the return document's own id.
        returnEditor.getReturnDocument().getHeader().setDocumentId(returnEditor.getSourceDocument().getHeader().getDocumentId());
        returnEditor.getReturnDocument().getHeader().setCustomer(returnEditor.getSourceDocument().getHeader().getCustomer());
        orderLoader.returnSaleOrderUnits(returnEditor.getReturnDocument());
    }

    @Override
    public void onReservationsLoaded(ReservationList reservations, boolean withMoreReservations) {

    }

    @Override
    public void onCashTransactionsLoaded(List<Document> transactions, int totalPageCount, int pageNumber, int pageSize) {

    }

    @Override
    public void onHeadersLoaded(List<DocumentHeader> headerList, int totalPageCount, int actualPage, int pageSize) {

    }

    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> headerList, int totalPageCount, int actualPage, int pageSize) {

    }

    @Override
    public void onDocumentTracked(DocumentHeader documentHeader, UUID orderDocumentId) {

    }

    @Override
    public void onSaleOrderHeadersLoaded(DocumentHeaderList headerList) {

    }

    @Override
    public void onSaleOrderLoaded(boolean errorOccurred, Document document, String errorMessage) {

    }

    @Override
    public void onSaleOrderFilterChanged(DocumentFilter filter) {

    }

    @Override
    public void onSaleOrderInvalid() {

    }

    @Override
    public void onCustomerSaved(int customerId) {

    }

    @Override
    public void onSellerSaved(int sellerId) {

    }

    @Override
    public void onSaleSaved() {

    }

    @Override
    public void onCashCountLoaded(CashCount cashCount) {

    }

    @Override
    public void onCashCountsLoaded(List<CashCount> cashCountList, int totalPageCount, int actualPage, int pageSize) {

    }

    @Override
    public void onCashCountSent() {

    }
    @Override
    public void onCashCountDepositChecked(boolean enableCashCount) {

    }

    @Override
    public void onFiscalInformationXmlLoaded(String xmlData) {

    }

    @Override
    public void onException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String requestOperationName) {
        // Only the message is kept; the stack trace, error type and operation name are dropped.
        if (listener != null)
            listener.onException(new Exception(errorMessage));
    }

    @Override
    public void onKitchenStateLoaded(SaleKitchenState kitchenState) {

    }

    @Override
    public void onGatewayReceiptLinesSaved() {

    }

    @Override
    public void onDeliveryDateChanged() {

    }
}
