/*
 * Runs the return of a previously saved sale. It loads the source document from the cloud or from
 * local storage and hands it to ReturnEditor. It then passes the editor's source and return
 * documents to a single OnDocumentReturnListener. Loading goes from loadDocument to
 * onDocumentLoaded, optionally through the bonus service's onSaleBonusSoldList, and ends in
 * afterDocumentLoadedAction, which prepares both documents and notifies the listener. Later calls
 * move lines or units between the two documents, edit and lock refund payment means, handle
 * voucher cards, advanced payments and receivables, and save the result. Asynchronous services
 * report back through the listener interfaces implemented here, and many results reach the
 * listener only when one has been set.
 */
package icg.android.documentReturn;

import icg.android.loyalty.LoyaltyPrerequisites;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.consumption.ConsumptionApplier;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.document.documentLoader.IDocumentLoader;
import icg.tpv.business.models.document.documentLoader.LocalDocumentLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.tpv.business.models.documentReturn.OnDocumentReturnListener;
import icg.tpv.business.models.documentReturn.OnReturnEditorListener;
import icg.tpv.business.models.documentReturn.ReturnEditor;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.business.models.reservation.SaleOrderController;
import icg.tpv.business.models.total.OnVoucherManagerListener;
import icg.tpv.business.models.total.VoucherAction;
import icg.tpv.business.models.total.VoucherManager;
import icg.tpv.business.models.user.User;
import icg.tpv.services.cloud.central.BonusService;
import icg.tpv.services.cloud.central.PendingPaymentsService;
import icg.tpv.services.cloud.central.SalesService;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.tpv.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.returnReasons.DaoReturnReasons;
import icg.tpv.services.sale.DaoSale;
import icg.android.documentReturn.ICGDocumentReturn.ICGDocumentReturnManager;
import icg.android.documentReturn.ICGDocumentReturn.OnICGDocumentReturnListener;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumption;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.AdvancedPaymentData;
import icg.tpv.entities.document.AdvancedPaymentDataList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;
import icg.tpv.entities.returnReason.ReturnReason;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class DocumentReturnController implements OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, OnReturnEditorListener,
        OnPendingPaymentsServiceListener, OnBonusServiceListener, OnVoucherManagerListener, OnDocumentLoaderServiceListener, OnICGDocumentReturnListener {

    private final IConfiguration configuration;
    private final CloudDocumentLoader cloudDocumentLoader;
    private final IDocumentLoader documentLoader;
    /**
     * Read once at construction. It fixes which loader is used and whether bonus data is fetched,
     * and it is passed on to the delete and save calls, so a later change in connectivity does not
     * switch modes for this instance.
     */
    private final boolean hasConnection;
    private final ReturnEditor returnEditor;
    private final PendingPaymentsService pendingPaymentsService;
    private final BonusService bonusService;
    private final User user;
    private final VoucherManager voucherManager;
    private final DaoSale daoSale;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoReturnReasons daoReturnReasons;
    private final GlobalAuditManager globalAuditManager;
    private final SaleOrderController saleOrderController;
    private final ConsumptionApplier consumptionApplier;
    private final SalesService salesService;
    private final ICGDocumentReturnManager icgDocumentReturnManager;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;

    private OnDocumentReturnListener listener;
    private IPaymentGatewayUtils paymentGatewayUtils;
    private int customerId;
    /**
     * Net amount of the source document as loaded, captured before already returned units are
     * removed. It stays null until a document has been loaded, and the getter turns that null into
     * zero.
     */
    private BigDecimal sourceDocumentNetAmount;
    /**
     * Total tips of the source document's payment means, captured together with the net amount and
     * also mapped to zero by its getter while null.
     */
    private BigDecimal sourceDocumentTipsAmount;
    /**
     * Recomputed on each load from ReturnEditor.isPartiallyReturned. When true,
     * saveAndUpdateSourceUnits never treats the return as a full return.
     */
    public boolean isSourceDocumentPartiallyReturned = false;
    public boolean isUsingFiscalPrinter = false;
    /**
     * Alias of the voucher card in play. It is set when a looked-up alias does not exist and is
     * awaiting creation, or after a card is validated, and continueCreatingVoucher does nothing
     * while it is null.
     */
    private String voucherAlias = null;
    /**
     * Formatted text produced by calculateVoucherAmount; it stays empty until that method has run.
     */
    private String voucherAmount = "";
    /**
     * Action to apply once the alias lookup answers. refundVoucher and nullifyRefundVoucher set
     * it, and onVoucherCardExists resets it to NONE after a successful lookup but keeps it when
     * the lookup fails.
     */
    private VoucherAction nextAction = VoucherAction.NONE;
    /**
     * Bonus sales of the loaded document, replaced inside onSaleBonusSoldList while holding this
     * list's lock. It stays empty when bonus data is not fetched, and then
     * canBonusSoldSourceLineBeReturned reports every bonus line as returnable.
     */
    private final List<BonusSold> originalDocumentBonusList = Collections.synchronizedList(new ArrayList<>());
    //#-----------------REOPEN DOCUMENTS-----------------#
    ArrayList<String> linesEnabledToReopenDocument = new ArrayList<>();

    /**
     * Registers itself as the listener of both loaders, the editor, the three cloud services and
     * the voucher and return managers, so their asynchronous results all pass through this object
     * before reaching the outer listener.
     */
    @Inject
    public DocumentReturnController(IConfiguration configuration, ReturnEditor returnEditor,
                                    CloudDocumentLoader cloudDocumentLoader,
                                    LocalDocumentLoader localDocumentLoader,
                                    DaoSale daoSale,
                                    DaoPaymentMean daoPaymentMean,
                                    DaoReturnReasons daoReturnReasons,
                                    VoucherManager voucherManager,
                                    User user,
                                    GlobalAuditManager globalAuditManager,
                                    SaleOrderController saleOrderController,
                                    ConsumptionApplier consumptionApplier,
                                    ICGDocumentReturnManager icgDocumentReturnManager,
                                    LineCalculator lineCalculator,
                                    TotalsCalculator totalsCalculator) {
        this.user = user;
        this.configuration = configuration;
        this.cloudDocumentLoader = cloudDocumentLoader;
        this.cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
        localDocumentLoader.setOnDocumentLoaderListener(this);
        // The connection state is sampled here, and the chosen loader stays in use for the life of
        // the instance. Both loaders still report to this object.
        this.hasConnection = ConnectionStatus.INSTANCE.isCloudServerOnLine();
        documentLoader = hasConnection ? cloudDocumentLoader : localDocumentLoader;
        this.returnEditor = returnEditor;
        this.returnEditor.setOnReturnEditorListener(this);

        // The pending payments, bonus and sales services are created from the local configuration
        // instead of being injected, so each controller has its own service objects.
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        this.pendingPaymentsService = new PendingPaymentsService(localConfiguration);
        this.pendingPaymentsService.setOnPendingPaymentsServiceListener(this);

        this.bonusService = new BonusService(localConfiguration);
        this.bonusService.setOnBonusServiceListener(this);

        this.daoSale = daoSale;
        this.daoPaymentMean = daoPaymentMean;
        this.daoReturnReasons = daoReturnReasons;
        this.saleOrderController = saleOrderController;
        this.consumptionApplier = consumptionApplier;

        this.salesService = new SalesService(localConfiguration);
        this.salesService.setOnSalesServiceListener(this);

        this.icgDocumentReturnManager = icgDocumentReturnManager;
        this.icgDocumentReturnManager.setListener(this);

        this.voucherManager = voucherManager;
        this.voucherManager.setOnVoucherManagerListener(this);

        this.globalAuditManager = globalAuditManager;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
    }

    public String getVoucherAlias() {
        return voucherAlias;
    }

    public boolean isReturnedUnitsOnTarget() {
        return returnEditor.isReturnedUnitsOnTarget();
    }

    public void setReturnedUnitsOnTarget(boolean returnedUnitsOnTarget) {
        returnEditor.setReturnedUnitsOnTarget(returnedUnitsOnTarget);
    }

    public void setOnDocumentReturnListener(OnDocumentReturnListener listener) {
        this.listener = listener;
    }

    public void setIPaymentGatewayUtils(IPaymentGatewayUtils paymentGatewayUtils) {
        this.paymentGatewayUtils = paymentGatewayUtils;
    }

    public BigDecimal getSourceDocumentNetAmount() {
        return sourceDocumentNetAmount == null ? BigDecimal.ZERO : sourceDocumentNetAmount;
    }

    public BigDecimal getSourceDocumentTipsAmount() {
        return sourceDocumentTipsAmount == null ? BigDecimal.ZERO : sourceDocumentTipsAmount;
    }

    public Document getSourceDocument() {
        return returnEditor.getSourceDocument();
    }

    public Document getReturnDocument() {
        return returnEditor.getReturnDocument();
    }

    /**
     * When the return's payment means share the original line numbers, the given line number is
     * returned directly. Otherwise the first original payment mean that isSamePaymentMean accepts
     * supplies its number, and 0 means no match was found.
     */
    public int getSourcePaymentMeanLineNumber(DocumentPaymentMean paymentMean) {
        if (returnEditor.getReturnDocument().getPaymentMeans().isSamePaymentMeanLineNumbers(returnEditor.getOriginalPaymentMeans())) {
            return paymentMean.lineNumber;
        } else {
            for (DocumentPaymentMean documentPaymentMean : returnEditor.getOriginalPaymentMeans()) {
                if (documentPaymentMean.isSamePaymentMean(paymentMean)) {
                    return documentPaymentMean.lineNumber;
                }
            }
        }
        return 0;
    }

    /**
     * Includes tips on both sides, unlike isTotalSourceDocumentAmountReturned. For example, a
     * source of 50 net plus 5 tips gives 55, which matches a return whose net plus tips is -55
     * once the absolute value is taken.
     */
    public boolean isRefundingEntireSourceDocument() {
        Document document2Return = getReturnDocument();

        BigDecimal sourceNetTotal = getSourceDocumentNetAmount().add(getSourceDocumentTipsAmount());
        // The return amounts are typically negative, so the absolute value lets them be compared
        // with the positive source total.
        BigDecimal returnNetTotal = document2Return.getHeader().getNetAmount().
                add(document2Return.getPaymentMeans().getTotalTips()).abs();

        return sourceNetTotal.compareTo(returnNetTotal) == 0;
    }

    /**
     * True as soon as any visible payment mean of the return document has paymentMeanId 2; hidden
     * payment means are not checked.
     */
    public boolean hasCreditCardPaymentMean() {
        for (DocumentPaymentMean documentPaymentMean : getReturnDocument().getPaymentMeans().getVisiblePaymentMeans()) {
            if (documentPaymentMean.paymentMeanId == 2)
                return true;
        }
        return false;
    }

    public void setLoadByLineGuid(boolean loadByLineGuid) {
        cloudDocumentLoader.setLoadByLineGuid(loadByLineGuid);
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    /**
     * Loads by document id through the loader chosen at construction. The result arrives in
     * onDocumentLoaded.
     */
    public void loadDocument(UUID id) {
        documentLoader.loadSale(id);
    }

    /**
     * Asynchronous load by series and number; as with the id variant, the outcome is delivered to
     * onDocumentLoaded.
     */
    public void loadDocument(String serie, int number) {
        documentLoader.loadSaleAsynch(serie, number);
    }

    /**
     * Entry point of every load. It validates the document, audits the result, and either waits
     * for bonus data or continues straight to afterDocumentLoadedAction.
     */
    @Override
    public void onDocumentLoaded(Document document) {
        // DOCUMENTO NO ES DEVOLUCIONABLE
        if (document.getHeader().documentTypeId != 1
                && document.getHeader().documentTypeId != 2
                && document.getHeader().documentTypeId != 26
                && document.getHeader().documentTypeId != 7
                && document.getHeader().documentTypeId != 10
                && document.getHeader().documentTypeId != 49
                && document.getHeader().documentTypeId != 50
                && (document.getHeader().documentTypeId == 4
                || document.getHeader().documentTypeId == 3
                || document.getHeader().documentTypeId == 57
                || document.getHeader().documentTypeId == 51
                || document.getHeader().documentTypeId == 52))
        {
            if (!document.hasReturnableLines()) {
                globalAuditManager.audit("RETURN - DOCUMENT NOT VALID", "Document: " + document.getHeader().getSerieAndNumber() + " is not a Ticket or invoice");
                listener.onDocumentNotValid();
                return;
            }
        }

        // The customer check runs for every document type and sends an exception, not
        // onDocumentNotValid, to the listener.
        if (!allowReturnFromOtherCustomer(document)) {
            globalAuditManager.audit("RETURN - DOCUMENT NOT VALID", "Document: " + document.getHeader().getSerieAndNumber() + " belongs to another customer");
            listener.onException(new Exception(MsgCloud.getMessage("DontAllowReturnFromOtherCustomer")));
            return;
        }

        globalAuditManager.audit("RETURN - DOCUMENT LOADED", "Document: " + document.getHeader().getSerieAndNumber());

        // Bonus sales are fetched only online. The flow then continues asynchronously in
        // onSaleBonusSoldList, which calls afterDocumentLoadedAction itself.
        if (hasConnection && document.hasBonusLines()) {
            bonusService.loadSaleBonusSoldList(document);
        } else {
            afterDocumentLoadedAction(document);
        }
    }

    /**
     * Blocks the return only when the configuration forbids changing customer and both customer
     * ids are set. For example, a current customer of 12 and a document customer of 15 is
     * rejected, while a current customer of 0 or a null document customer is always allowed.
     */
    private boolean allowReturnFromOtherCustomer(Document document) {
        if (!configuration.getPosTypeConfiguration().allowChangeCustomerOnReturn) {
            int newCustomerId = document.getHeader().customerId != null ? document.getHeader().customerId : 0;
            int currentCustomerId = customerId;
            if (currentCustomerId != 0 && newCustomerId != 0) {
                return currentCustomerId == newCustomerId;
            }
        }
        return true;
    }

    /**
     * Prepares the loaded document and builds the return document. The order of steps matters:
     * amounts and the partial-return flag are read from the document as loaded, before returned or
     * locked units and charge-room lines are stripped.
     */
    private void afterDocumentLoadedAction(Document document) {
        // Header discounts by amount become percentages first, so that the later line and total
        // recalculation, and changeHeaderDiscountToLineDiscount, work with a percentage.
        document.convertHeaderDiscountByAmountToPercentage();

        // Captured before removeReturnedAndLockedUnitsFromSource, so these amounts describe the
        // whole original sale rather than what remains returnable.
        sourceDocumentNetAmount = document.getHeader().getNetAmount();
        sourceDocumentTipsAmount = document.getPaymentMeans().getTotalTips();

        isSourceDocumentPartiallyReturned = returnEditor.isPartiallyReturned(document);

        document.getPaymentMeans().refreshTipsInPaymentMeanLines();
        returnEditor.replaceTaxesIfNecessary(document);

        // After this step the source holds only units that can still be returned, and removing
        // charge-room lines below may leave it empty.
        returnEditor.removeReturnedAndLockedUnitsFromSource(document);
        getHasDocumentTips(document);

        document.getLines().removeChargeRoom();

        // An empty remainder means nothing is left to return, so no return header is created and
        // the listener gets onDocumentEmpty instead of onDocumentsLoaded.
        if (document.getLines().isEmpty()) {
            if (this.listener != null) {
                listener.onDocumentEmpty();
            }
        } else {
            // The return header receives a clone of the source payment means, so edits to the
            // refund do not change the source document's payment lines.
            returnEditor.createNewReturnHeader(document, sourceDocumentNetAmount, document.getPaymentMeans().clonePaymentMeans());
            //#-----------------REOPEN DOCUMENTS-----------------#
            linesEnabledToReopenDocument.clear();
            generateLinesEnabledToReopenDocument(document);
            //-------------------------------------------------------
            for (DocumentLine line : document.getLines()) {
                lineCalculator.calculateLine(document, line);
            }

            totalsCalculator.calculateDocument(document);

            if (this.listener != null) {
                listener.onDocumentsLoaded(document, returnEditor.getReturnDocument());
            }
        }
    }

    /**
     * Returns whether any payment mean of the document has type 2.
     */
    private boolean getHasDocumentTips(Document document) {
        for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
            if (documentPaymentMean.type == 2)
                return true;
        }
        return false;
    }

    public void saveDocument() {
        returnEditor.saveDocument();
    }

    public void saveDocument(Document document) {
        returnEditor.saveDocument(document);
    }

    public void saveTaxFree(Document document) {
        returnEditor.saveTaxFree(document);
    }

    /**
     * The direction is chosen by reference identity. Passing the editor's own source document
     * moves lines into the return, and any other document moves them back to the source. The
     * listener is notified only when the editor reports that something moved.
     */
    public void moveLines(Document sourceDocument, List<Integer> linesNumbers, ReturnReason returnReason) {

        boolean result = sourceDocument == returnEditor.getSourceDocument() ?
                returnEditor.moveLinesToReturn(linesNumbers, returnReason) :
                returnEditor.moveLinesToSource(linesNumbers, returnReason);

        if (result && listener != null) {
            listener.onDocumentsChanged(returnEditor.getSourceDocument(), returnEditor.getReturnDocument());
        }
    }

    /**
     * Looks at the bonus lines now in the return document and reports whether any of them has
     * consumed units, according to the bonus data loaded in onSaleBonusSoldList.
     */
    public boolean hasConsumedBonus() {
        Document document2Return = getReturnDocument();

        List<Integer> bonusSoldLineNumberList = new ArrayList<>();
        List<Integer> consumedBonusLineNumberList = new ArrayList<>();

        // Lineas con Bonus en Document a Devolver
        for (DocumentLine line : document2Return.getLines()) {
            if (line.isBonus())
                bonusSoldLineNumberList.add(line.lineNumber);
        }

        // Con Bonus Consumido
        if (!bonusSoldLineNumberList.isEmpty()) {
            for (int lineNumber : bonusSoldLineNumberList) {
                DocumentLine bonusLine = document2Return.getLines().getLineByNumber(lineNumber);
                // Each bonus line number is looked up again in the return document and checked
                // with the same consumption rule that marks source lines as fixed.
                if (!canBonusSoldSourceLineBeReturned(bonusLine)) {
                    consumedBonusLineNumberList.add(lineNumber);
                }
            }
        }

        return !consumedBonusLineNumberList.isEmpty();
    }

    /**
     * Picks a default quantity. Products sold by weight move their whole quantity, and other lines
     * move at most one unit, so a 3-unit line moves 1, a 0.5-unit line moves 0.5 and a 2.4 kg line
     * moves 2.4.
     */
    public void moveUnits(Document sourceDocument, DocumentLine line, ReturnReason returnReason, List<DocumentLineSerialNumber> sourceSerialNumbers) {
        double units2Return = line.isProductByWeight ? line.getUnits() : Math.min(line.getUnits(), 1);
        moveUnits(sourceDocument, line, returnReason, sourceSerialNumbers, units2Return);
    }

    public void moveUnits(Document sourceDocument, DocumentLine line, ReturnReason returnReason, List<DocumentLineSerialNumber> sourceSerialNumbers, double units2Return) {
        // Caps the request at the line's units; for example, asking for 5 units from a 3-unit line
        // moves 3.
        double returnedUnits = Math.min(line.getUnits(), units2Return);

        // The same reference test as in moveLines decides the direction, but the return reason is
        // only passed when moving into the return.
        if (sourceDocument == returnEditor.getSourceDocument())
            returnEditor.moveUnitsToReturn(line, returnedUnits, returnReason, sourceSerialNumbers);
        else
            returnEditor.moveUnitsToSource(line, returnedUnits, sourceSerialNumbers);

        if (listener != null) {
            listener.onDocumentsChanged(returnEditor.getSourceDocument(), returnEditor.getReturnDocument());
        }
    }

    /**
     * Does nothing when no source document is loaded. Documents with bonus lines go through
     * moveLines line by line, so the per-line rules in moveLinesToReturn apply instead of the bulk
     * move.
     */
    public void returnAllLines(ReturnReason returnReason) {
        if (getSourceDocument() != null) {
            if (!getSourceDocument().hasBonusLines()) {
                returnEditor.moveAllLinesToReturn(returnReason);
            } else {
                List<Integer> allLineNumbers = new ArrayList<>();
                for (DocumentLine line : getSourceDocument().getLines()) {
                    allLineNumbers.add(line.lineNumber);
                }
                moveLines(getSourceDocument(), allLineNumbers, returnReason);
            }

            if (listener != null) {
                listener.onDocumentsChanged(returnEditor.getSourceDocument(), returnEditor.getReturnDocument());
            }
        }
    }

    public void changeCurrencyOfPaymentMean(Currency currency, DocumentPaymentMean paymentMean) {
        returnEditor.changeCurrencyOfPaymentMean(currency, paymentMean);
    }

    public boolean existsLockedPaymentMeans() {
        return returnEditor.existsLockedPaymentMeans();
    }

    public boolean isCreditPaymentMean(int id) {
        return returnEditor.isCreditPaymentMean(id);
    }

    public boolean isTotalSourceDocumentAmountReturned() {
        // Compares net amounts only, without tips. For example, a source of 50 matches a return
        // net of -50 after negation.
        return getSourceDocumentNetAmount().compareTo(returnEditor.getReturnDocument().getHeader().getNetAmount().negate()) == 0;
    }

    public void changePaymentMean(ReturnPaymentMean paymentMean) {
        returnEditor.changePaymentMean(paymentMean);
    }

    public void changeCurrentPaymentMeanToCash() {
        returnEditor.changeCurrentPaymentMeanToCash();
    }

    public void changeCurrentPaymentMeanToCashAndCollectedAmount() {
        returnEditor.changeCurrentPaymentMeanToCashAndCollectedAmount();
    }

    public void changeAmount(BigDecimal amount) {
        returnEditor.changeAmount(amount);
    }

    public void deletePaymentMean(DocumentPaymentMean paymentMean) {
        returnEditor.deletePaymentMean(paymentMean);
    }

    public void deleteReturnDocument() {
        returnEditor.deleteReturnDocument(hasConnection);
    }

    public DocumentPaymentMean getCurrentPaymentMean() {
        return returnEditor.getCurrentPaymentMean();
    }

    public String getVoucherAmount() {
        return voucherAmount;
    }

    /**
     * Computes the new amount minus the current payment mean's amount. For example, a current
     * amount of -20 and a new amount of 30 give 20 + 30 = 50, formatted in the current payment
     * mean's currency.
     */
    public void calculateVoucherAmount(BigDecimal newAmount) {
        DocumentPaymentMean cloneDocumentPaymentMean = new DocumentPaymentMean();
        cloneDocumentPaymentMean.setCurrency(returnEditor.getCurrentPaymentMean().getCurrency());
        cloneDocumentPaymentMean.setAmount(returnEditor.getCurrentPaymentMean().getAmount().negate().add(newAmount));
        voucherAmount = cloneDocumentPaymentMean.getAmountAsString(true);
    }

    public void setCurrentPaymentMean(DocumentPaymentMean paymentMean) {
        returnEditor.setCurrentPaymentMean(paymentMean);
    }

    public boolean existsPaymentMeansPendingToLock() {
        return getFirstPaymentMeanPendingToLock() != null;
    }

    /**
     * Scans the return payment means in order and returns the first one still needing a lock, or
     * null when none does. Because it calls isPaymentMeanPendingToLock, the payment gateway
     * utilities must be set first.
     */
    public DocumentPaymentMean getFirstPaymentMeanPendingToLock() {
        for (DocumentPaymentMean paymentMean : returnEditor.getReturnPaymentMeans()) {
            if (isPaymentMeanPendingToLock(paymentMean)) {
                return paymentMean;
            }
        }
        return null;
    }

    /**
     * Counts with the same rule as getFirstPaymentMeanPendingToLock, so a count of zero matches a
     * null result from that method.
     */
    public int getPaymentMeanPendingToLockCount() {
        int result = 0;
        for (DocumentPaymentMean paymentMean : returnEditor.getReturnPaymentMeans()) {
            if (isPaymentMeanPendingToLock(paymentMean)) {
                result++;
            }
        }
        return result;
    }

    /**
     * A payment mean is pending when it is unlocked, has type TENDER or type 4, and either the
     * gateway can run it, its id is one of the fixed ids listed here, or it is a credit payment
     * mean. paymentGatewayUtils must be set through setIPaymentGatewayUtils before this is called.
     */
    private boolean isPaymentMeanPendingToLock(DocumentPaymentMean paymentMean) {
        return !paymentMean.isLocked
                && (paymentMean.type == DocumentPaymentMeans.TENDER || paymentMean.type == 4)
                && (paymentGatewayUtils.canExecutePaymentGateway(paymentMean) || paymentMean.paymentMeanId == 1000000
                || paymentMean.paymentMeanId == LoyaltyPrerequisites.LOYALTY_CARD_PAYMENT_MEAN || paymentMean.paymentMeanId == 1000003
                || paymentMean.isCreditPaymentMean);
    }

    public int getPaymentMeanRecordCount() {
        return returnEditor.getPaymentMeanRecordCount();
    }

    public void lockElectronicPaymentMean(String authorizationCode, String transactionId, String transactionData, String cardNum, double creditTotal, double tipsTotal) {
        returnEditor.lockElectronicPaymentMean(authorizationCode, transactionId, transactionData, cardNum, creditTotal, tipsTotal);
    }

    public void lockReceivable(double receivableAmount) {
        returnEditor.lockReceivable(receivableAmount);
    }

    public void lockLoyaltyPaymentMean() {
        returnEditor.lockLoyaltyPaymentMean();
    }

    public void lockVoucherPaymentMean() {
        returnEditor.lockVoucherPaymentMean();
    }

    public void unlockVoucherPaymentMean() {
        returnEditor.unlockVoucherPaymentMean();
    }

    /**
     * Only the first summary in the list is applied, and an empty list leaves the payment mean
     * unchanged.
     */
    public void lckCashDroPaymentMean(List<CashdroPaymentSummary> result, int cashDropCashcloserId) {

        if (!result.isEmpty()) {
            CashdroPaymentSummary cashdroPaymentSummary = result.get(0);
            returnEditor.updateAndlockCashDroPaymentMean(cashdroPaymentSummary, cashDropCashcloserId);
        }
    }

    /**
     * Replaces each return payment mean's gateway receipt lines with those stored for its document
     * id and line number. Any exception is passed to the listener, and payment means reloaded
     * before the failure keep their new lines.
     */
    public void loadGatewayReceipts() {
        try {
            if (getReturnDocument() != null) {
                for (DocumentPaymentMean paymentMean : getReturnDocument().getPaymentMeans()) {
                    // Clearing first keeps receipts from being duplicated when this method runs
                    // more than once.
                    paymentMean.getGatewayReceiptLines().clear();
                    List<DocumentGatewayReceiptLine> receipts = daoSale.getDocumentGatewayReceiptLines(paymentMean.getDocumentId(), paymentMean.lineNumber);
                    for (DocumentGatewayReceiptLine receiptLine : receipts) {
                        paymentMean.getGatewayReceiptLines().add(receiptLine);
                    }
                }
            }
        } catch (Exception ex) {
            this.onException(ex);
        }
    }

    public void voidReceivable(UUID documentGuId, int lineNumber, BigDecimal amount) {
        // The sign is dropped, so an amount of -12.50 is sent as a refund of 12.5. The outcome
        // returns through onReceivableVoided or onError.
        double refundAmount = amount.abs().doubleValue();
        pendingPaymentsService.voidReceivable(documentGuId, lineNumber, refundAmount);
    }

    @Override
    public void onReceivableVoided(double pendingAmount, double receivedAmount) {
        if (listener != null) {
            listener.onReceivableVoided(pendingAmount, receivedAmount);
        }
    }

    /**
     * Shared error callback of the cloud services. It first updates the connection status from the
     * error type, then sends the message to the listener as an exception.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String errorCode) {
        CloudConnectionStatusHelper.doConnectionControl(errorType);
        this.onException(new Exception(errorMessage));
    }

    /**
     * Saves the return and updates the source's remaining units. The full-return flag needs an
     * unreturned source and equal net amounts.
     */
    public void saveAndUpdateSourceUnits() {
        boolean isFullReturn = !isSourceDocumentPartiallyReturned && getSourceDocumentNetAmount().compareTo(returnEditor.getReturnDocument().getHeader().getNetAmount()) == 0;

        // When no source line is left to return, the remaining payment mean charges and discounts
        // of the source are moved onto the return before saving.
        if (!returnEditor.hasSourceDocumentLineToReturn()) { // No hay units
            returnEditor.assignAllSourcePaymentMeanChargesAndDiscountsToReturn();
        }
        returnEditor.saveAndUpdateSourceUnits(isFullReturn, hasConnection);
    }

    /**
     * Moves a percentage header discount from the source into each return line, recalculating
     * every line it changes. Nothing happens when the header has no discount or a 0% discount.
     */
    public void changeHeaderDiscountToLineDiscount() {
        if (getSourceDocument().getHeader().getDiscount() != null && getSourceDocument().getHeader().getDiscount().discountPercentage != 0) {
            for (DocumentLine line : getReturnDocument().getLines()) {
                // When the line's discount amount is zero, the header percentage is simply added
                // to the line percentage.
                if (line.getDiscountAmount().doubleValue() == 0) {
                    line.discount += getSourceDocument().getHeader().getDiscount().discountPercentage;
                    lineCalculator.calculateLine(getReturnDocument(), line);
                } else {
                    // Compounds the two discounts. For a 10% line and a 20% header, 1 - 0.9 * 0.8
                    // = 0.28, so the line discount becomes 28% rather than 30%.
                    double lineFinalPercentage = (1 - (1 - line.discount / 100) * (1 - getSourceDocument().getHeader().getDiscount().discountPercentage / 100)) * 100;
                    line.discount = lineFinalPercentage;
                    lineCalculator.calculateLine(getReturnDocument(), line);
                }
            }
        }
    }

    public void totalize() {
        returnEditor.totalize();
    }

    public void checkPrerequisites(boolean hasFiscalPrinter) throws Exception {
        returnEditor.checkPrerequisites(hasFiscalPrinter);
    }

    /**
     * The fiscal serial number from the editor is passed to the listener together with the return
     * document.
     */
    public void startTotalizationWithFiscalPrinter() {
        String fiscalSerialNumber = returnEditor.startTotalizationWithFiscalPrinter();

        if (listener != null)
            listener.onFiscalPrinterTotalizationStarted(returnEditor.getReturnDocument(), fiscalSerialNumber);
    }

    public void finalizeTotalizationWithFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterSaleResult, boolean dontPrintTicket) {
        returnEditor.finalizeTotalizationWithFiscalPrinter(fiscalPrinterSaleResult, dontPrintTicket);
    }

    @Override
    public void onDocumentSaved() {
        if (listener != null)
            listener.onDocumentSaved();
    }

    /**
     * Advanced payment lines are added to the return document before the listener hears of the
     * totalization, so the listener sees them.
     */
    @Override
    public void onDocumentTotalized() {
        saleOrderController.addAdvancedPaymentLines(returnEditor.getReturnDocument(), true);
        if (listener != null)
            listener.onDocumentTotalized();
    }

    @Override
    public void onReturnedDocumentUnits(UUID documentId) {
        if (listener != null)
            listener.onReturnedDocumentUnits(documentId);
    }

    @Override
    public void onException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    @Override
    public void onFiscalInformationXmlLoaded(String fiscalInfo) {

    }

    /**
     * A non-empty result list counts as success with an empty message. The final true marks this
     * as a consume result, while onAdvancedPaymentsReturned passes false for refunds.
     */
    @Override
    public void onAdvancedPaymentsConsumed(AdvancedPaymentDataList advancedPaymentDataList, String errorMessage) {
        if (advancedPaymentDataList != null && !advancedPaymentDataList.getList().isEmpty()) {
            listener.onAdvancedPaymentReturnResult(true, "", true);
        } else {
            listener.onAdvancedPaymentReturnResult(false, errorMessage, true);
        }
    }

    /**
     * Result of refundAdvancedPayment; the false flag tells the listener this is a refund, not a
     * consumption.
     */
    @Override
    public void onAdvancedPaymentsReturned(boolean success, String messageText) {
        listener.onAdvancedPaymentReturnResult(success, messageText, false);
    }

    @Override
    public void onKitchenStateLoaded(SaleKitchenState kitchenState) {

    }

    @Override
    public void onAdvancedPaymentGenerated() {

    }

    @Override
    public void onDeliveryDateChanged() {

    }

    @Override
    public void onDocumentTracked(DocumentHeader documentHeader, UUID documentTrackingId) {

    }

    @Override
    public void onHeadersLoaded(List<DocumentHeader> documentHeaders, int documentType, int readMode, int transactionId) {

    }

    @Override
    public void onBonusServicesCleared() {

    }

    @Override
    public void onCustomerBonusSoldListLoaded(List<BonusSold> bonusSoldList) {

    }

    @Override
    public void onCustomerExpiredBonusSoldListLoaded(List<BonusSold> bonusSoldList) {

    }

    @Override
    public void onBonusSoldLoaded(Document saleDocument, BonusSold bonusSold) {

    }

    public List<Integer> returnLinesByBarcode(String code) {
        return returnEditor.getLinesByBarCodeToReturn(code);
    }

    public List<Integer> returnLinesByRFID(String code) {
        return returnEditor.getLinesByRFIDToReturn(code);
    }

    public List<Integer> returnLinesByRFID(List<String> id) {
        return returnEditor.getLinesByRFIDToReturn(id);
    }

    /**
     * Starts the voucher refund flow: the action is stored first, and the alias lookup answers in
     * onVoucherCardExists.
     */
    public void refundVoucher(String voucherAlias) {
        this.nextAction = VoucherAction.REFUND_AMOUNT;
        voucherManager.existsLoyaltyCardAlias(voucherAlias);
    }

    /**
     * Same flow as refundVoucher, but a validated card has the amount spent from it instead of
     * refunded to it.
     */
    public void nullifyRefundVoucher(String voucherAlias) {
        this.nextAction = VoucherAction.SPEND_AMOUNT;
        voucherManager.existsLoyaltyCardAlias(voucherAlias);
    }

    /**
     * Routes the alias lookup. An existing card is validated with the stored action, and an
     * unknown alias is remembered and offered for creation. A failed lookup leaves nextAction
     * unchanged and reports the message.
     */
    @Override
    public void onVoucherCardExists(boolean success, String aliasCard, boolean exists, String message) {
        if (success) {
            if (exists) {
                voucherManager.validateVoucherCard(aliasCard, nextAction);
            } else {
                if (listener != null) {
                    voucherAlias = aliasCard;
                    listener.onCreateVoucherQuery(aliasCard);
                }
            }
            nextAction = VoucherAction.NONE;
        } else {
            if (listener != null)
                listener.onException(new Exception(message));
        }
    }

    /**
     * Called after the listener confirms the creation query. The card is created for the current
     * seller and return document with the current payment mean's currency and its negated amount,
     * which is positive for a refund.
     */
    public void continueCreatingVoucher(){
        if (voucherAlias != null) {
            voucherManager.createVoucherCard(user.getSellerId(),
                    getReturnDocument().getHeader().getDocumentId(),
                    returnEditor.getCurrentPaymentMean().getCurrency().currencyId,
                    returnEditor.getCurrentPaymentMean().currencyId,
                    getCurrentPaymentMean().getAmount().negate(),
                    voucherAlias);
        }
    }

    @Override
    public void onVoucherCardCreated(boolean success, LoyaltyCard loyaltyCard, String errorMessage) {
        // The new card's id, type, alias and holder are copied onto the current payment mean and
        // the payment mean is marked modified, so the card data is saved with the return.
        getCurrentPaymentMean().cardId = loyaltyCard.getLoyaltyCardId();
        getCurrentPaymentMean().cardType = loyaltyCard.getLoyaltyCardType().getDescription();
        getCurrentPaymentMean().setCardNum(loyaltyCard.getAlias());
        getCurrentPaymentMean().cardHolder = loyaltyCard.getCardHolder();
        getCurrentPaymentMean().setModified(true);
        if (listener != null) {
            listener.onVoucherTransactionResult(success, errorMessage, VoucherAction.CREATE_VOUCHER);
        }
    }

    /**
     * After validation the card details are copied onto the current payment mean, the voucher
     * amount text is computed from the card balance, and the stored action decides whether the
     * refund amount is added to or spent from the card.
     */
    @Override
    public void onVoucherCardValidated(boolean success, VoucherAction action, LoyaltyCard loyaltyCard, String errorMessage, int errorCode) {
        if (success) {
            // The document id is read before the payment mean is modified and is passed to the
            // voucher manager with the transaction.
            UUID documentId = getCurrentPaymentMean().getDocumentId();
            getCurrentPaymentMean().cardId = loyaltyCard.getLoyaltyCardId();
            getCurrentPaymentMean().cardType = loyaltyCard.getLoyaltyCardType().getDescription();
            getCurrentPaymentMean().setCardNum(loyaltyCard.getAlias());
            getCurrentPaymentMean().cardHolder = loyaltyCard.getCardHolder();
            getCurrentPaymentMean().setModified(true);

            calculateVoucherAmount(loyaltyCard.getBalance());
            voucherAlias = loyaltyCard.getAlias();

            if (action == VoucherAction.REFUND_AMOUNT) {
                voucherManager.refundAmount(documentId, getCurrentPaymentMean(), getCurrentPaymentMean().getAmount().negate(), loyaltyCard);
            } else if (action == VoucherAction.SPEND_AMOUNT) {
                voucherManager.spendAmount(documentId, getCurrentPaymentMean().getAmount().negate(), loyaltyCard);
            }
            // Raised right after the refund or spend request is sent, without waiting for its
            // result callback.
            listener.onVoucherReadyToPrint();
        } else {
            if (listener != null)
                listener.onException(new Exception(errorMessage));
        }
    }

    @Override
    public void onVoucherCardBalanceRefund(boolean success, LoyaltyCard loyaltyCard, BigDecimal amount, String errorMessage) {
        // A failed refund clears the card fields copied during validation, so the payment mean no
        // longer points to a card that was not credited.
        if (!success) {
            getCurrentPaymentMean().cardId = 0;
            getCurrentPaymentMean().cardType = null;
            getCurrentPaymentMean().cardNum = null;
            getCurrentPaymentMean().cardHolder = null;
            getCurrentPaymentMean().setModified(true);
        }
        if (listener != null) {
            listener.onVoucherTransactionResult(success, errorMessage, VoucherAction.REFUND_AMOUNT);
        }
    }

    /**
     * Builds a return payment mean from the catalog entry with id 1000003, the same id that
     * isPaymentMeanPendingToLock treats as needing a lock. Returns null when the lookup throws.
     */
    public ReturnPaymentMean getVoucherPaymentMean() {
        try {
            PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(1000003);
            ReturnPaymentMean returnPaymentMean = new ReturnPaymentMean();
            returnPaymentMean.assign(paymentMean);
            return returnPaymentMean;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns null when the configuration reports this device as inactive or when the lookup
     * fails; otherwise builds it from id 1000000, which is also tested in
     * isPaymentMeanPendingToLock.
     */
    public ReturnPaymentMean getCashdroPaymentMean() {
        try {
            if (configuration.getCashdroConfiguration().isActive()) {
                PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(1000000);
                ReturnPaymentMean returnPaymentMean = new ReturnPaymentMean();
                returnPaymentMean.assign(paymentMean);
                return returnPaymentMean;
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Combines the catalog definition of the original payment mean with the original's source
     * references, card and authorization data, and maximum refundable amount. Returns null on any
     * exception.
     */
    public ReturnPaymentMean getReturnPaymentMeanFromDocPaymentMean(DocumentPaymentMean originalPaymentMean) {
        try {
            PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(originalPaymentMean.paymentMeanId);

            ReturnPaymentMean returnPaymentMean = new ReturnPaymentMean();
            returnPaymentMean.assign(paymentMean);
            // The original's return-source fields become this payment mean's source fields,
            // linking the refund to the payment line it reverses.
            returnPaymentMean.sourceDocumentId = originalPaymentMean.sourceDocumentIdOfReturn;
            returnPaymentMean.sourceLineNumber = originalPaymentMean.sourceLineNumberOfReturn;
            returnPaymentMean.cardId = originalPaymentMean.cardId;
            returnPaymentMean.cardNum = originalPaymentMean.cardNum;
            returnPaymentMean.cardType = originalPaymentMean.cardType;
            returnPaymentMean.authorizationId = originalPaymentMean.authorizationId;
            returnPaymentMean.transactionId = originalPaymentMean.transactionId;
            returnPaymentMean.transactionData = originalPaymentMean.transactionData;
            returnPaymentMean.token = originalPaymentMean.token;

            returnPaymentMean.setMaxAmountToReturn(originalPaymentMean.getMaxAmountToReturn());
            returnPaymentMean.maxAmountAsString = originalPaymentMean.getAmountAsString(originalPaymentMean.getMaxAmountToReturn(), true);
            return returnPaymentMean;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Copies a return payment mean with the sign of its maximum refundable amount flipped. The
     * display text uses the current payment mean's currency, so any exception, including one
     * caused by having no current payment mean, yields null.
     */
    public ReturnPaymentMean getNegateReturnPaymentMean(ReturnPaymentMean paymentMean) {
        try {
            ReturnPaymentMean result = new ReturnPaymentMean();
            result.assign(paymentMean);
            result.cardId = paymentMean.cardId;
            result.cardNum = paymentMean.cardNum;
            result.cardType = paymentMean.cardType;
            result.authorizationId = paymentMean.authorizationId;
            result.transactionId = paymentMean.transactionId;
            result.transactionData = paymentMean.transactionData;
            result.token = paymentMean.token;

            result.setMaxAmountToReturn(paymentMean.getMaxAmountToReturn().negate());
            DocumentPaymentMean documentPaymentMean = new DocumentPaymentMean();
            documentPaymentMean.setCurrency(getCurrentPaymentMean().getCurrency());
            documentPaymentMean.setAmount(result.getMaxAmountToReturn());
            result.maxAmountAsString = documentPaymentMean.getAmountAsString(true);
            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    public PaymentMean getPaymentMeanById(int id) {
        try {
            return daoPaymentMean.getPaymentMeanById(id);
        } catch (Exception ex) {
            return null;
        }
    }

    public ReturnReason getReturnReason(int id) {
        try {
            return daoReturnReasons.getReturnReason(id);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Second half of loading a document with bonus lines. It stores the bonus sales, may lock
     * consumed bonus lines, and then runs the usual preparation. Holding the list's lock during
     * afterDocumentLoadedAction keeps other users of the list from seeing it half replaced.
     */
    @Override
    public void onSaleBonusSoldList(Document document, List<BonusSold> bonusSoldList) {
        synchronized (originalDocumentBonusList) {
            originalDocumentBonusList.clear();
            originalDocumentBonusList.addAll(bonusSoldList);

            // Without permission 266, bonus lines with consumed units are marked fixed so they
            // cannot be returned. With it, every bonus line stays movable.
            if (!user.hasPermission(266)) {
                List<DocumentLine> documentBonusLineList = document.getBonusLines();

                for (DocumentLine documentLine : documentBonusLineList)
                    documentLine.isFixed = !canBonusSoldSourceLineBeReturned(documentLine);
            }

            afterDocumentLoadedAction(document);
        }
    }

    /**
     * A line is blocked when the bonus sales recorded for its line number have more than zero
     * consumed units, counting only consumption type ids 1, 6 and 5. For example, consumptions of
     * 2 units of type 1 and 4 units of type 3 total 2, so the line cannot be returned.
     */
    private boolean canBonusSoldSourceLineBeReturned(DocumentLine documentLine) {
        for (BonusSold bonusSold : originalDocumentBonusList) {
            if (bonusSold.saleLineNumber == documentLine.lineNumber) {
                int consumedUnits = 0;

                for (BonusSoldConsumption bonusSoldConsumption : bonusSold.getBonusSoldConsumptions()) {
                    boolean isUnitsConsumptionType = bonusSoldConsumption.consumptionTypeId == 1
                            || bonusSoldConsumption.consumptionTypeId == 6;

                    boolean isConsumptionTypeForcedToZero = bonusSoldConsumption.consumptionTypeId == 5;

                    if (isUnitsConsumptionType || isConsumptionTypeForcedToZero) {
                        consumedUnits += bonusSoldConsumption.consumptionUnits;
                    }
                }

                if (consumedUnits > 0)
                    return false;
            }
        }

        return true;
    }

    public void returnHioscreenLinesOfDocument(Document saleDocument) {
        returnEditor.returnHioscreenLinesOfDocument(saleDocument);
    }

    /**
     * The flag passed is whether the header's current print count is 1. A ConnectionException is
     * ignored, so a failed update leaves the count unchanged without reaching the listener.
     */
    public void updatePrintCount(DocumentHeader header, int printCount) {
        try {
            daoSale.countNewPrint(header, printCount, header.printCount == 1);
        } catch (ConnectionException e) {
            //Just updating the printCount, nothing to do
        }
    }

    public void getSaleReturn(String serie, int number, boolean isTaxIncluded) {
        icgDocumentReturnManager.getSaleReturn(serie, number, isTaxIncluded);
    }

    public void getSaleReturn(String code, boolean isTaxIncluded) {
        icgDocumentReturnManager.getSaleReturn(code, isTaxIncluded);
    }

    /**
     * Any exception from the editor is treated as the product not using batches.
     */
    public boolean isProductUsingBatches(int productId) {
        try {
            return returnEditor.isProductUsingBatches(productId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Matches only on paymentMeanId and returns the first original with that id, so with several
     * originals of the same id the later ones are never returned. Returns null when none matches.
     */
    public DocumentPaymentMean getOriginalPayment(DocumentPaymentMean paymentMean) {
        for (DocumentPaymentMean origPay : returnEditor.getOriginalPaymentMeans()) {
            if (origPay.paymentMeanId == paymentMean.paymentMeanId) {
                return origPay;
            }
        }
        return null;
    }

    /**
     * Prepares the current payment mean as an electronic refund of the original. For example, an
     * original net of -30 with 10 already returned sets the amount to -(30 - 10) = -20, and the
     * maximum to the resulting net plus tip.
     */
    public void assignElectronicPaymentValues(DocumentPaymentMean documentPaymentMean) {
        changeAmount(documentPaymentMean.getNetAmount().abs().subtract(documentPaymentMean.getReturnedAmount()).negate());
        getCurrentPaymentMean().setMaxAmountToReturn(getCurrentPaymentMean().getNetAmount().add(getCurrentPaymentMean().getTipAmount()));

        // The original's transaction and card details are copied so the refund can refer to the
        // original gateway transaction.
        getCurrentPaymentMean().transactionData = documentPaymentMean.transactionData;
        getCurrentPaymentMean().transactionId = documentPaymentMean.transactionId;
        getCurrentPaymentMean().cardBin = documentPaymentMean.cardBin;
        getCurrentPaymentMean().cardBrand = documentPaymentMean.cardBrand;
        getCurrentPaymentMean().cardHolder = documentPaymentMean.cardHolder;
        getCurrentPaymentMean().cardNum = documentPaymentMean.cardNum;
        getCurrentPaymentMean().cardId = documentPaymentMean.cardId;
        getCurrentPaymentMean().cardNumber = documentPaymentMean.cardNumber;
        getCurrentPaymentMean().cardType = documentPaymentMean.cardType;
    }

    /**
     * Audits the request first, then asks the sales service; the answer comes back through
     * onAdvancedPaymentsReturned.
     */
    public void refundAdvancedPayment(long advancedPaymentId, BigDecimal refundAmount, UUID documentId) {
        globalAuditManager.audit("REFUND ADVANCED PAYMENT", "AdvancedPaymentId" + advancedPaymentId);
        salesService.refundAdvancedPayment(advancedPaymentId, refundAmount, documentId);
    }

    /**
     * Sends a single advanced payment entry whose pending amount is the payment mean's current
     * amount. The answer comes back through onAdvancedPaymentsConsumed.
     */
    public void consumeAdvancedPayment(DocumentPaymentMean paymentMean) {
        globalAuditManager.audit("CONSUME ADVANCED PAYMENT", "AdvancedPaymentId" + paymentMean.advancedPaymentId);
        AdvancedPaymentDataList advancedPaymentDataList = new AdvancedPaymentDataList();
        AdvancedPaymentData advancedPaymentData = new AdvancedPaymentData();
        advancedPaymentData.advancedPaymentId = paymentMean.advancedPaymentId;
        advancedPaymentData.lineNumber = paymentMean.lineNumber;
        advancedPaymentData.pendingAmount = paymentMean.getAmount();
        advancedPaymentData.currencyId = paymentMean.currencyId;
        advancedPaymentData.exchangeRate = paymentMean.exchangeRate;
        advancedPaymentData.docGuid = paymentMean.getDocumentId();
        advancedPaymentDataList.getList().add(advancedPaymentData);
        salesService.consumeAdvancedPayments(advancedPaymentDataList);
    }

    /**
     * The audit is written even when there are no consumption lines to cancel.
     */
    public void cancelConsumptionFromReturn() {
        globalAuditManager.audit("RETURN - CANCEL CONSUMPTION", "Document: " + getReturnDocument().getHeader().getSerieAndNumber());
        if (getReturnDocument().getLines().existsConsumptionLines()) {
            // Cancellation runs on a new thread and reads the source and return documents when it
            // runs, not when it is started. Its outcome is not reported back here.
            new Thread(() -> {
                consumptionApplier.cancelConsumptionFromReturn(getSourceDocument().getHeader().getDocumentId(), getReturnDocument().getLines());
            }).start();
        }
    }


    //#-----------------REOPEN DOCUMENTS-----------------#
    public void generateLinesEnabledToReopenDocument(Document documentLoaded){
        // Appends one entry per line: the line id, a space, and the absolute units. For example, a
        // line with -2 units ends in 2.0. Entries are appended, so callers clear the list first,
        // as afterDocumentLoadedAction does.
        for(DocumentLine line: documentLoaded.getLines()){
            double unitsToReturn = Math.abs(line.getUnits());
            linesEnabledToReopenDocument.add(line.lineId + " "+unitsToReturn);
        }
    }

    /**
     * Returns the field itself, so changes made by the caller affect this controller's list.
     */
    public ArrayList<String> getLinesEnabledToReopenDocument(){
        return linesEnabledToReopenDocument;
    }
    //-------------------------------------------------------


    @Override
    public void onVoucherCardBalanceSpent(boolean success, LoyaltyCard loyaltyCard, BigDecimal amount, String errorMessage) {
        // Result of a spend from nullifyRefundVoucher. Unlike a failed refund, a failed spend does
        // not clear the card fields on the current payment mean.
        if (listener != null) {
            listener.onVoucherTransactionResult(success, errorMessage, VoucherAction.SPEND_AMOUNT);
        }
    }

}
