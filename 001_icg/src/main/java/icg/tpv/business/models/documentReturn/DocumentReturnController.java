/*
 * Drives a sale return: it loads a source sale from the cloud or the local store, moves lines or
 * units into a return document, and manages how the refund is paid. The controller delegates
 * document editing to the return editor and reports results to one OnDocumentReturnListener. When
 * the cloud is online and the sale has bonus lines, loading takes an extra asynchronous step: the
 * bonus sold list arrives first, and preparation runs after it. Voucher refunds use two chained
 * asynchronous calls: a card-existence check, then validation, then the refund or spend. The
 * pending action is carried between those calls in nextAction.
 */
package icg.tpv.business.models.documentReturn;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.document.documentLoader.IDocumentLoader;
import icg.tpv.business.models.document.documentLoader.LocalDocumentLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.business.models.reservation.SaleOrderController;
import icg.tpv.business.models.total.OnVoucherManagerListener;
import icg.tpv.business.models.total.VoucherAction;
import icg.tpv.business.models.total.VoucherManager;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusResponse;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumptionList;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.document.Receivable;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.services.cashCount.DaoCashTransaction;
import icg.tpv.services.cloud.central.BonusService;
import icg.tpv.services.cloud.central.PendingPaymentsService;
import icg.tpv.services.cloud.central.SalesService;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.returnReasons.DaoReturnReasons;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Registers itself as the listener of both document loaders, the return editor, the
 * pending-payments and bonus services, and the voucher manager, so all their callbacks end up
 * here.
 */
