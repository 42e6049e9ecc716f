/*
 * Loads one sale through either the cloud or the local document loader and edits its payment
 * means. The loader is picked once, at construction, from the cloud connection status. The loaded
 * document lives in the SaleEditor, and the PaymentMeanEditor is bound to that editor, so payment
 * changes act on the editor's document. Successful payment edits set isModified. updateDocument
 * sends the document to SalesService, and onSaleSaved then writes the payment means through
 * DaoSale. Load, save, payment-change, message and error events are relayed to the single
 * OnDocumentModifierControllerListener.
 */
package icg.tpv.business.models.documentModifier;

import com.google.inject.Inject;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.document.documentLoader.IDocumentLoader;
import icg.tpv.business.models.document.documentLoader.LocalDocumentLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.services.cloud.central.SalesService;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The class registers itself as listener on the loaders, the sale editor and the sales service.
 * Most callbacks it receives have empty bodies; only the load, save, payment-change, message and
 * error callbacks are acted on.
 */
public class DocumentModifierController implements OnDocumentModifierControllerListener, OnCloudDocumentLoaderListener,
        OnLocalDocumentLoaderListener, OnDocumentLoaderServiceListener, OnDocumentEditorListener {

    /**
     * This field is fixed at construction, so a later change in cloud connection status does not
     * switch the loader for this instance.
     */
    private final IDocumentLoader documentLoader;
    /**
     * This field is kept separately because product references are always loaded locally, even
     * when documentLoader is the cloud loader.
     */
    private final LocalDocumentLoader localDocumentLoader;
    private final SalesService salesService;
    private final GlobalAuditManager globalAuditManager;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoSale daoSale;
    private final IPaymentGatewayUtils paymentGatewayUtils;
    private OnDocumentModifierControllerListener listener;
    private List<PaymentMean> availablePaymentMeans;

    /**
     * This flag is public and set to true by payment edits. Nothing in this class resets it to
     * false.
     */
    public boolean isUsingFiscalPrinter = false;
    public boolean isModified = false;

    private final SaleEditor saleEditor;
    private final PaymentMeanEditor paymentMeanEditor;

    @Inject
    public DocumentModifierController(IConfiguration configuration, GlobalAuditManager globalAuditManager, CloudDocumentLoader cloudDocumentLoader,
                                      LocalDocumentLoader localDocumentLoader, DaoSale daoSale, IPaymentGatewayUtils paymentGatewayUtils,
                                      PaymentMeanEditor paymentMeanEditor, SaleEditor saleEditor, DaoPaymentMean daoPaymentMean) {

        this.globalAuditManager = globalAuditManager;

        // The cloud loader reports to this controller even when the local loader is the one chosen
        // below.
        cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);

        this.localDocumentLoader = localDocumentLoader;
        this.localDocumentLoader.setOnDocumentLoaderListener(this);

        // For example, with the cloud server online, loadDocument goes through
        // cloudDocumentLoader. Otherwise it goes through localDocumentLoader.
        this.documentLoader = ConnectionStatus.INSTANCE.isCloudServerOnLine() ? cloudDocumentLoader : this.localDocumentLoader;

        this.daoSale = daoSale;
        this.daoPaymentMean = daoPaymentMean;

        this.paymentMeanEditor = paymentMeanEditor;
        this.saleEditor = saleEditor;
        this.saleEditor.setOnDocumentEditorListener(this);
        // This binding must come after the sale editor gets its listener, so that payment edits
        // reach onPaymentMeanChanged through the sale editor's document.
        this.paymentMeanEditor.setDocumentEditor(this.saleEditor);

        // The service is built from the local configuration. Its results come back to onSaleSaved,
        // onMessage and onError.
        salesService = new SalesService(configuration.getLocalConfiguration());
        salesService.setOnSalesServiceListener(this);

        this.paymentGatewayUtils = paymentGatewayUtils;

    }

    public void setOnDocumentModifierControllerListener(OnDocumentModifierControllerListener listener) {
        this.listener = listener;
    }

    /**
     * The loaded sale comes back through onDocumentLoaded on this controller, not as a return
     * value.
     */
    public void loadDocument(UUID saleId) {
        documentLoader.loadSale(saleId);
    }

    /**
     * This call uses the editor's current document, so call it after a document has been loaded
     * into the editor.
     */
    public void loadProductReferences() {
        Document document = getDocument();

        localDocumentLoader.loadProductReferences(document);
    }

    public Document getDocument() {
        return saleEditor.getDocument();
    }

    //region Payment const

    public void setAvailablePaymentMeans(List<PaymentMean> availablePaymentMeans) {
        this.availablePaymentMeans = availablePaymentMeans;
    }

    /**
     * The list is created empty on first use, so getPaymentMean returns null instead of failing
     * when no means were set.
     */
    private List<PaymentMean> getAvailablePaymentMeans() {
        if (availablePaymentMeans == null) {
            availablePaymentMeans = new ArrayList<>();
        }

        return availablePaymentMeans;
    }

    /**
     * The search is linear and returns the first entry whose id matches. It returns null when no
     * available mean has that id.
     */
    public PaymentMean getPaymentMean(int paymentMeanId) {
        List<PaymentMean> availablePaymentMeans = getAvailablePaymentMeans();
        PaymentMean paymentMean = null;

        for (PaymentMean availablePaymentMean : availablePaymentMeans) {
            if (availablePaymentMean.paymentMeanId == paymentMeanId) {
                paymentMean = availablePaymentMean;
                break;
            }
        }

        return paymentMean;
    }


    //endregion

    //region Payment Modifier

    public void unLockPaymentMean(DocumentPaymentMean documentPaymentMean) {
        paymentMeanEditor.unlockPaymentMean(documentPaymentMean);
    }

    public void resetPaymentMean(DocumentPaymentMean documentPaymentMean) {
        paymentMeanEditor.resetPaymentMean(documentPaymentMean);
    }

    //payment is completed thanks to a electronic payment device
    public void lockElectronicPaymentMean(double paymentAmount, double tipAmount, int paymentMeanId, String paymentGateway,
                                          String cardNumber, String authorizationCode, String paymentData, int merchantId) {
        // The third argument is always passed as 0.0 here; callers of this method cannot supply
        // it.
        paymentMeanEditor.lockElectronicPaymentMean(paymentAmount, tipAmount, 0.0, paymentMeanId, paymentGateway,
                cardNumber, authorizationCode, paymentData, merchantId);
    }

    public boolean arePaymentMeansLocked() {
        return paymentMeanEditor.arePaymentMeansLocked();
    }

    /**
     * This overload checks the document passed in, not the editor's document.
     */
    public boolean arePaymentMeansLocked(Document document) {
        return document.getPaymentMeans().arePaymentMeansLocked();
    }

    public void markPaymentLineToDelete(DocumentPaymentMean line) {
        paymentMeanEditor.markPaymentLineToDelete(line);
    }

    /**
     * The search starts from the current payment mean as a fallback. The loop keeps the last
     * locked TENDER line that the gateway can execute. Example: with lines [cash tender locked,
     * card tender locked and gateway-capable, card tender unlocked], the result is the second
     * line. With no such line, the current payment mean is returned, which may be null.
     */
    public DocumentPaymentMean getLastGatewayPaymentMean() {
        DocumentPaymentMean lastGatewayPaymentMean = getCurrentPaymentMean();

        for (DocumentPaymentMean documentPaymentMean : paymentMeanEditor.getPaymentMeans()) {
            if (documentPaymentMean.type == DocumentPaymentMeans.TENDER) {
                if (paymentGatewayUtils.canExecutePaymentGateway(documentPaymentMean)) {
                    if (documentPaymentMean.isLocked) {
                        lastGatewayPaymentMean = documentPaymentMean;
                    }
                }
            }
        }

        return lastGatewayPaymentMean;
    }

    /**
     * Receipt lines are cleared before each reload, so repeated calls do not duplicate them. A DAO
     * failure is forwarded to the listener and stops processing of the remaining payment means.
     */
    public void loadGatewayReceiptLines() {
        try {
            if (getDocument() != null) {
                for (DocumentPaymentMean documentPaymentMean : getDocument().getPaymentMeans()) {
                    //clean just in case
                    documentPaymentMean.getGatewayReceiptLines().clear();

                    List<DocumentGatewayReceiptLine> documentGatewayReceiptLines = daoSale.getDocumentGatewayReceiptLines(documentPaymentMean.getDocumentId(), documentPaymentMean.lineNumber);

                    for (DocumentGatewayReceiptLine documentGatewayReceiptLine : documentGatewayReceiptLines) {
                        documentPaymentMean.getGatewayReceiptLines().add(documentGatewayReceiptLine);
                    }
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * When the document has payment means but none is current, the last one becomes current, so
     * changeAmount and changeTipAmount have a target.
     */
    public void checkPaymentMeans() {
        if (getDocument() != null) {
            if (getCurrentPaymentMean() == null) {
                paymentMeanEditor.getPaymentMeans().changeCurrentPaymentMeanToLast();
            }
        }
    }

    public DocumentPaymentMean getCurrentPaymentMean() {
        return paymentMeanEditor.getCurrentPaymentMean();
    }

    public void setCurrentPaymentMean(DocumentPaymentMean documentPaymentMean) {
        paymentMeanEditor.getPaymentMeans().changeCurrentPaymentMean(documentPaymentMean);
    }

    /**
     * isModified is set only when the editor accepts the new mean; a refused change leaves the
     * flag as it was.
     */
    public boolean setPaymentMeanToCurrent(PaymentMean paymentMean) {
        //method called when the payment mean is changed
        boolean success = paymentMeanEditor.setPaymentMeanKeepingTip(paymentMean);

        if (success)
            isModified = true;

        return success;
    }

    /**
     * The flag is set unconditionally, even if the line was not part of the document.
     */
    public void deletePaymentMean(DocumentPaymentMean paymentMeanToDelete) {
        saleEditor.getPaymentMeanEditor().deletePaymentMean(paymentMeanToDelete);
        isModified = true;
    }

    /**
     * A current payment mean is required; without one, this method throws NullPointerException.
     * The amount is written to the line first and then passed to the editor.
     */
    public void changeAmount(BigDecimal newAmount) {
        //method called then the amount of the actual payment mean is updated
        //amount is in document's currency
        getCurrentPaymentMean().setAmount(newAmount);
        paymentMeanEditor.changeAmount(newAmount);

        isModified = true;
    }

    /**
     * The tip is stored on the current line only when that line supports tips, but the editor's
     * changeTip runs in every case, and the document is marked modified in every case.
     */
    public void changeTipAmount(BigDecimal newTipAmount) {
        if (getCurrentPaymentMean().isTipSupported()) {
            getCurrentPaymentMean().setTipAmount(newTipAmount);
        }

        paymentMeanEditor.changeTip(newTipAmount);

        isModified = true;
    }

    //endregion

    //region Other

    public void updateDocument() {
        // Completion arrives through onSaleSaved on success, or through onError or onException.
        salesService.updateDocument(getDocument());
    }

    //endregion

    //region Listeners

    //listener from DocumentEditor
    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {
        //not applied
    }

    @Override
    public void onLineChanged(DocumentChangeType changeType, DocumentLine documentLine) {
        //not applied
    }

    /**
     * Only payment-mean changes from the editor are forwarded; document and line changes are
     * ignored.
     */
    @Override
    public void onPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean documentPaymentMean) {
        sendPaymentMeanChanged(changeType, documentPaymentMean);
    }

    //listener from document loader
    @Override
    public void onDocumentLoaded(Document document) {
        try {
            //copy the over payment support from the configured payment means
            List<PaymentMean> allPaymentMeans = daoPaymentMean.getPaymentMeanList(true);

            for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
                for (PaymentMean paymentMean : allPaymentMeans) {
                    if (paymentMean.paymentMeanId == documentPaymentMean.paymentMeanId) {
                        documentPaymentMean.isOverPaymentSupported = paymentMean.supportOverPayment;
                        break;
                    }
                }
            }

        } catch (Exception ignored) {
        }

        // On the first load the document goes only into the sale editor, and the listener is not
        // called here. When the editor already holds a document, the listener receives the loaded
        // document, and the editor's document is not replaced.
        if (saleEditor.getDocument() == null) {
            saleEditor.setDocument(document);
        } else {
            sendDocumentLoaded(document);
        }
    }

    @Override
    public void onCashCountsLoaded(List<CashCount> cashCounts, int page, int itemsByPage, int loadedCashCountCount) {
        //not applied
    }

    @Override
    public void onCashCountLoaded(CashCount cashCount) {
        //not applied
    }

    @Override
    public void onCashTransactionsLoaded(List<Document> cashTransactions, int page, int itemsByPage, int loadedCashTransactionCount) {
        //not applied
    }

    @Override
    public void onDocumentSaved() {
        //not applied
    }

    /**
     * Payment means are persisted locally only after the sales service reports the sale saved. The
     * saved event is sent only if that write succeeds; otherwise the listener gets the exception.
     */
    @Override
    public void onSaleSaved() {
        try {
            daoSale.updateDocumentPaymentMeans(getDocument());
            sendDocumentSaved();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    @Override
    public void onCustomerSaved(int customerId) {
        //not applied
    }

    @Override
    public void onGatewayReceiptLinesSaved() {
        //not applied
    }

    @Override
    public void onPriceListChanged(int newPriceListId) {
        //not applied
    }

    @Override
    public void onReservationsLoaded(ReservationList reservationList, boolean processToPay) {
        //not applied
    }

    @Override
    public void onSellerSaved(int sellerId) {
        //not applied
    }

    /**
     * The exception is audited together with the current document before it is passed to the
     * listener.
     */
    @Override
    public void onException(Exception ex) {
        globalAuditManager.audit("DOCUMENT MODIFIER - Exception ", ex.getMessage(), getDocument());
        sendException(ex);
    }

    @Override
    public void onDeliveryDateChanged() {
        //not applied
    }

    @Override
    public void onDoorControlConnectionError() {
        //not applied
    }

    @Override
    public void onCostLoaded(BigDecimal cost) {
        //not applied
    }

    @Override
    public void onHeadersLoaded(List<DocumentHeader> headerList, int page, int itemsByPage, int loadedHeaderCount) {
        //not applied
    }

    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> headerList, int page, int itemsByPage, int totalItems) {
        //not applied
    }

    @Override
    public void onKitchenStateLoaded(SaleKitchenState kitchenState) {
    }

    @Override
    public void onReturnedDocumentUnits(UUID returnedDocumentId) {
        //not applied
    }

    @Override
    public void onOrderPriceLoaded(OrderPrice orderPrice) {
        //not applied
    }

    @Override
    public void onCashCountSent() {
        //not applied
    }

    @Override
    public void onFiscalInformationXmlLoaded(String fiscalInfoXML) {
        //not applied
    }

    @Override
    public void onMessage(int messageType, String messageText) {
        sendMessage(messageType, messageText);
    }

    /**
     * Only the message becomes a new Exception; the stack, error type and details are dropped. The
     * synchronized block serialises error delivery on this instance.
     */
    @Override
    public void onError(String msg, StackTraceElement[] stack, ServiceErrorType errorType, String errorDetails) {
        synchronized (this) {
            Exception exception = new Exception(msg);
            sendException(exception);
        }
    }

    @Override
    public void onDocumentTracked(DocumentHeader trackedDocument, UUID receiptId) {
        //not applied
    }

    @Override
    public void onCashCountDepositChecked(boolean hasCashCountDeposit) {
        //not applied
    }

    //endregion

    //region Send

    private void sendDocumentLoaded(Document document) {
        if (listener != null)
            listener.onDocumentLoaded(document);
    }

    private void sendDocumentSaved() {
        if (listener != null)
            listener.onDocumentSaved();
    }

    private void sendPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean documentPaymentMean) {
        if (listener != null)
            listener.onPaymentMeanChanged(changeType, documentPaymentMean);
    }

    /**
     * This method is public, so callers outside the class can route errors to the same listener.
     */
    public void sendException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }

    private void sendMessage(int messageType, String messageText) {
        if (listener != null) {
            listener.onMessage(messageType, messageText);
        }
    }
    //endregion
}