public class DocumentReturnController implements OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, OnReturnEditorListener, OnPendingPaymentsServiceListener,
		OnBonusServiceListener, OnVoucherManagerListener {

	private final PendingPaymentsService pendingPaymentsService;
	private final BonusService bonusService;
	private final DaoReturnReasons daoReturnReasons;
	private final SaleOrderController saleOrderController;
	private final SalesService salesService;
	private final VoucherManager voucherManager;
	private final DaoCashTransaction daoCashTransaction;
	private final DaoSale daoSale;
	private final ReturnEditor returnEditor;
	private final IDocumentLoader documentLoader;
	private final CloudDocumentLoader cloudDocumentLoader;
	private final DaoPaymentMean daoPaymentMean;
	private final GlobalAuditManager globalAuditManager;
	private final IConfiguration configuration;
	/**
	 * Read once at construction and never refreshed. It picks the loader, decides whether bonus
	 * data is fetched, and is passed to the editor on delete and save.
	 */
	private final boolean hasConnection;
	private final User user;

	/**
	 * Bonus sold entries of the loaded sale, filled only by onSaleBonusSoldList. It stays empty
	 * offline or for sales without bonus lines, and in that case every bonus line counts as
	 * returnable.
	 */
	private final List<BonusSold> originalDocumentBonusList;
	
	/**
	 * May be null. Every notification except onVoucherReadyToPrint checks for null first.
	 */
	private OnDocumentReturnListener listener;
	
	/**
	 * Must be set before getFirstPaymentMeanPendingToLock or existsPaymentMeansPendingToLock is
	 * called, because both dereference it.
	 */
	private IPaymentGatewayUtils paymentGatewayUtils;
	
	/**
	 * Captured from the source sale before returned units are removed, so it holds the sale's full
	 * net amount rather than what is still returnable.
	 */
	private BigDecimal sourceDocumentNetAmount;
	private BigDecimal sourceDocumentTipsAmount;
	private boolean isSourceDocumentPartiallyReturned = false;
	public boolean isUsingFiscalPrinter = false;
	private int sourceDocumentPaymentMeanCount = 0;

	private String voucherAlias = null;
	/**
	 * Formatted text set by calculateVoucherAmount; it stays empty until a voucher card is
	 * validated.
	 */
	private String voucherAmount = "";

	// valid only when a voucher operation has started with a validation.
	// after that, the validation begin a new operation and the next action is performed.
	private VoucherAction nextAction = VoucherAction.NONE;
	
	@Inject
	public DocumentReturnController(IConfiguration configuration, ReturnEditor returnEditor, 
										CloudDocumentLoader cloudDocumentLoader, LocalDocumentLoader localDocumentLoader, DaoSale daoSale, DaoCashTransaction daoCashTransaction, 
										DaoPaymentMean daoPaymentMean, DaoReturnReasons daoReturnReasons, VoucherManager voucherManager, User user, 
										GlobalAuditManager globalAuditManager, SaleOrderController saleOrderController) {
		
		super();
		this.configuration = configuration;
		this.cloudDocumentLoader = cloudDocumentLoader;
		this.cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
		
		localDocumentLoader.setOnDocumentLoaderListener(this);

		this.originalDocumentBonusList = Collections.synchronizedList(new ArrayList<BonusSold>());

		// The online state is sampled only here. If the connection changes later, this controller
		// keeps the loader and behaviour it chose at creation.
		this.hasConnection = ConnectionStatus.INSTANCE.isCloudServerOnLine();
		
		if (hasConnection) {
			this.documentLoader = this.cloudDocumentLoader;
		} else {
			this.documentLoader = localDocumentLoader;
		}
		
		this.returnEditor = returnEditor;
		this.returnEditor.setOnReturnEditorListener(this);

		LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
		this.pendingPaymentsService = new PendingPaymentsService(localConfiguration);
		this.pendingPaymentsService.setOnPendingPaymentsServiceListener(this);

		this.bonusService = new BonusService(localConfiguration);
		this.bonusService.setOnBonusServiceListener(this);

		this.daoSale = daoSale;
		this.daoCashTransaction = daoCashTransaction;
		this.daoPaymentMean = daoPaymentMean;
		this.daoReturnReasons = daoReturnReasons;
		this.saleOrderController = saleOrderController;
		this.salesService = new SalesService(configuration.getLocalConfiguration());
		
		this.voucherManager = voucherManager;
		this.voucherManager.setOnVoucherManagerListener(this);
		this.user = user;
		
		this.globalAuditManager = globalAuditManager;
	}

	public String getVoucherAlias(){
		return voucherAlias;
	}

	public boolean isReturnedUnitsOnTarget() {
		return returnEditor.isReturnedUnitsOnTarget();
	}

	public void setReturnedUnitsOnTarget(boolean value) {
		returnEditor.setReturnedUnitsOnTarget(value);
	}

	public void setOnDocumentReturnListener(OnDocumentReturnListener listener) {
		this.listener = listener;
	}
	
	public void setIPaymentGatewayUtils(IPaymentGatewayUtils paymentGatewayUtils) {
		this.paymentGatewayUtils = paymentGatewayUtils;
	}
	
	public BigDecimal getSourceDocumentNetAmount() {
		return sourceDocumentNetAmount != null ? sourceDocumentNetAmount : BigDecimal.ZERO;
	}
	
	public BigDecimal getSourceDocumentTipsAmount() {
		return sourceDocumentTipsAmount != null ? sourceDocumentTipsAmount : BigDecimal.ZERO;
	}
	
	public Document getSourceDocument() {
		return returnEditor.getSourceDocument();
	}
	
	public Document getReturnDocument() {
		return returnEditor.getReturnDocument();
	}

	/**
	 * Maps a return payment mean to its line number in the source sale. If the return and original
	 * payment means share the same numbering, the line number is used directly. Otherwise the
	 * first original mean that matches is used, and 0 means none matched.
	 */
	public int getSourcePaymentMeanLineNumber(DocumentPaymentMean paymentMean) {
		// if both lines has the same number, it is the same payment mean, so return this number
		if (returnEditor.getReturnDocument().getPaymentMeans().isSamePaymentMeanLineNumbers(returnEditor.getOriginalPaymentMeans())) {
			return paymentMean.lineNumber;
		}

		for (DocumentPaymentMean returnPaymentMean: returnEditor.getOriginalPaymentMeans()) {
			if (returnPaymentMean.isSamePaymentMean(paymentMean)) {
				return returnPaymentMean.lineNumber;
			}
		}

		return 0;
	}
	
	/**
	 * Compares source net plus tips against the absolute value of the return's net plus tips, so
	 * the sign of the return doesn't matter. For example, source 100 plus tips 5 matches a return
	 * whose net plus tips is -105. compareTo ignores scale, so 105.00 also equals 105.
	 */
	public boolean isRefundingEntireSourceDocument() {
		Document returnDocument = getReturnDocument();
		return getSourceDocumentNetAmount().add(getSourceDocumentTipsAmount()).compareTo(returnDocument.getHeader().getNetAmount().add(returnDocument.getPaymentMeans().getTotalTips()).abs())==0;
	}
	
	public boolean hasCreditCardPaymentMean() {
		Document returnDocument = getReturnDocument();
		// Only visible payment means are checked, for id 2.
		for (DocumentPaymentMean paymentMean : returnDocument.getPaymentMeans().getVisiblePaymentMeans()) {		
			if (paymentMean.paymentMeanId == 2) return true;
		}
		
		return false;
	}
	
	public void setLoadByLineGuid(boolean loadByLineGuid) {
		cloudDocumentLoader.setLoadByLineGuid(loadByLineGuid);
	}
	/**
	 * Dispatches to whichever loader the constructor chose. The result comes back through
	 * onDocumentLoaded.
	 */
	public void loadDocument(UUID documentId) {
		documentLoader.loadSale(documentId);
	}
	
	@Override
	public void onDocumentLoaded(Document document) {

		DocumentHeader header = document.getHeader();

		// Because of the final clause, only documents of type 4 or 3 reach the returnable-lines
		// check. Every other type goes straight on to loading.
		if (header.documentTypeId != 1
				&& header.documentTypeId != 2
				&& header.documentTypeId != 26
				&& header.documentTypeId != 7
				&& header.documentTypeId != 10
				&& (header.documentTypeId == 4 || header.documentTypeId == 3)) {
			if (!document.hasReturnableLines()) {
				globalAuditManager.audit("RETURN - DOCUMENT NOT VALID", "Document: " + document.getHeader().getSerieAndNumber() + " is not a Ticket or invoice");
				listener.onDocumentNotValid();
				return;
			}
		}
		
		globalAuditManager.audit("RETURN - DOCUMENT LOADED", "Document: " + document.getHeader().getSerieAndNumber());
		
		// With a connection and bonus lines, preparation is deferred until the bonus service
		// answers in onSaleBonusSoldList. Otherwise it runs at once, and the bonus list keeps
		// whatever it held before.
		if (hasConnection && document.hasBonusLines()) {
			//load bonus sold list
			bonusService.loadSaleBonusSoldList(document);
		} else {
			afterDocumentLoadedAction(document);
		}
	}

	/**
	 * Prepares a loaded sale for returning. The steps run in order: capture the original amounts
	 * and partial-return state, then normalise tips and taxes, then strip units already returned
	 * or locked, then count tender lines. If no lines remain, the listener is told the document is
	 * empty. Otherwise a return header is built from cloned payment means, so edits to the return
	 * don't touch the source means.
	 */
	private void afterDocumentLoadedAction(Document document) {
		this.sourceDocumentNetAmount = document.getHeader().getNetAmount();
		this.sourceDocumentTipsAmount = document.getPaymentMeans().getTotalTips();
		// Checked before removeReturnedAndLockedUnitsFromSource changes the document, so it sees
		// the sale as it was loaded.
		this.isSourceDocumentPartiallyReturned = returnEditor.isPartiallyReturned(document);

		document.getPaymentMeans().refreshTipsInPaymentMeanLines();
		returnEditor.replaceTaxesIfNecessary(document); // replace taxes prior processing returns

		returnEditor.removeReturnedAndLockedUnitsFromSource(document);

		this.sourceDocumentPaymentMeanCount = getDocumentPaymentMeanCount(document);

		getHasDocumentTips(document); // comprueba si existe una propina

		document.getLines().removeChargeRoom(); // elimina el cargo por habitación

		if (document.getLines().size()==0) {

			if (listener != null) {
				listener.onDocumentEmpty();
			}

		} else {

			// cloned payment means needs to be assigned prior to return header creation
			DocumentPaymentMeans clonedPaymentMeans = document.getPaymentMeans().clonePaymentMeans();
			returnEditor.createNewReturnHeader(document, sourceDocumentNetAmount, clonedPaymentMeans);

			// In this configuration everything is moved to the return and saved at once, and the
			// UI is asked for payment means. No line selection step is offered.
			if (configuration.isNicaragua()) {

				// move all lines to generate return header and payment means
				returnEditor.moveAllLinesToReturn(null); // (returnReason)

				// in case that all units has been returned previously (so source document no long exists) and only payment means remains
				// no saving and the source document units update is mandatory
				saveAndUpdateSourceUnits();

				if (listener != null) {
					listener.onMustLoadAvailablePaymentMeans();
				}

			} else {

				if (listener != null) {
					listener.onDocumentsLoaded(document, returnEditor.getReturnDocument());
				}

			}
		}
	}

	/**
	 * Counts only payment lines of type TENDER, skipping any other payment line types.
	 */
	private int getDocumentPaymentMeanCount(Document document) {
		//very important, count only document payment means and without the payment backs
		int count = 0;
		for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
			if (paymentMean.type == DocumentPaymentMeans.TENDER) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Stops at the first payment line of type 2 and returns true. Returns false for a sale with no
	 * payment lines.
	 */
	private boolean getHasDocumentTips(Document document) {
		boolean hasTips = false;
		Iterator<DocumentPaymentMean> i = document.getPaymentMeans().iterator();
		while (i.hasNext()  && !hasTips) {
			DocumentPaymentMean paymentMean = i.next();
			hasTips = (paymentMean.type == 2);
		}

		return hasTips;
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

	public int getSourceDocumentPaymentMeanCount() {
		return this.sourceDocumentPaymentMeanCount;
	}


	
	/**
	 * The direction is chosen by object identity. Passing the editor's own source document moves
	 * lines into the return, and any other document moves them back to the source.
	 */
	public void moveLines(Document orderSourceDocument, List<Integer> selectedLines, ReturnReason returnReason) {
		
		boolean result = false;
		if (orderSourceDocument == returnEditor.getSourceDocument()) {
			//if is bonus check if product can be returned
			List<Integer> selectedLinesAffectedByConsumption = new ArrayList<>();
			for (DocumentLine line : orderSourceDocument.getLines()) {
				// Only bonus lines among the selected ones need the consumption check. Other lines
				// are moved without it.
				if (selectedLines.contains(line.lineNumber) && line.isBonus()) {
					selectedLinesAffectedByConsumption.add(line.lineNumber);
				}
			}

			if (!selectedLinesAffectedByConsumption.isEmpty()) {

				List<Integer> notReturnableLines = new ArrayList<>();
				for (Integer affectedLine : selectedLinesAffectedByConsumption) {
					DocumentLine sourceDocumentLine = orderSourceDocument.getLines().getLineByNumber(affectedLine);
					boolean canBeReturned = canBonusSoldSourceLineBeReturned(sourceDocumentLine);
					if (!canBeReturned) {
						notReturnableLines.add(affectedLine);
					}
				}

				if (!notReturnableLines.isEmpty()) {
					// This changes the caller's list in place. The consumed bonus lines are
					// dropped, the error goes to the listener, and the remaining selection is
					// still moved below.
					selectedLines.removeAll(notReturnableLines);
					onException(new Exception(MsgCloud.getMessage("BonusLinesCantBeReturnedAreConsumed")));
				}
			}

			result = returnEditor.moveLinesToReturn(selectedLines, returnReason);
		} else {
			result = returnEditor.moveLinesToSource(selectedLines, returnReason);
		}
		
		// The listener is notified only when the editor reports that something moved.
		if (result) {
			if (listener != null) {
				listener.onDocumentsChanged(returnEditor.getSourceDocument(), returnEditor.getReturnDocument());
			}
		}
	}
	
	/**
	 * Picks a default quantity. A product sold by weight moves all its units; any other line moves
	 * one unit, or fewer if the line holds less. For example, 3 units moves 1, and 0.5 units moves
	 * 0.5.
	 */
	public void moveUnits(Document orderSourceDocument, DocumentLine line, ReturnReason returnReason, List<DocumentLineSerialNumber> serialNumbers) {
		//when no specific units are provided, move 1 unit
		//products by weight move all their units
		this.moveUnits(orderSourceDocument, line, returnReason, serialNumbers, line.isProductByWeight ? line.getUnits() : Math.min(line.getUnits(), 1f));
	}
	
	public void moveUnits(Document orderSourceDocument, DocumentLine line, ReturnReason returnReason, List<DocumentLineSerialNumber> serialNumbers, double units) {
		// The amount is capped at what the line holds, so asking for 5 units of a 3-unit line
		// moves 3.
		units = Math.min(line.getUnits(), units);
		if (orderSourceDocument == returnEditor.getSourceDocument()) {

			// A consumed bonus line is refused with an error. Even so, the listener still receives
			// onDocumentsChanged below.
			if (line.isBonus()) {
				//check if source line can be returned, bonus lines can't return if they has been consumed
				if (canBonusSoldSourceLineBeReturned(line)) {
					returnEditor.moveUnitsToReturn(line, units, returnReason, serialNumbers);
				} else {
					onException(new Exception(MsgCloud.getMessage("BonusLineCantBeReturnedIsConsumed")));
				}
			} else {
				returnEditor.moveUnitsToReturn(line, units, returnReason, serialNumbers);
			}
		} else {
			returnEditor.moveUnitsToSource(line, units, serialNumbers);
		}
		
		if (listener != null) {
			listener.onDocumentsChanged(returnEditor.getSourceDocument(), returnEditor.getReturnDocument());
		}
	}

	/**
	 * Does nothing when no source is loaded. When the sale has bonus lines, every line number goes
	 * through moveLines so that consumed bonus lines are filtered out. Otherwise the editor moves
	 * everything in one call.
	 */
	public void returnAllLines(ReturnReason returnReason) {

		if (getSourceDocument()==null)
			return;

		if (getSourceDocument().hasBonusLines()) {
			List<Integer> selectedLines = new ArrayList<Integer>();
			for (DocumentLine line : getSourceDocument().getLines()) {
				selectedLines.add(line.lineNumber);
			}

			//checks if bonus lines can be returned
			moveLines(getSourceDocument(), selectedLines, returnReason);
		} else {
			returnEditor.moveAllLinesToReturn(returnReason);
		}

		if (listener != null) {
			listener.onDocumentsChanged(returnEditor.getSourceDocument(), returnEditor.getReturnDocument());
		}
	}
	
	public void changeCurrencyOfPaymentMean(Currency currency, DocumentPaymentMean documentPaymentMean) {
		returnEditor.changeCurrencyOfPaymentMean(currency, documentPaymentMean);
	}
	
	public boolean existsLockedPaymentMeans() {
		return returnEditor.existsLockedPaymentMeans();
	}
	
	public boolean isCreditPaymentMean(int paymentMeanId) {
		return returnEditor.isCreditPaymentMean(paymentMeanId);
	}
	
	public boolean isTotalSourceDocumentAmountReturned() {
		// Returns true when the source net equals the negated return net. For example, source 100
		// and return net -100 gives 100 = 100.
		return getSourceDocumentNetAmount().compareTo(returnEditor.getReturnDocument().getHeader().getNetAmount().negate())==0;
	}

	public DocumentPaymentMean changePaymentMean(ReturnPaymentMean returnPaymentMean) {
		return returnEditor.changePaymentMean(returnPaymentMean);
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

	public void deletePaymentMean(DocumentPaymentMean documentPaymentMean) {
		returnEditor.deletePaymentMean(documentPaymentMean);
	}
	
	public void deleteReturnDocument() {
		returnEditor.deleteReturnDocument(hasConnection);
	}
	
	public DocumentPaymentMean getCurrentPaymentMean(){
		return returnEditor.getCurrentPaymentMean();
	}

	public String getVoucherAmount() {
		return voucherAmount;
	}

	/**
	 * Computes the voucher figure as balance minus the current payment mean amount. For example, a
	 * current amount of -20 with balance 5 gives 20 + 5 = 25. It is formatted in the current
	 * payment mean's currency.
	 */
	public void calculateVoucherAmount(BigDecimal balance) {

		// this amount will be calculated as the substraction of
		//	- the balance remaining at hand
		//	- the credit note value (negative amount)

		DocumentPaymentMean documentPaymentMean = new DocumentPaymentMean();
		documentPaymentMean.setCurrency(returnEditor.getCurrentPaymentMean().getCurrency());
		documentPaymentMean.setAmount(returnEditor.getCurrentPaymentMean().getAmount().negate().add(balance));
		voucherAmount = documentPaymentMean.getAmountAsString(true);
	}

	public void setCurrentPaymentMean(DocumentPaymentMean selectedReturnPaymentMean) {
		returnEditor.setCurrentPaymentMean(selectedReturnPaymentMean);
	}

	public boolean existsPaymentMeansPendingToLock() {
		return getFirstPaymentMeanPendingToLock()!=null;
	}
	
	/**
	 * Returns the first unlocked TENDER line that still needs an external step: the gateway can
	 * run it, its id is one of the three listed, or it is a credit payment mean. Returns null if
	 * there is none.
	 */
	public DocumentPaymentMean getFirstPaymentMeanPendingToLock() {
		for (DocumentPaymentMean paymentMean : returnEditor.getReturnPaymentMeans()) {
			if (!paymentMean.isLocked && paymentMean.type == DocumentPaymentMeans.TENDER)
				if(paymentGatewayUtils.canExecutePaymentGateway(paymentMean) || paymentMean.paymentMeanId == 1000000 || paymentMean.paymentMeanId == 1000001 || paymentMean.paymentMeanId == 1000003 || paymentMean.isCreditPaymentMean)
					return paymentMean;
		}
		
		return null;
	}
	
	public int getPaymentMeanRecordCount() {
		return returnEditor.getPaymentMeanRecordCount();
	}
	
	public void lockElectronicPaymentMean(String gatewayProvider, String cardBrand, String cardPan, String responseData, double operationAmount, double collectedAmount) {
		returnEditor.lockElectronicPaymentMean(gatewayProvider, cardBrand, cardPan, responseData, operationAmount, collectedAmount);
	}
	
	public void lockReceivable(double refundReceivableAmount){
		returnEditor.lockReceivable(refundReceivableAmount);
	}

	public void lockLoyaltyPaymentMean(){
		returnEditor.lockLoyaltyPaymentMean();
	}

	public void lockVoucherPaymentMean() {
		returnEditor.lockVoucherPaymentMean();
	}

	public void unlockVoucherPaymentMean() {
		returnEditor.unlockVoucherPaymentMean();
	}
	
	/**
	 * Only the first summary is used. An empty list locks nothing.
	 */
	public void lckCashDroPaymentMean(List<CashdroPaymentSummary> summaryList, int lineNumber) {
		if (summaryList.size() > 0) {
		
			CashdroPaymentSummary cashdroPaymentSummary = summaryList.get(0);
			
			returnEditor.updateAndlockCashDroPaymentMean(cashdroPaymentSummary, lineNumber);
		}
	}
	
	/**
	 * Rebuilds each payment mean's gateway receipt lines from the sale store. The old receipts are
	 * cleared first so that repeated calls don't duplicate them. Any failure is sent to the
	 * listener, and means already processed keep their reloaded receipts.
	 */
	public void loadGatewayReceipts() {
		
		try	{
			if (getReturnDocument() != null) {
				for (DocumentPaymentMean paymentMean : getReturnDocument().getPaymentMeans()) {
					paymentMean.getGatewayReceiptLines().clear();

					List<DocumentGatewayReceiptLine> gatewayReceipts = daoSale.getDocumentGatewayReceiptLines(paymentMean.getDocumentId(), paymentMean.lineNumber);
					for (DocumentGatewayReceiptLine gatewayReceipt : gatewayReceipts) {
						paymentMean.getGatewayReceiptLines().add(gatewayReceipt);
					}
				}
			}
		}
		catch (Exception e) {
			onException(e);
		}
	}
	
	public void voidReceivable(UUID referenceDocumentId, int referenceLineNumber, BigDecimal collectedAmount) {
		// The service takes a positive double, so the sign of the collected amount is dropped. The
		// result arrives in onReceivableVoided.
		double originalAmount = collectedAmount.abs().doubleValue();
		
		pendingPaymentsService.voidReceivable(referenceDocumentId, referenceLineNumber, originalAmount);
	}

	@Override
	public void onReceivableVoided(double originalAmount, double remainingAmount) {
		if (listener != null) {
			listener.onReceivableVoided(originalAmount, remainingAmount);
		}
	}
	
	@Override
	public void onError(String message, StackTraceElement[] stack, ServiceErrorType errorType, String originalMessage) {
		// Updates the shared connection status from the error type before reporting the message to
		// the listener.
		CloudConnectionStatusHelper.doConnectionControl(errorType, originalMessage);
		onException(new Exception(message));
	};
	
	/**
	 * Any lookup failure is treated as nothing settled, so the result is BigDecimal.ZERO and never
	 * null.
	 */
	public BigDecimal getSettledAmount(DocumentPaymentMean paymentMean) {
		BigDecimal settledAmount;
		
		try {
			settledAmount = daoCashTransaction.getSettledAmount(paymentMean.getDocumentId(), paymentMean.lineNumber);
		} catch (Exception e) {
			settledAmount = BigDecimal.ZERO;
		}
		
		return settledAmount;
	}
	
	public void saveAndUpdateSourceUnits() {

		// Counts as a full return only if the sale had no earlier returns and its net equals the
		// return header's net, compared with compareTo so scale is ignored.
		boolean isFullReturn = (!this.isSourceDocumentPartiallyReturned && this.getSourceDocumentNetAmount().compareTo(returnEditor.getReturnDocument().getHeader().getNetAmount())==0);

		// If the return has no source lines, it only refunds payment means. The source means'
		// charges and discounts are then moved onto the return before saving.
		if (!returnEditor.hasSourceDocumentLineToReturn()) {
			// if there is a source document but it has no lines --> means this is only a payment mean return
			returnEditor.assignAllSourcePaymentMeanChargesAndDiscountsToReturn();
		}

		returnEditor.saveAndUpdateSourceUnits(isFullReturn, hasConnection);
	}

	public void totalize() {
		returnEditor.totalize();
	}

	public void checkPrerequisites(boolean isFiscalPrinterPrint) throws Exception {
		returnEditor.checkPrerequisites(isFiscalPrinterPrint);
	}

	/**
	 * Any error text from the editor is passed to the listener together with the return document
	 * rather than thrown. It may be null when the start succeeds.
	 */
	public void startTotalizationWithFiscalPrinter() {

		String errorMessage = returnEditor.startTotalizationWithFiscalPrinter();

		if (listener != null) {
			listener.onFiscalPrinterTotalizationStarted(returnEditor.getReturnDocument(), errorMessage);
		}
	}

	public void finalizeTotalizationWithFiscalPrinter(final FiscalPrinterSaleResult fiscalPrinterSaleResult, final boolean isFiscalPrinting) {
		returnEditor.finalizeTotalizationWithFiscalPrinter(fiscalPrinterSaleResult, isFiscalPrinting);
	}
	
	@Override
	public void onDocumentSaved() {
		if (listener != null) {
			listener.onDocumentSaved();
		}
	}

	@Override
	public void onDocumentTotalized() {	
		// Advance payment lines are added to the return before the listener hears that
		// totalization finished.
		saleOrderController.addAdvancedPaymentLines(returnEditor.getReturnDocument(), true);
		if (listener != null) {
			listener.onDocumentTotalized();
		}
	}

	@Override
	public void onReturnedDocumentUnits(UUID returnDocumentId) {
		if (listener != null) {
			listener.onReturnedDocumentUnits(returnDocumentId);
		}
	}
	
	@Override
	public void onException(Exception ex) {
		if (listener != null) {
			listener.onException(ex);
		}
	}
	
	public List<Integer> returnLinesByBarcode(String barcode) {
		return returnEditor.getLinesByBarCodeToReturn(barcode);
	}

	public List<Integer> returnLinesByRFID(String rfid) {
		return returnEditor.getLinesByRFIDToReturn(rfid);
	}

	//this method starts a double async operation, first validation and then actual operation
	public void refundVoucher(String cardAlias) {

		this.nextAction = VoucherAction.REFUND_AMOUNT;
		voucherManager.existsLoyaltyCardAlias(cardAlias);
	}

	//this method starts a double async operation, first validation and then actual operation
	public void nullifyRefundVoucher(String cardAlias) {

		this.nextAction = VoucherAction.SPEND_AMOUNT;
		voucherManager.existsLoyaltyCardAlias(cardAlias);
	}

	@Override
	public void onVoucherCardExists(boolean result, String cardAlias, boolean cardExists, String errorMessage) {

		// When the card exists, validation is started with the saved action before the action is
		// reset below. When it doesn't exist, the alias is kept so continueCreatingVoucher can
		// create the card once the listener confirms.
		if (result) {

			if (cardExists) {
				//next call is onVoucherCardValidated()
				voucherManager.validateVoucherCard(cardAlias, nextAction);
			}
			else {
				if (listener != null) {
					// The alias is stored only when a listener is present to ask the user.
					this.voucherAlias = cardAlias;
					listener.onCreateVoucherQuery(cardAlias);
				}
			}

			//due to first method being async
			this.nextAction = VoucherAction.NONE;

		} else {
			if (listener != null) {
				listener.onException(new Exception(errorMessage));
			}
		}
	}

	/**
	 * Does nothing until onVoucherCardExists has stored an alias. The card is created for the
	 * return's document, currency and exchange rate, with the negated current payment amount, and
	 * the result arrives in onVoucherCardCreated.
	 */
	public void continueCreatingVoucher(){
		if(voucherAlias != null) {
			//create loyalty card
			voucherManager.createVoucherCard(
					user.getSellerId(),
					getReturnDocument().getHeader().getDocumentId(),
					getReturnDocument().getHeader().currencyId,
					getReturnDocument().getHeader().getCurrency().getExchangeRate().doubleValue(),
					getCurrentPaymentMean().getAmount().negate(),
					voucherAlias);
		}
	}

	@Override
	public void onVoucherCardCreated(boolean result, LoyaltyCard loyaltyCard, String errorMessage) {
		// Copies the new card's id, type, alias and holder onto the current payment mean and marks
		// it modified.
		getCurrentPaymentMean().cardId = loyaltyCard.getLoyaltyCardId();
		getCurrentPaymentMean().cardType = loyaltyCard.getLoyaltyCardType().getDescription();
		getCurrentPaymentMean().setCardNum(loyaltyCard.getAlias());
		getCurrentPaymentMean().cardHolder = loyaltyCard.getCardHolder();
		getCurrentPaymentMean().setModified(true);

		if (listener != null) {
			listener.onVoucherTransactionResult(result, errorMessage, VoucherAction.CREATE_VOUCHER);
		}

	}

	@Override
	public void onVoucherCardValidated(boolean result, VoucherAction action, LoyaltyCard loyaltyCard, String errorMessage, int errorNumber) {
		if (result) {
			// The reference document id is read before the card fields are written onto the same
			// payment mean.
			UUID referenceDocumentId = getCurrentPaymentMean().getDocumentId();
			getCurrentPaymentMean().cardId = loyaltyCard.getLoyaltyCardId();
			getCurrentPaymentMean().cardType = loyaltyCard.getLoyaltyCardType().getDescription();
			getCurrentPaymentMean().setCardNum(loyaltyCard.getAlias());
			getCurrentPaymentMean().cardHolder = loyaltyCard.getCardHolder();
			getCurrentPaymentMean().setModified(true);

			// Refreshes voucherAmount from the card's balance and the current payment amount, as
			// calculateVoucherAmount shows.
			calculateVoucherAmount(loyaltyCard.getBalance());

			this.voucherAlias = loyaltyCard.getAlias();

			if (action==VoucherAction.REFUND_AMOUNT) {
				// refundAmount() execution continues at onVoucherCardBalanceRefund()
				this.voucherManager.refundAmount(referenceDocumentId, getCurrentPaymentMean(), getCurrentPaymentMean().getAmount().negate(), loyaltyCard);
			} else if (action == VoucherAction.SPEND_AMOUNT){
				voucherManager.spendAmount(referenceDocumentId, getCurrentPaymentMean().getAmount().negate(), loyaltyCard);
			}

			// Called straight after the refund or spend request is sent, so it comes before that
			// operation's outcome arrives in the balance callbacks.
			listener.onVoucherReadyToPrint();
		} else {
			if (listener != null) {
				listener.onException(new Exception(errorMessage));
			}
		}

	}

	@Override
	public void onVoucherCardBalanceRefund(boolean result, LoyaltyCard loyaltyCard, BigDecimal amount, String errorMessage) {

		// On a failed refund, the card fields copied during validation are cleared, so the payment
		// mean no longer points at the card.
		if (!result) {
			// remove voucher card data from payment mean in case of failure
			getCurrentPaymentMean().cardId = 0;
			getCurrentPaymentMean().cardType = null;
			getCurrentPaymentMean().cardNum = null;
			getCurrentPaymentMean().cardHolder = null;
			getCurrentPaymentMean().setModified(true);
		}

		if (listener != null) {
			listener.onVoucherTransactionResult(result, errorMessage, VoucherAction.REFUND_AMOUNT);
		}
	}

	@Override
	public void onVoucherCardBalanceSpent(boolean result, LoyaltyCard loyaltyCard, BigDecimal amount, String errorMessage) {
		if (listener != null) {
			listener.onVoucherTransactionResult(result, errorMessage, VoucherAction.SPEND_AMOUNT);
		}
	}

	/**
	 * Loads payment mean 1000003 as a return payment mean. Any lookup failure gives null.
	 */
	public ReturnPaymentMean getVoucherPaymentMean() {
		try {
			PaymentMean pm = daoPaymentMean.getPaymentMeanById(1000003);
			ReturnPaymentMean retPm = new ReturnPaymentMean();
			retPm.assign(pm);

			return retPm;
		} catch(Exception ex) {
			return null;
		}
	}
				
	public ReturnPaymentMean getCashdroPaymentMean() {
		try {
			// Gives null when the cashdro configuration is inactive, before any lookup is made.
			if (configuration.getCashdroConfiguration().isActive()) {
				PaymentMean pm = daoPaymentMean.getPaymentMeanById(1000000);
				ReturnPaymentMean retPm = new ReturnPaymentMean();
				retPm.assign(pm);

				return retPm;
			}
			
			return  null;			
		} catch(Exception ex) {
			return null;
		}
	}
	
	public ReturnPaymentMean getCashPaymentMean() {
		try {
			PaymentMean pm = daoPaymentMean.getPaymentMeanById(1);
			ReturnPaymentMean retPm = new ReturnPaymentMean();
			retPm.assign(pm);

			return retPm;
		} catch(Exception ex) {
			return null;
		}		
	}
	
	/**
	 * Builds a return payment mean from the catalogue entry for this id. It takes its source
	 * reference from the line's sourceDocumentIdOfReturn and sourceLineNumberOfReturn fields, and
	 * it carries over the card and transaction data. Returns null on any lookup failure.
	 */
	public ReturnPaymentMean getReturnPaymentMeanFromDocPaymentMean(DocumentPaymentMean paymentMean) {
		try {		
			PaymentMean pm = daoPaymentMean.getPaymentMeanById(paymentMean.paymentMeanId);
			ReturnPaymentMean retPm = new ReturnPaymentMean();
			retPm.assign(pm);
			
			retPm.sourceDocumentId = paymentMean.sourceDocumentIdOfReturn;
			retPm.sourceLineNumber = paymentMean.sourceLineNumberOfReturn;
			
			retPm.cardId = paymentMean.cardId;
			retPm.cardNum = paymentMean.cardNum;
			retPm.cardType = paymentMean.cardType;
			retPm.authorizationId = paymentMean.authorizationId;
			retPm.transactionId = paymentMean.transactionId;
			retPm.transactionData = paymentMean.transactionData;
			retPm.token = paymentMean.token;

			return retPm;
		} catch (Exception ex) {
			return null;
		}
	}
	
	public ReturnReason getReturnReason(int reasonCode) {
		try {
			return daoReturnReasons.getReturnReason(reasonCode);			
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public void onSaleBonusSoldList(Document document, List<BonusSold> bonusSoldList) {
		
		// The list is replaced and the deferred preparation runs while the lock is held, so
		// readers of the synchronized list never see a partial replacement.
		synchronized (originalDocumentBonusList) {
			originalDocumentBonusList.clear();
			originalDocumentBonusList.addAll(bonusSoldList);
			
			afterDocumentLoadedAction(document);
		}
	}
	
	/**
	 * A line is refused as soon as any bonus sold entry for the same sale line number has a
	 * consumption. Lines with no matching entry, or with an empty list, can be returned.
	 */
	private boolean canBonusSoldSourceLineBeReturned(DocumentLine sourceDocumentLine) {
		boolean canBeReturned = true;
		for (BonusSold bonusSold : originalDocumentBonusList) {
			if (bonusSold.saleLineNumber == sourceDocumentLine.lineNumber) {
				//if there is at least one bonus sold with a consumption, source can't be returned
				canBeReturned = bonusSold.getBonusSoldConsumptions().isEmpty();
				if (!canBeReturned) {
					break;
				}
			}
		}

		return canBeReturned;
	}

	/**
	 * Callbacks required by the listener interfaces that this controller does not act on. They do
	 * nothing.
	 */
	@Override
	public void onHeadersLoaded(List<DocumentHeader> headers, int total, int pageSize, int page) {
		//not implemented
	}

	@Override
	public void onDeliveryDateChanged() {
		//not implemented
	}

	@Override
	public void onDocumentTracked(DocumentHeader documentHeader, UUID documentId) {
		//not implemented
	}

	@Override
	public void onReservationsLoaded(ReservationList reservations, boolean isPreviousReservation) { }

	@Override
	public void onCheckCustomerPendingPaymentsHasChanged(boolean hasChanged) {
		//not implemented
	}

	@Override
	public void onCustomerPendingPaymentsChanged() {
		//not implemented
	}

	@Override
	public void onCustomerPendingPaymentsLoaded(List<Receivable> receivables) {
		//not implemented
	}

	@Override
	public void onCustomerBonusSoldListLoaded(List<BonusSold> bonusSoldList) {
		//not implemented
	}

	@Override
	public void onCustomerExpiredBonusSoldListLoaded(List<BonusSold> bonusSoldList) {
		//not implemented
	}

	@Override
	public void onBonusProductsLoaded(int totalRecords, List<BonusProduct> bonusProducts) {
		//not implemented
	}

	@Override
	public void onBonusSoldLoaded(BonusSold bonusSold) {
		//not implemented
	}

	@Override
	public void onBonusSaved(BonusResponse bonusResponse) {
		//not implemented
	}

	@Override
	public void onCashCountsLoaded(List<CashCount> cashCountList, int serversCashCountLogCounter, int serversCashTransactionLogCounter, int cashlessDocumentLogCounter) {
		//not implemented
	}

	@Override
	public void onCashTransactionsLoaded(List<Document> cashTransactionList, int serversCashCountLogCounter, int serversCashTransactionLogCounter, int cashlessDocumentLogCounter) {
		//not implemented
	}

	@Override
	public void onBonusSoldConsumptionListConsumed(BonusSoldConsumptionList bonusSoldConsumptionList) {
		//not implemented
	}

	@Override
	public void onBonusSoldConsumptionListReverted() {
		//not implemented
	}

	@Override
	public void onBonusServicesCleared() {
		//not implemented
	}

	@Override
	public void onCashCountLoaded(CashCount cashCount) {
		//not implemented
	}

	@Override
	public void onFiscalInformationXmlLoaded(String xml) {
	}

	@Override
	public void onCashCountSent() {
	}

	@Override
	public void onCashCountDepositChecked(boolean hasDeposits) {
	}

	@Override
	public void onKitchenStateLoaded(SaleKitchenState saleKitchenState) {
	}

	@Override
	public void onIsDocumentPending(String documentCustomId, boolean isPending) {
	}

	public void returnHioscreenLinesOfDocument(Document document) {
		returnEditor.returnHioscreenLinesOfDocument(document);
	}

	public void updatePrintCount(DocumentHeader documentHeader, int newPrintCount) {
		try {
			// The last argument is true only when the header's current print count is exactly 1.
			// Connection failures are printed and otherwise ignored.
			daoSale.countNewPrint(documentHeader, newPrintCount, documentHeader.printCount == 1);
		} catch (ConnectionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any service failure is printed and yields null, so callers must handle a missing order.
	 */
	public OrderToDeliver getOrderToDeliver(String tagCode) {
		try {
			return salesService.getOrderToDeliver(tagCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
