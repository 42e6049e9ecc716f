/*
 * Coordinates the payment and closing of one sale held by SaleEditor. A document is loaded on a
 * background thread, and its payment means, customer, discounts, taxes, loyalty cards, vouchers
 * and bonuses are then edited through the editor and its payment mean editor. totalize() hands the
 * sale to TotalGenerator or, for documents mixing positive and negative lines under the right
 * configuration, to TotalSplitter. The constructor makes this object the listener of most
 * collaborators, so work finishes in callbacks: voucher spends go existence check, validation,
 * spend, lock; bonuses go QR parse, load, consume, line repricing; totalization ends in kitchen
 * jobs, a cash count and sale-on-hold removal. Results reach the UI only through
 * OnTotalControllerListener, which several paths use without a null check, so it must be set
 * before loadDocument or any asynchronous call; fields carry the attached card, VIP payment, bonus
 * lists with a document backup, and split flags between calls.
 */
package icg.tpv.business.models.total;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.gateway.entities.TenderType;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.customer.CustomerEditor;
import icg.tpv.business.models.customer.CustomerLoader;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.DocumentCloudEditor;
import icg.tpv.business.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.kitchenPrint.KitchenPrintManager;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.tpv.business.models.kitchenScreen.KitchenScreenManager;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.business.models.loyalty.management.LoyaltyCardEditor;
import icg.tpv.business.models.loyalty.management.LoyaltyCardLoader;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusQRDataParser;
import icg.tpv.entities.bonus.BonusResponse;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumption;
import icg.tpv.entities.bonus.BonusSoldConsumptionList;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.RoundTotalOption;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.cashdrawer.DaoCashdrawerControl;
import icg.tpv.services.cloud.central.BonusService;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TotalController implements 
	OnDocumentEditorListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener,
	OnCustomerLoaderListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnVoucherManagerListener,
	OnBonusServiceListener, HubProxyListener, TotalGenerator.TotalGeneratorListener, TotalSplitterListener {

	/**
	 * Receives every result of this controller. loadDocument, onSaleOnHoldRemoved for its
	 * exception and offline states, and onLoyaltyCardListLoaded use it without a null check, so it
	 * has to be set before those run.
	 */
	private OnTotalControllerListener listener;

	private final IConfiguration configuration;
	private final IPaymentGatewayUtils paymentGatewayUtils;
	private final User user;
	
	private final SaleEditor saleEditor;
	private final DocumentCloudEditor documentEditor;
	private final DaoSale daoSale;
	private final DaoSeller daoSeller;
	private final DaoPrices daoPrices;
	private final DaoProduct daoProduct;
	private final DaoDiscountReasons daoDiscountReasons;
	private final DaoCashdrawerControl daoCashdrawer;
	private final DaoTax daoTax;
	private final DaoCashType daoCashType;

	private final CustomerLoader customerLoader;
	private final CustomerEditor customerEditor;
	private final KitchenPrintManager kitchenPrintManager;
	private final KitchenScreenManager kitchenScreenManager;
	private final GlobalAuditManager globalAuditManager;
	private final LoyaltyCardLoader loyaltyCardLoader;
	private final LoyaltyCardEditor loyaltyCardEditor;
	private final VoucherManager voucherManager;

	private final BonusService bonusService;
	private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;

	private final HubProxy hubProxy;
	private final TotalGenerator totalGenerator;
	private final TotalSplitter totalSplitter;
	
	private final TableMinAmountTester tableMinAmountTester;
	private final CashCountBuilder cashCountBuilder;
	private final LineBuilder lineBuilder;

	/**
	 * Payment means offered at the till, as passed to setAvailablePaymentMeans after the cash mean
	 * is taken out when the POS type hides cash; getAvailablePaymentMeans replaces null with an
	 * empty list.
	 */
	private List<PaymentMean> availablePaymentMeans;
	/**
	 * Subset of the available payment means for the customer screen, built on the first call to
	 * getAvailablePaymentMeansOnCustomerScreen and returned as is afterwards;
	 * setAvailablePaymentMeans does not reset it, so it reflects the list present at that first
	 * call.
	 */
	private List<PaymentMean> availablePaymentMeansOnCustomerScreen;
		
	/**
	 * True between loadLoyaltyCard and the loader's answer. Together with loyaltyCardAlias it lets
	 * onLoyaltyCardTypesLoaded continue a pending load and lets sendException hand the typed alias
	 * to the sale editor when the cloud is unreachable.
	 */
	private boolean isLoadingLoyaltyCard = false;
	/**
	 * Passed unchanged to TotalGenerator or TotalSplitter on every totalize call.
	 */
	public boolean isUsingFiscalPrinterOrTaxFreeBefore = false;
	/**
	 * Set while a bonus QR code is being resolved and consumed. onError only wipes the bonus lists
	 * while this is still true; it is cleared on rejection, on confirmed consumption and on error.
	 */
	private boolean isApplyingBonus = false;

	/**
	 * Every bonus loaded for this sale, appended by setBonusSoldList and onBonusSoldLoaded,
	 * including bonuses later rejected as expired or consumed; the names held here identify bonus
	 * comment lines when a revert runs.
	 */
	private final List<BonusSold> bonusSoldList = new ArrayList<>();
	/**
	 * Consumptions built but not yet confirmed by the bonus service. A document line whose line
	 * number appears here or in the consumed list cannot be claimed by another bonus.
	 */
	private final List<BonusSoldConsumption> bonusConsumptionListToConsume = new ArrayList<>();
	/**
	 * Consumptions confirmed by the bonus service; onBonusSoldConsumptionListConsumed reprices
	 * lines from it and revertAppliedBonus sends it back for reversal.
	 */
	private final List<BonusSoldConsumption> bonusConsumptionListConsumed  = new ArrayList<>();

	/**
	 * Copy of the document taken after loadDocument and again after a bonus revert; on revert,
	 * lines whose numbers are absent from it are treated as created by a bonus split and deleted.
	 */
	private Document bonusBackupDocument = null;

	/**
	 * Card alias requested by loadLoyaltyCard, kept until the loader answers or a connection error
	 * hands it to the sale editor.
	 */
	private String loyaltyCardAlias;
	/**
	 * Payment line returned by the last voucher spend lock; cancelPaymentMeans and the refund path
	 * use it to return the money to the same card on VIP tables.
	 */
	private DocumentPaymentMean vipTablePayment;
	private boolean hasVipTablePayment = false;
	/**
	 * Retry code that this class only stores and returns.
	 */
	private int lastActionToRetry = 0;
	
	/**
	 * Error codes from voucher validation; only ERROR_NO_BALANCE is compared here, turning a
	 * failed validation into a top-up request instead of a plain voucher error.
	 */
	public final int ERROR_NONE = 0;
	public final int ERROR_INVALID_CARD = 1;
	public final int ERROR_EXPIRED_CARD = 2;
	public final int ERROR_NO_BALANCE = 3;
	
	/**
	 * Card id of the last voucher created from a negative payment, recorded in
	 * onVoucherCardCreated.
	 */
	private int alreadyPrintedVoucherId;
	/**
	 * One-shot permission to spend a card's whole balance when it is lower than the payment
	 * instead of asking for a top-up; the next short-balance spend resets it to false.
	 */
	private boolean ignoreNotEnoughBalance = false;

	/**
	 * Vouchers touched by spends in this sale, keyed by loyalty card id, each entry holding only
	 * alias and remaining balance. Entries are added only when the remaining balance stays above
	 * zero, and a VIP table spend records zero.
	 */
	private final HashMap <Integer, LoyaltyCard> usedVouchers = new HashMap<>();
	/**
	 * Card attached through setLoyaltyCard; totalize passes it on, and voucher callbacks keep its
	 * balance in step with the card that was spent or refunded.
	 */
	private LoyaltyCard loyaltyCard;
	//secondly negative document used when splitting document
	public boolean isSplittingDocument = false;
	/**
	 * Raised when a split totalization succeeds and the listener is told to print the positive
	 * document; this class does not reset it.
	 */
	public boolean isPrintingPositiveDocOfSplit = false;
	/**
	 * Holds the negative document after a successful split and is cleared when a split fails.
	 */
	public Document negativeDocOfSplit = null;

	/**
	 * Stores the collaborators and registers this controller as listener of the sale editor,
	 * customer loader, loyalty card loader and editor, voucher manager, hub proxy, total
	 * generator, total splitter and line builder, so their results come back through the callbacks
	 * below. The bonus service is the one collaborator built here, from the local configuration,
	 * instead of injected. Kitchen managers stay unhooked until registerKitchenListener.
	 */
	@Inject
	public TotalController(SaleEditor saleEditor, 
			DaoSale daoSale, 
			DaoSeller daoSeller, 
			DaoProduct daoProduct, 
			DaoDiscountReasons daoDiscountReasons, 
			DaoCashdrawerControl daoCashdrawer, 
			DaoPrices daoPrices, 
			DaoTax daoTax, 
			HubProxy hubProxy, 
			CustomerLoader customerLoader, 
			CustomerEditor customerEditor, 
			IConfiguration configuration, 
			IPaymentGatewayUtils paymentGatewayUtils, 
			KitchenPrintManager kitchenPrintManager,
			KitchenScreenManager kitchenScreenManager, 
			User user, 
			GlobalAuditManager globalAuditManager, 
			LoyaltyCardLoader loyaltyCardLoader, 
			LoyaltyCardEditor loyaltyCardEditor,
			VoucherManager voucherManager, 
			TotalGenerator totalGenerator, 
			TotalSplitter totalSplitter,
			CashCountBuilder cashCountBuilder,
			FiscalPrinterTotalizationHelper fiscalPrinterHelper,
			LineBuilder lineBuilder,
			DaoCashType daoCashType,
			DocumentCloudEditor documentEditor,
			TableMinAmountTester tableMinAmountTester){

		super();

		this.configuration = configuration;
		this.paymentGatewayUtils = paymentGatewayUtils;
		this.user = user;

		this.saleEditor = saleEditor;
		this.documentEditor = documentEditor;
		this.saleEditor.setOnDocumentEditorListener(this);
		this.daoSale = daoSale;
		this.daoSeller = daoSeller;
		this.daoPrices = daoPrices;
		
		this.daoProduct = daoProduct;
		this.daoDiscountReasons = daoDiscountReasons;
		this.daoCashdrawer = daoCashdrawer;
		this.daoTax = daoTax;
		this.daoCashType = daoCashType;

		this.customerLoader = customerLoader;
		this.customerLoader.setOnCustomerLoaderListener(this);
		this.customerEditor = customerEditor;
		this.kitchenPrintManager = kitchenPrintManager;
		this.kitchenScreenManager = kitchenScreenManager;
		this.globalAuditManager = globalAuditManager;

		this.loyaltyCardLoader = loyaltyCardLoader;
		this.loyaltyCardLoader.setOnLoyaltyCardLoaderListener(this);
		this.loyaltyCardEditor = loyaltyCardEditor;
		this.loyaltyCardEditor.setOnLoyaltyCardEditorListener(this);
		this.voucherManager = voucherManager;
		this.voucherManager.setOnVoucherManagerListener(this);

		this.bonusService = new BonusService(configuration.getLocalConfiguration());
		this.bonusService.setOnBonusServiceListener(this);
		this.fiscalPrinterHelper = fiscalPrinterHelper;
		this.hubProxy = hubProxy;
		this.hubProxy.setListener(this);

		this.totalGenerator = totalGenerator;
		this.totalGenerator.setListener(this);
		
		this.totalSplitter = totalSplitter;
		this.totalSplitter.setListener(this);
		
		this.tableMinAmountTester = tableMinAmountTester;
		this.cashCountBuilder = cashCountBuilder;
		this.lineBuilder = lineBuilder;
		// Line builder exceptions arrive through onException, which audits them against the
		// document before forwarding.
		this.lineBuilder.setOnExceptionListener(this);
	}

	//<editor-fold desc="Getters">
	public void setOnTotalControllerListener(OnTotalControllerListener listener){
		// A single listener is kept; setting a new one replaces the previous one.
		this.listener = listener;
	}

	public SaleEditor getSaleEditor(){
		return this.saleEditor;
	}

	/**
	 * Makes this controller the receiver of kitchen printer and screen failures, reported back
	 * through onSendDataToKitchenPrinterFails and onSendDataToKitchenScreenFails; the constructor
	 * does not do this.
	 */
	public void registerKitchenListener(){
		this.kitchenPrintManager.setOnKitchenPrintManagerListener(this);
		this.kitchenScreenManager.setOnKitchenScreenManagerListener(this);
	}

	public VoucherManager getVoucherManager() {
		return voucherManager;
	}

	/**
	 * Returns the live map, so callers see entries added by later spends and can change them.
	 */
	public HashMap<Integer, LoyaltyCard> getUsedVouchers() {
		return usedVouchers;
	}

	public int getAlreadyPrintedVoucherId() {
		return alreadyPrintedVoucherId;
	}

	//</editor-fold>

	//<editor-fold desc="Document Methods">

	private void updateDiscountWithDiscountReason(Discount discount) {
		// Fills the discount's reason name and print flag from the stored reason. Discounts
		// without a positive reason id are left alone, and a failed or empty lookup also leaves
		// the discount unchanged because the exception is swallowed.
		if(discount != null && discount.discountReasonId > 0) {
			try {
				DiscountReason discountReason = daoDiscountReasons.getDiscountReason(discount.discountReasonId);
				if (discountReason != null) {
					discount.discountReasonName = discountReason.getName();
					discount.mustBePrinted = discountReason.mustBePrinted;
				}
			} catch (Exception e) {
			}
		}
	}

	public void forzeInvoice(){
		totalGenerator.forzeInvoice();
	}

	public void forzeTicket(){
		totalGenerator.forzeTicket();
	}

	public void forzeDeliveryNote(){
		totalGenerator.forzeDeliveryNote();
	}

	/**
	 * Loads the sale on a new thread and prepares it for payment; the listener's onDocumentLoaded
	 * is called from that thread with success and the document, or with failure and a message. Any
	 * exception, including a missing document, lands in the catch and reports failure with a null
	 * document.
	 */
	public void loadDocument(final UUID documentId) {

		new Thread(() -> {
			try {
				globalAuditManager.audit("TOTAL - LOAD DOCUMENT", "Id: " + documentId.toString());
				Document document = daoSale.getSale(documentId);

				// A closed sale is not reopened: loading stops here and reports the
				// DocumentAlreadyTotalized message.
				if(document.getHeader().isClosed){
					globalAuditManager.audit("TOTAL - EXCEPTION", "Trying to load already closed sale", document.getHeader());
					listener.onDocumentLoaded(false, document, MsgCloud.getMessage("DocumentAlreadyTotalized"));
					return;
				}

				if(!configuration.isHioScaleLicense()) //with a HioScale license the original cashier is kept
					document.getHeader().cashierId = user.getSellerId();

				// The seller object is reloaded for whichever cashier id remains, so it matches
				// the current user unless the license check above kept the original cashier.
				document.getHeader().seller = daoSeller.getSellerByIdWithoutImage(document.getHeader().cashierId);

				document.getHeader().checkHeaderDiscount();
				// The header discount gets its reason name and print flag refreshed from the
				// reason table.
				if (document.getHeader().getDiscount() != null){
					updateDiscountWithDiscountReason(document.getHeader().getDiscount());
				}

				document.getHeader().checkServiceCharge(configuration.getPosTypeConfiguration().getServiceCharge());

				// The price list of the first line is used for the whole editor; a document with
				// no lines passes null and leaves the choice to the editor.
				Integer priceListId = null;
				if(document.getLines().size() > 0){
					priceListId = document.getLines().get(0).priceListId;
				}
				saleEditor.setDocument(document, priceListId);
				saleEditor.setRecoverIfCrash(true);
				saleEditor.recalculate();

				if(document.getHeader().hasCustomerId()){

					// When module 16 is active and the header carries a card number, the customer
					// is not loaded at this point; otherwise it is fetched synchronously and the
					// document type updated for it.
					boolean hasLoyaltyCardNumber = configuration.getPos().isModuleActive(16) && document.getHeader().loyaltyCardNumber != null && !document.getHeader().loyaltyCardNumber.isEmpty();

					if(!hasLoyaltyCardNumber){
						document.setCustomer(customerLoader.loadCustomerSynch(document.getHeader().customerId));
						saleEditor.updateDocumentType();
					}
				}

				// The last payment line becomes current. If it can run through a payment gateway
				// and was not locked, embedded gateways first get its payment mean id marked
				// through markIsThereAnUnknownResultTransaction, and the line is then reset to the
				// default payment mean.
				if (!document.getPaymentMeans().isEmpty()) {
					document.getPaymentMeans().changeCurrentPaymentMeanToLast();

					DocumentPaymentMean documentPaymentMean = document.getPaymentMeans().getCurrentPaymentMean();

					if (paymentGatewayUtils.canExecutePaymentGateway(documentPaymentMean) && !documentPaymentMean.isLocked) {
						if(paymentGatewayUtils.isPaymentGatewayEmbedded(documentPaymentMean)){
							paymentGatewayUtils.markIsThereAnUnknownResultTransaction(documentPaymentMean.paymentMeanId);
						}
						setPaymentMeanToDefault(document.getPaymentMeans().getCurrentPaymentMean());
					}
				}
				// The snapshot is taken from the editor's recalculated document, not the raw
				// loaded one; onBonusSoldConsumptionListReverted restores from it, so it has to
				// exist before any bonus is applied.
				bonusBackupDocument = new Document(getDocument());
				// Kitchen managers start from this document, so later print jobs and screen
				// shipments refer to it.
				kitchenPrintManager.initialize(document);
				kitchenScreenManager.initialize(document.getHeader().getDocumentId());
				listener.onDocumentLoaded(true, document, null);
			} catch (Exception e) {
				globalAuditManager.audit("TOTAL - EXCEPTION", "Exception loading document: " + e.getMessage());
				listener.onDocumentLoaded(false, null, e.getMessage());
			}
		}).start();
	}

	public void loadProductReferences() {
		saleEditor.loadProductReferences();
	}

	/**
	 * Loads the current document again by id; like loadDocument it finishes asynchronously through
	 * the listener.
	 */
	public void reloadDocument(){
		loadDocument(saleEditor.getDocument().getHeader().getDocumentId());
	}

	public void copyDocument(){
		saleEditor.copyDocument(true);
	}

	/**
	 * Restores the copy taken by copyDocument when the editor reports one. The stored sale is then
	 * deleted and saved again with the new flag raised only for that save, and the flag is lowered
	 * afterwards so later saves treat it as existing.
	 */
	public void restoreDocument(){
		if (saleEditor.restoreDocument()){
			saleEditor.restoreDocumentData();

			//forze total save
			saleEditor.delete();
			saleEditor.getDocument().setNew(true);
			saleEditor.save();
			saleEditor.getDocument().setNew(false);
		}
	}
	/**
	 * Replaces each payment line's gateway receipt lines with those stored for its document id and
	 * line number; clearing first keeps repeated calls from duplicating them. A failure goes
	 * through sendException and leaves the lines read so far in place.
	 */
	public void loadGatewayReceiptLines() {
		try {
			if(getDocument() != null) {
				for (DocumentPaymentMean documentPaymentMean : getDocument().getPaymentMeans()) {
					documentPaymentMean.getGatewayReceiptLines().clear();
					for (DocumentGatewayReceiptLine gatewayReceiptLine : daoSale.getDocumentGatewayReceiptLines(documentPaymentMean.getDocumentId(), documentPaymentMean.lineNumber))
						documentPaymentMean.getGatewayReceiptLines().add(gatewayReceiptLine);
				}
			}
		} catch (Exception e) {
			this.sendException(e);
		}
	}

	public Document getDocument(){
		return saleEditor.getDocument();
	}

	//</editor-fold>

	//<editor-fold desc="Customer Methods">
	public void loadCustomer(int customerId){
		customerLoader.loadCustomer(customerId);
	}

	@Override
	public void onCustomerLoaded(Customer customer) {
		String customerName = customer != null ? customer.getName() : "Not found";
		globalAuditManager.audit("TOTAL - CUSTOMER LOADED", "Customer : " + customerName);
		if (getDocument() != null) {
			saleEditor.getDocument().setCustomer(customer);
			saleEditor.updateDocumentType();
			sendCustomerLoaded(customer);
		}
	}

	/**
	 * Attaches a customer and applies what it brings: price list, tax-free billing, tax exemption,
	 * tax-not-included invoices in France and linked taxes. Invoices and credit memos keep the
	 * previous customer's data instead of running removeCustomer, and when such a document returns
	 * lines from another sale the new customer must be an invoice customer or the change is
	 * rejected. Saves and reports PAYMENTMEAN_MODIFIED for the current line at the end.
	 */
	public void setCustomer(Customer customer) {

		boolean canRemoveCustomer = true;
		if (getDocument().getHeader().documentTypeId == TotalValidator.INVOICE || 
				getDocument().getHeader().documentTypeId == TotalValidator.CREDIT_MEMO) {
			canRemoveCustomer = false;
			if (getDocument().hasReturnedLinesFromOtherSale() && !customer.invoice) {
				sendException(new Exception(MsgCloud.getMessage("CustomerCantBeRemovedInvoiceIsRequired")));
				return;
			}
		}

		Customer prevCustomer = saleEditor.getDocument().getHeader().getCustomer();

		// Clearing the previous customer first reverts its price list, tax state, customer
		// discount and linked taxes before the new ones are applied.
		if(prevCustomer != null && canRemoveCustomer){
			//before replacing the customer, we have to remove the last one
			removeCustomer();
		}

		saleEditor.setCustomer(customer);

		if (customer != null) {

			globalAuditManager.audit("TOTAL - SET CUSTOMER ", customer.getName(), saleEditor.getDocument());

			if(customer.priceList != null)
				saleEditor.changePriceList(customer.priceList);

			// In Portugal and Angola billing without taxes needs an exemption id; lacking one, an
			// error is shown and the flag is turned off on the customer object itself, so the else
			// branch below applies normal tax handling.
			if ((configuration.isPortugal() || configuration.isAngola()) && customer.billWithoutTaxes && customer.exemptTaxId == 0) {
				sendException(new Exception(MsgCloud.getMessage("CustomerWithoutTaxExemptionId")));
				customer.billWithoutTaxes = false;
			}

			// Tax-free billing takes precedence over exemption handling. Otherwise the previous
			// customer's tax-free flag and exemption are undone first, which matters on invoices
			// and credit memos, where removeCustomer was skipped.
			if(customer.billWithoutTaxes) {
				saleEditor.setBillWithoutTaxes(true);
			} else {
				if(prevCustomer != null && prevCustomer.billWithoutTaxes)
					saleEditor.setBillWithoutTaxes(false);

				if(prevCustomer != null && prevCustomer.hasTaxExemption())
					saleEditor.clearTaxExemption();

				if(customer.hasTaxExemption()) {
					globalAuditManager.audit("TOTAL - SET TAX EXEMPTION", DecimalUtils.getBigDecimalAsString(customer.taxExemption) + "%", saleEditor.getDocument());
					saleEditor.setTaxExemption(customer.taxExemption);
				}
			
				// Only tax-included documents are converted; a document already without included
				// tax is left as is.
				if (configuration.isFrance() && getDocument().getHeader().isTaxIncluded && customer.invoice) {
					saleEditor.convertDocumentToTaxNotIncluded();
					globalAuditManager.audit("SALE - CONVERT DOC TO TAX NOT INCLUDED ", "Invoices in France must be tax not included", getDocument());
				}

				//when a customer with linked tax is attached we have to apply the surplus tax
				if(customer.applyLinkedTax) {
					applyLinkedTaxes();
				}
			}
		}

		saleEditor.save();
		saleEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
	}

	/**
	 * Undoes what setCustomer applied. On invoices and credit memos that return lines from another
	 * sale the customer is required, so the call only reports
	 * CustomerCantBeRemovedInvoiceIsRequired. Otherwise the price list falls back to the default,
	 * tax-free billing or exemption is cleared, the header discount is removed when the customer
	 * had a discount reason, France documents return to tax included when the current price list
	 * is, and linked taxes are reverted and saved.
	 */
	public void removeCustomer(){
		boolean canRemoveCustomer = true;
		if (getDocument().getHeader().documentTypeId == TotalValidator.INVOICE || 
				getDocument().getHeader().documentTypeId == TotalValidator.CREDIT_MEMO) {
			canRemoveCustomer = !getDocument().hasReturnedLinesFromOtherSale();
		}

		if (canRemoveCustomer) {

			globalAuditManager.audit("TOTAL - REMOVE CUSTOMER ", "", saleEditor.getDocument());

			Customer oldCustomer = saleEditor.getDocument().getHeader().getCustomer();

			// The price list is only switched when the old customer's list differs from the
			// default; the default is passed as a PriceList carrying just its id.
			if(oldCustomer != null && oldCustomer.priceList != null){
				//if we are removing any customer and the last one has a price list, we have to back to default list

				int defPriceList = saleEditor.getDefaultPriceList();
				if(oldCustomer.priceList.priceListId != defPriceList){
					PriceList defaultPriceList = new PriceList();
					defaultPriceList.priceListId = defPriceList;
					saleEditor.changePriceList(defaultPriceList);
				}
			}

			// Tax-free billing and tax exemption are exclusive here: an exemption is only cleared
			// when the customer was not billed without taxes.
			if (oldCustomer != null) {
				if(oldCustomer.billWithoutTaxes) {
					saleEditor.setBillWithoutTaxes(false);
				} else if(oldCustomer.hasTaxExemption())
					saleEditor.clearTaxExemption();
				
				if (oldCustomer.discountReasonId > 0)
					saleEditor.removeHeaderDiscount();	
			}
			
			if (configuration.isFrance() && saleEditor.getCurrentPriceList().isTaxIncluded && !getDocument().getHeader().isTaxIncluded) {
				saleEditor.revertDocumentToTaxIncluded();
			}

			// Removal with save set to true writes the reverted taxes immediately.
			if (oldCustomer != null && oldCustomer.applyLinkedTax) {
				globalAuditManager.audit("SALE - REVERT LINKED TAX", "Customer removed", saleEditor.getDocument());
				removeLinkedTaxes(true); // we have to revert proposed taxes
			}

			saleEditor.clearCustomerData();
			saleEditor.setCustomer(null);
			saleEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
		} else 
			sendException(new Exception(MsgCloud.getMessage("CustomerCantBeRemovedInvoiceIsRequired")));
		
	}

	public Customer getCustomer() {
		return this.saleEditor.getDocument().getHeader().getCustomer();
	}
	//</editor-fold>

	//<editor-fold desc="Coupon Methods">

	public boolean existsOfferCoupon(String couponCode) {
		return this.daoPrices.existOfferCoupon(couponCode);
	}

	public void addOfferCoupon(String couponCode) {
		this.saleEditor.setOfferCoupon(couponCode);
	}

	/**
	 * Builds a line for the gift product through the line builder and adds it without saving; when
	 * the builder returns null nothing is added.
	 */
	public void addGiftProduct(Product giftProduct) {
		DocumentLine newLine = lineBuilder.getNewLineFromGift(saleEditor.getDocument(), giftProduct);
		if (newLine != null) {
			saleEditor.addNewLineWithoutSaving(newLine, false);
		}
	}
	//</editor-fold>

	//<editor-fold desc="Taxes Methods">
	public void applyLinkedTaxes(){
		//adds to each line the linked taxes of its current taxes

		try {
			// Linked taxes are stripped first without saving, so running this twice does not stack
			// them. Each tax on each line is then looked up and, when it names a linked tax, that
			// tax is appended after the line's taxes. Lines that gained taxes are recalculated,
			// then the document is recalculated and saved once. Any failure, lookup errors
			// included, is reported through sendException.
			removeLinkedTaxes(false);

			for (DocumentLine line : saleEditor.getDocument().getLines()) {

				List<Tax> linkedTaxes = new ArrayList<>();

				for (DocumentLineTax lineTax : line.getTaxes()) {
					Tax tax = daoTax.getTaxById(lineTax.taxId);

					if (tax.linkedTaxId > 0) { //we have a linked tax

						Tax linkedTax = daoTax.getTaxById(tax.linkedTaxId);
						// The linked tax goes after the line's taxes and the linked taxes already
						// found. For example, a line with one tax gets its linked tax at position 2.
						linkedTax.position = line.getTaxes().getTaxesCount() + linkedTaxes.size() + 1; //last

						linkedTaxes.add(linkedTax);
					}
				}

				if (!linkedTaxes.isEmpty()) {
					line.getTaxes().addTaxes(linkedTaxes);
					// The added taxes are tagged with this line's document id and line number so
					// they belong to it when saved.
					line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

					//recalculate taxes and base amount
					saleEditor.calculateLine(line);
				}
			}

			saleEditor.calculateDocument();

			saleEditor.save();
		} catch (Exception e) {
			sendException(e);
		}
	}

	/**
	 * Removes from each line the taxes that another tax on the same line names as its linked tax;
	 * single-tax lines are skipped. For example, with tax A linked to B and both on the line, B's
	 * id is collected and B is removed while A stays. Removed entries are put in the line's
	 * deleted list before leaving the live list. The document tax summary is cleared before and
	 * after so recalculation rebuilds it without duplicates; with save false, as applyLinkedTaxes
	 * passes, saving is left to the caller.
	 */
	public void removeLinkedTaxes(boolean save){
		//removes the linked taxes from each line

		try {
			saleEditor.getDocument().getTaxes().removeTaxes();

			for (DocumentLine line : saleEditor.getDocument().getLines()) {

				if (line.getTaxes().size() > 1) { //we have more than one tax for each line, we have to delete the linked taxes

					//identifying linked taxes
					List<Integer> linkedTaxIds = new ArrayList<>();
					for (DocumentLineTax lineTax : line.getTaxes()) {
						Tax tax = daoTax.getTaxById(lineTax.taxId);
						if (tax.linkedTaxId > 0) { //we have a linked tax
							linkedTaxIds.add(tax.linkedTaxId);
						}
					}

					//removing linked taxes
					List<DocumentLineTax> linkedLineTaxes = new ArrayList<>();
					for (DocumentLineTax lineTax : line.getTaxes()) {
						if (linkedTaxIds.contains(lineTax.taxId))
							linkedLineTaxes.add(lineTax);
					}
					line.getTaxes().getDeletedLines().addAll(linkedLineTaxes);
					line.getTaxes().removeAll(linkedLineTaxes);

					//recalculate taxes and base amount
					saleEditor.calculateLine(line);
				}
			}

			saleEditor.getDocument().getTaxes().removeTaxes(); //avoid duplicated taxes

			saleEditor.calculateDocument(); // we have to recalculate taxes and cost for each line

			if(save){
				saleEditor.save();
			}
		} catch (Exception e) {
			sendException(e);
		}
	}
	//</editor-fold>

	//<editor-fold desc="Discount Methods">
	public void setHeaderDiscount(DiscountReason discountReason, double percentage){

		// A zero value removes the current header discount, and setHeaderDiscount below is still
		// called with zero. For other values on an alterable reason, the value must lie within the
		// reason's minimum and maximum or an error is reported and nothing changes; the message
		// shows the bound with up to two decimals, such as 7.5, followed by % or the currency
		// initials when the reason discounts by amount.
		if (percentage == 0)
			saleEditor.removeHeaderDiscount();
		else
		{
			if (discountReason.isAlterable)
			{
				String metric = " %";
				if(discountReason.isDiscountByAmount)
					metric = " " + saleEditor.getDocument().getHeader().getCurrency().getInitials();

				if (percentage > discountReason.getMaxPercentage().doubleValue()){
					sendException(new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " +  new DecimalFormat("0.##").format(discountReason.getMaxPercentage()) + metric));
					return;
				}

				if (percentage < discountReason.getMinPercentage().doubleValue()){
					sendException(new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " +  new DecimalFormat("0.##").format(discountReason.getMinPercentage()) + metric));
					return;
				}
			}
		}

		saleEditor.setHeaderDiscount(discountReason, percentage);
	}

	public void removeHeaderDiscount(){
		saleEditor.removeHeaderDiscount();
	}

	/**
	 * Returns null after reporting the error when the lookup fails.
	 */
	public DiscountReason getDiscountReason(int discountReasonId){
		try {
			return daoDiscountReasons.getDiscountReason(discountReasonId);
		} catch (Exception e) {
			sendException(e);
		}
		return null;
	}

	/**
	 * Applies one discount to all lines after the same bound check as the header discount, always
	 * labelled in percent; the audit text records the value, for 10 as "Discount : 10.0%  > Apply
	 * to all lines".
	 */
	public void setDiscountToAllLines(DiscountReason discountReason, double percentage){

		if (discountReason.isAlterable){

			if (percentage > discountReason.getMaxPercentage().doubleValue()){
				sendException(new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " +  new DecimalFormat("0.##").format(discountReason.getMaxPercentage()) + " %"));
				return;
			}

			if (percentage < discountReason.getMinPercentage().doubleValue()){
				sendException(new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " +  new DecimalFormat("0.##").format(discountReason.getMinPercentage()) + " %"));
				return;
			}
		}

		String comment = "Discount : " + percentage + "%  > Apply to all lines";
		globalAuditManager.audit("SALE - LINE DISCOUNT ", comment, getDocument());

		saleEditor.setLineDiscountToAllLines(discountReason, percentage);
	}
	//</editor-fold>

	//<editor-fold desc="Service Charge Methods">

	public void removeServiceCharge() {
		saleEditor.removeServiceCharge();
	}

	public void editServiceCharge(double percentage) {
		saleEditor.editServiceCharge(percentage);
	}

	public void addServiceCharge(){
		saleEditor.addServiceCharge();
	}

	//</editor-fold>

	//<editor-fold desc="PaymentMean Methods">

	public void setAvailablePaymentMeans(List<PaymentMean> availablePaymentMeans) {

        //check if cash payment mean must be hide
        if (configuration.getPosTypeConfiguration().hideCash){

            // When the POS type hides cash, the first cash payment mean is removed from the
            // caller's own list before it is stored; further cash means in that list would stay.
            PaymentMean toDelete = null;

            for (PaymentMean paymentMean : availablePaymentMeans) {
                if (paymentMean.isCash) {
                    toDelete = paymentMean;
                    break;
                }
            }

            if (toDelete != null)
                availablePaymentMeans.remove(toDelete);
        }

        this.availablePaymentMeans = availablePaymentMeans;
    }

	/**
	 * Does not return null: a missing list is replaced by an empty one, which is kept.
	 */
	public List<PaymentMean> getAvailablePaymentMeans() {
		if(availablePaymentMeans == null)
			availablePaymentMeans = new ArrayList<>();

		return availablePaymentMeans;
	}

	/**
	 * Looks for payment mean id 1 instead of the isCash flag, and answers false before any list
	 * has been set.
	 */
	public boolean isCashPaymentMeanAvailable(){
		if (availablePaymentMeans != null){
			for (PaymentMean paymentMean: availablePaymentMeans){
				if (paymentMean.paymentMeanId == 1){
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Filters the customer-screen payment means once and caches the result. A mean qualifies when
	 * it is flagged for the customer screen, has a gateway name or is id 2 while exactly one
	 * gateway is configured, and the gateway can run for its id. Of the rejected ones, id 1000000
	 * is still kept when getCashdroConfiguration reports the module active with a single device.
	 * With one gateway, id 2 without a gateway name is listed if the gateway can execute for it.
	 */
	public List<PaymentMean> getAvailablePaymentMeansOnCustomerScreen(){
		if (availablePaymentMeansOnCustomerScreen == null) {
			availablePaymentMeansOnCustomerScreen = new LinkedList<>();

			for (PaymentMean paymentMean : getAvailablePaymentMeans()) {
				if (paymentMean.isShowOnCustomerScreenTotalization()) {
					boolean isCreditCardPayment = paymentGatewayUtils.getPaymentGatewayCount() == 1 && paymentMean.paymentMeanId == 2;

					if ((paymentMean.getPaymentGatewayName().isEmpty() && !isCreditCardPayment) || !paymentGatewayUtils.canExecutePaymentGateway(paymentMean.paymentMeanId)) {
						if (paymentMean.paymentMeanId == 1000000 && configuration.getCashdroConfiguration().isModuleActive && configuration.getCashdroConfiguration().hasOnlyOneCashDro())
							availablePaymentMeansOnCustomerScreen.add(paymentMean);
						continue;
					}

					availablePaymentMeansOnCustomerScreen.add(paymentMean);
				}
			}
		}
		
		return availablePaymentMeansOnCustomerScreen;
	}

    /**
     * Needs both the POS type setting and at least one customer-screen payment mean.
     */
    public boolean mustTotalizeOnCustomerScreen(){
        return configuration.getPosTypeConfiguration().totalizeOnCustomerScreen && !getAvailablePaymentMeansOnCustomerScreen().isEmpty();
    }

	/**
	 * Linear search of the available means; null when the id is not offered.
	 */
	public PaymentMean getPaymentMean(int paymentMeanId){
		for (PaymentMean paymentMean: this.getAvailablePaymentMeans()){
			if (paymentMean.paymentMeanId == paymentMeanId)
				return paymentMean;
		}
		return null;
	}

	public boolean isCustomerMandatory(){
		return saleEditor.getPaymentMeanEditor().isCustomerMandatory();
	}

	public void checkPaymentMeans(){
		saleEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
	}

	public boolean mustOpenCashDrawer(){
		return saleEditor.getPaymentMeanEditor().mustOpenCashDrawer();
	}

	/**
	 * Records a drawer opening against the cash count POS when one is set and this POS otherwise:
	 * with cashCountPosId 0 and posId 7, 7 is used. The next number is fetched for that POS first;
	 * a connection error is passed to the listener instead of being thrown.
	 */
	public void registerCashdrawerOpening(boolean openWithDrawerControl) {
		Pos pos = configuration.getPos();

		int cashCountPosId;
		if (pos.cashCountPosId != 0)
			cashCountPosId = pos.cashCountPosId;
		else
			cashCountPosId = pos.posId;

		try {
            int nextNumber = daoCashType.getNextNumber(6, cashCountPosId);
			daoCashdrawer.registerCashdrawerOpening(cashCountPosId, user.getSellerId(), openWithDrawerControl, nextNumber);
		} catch (ConnectionException e) {
			sendException(e);
		}
	}

    public void setHasVipTablePayment(boolean isVipTable){
		hasVipTablePayment = isVipTable;
	}

	public boolean getHasVipTablePayment(){
		return hasVipTablePayment;
	}
	
	/**
	 * Cancels payment lines of an unclosed sale; on VIP tables it also refunds the voucher line
	 * kept in vipTablePayment after stamping it with the current document id, then recalculates.
	 * Whether closed or not, a room charge or delivery note is turned back into a ticket and each
	 * line's pending-delivery mark is reset from configuration. The sale is saved in every case.
	 */
	public void cancelPaymentMeans() {
		if (!saleEditor.getDocument().getHeader().isClosed) {
			if(hasVipTablePayment) {
				saleEditor.getPaymentMeanEditor().cancelPaymentMeans();
				if(vipTablePayment != null){
					vipTablePayment.setDocumentId(getDocument().getHeader().getDocumentId());
					doVoucherCardRefund(vipTablePayment);
				}
			} else
				saleEditor.getPaymentMeanEditor().cancelPaymentMeans();

            saleEditor.recalculate();
		}
		
		if (saleEditor.getDocument().getHeader().isRoomCharge || saleEditor.getDocument().getHeader().documentTypeId == TotalValidator.DELIVERY_NOTE) {
			saleEditor.getDocument().getHeader().isRoomCharge = false;
			saleEditor.getDocument().getHeader().documentTypeId = TotalValidator.TICKET;
			saleEditor.getDocument().setModified(true);

			for (DocumentLine line : saleEditor.getDocument().getLines()) {
				line.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), saleEditor.getDocument().getHeader().serviceTypeId);
			}
		} 

		saleEditor.save();
	}

	public DocumentPaymentMean getCurrentPaymentMean() {
		return saleEditor.getPaymentMeanEditor().getCurrentPaymentMean();
	}

	/**
	 * Starts from the current line and returns the last tender line that is locked and runnable
	 * through a payment gateway; if there is none, the current line, which may be null.
	 */
	public DocumentPaymentMean getLastGatewayPaymentMean() {
		DocumentPaymentMean lastGatewayPaymentMean = this.getCurrentPaymentMean();

		for (DocumentPaymentMean paymentMean: saleEditor.getPaymentMeanEditor().getPaymentMeans()) {
			if (paymentMean.type == DocumentPaymentMeans.TENDER && paymentGatewayUtils.canExecutePaymentGateway(paymentMean) && paymentMean.isLocked) {
				lastGatewayPaymentMean = paymentMean;
			}
		}

		return lastGatewayPaymentMean;
	}

	public boolean isCreditPaymentMean(int paymentMeanId){
		return saleEditor.getPaymentMeanEditor().isCreditPaymentMean(paymentMeanId);
	}
	
	public DocumentPaymentMeans getPaymentMeans() {
		return this.saleEditor.getPaymentMeanEditor().getPaymentMeans();
	}

	public void changeAmount(BigDecimal amount){
		saleEditor.getPaymentMeanEditor().changeAmount(amount);
	}

	public void changeTip(BigDecimal tip){
		saleEditor.getPaymentMeanEditor().changeTip(tip);
	}

	public void removeTip(DocumentPaymentMean paymentMean) {
		saleEditor.getPaymentMeanEditor().removeTip(paymentMean);
	}

	public void changeCurrency(Currency currency){
		saleEditor.getPaymentMeanEditor().changeCurrency(currency);
	}

	public void changeCurrencyOfChange(Currency currency){
		saleEditor.getPaymentMeanEditor().changeCurrencyOfChange(currency);
	}

	public boolean lockElectronicPaymentMean(double amount, double tipAmount, double cashbackAmount, int transactionNumber, 
				String gatewayName, String maskedCardNumber, String terminalId,
				String receiptTransactionId, int tenderTypeId) {
		return saleEditor.getPaymentMeanEditor().lockElectronicPaymentMean(amount, tipAmount, cashbackAmount, 
				transactionNumber, gatewayName, maskedCardNumber, terminalId, receiptTransactionId, tenderTypeId);
	}

	public void lockLoyaltyCardPaymentMean(BigDecimal amount) {
		saleEditor.getPaymentMeanEditor().lockLoyaltyCardPaymentMean(amount, getLoyaltyCardAlias());
	}

	public boolean updateAndLockCashDroPaymentMeans(CashdroPaymentSummary summary, int cashdroTokenId, long atomicOperationId) {
		boolean result;

		result = saleEditor.getPaymentMeanEditor().updateAndlockCashDroPaymentMean(summary, cashdroTokenId, atomicOperationId);
		saleEditor.save();

		return result;
	}

	public void updateChangeDeliveredByCashdro(int cashdroTokenId, long atomicOperationId) {
		saleEditor.getPaymentMeanEditor().getPaymentMeans().updateCashdroIdOfChange(cashdroTokenId, atomicOperationId);
		saleEditor.save();
	}

	public void unLockPaymentMean(DocumentPaymentMean paymentMean) {
		saleEditor.getPaymentMeanEditor().unlockPaymentMean(paymentMean);
	}

	public boolean arePaymentMeansLocked(){
		return saleEditor.getPaymentMeanEditor().arePaymentMeansLocked();
	}
	/**
	 * On VIP tables the lock check is asked for the VIP card id; getVipTablePayment supplies an
	 * empty line when nothing has been spent yet.
	 */
	public boolean arePaymentMeansLocked(Document document){
		return getHasVipTablePayment() ?
				document.getPaymentMeans().arePaymentMeansLocked(getVipTablePayment().cardId):
				document.getPaymentMeans().arePaymentMeansLocked();
	}

	public boolean setPaymentMeanToCurrent(PaymentMean paymentMean){
		return saleEditor.getPaymentMeanEditor().setPaymentMean(paymentMean);
	}

	/**
	 * True when the editor created or returned a line for the id and amount.
	 */
	public boolean assignCustomPaymentMean(int paymentMeanId, BigDecimal amount) {
		return saleEditor.getPaymentMeanEditor().assignCustomPaymentMean(paymentMeanId, amount) != null;
	}

	public void setPaymentMeanToDefault(DocumentPaymentMean removeDocumentPaymentMean){
		// A null line is ignored. Whether the removed line carried a charge or discount is read
		// before the editor resets it, so the recalculation decision reflects the line as it was.
		if (removeDocumentPaymentMean != null) {
			boolean recalculate = removeDocumentPaymentMean.paymentMeanChargeDiscountType != 0;

			saleEditor.getPaymentMeanEditor().setPaymentMeanToDefault(removeDocumentPaymentMean);

			if (recalculate)
				saleEditor.recalculate();//call to recalculate just when the removed one added extracharges
		}
	}

	public void saveOperationIdInCurrentPaymentMean(int authorizationStatus, long operationId){
		saleEditor.getPaymentMeanEditor().saveOperationIdInCurrentPaymentMean(authorizationStatus, operationId);
	}

	public void markPaymentLineToDelete(DocumentPaymentMean paymentMean) {
		saleEditor.getPaymentMeanEditor().markPaymentLineToDelete(paymentMean);
	}

	public DocumentPaymentMean getPaymentLineToDelete() {
		return saleEditor.getPaymentMeanEditor().getPaymentLineToDelete();
	}

	/**
	 * Deletes whatever line markPaymentLineToDelete last stored.
	 */
	public void deletePaymentMeanToDelete() {
		DocumentPaymentMean paymentMean = this.getPaymentLineToDelete();
		saleEditor.getPaymentMeanEditor().deletePaymentMean(paymentMean);
	}
	//</editor-fold>

	//<editor-fold desc="Resolution Methods">
	public int getDocumentNumbersLeft(int documentTypeId){
		return saleEditor.getDocumentNumbersLeft(documentTypeId);
	}

	public int getDaysLeftForResolutionNumber(int documentTypeId){
		return saleEditor.getDaysLeftForResolutionNumber(documentTypeId);
	}

	public int getDocumentTypeToTotalize(boolean isFiscal){
		return saleEditor.getDocumentTypeToTotalize(isFiscal);
	}

	public int getDocumentTypeSerieId(){
		return saleEditor.getDocumentTypeSerieId();
	}

	public String getSerieName() {
		return saleEditor.getSerieName();
	}

	/**
	 * Customer name, address and phone are stored as document data entries, the phone under code
	 * 5000004, and saved at once.
	 */
	public void registerCateringCustomerFields(String name, String address, String phoneNumber) {
		getDocument().addDocumentData(DocumentDataBuilder.CUSTOMER_NAME, name);
		getDocument().addDocumentData(DocumentDataBuilder.CUSTOMER_ADDRESS, address);
		getDocument().addDocumentData(5000004, phoneNumber);
		saleEditor.save();
	}
	//</editor-fold>

	//<editor-fold desc="Totalize Methods">
	public void totalize(){

		// Each call decides afresh whether to split: in Portugal, or when the POS type splits
		// positive and negative documents, a sale mixing positive and negative lines goes to
		// TotalSplitter, otherwise to TotalGenerator. Both get the attached loyalty card and the
		// fiscal flag and answer through onTotalizeMustSendToFiscalModule, onTotalizeFinished or
		// onTotalizeSplitFinished.
		isSplittingDocument = false;
		if(	(configuration.isPortugal() || configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs) && 
				getDocument().hasPositiveAndNegativeLines()){
			isSplittingDocument = true;
			totalSplitter.splitAndTotalize(getDocument(), loyaltyCard, isUsingFiscalPrinterOrTaxFreeBefore);
		} else {
			totalGenerator.totalize(getDocument(), true, loyaltyCard, isUsingFiscalPrinterOrTaxFreeBefore);
		}
	}

	/**
	 * Asks the generator which serie number the current document would receive.
	 */
	public String getExpectedSerieNumber(){
		return totalGenerator.getExpectedSerieNumber(getDocument());
	}

	/**
	 * Forwards the fiscal printer request; the caller prints and then passes the outcome to
	 * finalizeTotalizationWithFiscalPrinter.
	 */
	@Override
	public void onTotalizeMustSendToFiscalModule(Document document, String expectedSerieNumber) {
		if (listener != null){
			listener.onFiscalPrinterTotalizationStarted(document, expectedSerieNumber);
		}
	}

	/**
	 * Must follow a totalize of the same document, since isSplittingDocument from that call picks
	 * whether the splitter or the generator finishes.
	 */
	public void finalizeTotalizationWithFiscalPrinter(FiscalPrinterSaleResult result) {
		if(isSplittingDocument) {
			totalSplitter.continueTotalizationWithFiscalPrinter(result);
		} else {
			totalGenerator.finalizeTotalizationWithFiscalPrinter(getDocument(), result);
		}
	}


	@Override
	public void onTotalizeFinished(TotalizationResult result) {
		// Result 1 means success: on a background thread kitchen jobs are generated, the cash
		// count is updated synchronously, and then a sale that already existed has its sale on
		// hold removed, whose answer in onSaleOnHoldRemoved sets the final state, while a new sale
		// is reported FINALIZED directly. Any other result goes to onTotalFailed with its code and
		// message.
		if (result.result == 1){
			new Thread(() -> {
				generatePrintJobs();
				cashCountBuilder.executeSynch();
				if (!saleEditor.getDocument().isNewDocument()) {
					hubProxy.removeSaleOnHold(saleEditor.getDocument(), false);
				} else {
					if(listener != null)
						listener.onTotalStateChanged(TotalState.FINALIZED, "");
				}
			}).start();

		} else if (listener != null){
			listener.onTotalFailed(result.result, result.errorMessage);
		}
	}
    @Override
    public void onTotalizeSplitFinished(TotalizationResult result, Document positiveDocument, Document negativeDocument) {
        // Runs on the calling thread. On result 1 the sale on hold is removed synchronously when
        // the sale existed, the original sale is deleted by id, the cash count is updated, and the
        // negative document is kept for printing after the positive one, which goes to the
        // listener. On failure the kept negative document is cleared and onTotalFailed is called.
        if (result.result == 1){
            if (!saleEditor.getDocument().isNewDocument())
                hubProxy.removeSaleOnHoldSync(saleEditor.getDocument(), false);
            daoSale.deleteSale(saleEditor.getDocument().getHeader().getDocumentId());
            cashCountBuilder.executeSynch();
			negativeDocOfSplit = negativeDocument;

            if (listener != null) {
				isPrintingPositiveDocOfSplit = true;
				listener.onTotalizeSplitFinished(positiveDocument);
			}
        } else if (listener != null){
			negativeDocOfSplit = null;
            listener.onTotalFailed(result.result, result.errorMessage);
        }
    }

	private void generatePrintJobs(){
		// Builds the kitchen alias as serie/number plus the service number on a new line when it
		// is not zero: serie A, number 15 and service number 42 give "A/15\n42" for printers and
		// "42" for screens; without a service number both get "A/15". A null customer id is passed
		// as 0, and aliases are only set if the managers have none yet.
		String seriePlusNumber = saleEditor.getDocument().getHeader().getSerie() + "/" + saleEditor.getDocument().getHeader().number;

		String orderNumber = "";
		if(saleEditor.getDocument().getHeader().serviceNumber != 0){
			orderNumber = String.valueOf(saleEditor.getDocument().getHeader().serviceNumber);
		}

		int customerId = saleEditor.getDocument().getHeader().customerId == null ? 0 : saleEditor.getDocument().getHeader().customerId;
		
		if(!orderNumber.isEmpty()){ //the order number is appended below the series and number
			seriePlusNumber += "\n" + orderNumber;
		}

		kitchenPrintManager.setDocumentAliasAndCustomerIfNotSet(saleEditor.getDocument().getHeader().getDocumentId(), seriePlusNumber, customerId);
		kitchenPrintManager.generatePrintJobs();
		kitchenScreenManager.setDocumentAliasIfNotSet(saleEditor.getDocument().getHeader().numericId, !orderNumber.isEmpty() ? orderNumber : seriePlusNumber);
		kitchenScreenManager.shipToScreens();
	}
    //</editor-fold>

	//<editor-fold desc="SaleOnHold Methods">

	@Override
	public void onSaleOnHoldRemoved(SaleOnHoldState state, SaleOnHoldInfo result, String message){

		// Maps the hub's removal state to the final total state: 175 to FINALIZED, 200 to
		// FINALIZED_WITH_EXCEPTIONS with the hub message, 201 to FINALIZED_WITHOUT_CONNECTION. Any
		// other state reports nothing.
		switch (state.state){
		case 175:
			if (listener != null)
				listener.onTotalStateChanged(TotalState.FINALIZED, "");
			break;
		case 200:
			System.out.println("HIOPOS > Exception When deleting Sale on Hold (onsaleOnHoldRemoved)");
			listener.onTotalStateChanged(TotalState.FINALIZED_WITH_EXCEPTIONS, message);
			break;
		case 201:
			listener.onTotalStateChanged(TotalState.FINALIZED_WITHOUT_CONNECTION, "");
			break;
		}
	}
	//</editor-fold>

	//<editor-fold desc="Restrictions Methods">

	public boolean isDateOkForTotalize(boolean useAlternative){
		// Only Portugal, Angola, Ecuador and Colombia check the document date; elsewhere this test
		// always allows totalization.
		if (configuration.isPortugal() || configuration.isAngola() || configuration.isEcuador() || configuration.isColombia())
			return saleEditor.checkDocumentDateBeforeTotalize(useAlternative);
		else
			return true;
	}

	/**
	 * Runs totalize again, so the split decision is re-evaluated too.
	 */
	public void retryTotalizeAfterDateConfirmed() {
		totalize();
	}

	/**
	 * Allows splitting when neither module 3 nor module 8 is active, when the sale has an alias or
	 * a table, or in lite mode.
	 */
	public boolean canSplitCurrentDocument(){

		boolean hasAliasOrTableId = (getDocument().getHeader().alias != null && !getDocument().getHeader().alias.isEmpty()) ||
				getDocument().getHeader().tableId > 0;

		return (!this.configuration.getPos().isModuleActive(3) &&
				!this.configuration.getPos().isModuleActive(8)) 
				|| hasAliasOrTableId
				|| configuration.getLocalConfiguration().isLiteMode;
	}
	//</editor-fold>

	//<editor-fold desc="Kitchen Methods">

	public void deleteAllKitchenPrintDocuments(){
		this.kitchenPrintManager.deleteAllKitchenDocuments();
	}

	public void deleteAllKitchenScreenDocuments(){
		this.kitchenScreenManager.deleteAllKitchenDocuments();
	}
	
	/**
	 * Printers flagged true in the map are disabled before jobs are regenerated, so the retry
	 * skips them; printers flagged false are tried again.
	 */
	public void retryKitchenPrint(Map <Integer, Boolean> printerError){
		
		for (Map.Entry<Integer, Boolean> entry : printerError.entrySet()) {

			if (entry.getValue())
				kitchenPrintManager.disablePrinter(entry.getKey());
		}

		kitchenPrintManager.generatePrintJobs();
	}
	
	public void retryShipToKitchenScreens(){
		kitchenScreenManager.shipToScreens();
	}
	//</editor-fold>
	
	//<editor-fold desc="Save Methods">

	public void saveChanges(boolean closeEmptySerieDocument) {
		// Sets the editor's ignore-empty-serie flag from the argument before saving.
		saleEditor.setIgnoreEmptySerie(closeEmptySerieDocument);
		saleEditor.save();
	}

    public void saveChanges() {
		saleEditor.save();
	}

	public void saveChanges(Document document) {
		saleEditor.save(document);
	}

    public void saveTaxFree() {
        saleEditor.saveTaxFree();
    }

	//</editor-fold>

	//<editor-fold desc="Event Methods">

	@Override
	public void onPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean paymentMean) {
		sendPaymentMeanChanged(changeType, paymentMean);
	}

	@Override
	public void onDocumentChanged(DocumentChangeType changeType, Document document) {
		sendDocumentChanged(changeType, document);
	}

	/**
	 * Marks the current line modified so the next save writes the lock change, but does not save;
	 * nothing happens without a current line.
	 */
	public void setCurrentPaymentMeanLocked(boolean locked) {
		if (getCurrentPaymentMean() != null) {
			getCurrentPaymentMean().isLocked = locked;
			getCurrentPaymentMean().setModified(true);

			sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
		}
	}

	/**
	 * Errors from the sale editor and line builder are audited against the document before
	 * reaching the listener.
	 */
	@Override
	public void onException(Exception exception) {
		globalAuditManager.audit("TOTAL - EXCEPTION", exception.getMessage(), getDocument());
		sendException(exception);
	}

	@Override
	public void onMessage(int messageId, String message){
		if (listener != null){
			listener.onMessage(messageId, message);
		}
	}

	private void sendDocumentChanged(DocumentChangeType changeType, Document document) {
		if (listener != null)
			listener.onDocumentChanged(changeType, document);
	}

	private void sendPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean paymentMean) {
		if (listener != null)
			listener.onPaymentMeanChanged(changeType, paymentMean);
	}

	/**
	 * When a loyalty card load fails because the cloud server is unreachable, the typed alias is
	 * handed to the sale editor and the loading state cleared, so the card number stays on the
	 * sale without a loaded card. Every exception then reaches the listener if one is set.
	 */
	public void sendException(Exception exception) {
		if(isLoadingLoyaltyCard && hasProducedAConnectionException(exception)) {
			saleEditor.setLoyaltyCardAlias(loyaltyCardAlias);

			isLoadingLoyaltyCard = false;
			loyaltyCardAlias = null;
		}
		if (listener != null)
			listener.onException(exception);
	}

	public void sendVoucherException(Exception exception) {
		if (listener != null)
			listener.onVoucherException(exception);
	}

	public void sendVoucherNeedsBalance(Exception exception, LoyaltyCard loyaltyCard) {
		if (listener != null)
			listener.onVoucherNeedsBalance(exception, loyaltyCard);
	}

	/**
	 * Detects a connection failure by the localized CloudServerUnreachable text inside the
	 * message; a null message counts as no connection failure.
	 */
	private boolean hasProducedAConnectionException(Exception exception) {
		return exception.getMessage() != null && exception.getMessage().contains(MsgCloud.getMessage("CloudServerUnreachable"));
	}

	private void sendCustomerLoaded(Customer customer) {
		if(listener != null)
			listener.onCustomerLoaded(customer);
	}
	//</editor-fold>

	//<editor-fold desc="EBT Methods">
	public void finalizeEBTTransaction(BigDecimal eligibleAmount, 
			int transactionNumber, String cardAlias, String maskedCardNumber, 
			String terminalId, String voucherNumber) {

		// Lines whose products are EBT-eligible lose their taxes, payment amounts are rechecked
		// against the new total, and the current line is locked for the eligible amount with the
		// EBT_FOODSTAMP tender type and no tip or cashback. The sale is then saved and the
		// listener gets DOCUMENT_TOTAL_CHANGED.
		List <DocumentLine> eligibleLines = new ArrayList<>();
		
		for (DocumentLine documentLine: saleEditor.getDocument().getLines()){
				if (isEBTProduct(documentLine.productId)){
					eligibleLines.add(documentLine);
				}
		}
		
		saleEditor.removeTaxesFromLines(eligibleLines);
		
		saleEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();

		saleEditor.getPaymentMeanEditor().lockElectronicPaymentMean(eligibleAmount.doubleValue(), 
				0, 
				0, 
				transactionNumber, 
				cardAlias, 
				maskedCardNumber, 
				terminalId, 
				voucherNumber, 
				TenderType.EBT_FOODSTAMP.getId());
		
		saleEditor.save();
		
		sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, this.saleEditor.getDocument());
	}

	private boolean isEBTProduct(int productId){
		// A failed lookup treats the product as not eligible, so its line keeps its taxes.
		try {
			return daoProduct.isEBTProduct(productId);
		} catch (Exception e) {
			return false;
		}
	}
	//</editor-fold>

	//<editor-fold desc="Event Methods">
	@Override
	public void onSendDataToKitchenPrinterFails(Map<Integer, KitchenTaskError> printerError) {
		if (listener != null)
			listener.onKitchenPrinterException(printerError);
	}

	@Override
	public void onSendDataToKitchenScreenFails(Map<Integer, KitchenTaskError> screenError) {
		if (listener != null)
			listener.onKitchenScreenException(screenError);
	}
	//</editor-fold>

	//<editor-fold desc="Voucher Methods">
	public void doVoucherCardSpend(String voucherCardNumber) {
		// Starts the voucher payment flow: the existence check answers in onVoucherCardExists,
		// validation in onVoucherCardValidated, and the spend in onVoucherCardBalanceSpent, where
		// the payment line is locked.
		getVoucherManager().existsLoyaltyCardAlias(voucherCardNumber);
	}

	public void doVoucherCardRefund(DocumentPaymentMean paymentLine) {
		// Refund flow for a voucher payment line: the card number on the line is validated with
		// REFUND_AMOUNT, and the refund itself is issued from onVoucherCardValidated.
		String voucherCardNumber = paymentLine.cardNum;
		getVoucherManager().validateVoucherCard(voucherCardNumber, VoucherAction.REFUND_AMOUNT);
	}

	/**
	 * Second step of voucher spends and refunds. For spends the payment line is first moved into
	 * the card's currency, then the amount to spend is chosen from the balance, an optional credit
	 * limit and the VIP table rule, and the voucher manager answers in onVoucherCardBalanceSpent.
	 * For refunds the VIP line or the line marked for deletion is refunded. A failed validation
	 * becomes a top-up request for ERROR_NO_BALANCE and a voucher error otherwise.
	 */
	@Override
	public void onVoucherCardValidated(boolean result, VoucherAction voucherAction, LoyaltyCard voucher, String errorMessage, int errorCode) {
		switch (voucherAction) {
		case SPEND_AMOUNT:
		case SPEND_NEGATIVE_AMOUNT:
			if (result) {
				changePaymentMeanCurrency(voucher.getCurrency());

				BigDecimal currentBalance = voucher.getBalance();
				BigDecimal paymentAmount = getCurrentPaymentMean().getAmount();
				// With balance 50 and payment 20 the new balance is 30 and is recorded in
				// usedVouchers; a balance that would reach zero or below is not recorded.
				BigDecimal newBalance = currentBalance.subtract(paymentAmount);

				//we add to List of modified vouchers
				if (newBalance.compareTo(BigDecimal.ZERO) > 0) {
					LoyaltyCard modifiedVoucher = new LoyaltyCard();

					if (getCurrentPaymentMean().isVipTablePayment)
						modifiedVoucher.setBalance(BigDecimal.ZERO);
					else
						modifiedVoucher.setBalance(newBalance);

					modifiedVoucher.setAlias(voucher.getAlias());

					usedVouchers.put(voucher.getLoyaltyCardId(), modifiedVoucher);
				}

				// With a credit limit the usable amount is limit plus balance: limit 100 and
				// balance -30 allow 70, so a payment of 80 spends only 70, while a payment of 60
				// leaves 10 and is spent in full. In Switzerland the usable amount is rounded with
				// the POS rounding rule and replaced only when rounding lowers it.
				if(voucher.getLoyaltyCardType() != null && voucher.getLoyaltyCardType().hasCreditLimitAmount()) {
					//card type with a credit limit
					BigDecimal limitAmount = voucher.getLoyaltyCardType().getCreditLimitAmount();

					limitAmount = limitAmount.add(currentBalance);
					if (limitAmount.subtract(paymentAmount).compareTo(BigDecimal.ZERO) > 0) {
						getVoucherManager().spendAmount(getDocument().getHeader().getDocumentId(), paymentAmount, voucher);
					} else {
						
						if (configuration.isSwitzerland()) {
							BigDecimal newLimitAmount = RoundTotalOption.getRoundedAmount(limitAmount, getCurrentPaymentMean().getCurrencyDecimals(),
									configuration.getPosTypeConfiguration().roundTotal);

							if (limitAmount.compareTo(newLimitAmount) > 0) {
								limitAmount = newLimitAmount.setScale(2, RoundingMode.HALF_UP);
							}
						}
						getVoucherManager().spendAmount(getDocument().getHeader().getDocumentId(), limitAmount, voucher);
					}

				} else{

					// Without a credit limit the balance is the cap. In Switzerland it is rounded
					// by the POS rounding rule and scaled to two decimals, but only when rounding
					// lowers it, so rounding cannot raise the spend above the balance.
					if (configuration.isSwitzerland()) {
						BigDecimal newCurrentBalance = RoundTotalOption.getRoundedAmount(currentBalance, getCurrentPaymentMean().getCurrencyDecimals(),
								configuration.getPosTypeConfiguration().roundTotal);

						if (currentBalance.compareTo(newCurrentBalance) > 0) {
							currentBalance = newCurrentBalance.setScale(2, RoundingMode.HALF_UP);
						}
					}

					if (currentBalance.compareTo(paymentAmount) >= 0) {

						// On VIP tables the whole balance is spent and what the payment leaves
						// over becomes the tip ceiling: balance 50 and payment 35 spend 50 with
						// maxTipAmount 15.
						if(getCurrentPaymentMean().isVipTablePayment){

							//the remaining balance becomes the max tip amount

							getCurrentPaymentMean().maxTipAmount = currentBalance.subtract(paymentAmount);
							getVoucherManager().spendAmount(getDocument().getHeader().getDocumentId(), currentBalance, voucher);

						} else {
							//enough balance to pay
							getVoucherManager().spendAmount(getDocument().getHeader().getDocumentId(), paymentAmount, voucher);
						}

					}else {
						// Short balance: the whole balance is spent on a VIP table, when the POS
						// type does not ask to top up, or when setIgnoreNotEnoughBalance allowed
						// it once; otherwise the listener is asked for a top-up, with the
						// validator's message or a NotEnoughMoney text showing the balance and
						// currency initials.
						if (hasVipTablePayment || !configuration.getPosTypeConfiguration().askToIncreaseCardBalanceIfNeeded || ignoreNotEnoughBalance) {
							ignoreNotEnoughBalance = false;

							getVoucherManager().spendAmount(getDocument().getHeader().getDocumentId(), currentBalance, voucher);

						} else {

                            String initials = getCurrentPaymentMean() != null ? getCurrentPaymentMean().getCurrencyInitials() : configuration.getDefaultCurrency() != null ? configuration.getDefaultCurrency().getInitials() : "";

                            // not enough balance on the card, ask to increase it
							String lowTotalMessage = errorMessage == null || errorMessage.isEmpty() ?MsgCloud.getMessage("NotEnoughMoney") + "\n\n" + MsgCloud.getMessage("CurrentBalanceIs") + " " + voucher.getBalance() + initials : errorMessage;
							sendVoucherNeedsBalance(new Exception(lowTotalMessage), voucher);
						}
					}
				}

			} else { //not valid
				if (errorCode == ERROR_NO_BALANCE) {
					sendVoucherNeedsBalance(new Exception(errorMessage), voucher);
				} else {
					sendVoucherException(new Exception(errorMessage));
				}
			}
			break;
		case REFUND_AMOUNT:

			if (result) {
				// A VIP table refund returns the whole VIP spend on the document it was made for,
				// and only when the validated card is the one that paid.
				if (hasVipTablePayment && vipTablePayment != null && vipTablePayment.cardId == voucher.getLoyaltyCardId()) {
					getVoucherManager().refundAmount(vipTablePayment.getDocumentId(), vipTablePayment, vipTablePayment.getAmount(), voucher);
				} else {
					//we must to update the currency of paymentMean line to deleted before refund
					changePaymentMeanCurrency(getDocument().getHeader().getCurrency());
					getVoucherManager().refundAmount(getDocument().getHeader().getDocumentId(), getPaymentLineToDelete(), getPaymentLineToDelete().getAmount(), voucher);
				}
			} else {

				sendVoucherException(new Exception(errorMessage));
			}
			break;
		}
	}

	/**
	 * Moves the current payment line into the card's currency. When the card uses the default
	 * currency the line's rate becomes the card's rate; when the line is in the default currency
	 * and the card is not, the rate is the inverse, so card rate 1.1 gives about 0.909 and an
	 * amount of 22 becomes 20. Any other pair leaves the line unchanged. Amount and net amount are
	 * multiplied in double arithmetic.
	 */
	private void changePaymentMeanCurrency(Currency cardCurrency) {
		if (cardCurrency.currencyId != getCurrentPaymentMean().getCurrency().currencyId) {

			if (cardCurrency.currencyId == configuration.getDefaultCurrency().currencyId) {
				getCurrentPaymentMean().currencyId = cardCurrency.currencyId;
				getCurrentPaymentMean().setCurrency(cardCurrency);
				getCurrentPaymentMean().exchangeRate = cardCurrency.getExchangeRate().doubleValue();
			} else if (getCurrentPaymentMean().getCurrency().currencyId == configuration.getDefaultCurrency().currencyId) {
				getCurrentPaymentMean().currencyId = cardCurrency.currencyId;
				getCurrentPaymentMean().setCurrency(cardCurrency);
				getCurrentPaymentMean().exchangeRate = 1 / cardCurrency.getExchangeRate().doubleValue();
			} else {
				return;
			}

			getCurrentPaymentMean().setAmount(new BigDecimal(getCurrentPaymentMean().getAmount().doubleValue() * getCurrentPaymentMean().exchangeRate));
			getCurrentPaymentMean().setNetAmount(new BigDecimal(getCurrentPaymentMean().getNetAmount().doubleValue() * getCurrentPaymentMean().exchangeRate));
		}
	}

	@Override
	public void onVoucherCardBalanceSpent(boolean result, LoyaltyCard voucher, BigDecimal spendAmount, String errorMessage) {
		// On a successful spend the attached loyalty card, when it has the same alias, has its
		// balance reduced, copied over when it is a separate object. The voucher payment line is
		// locked for the spent amount, kept as vipTablePayment for later refunds, and saved, and
		// the listener hears that payments are locked. Failures go through sendException, not the
		// voucher error channel.
		if(result){

			if(getLoyaltyCard() != null && getLoyaltyCard().getAlias().equals(voucher.getAlias())){
				voucher.setBalance(voucher.getBalance().subtract(spendAmount));
				if(getLoyaltyCard() != voucher){
					getLoyaltyCard().setBalance(voucher.getBalance());
				}
			}

			vipTablePayment = saleEditor.getPaymentMeanEditor().lockVoucherPaymentMean(spendAmount, voucher, hasVipTablePayment);
			saveChanges();

			if(listener != null)
				listener.onPaymentMeanLocked(true);
		} else {
			sendException(new Exception(errorMessage));
		}
	}

	@Override
	public void onVoucherCardBalanceRefund(boolean result, LoyaltyCard voucher, BigDecimal refundAmount, String errorMessage) {
		// A refund adds the amount back to the attached card when the alias matches, increasing
		// both the voucher and a separate attached card object. A VIP table refund tells the
		// listener the line was deleted before close; otherwise the marked line is unlocked, reset
		// to the default payment mean and unmarked, and the listener gets the current lock state.
		if (result) {

			if(getLoyaltyCard() != null && getLoyaltyCard().getAlias().equals(voucher.getAlias())){
				voucher.setBalance(voucher.getBalance().add(refundAmount));
				if(getLoyaltyCard() != voucher){
					getLoyaltyCard().setBalance(getLoyaltyCard().getBalance().add(refundAmount));
				}
			}

			if (hasVipTablePayment && vipTablePayment != null && vipTablePayment.cardId == voucher.getLoyaltyCardId()) {
				//the payment mean was deleted in the middle of the table accounting, the document accounting screen must be reloaded
				if(listener != null)
					listener.onPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_DELETED_BEFORE_CLOSE, null);
			} else {
				saleEditor.getPaymentMeanEditor().unlockVoucherPaymentMean(getPaymentLineToDelete());
				setPaymentMeanToDefault(getPaymentLineToDelete());
				markPaymentLineToDelete(null); //user can decide or not to delete selected paymentLine from ViewModel

				if (listener != null)
					listener.onPaymentMeanLocked(arePaymentMeansLocked());
			}
		} else {
			sendException(new Exception(errorMessage));
		}
	}

	@Override
	public void onVoucherCardExists(boolean exists, String voucherAlias, boolean result, String errorMessage) {
		// Answer to the existence check. A voucher card is validated for a spend when the current
		// amount is above zero and for a negative spend otherwise, so zero takes the negative
		// path. A card that exists but is not a voucher can start a new card only under
		// useHiOfficeLoyaltyModule or payment mean 1000003 with a negative amount; the other cases
		// tell the listener the voucher can't be loaded and report why.
		if (exists) {
			if (result) { //is voucher
				if (getCurrentPaymentMean().getAmount().doubleValue() > 0) {
					getVoucherManager().validateVoucherCard(voucherAlias, VoucherAction.SPEND_AMOUNT);
				} else {
					getVoucherManager().validateVoucherCard(voucherAlias, VoucherAction.SPEND_NEGATIVE_AMOUNT);
				}
			} else {

				if (configuration.useHiOfficeLoyaltyModule() || getCurrentPaymentMean().paymentMeanId == 1000003) {

					if(listener != null && getCurrentPaymentMean().getAmount().doubleValue() < 0) { //generate new card flow (from paymentmean description button)
						listener.onVoucherNotExists(voucherAlias);
					} else {
						if (listener != null)
							listener.onUnableToLoadVoucher();
						sendVoucherException(new Exception(MsgCloud.getMessage("CardNotRegistered")));
					}
				} else {
					// module not contracted
					if (listener != null)
						listener.onUnableToLoadVoucher();

					sendVoucherException(new Exception(MsgCloud.getMessage("LoyaltyModuleNotContracted")));
				}
			}
		} else {
			if (listener != null)
				listener.onUnableToLoadVoucher();

			sendVoucherException(new Exception(errorMessage));
		}
	}

	@Override
	public void onVoucherCardCreated(boolean result, LoyaltyCard voucher, String errorMessage) {
		// A failed creation is reported as a voucher error. Otherwise the new card's id, alias,
		// holder and type name go onto the current payment line, its id is remembered as already
		// printed, and the line is locked as a loyalty card payment for its amount under the
		// document's card number.
		if (!result) {
			sendVoucherException(new Exception(errorMessage));
			return;
		}

		if (getCurrentPaymentMean() != null && voucher != null) {
			getCurrentPaymentMean().cardId = voucher.getLoyaltyCardId();
			getCurrentPaymentMean().setCardNum(voucher.getAlias());
			getCurrentPaymentMean().cardHolder = voucher.getCardHolder();
			getCurrentPaymentMean().cardType = voucher.getLoyaltyCardTypeName();

			this.alreadyPrintedVoucherId = voucher.getLoyaltyCardId();
		}

		if (getCurrentPaymentMean() != null) {
			lockLoyaltyCardPaymentMean(getCurrentPaymentMean().getAmount());
		}
	}
	//</editor-fold>

	//<editor-fold desc="Loaylty Methods">

	public void setLoyaltyCard(LoyaltyCard loyaltyCard) {

		// Checks run in order: null card, customer mismatch under a hairdresser license (a sale
		// without customer counts as 0), expiry, validity; the first failure is reported and
		// nothing is attached. An accepted card is stored here and in the loyalty card editor, its
		// data written to the sale, and linked taxes applied when its customer uses them.
		Document document = this.getDocument();

		int documentCustomerId = 0;

		if(document != null && document.getHeader().customerId != null)
			documentCustomerId = document.getHeader().customerId;

		if(loyaltyCard == null){
			sendException(new Exception(MsgCloud.getMessage("InvalidCard")));
		} else if (configuration.isHairDresserLicense() && documentCustomerId != loyaltyCard.getCustomerId()) {
			sendException(new Exception(MsgCloud.getMessage("InvalidCustomerForCard")));
		} else if (loyaltyCard.isExpired()) {
			sendException(new Exception(MsgCloud.getMessage("ExpiredCard")));
		} else if (!loyaltyCard.isValid()) {
			sendException(new Exception(MsgCloud.getMessage("InvalidCard")));
		} else {
			this.loyaltyCard = loyaltyCard;
			this.loyaltyCardEditor.setCurrentLoyaltyCard(loyaltyCard);

			saleEditor.setLoyaltyCardData(loyaltyCard, false);

			if(loyaltyCard.getCustomer()!= null && loyaltyCard.getCustomer().applyLinkedTax) {
				applyLinkedTaxes();
			}
		}
	}

	public void loadLoyaltyCard(String cardAlias) {
		// Card types are loaded first when none are known; onLoyaltyCardTypesLoaded then loads the
		// card with the alias kept here.
		this.isLoadingLoyaltyCard = true;
		this.loyaltyCardAlias = cardAlias;

		if(loyaltyCardLoader.getLoyaltyCardTypes().isEmpty())
			this.loyaltyCardLoader.loadShopLoyaltyCardTypes();
		else
			this.loyaltyCardLoader.loadLoyaltyCard(cardAlias);
	}

	@Override
	public void onLoyaltyCardNotExist(String alias) {
		this.isLoadingLoyaltyCard = false;
		this.loyaltyCardAlias = null;

		if(listener != null)
			listener.onLoyaltyCardNotExists(alias);
	}

	@Override
	public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
		// Clears the pending-load state, then applies the same checks as setLoyaltyCard plus
		// rejecting card type id 1; a card that passes is only reported to the listener, not
		// attached.
		this.isLoadingLoyaltyCard = false;
		this.loyaltyCardAlias = null;

		Document document = this.getDocument();

		int documentCustomerId = 0;

		if(document != null && document.getHeader().customerId != null)
			documentCustomerId = document.getHeader().customerId;

		if (configuration.isHairDresserLicense() && documentCustomerId != loyaltyCard.getCustomerId()) {
			sendException( new Exception(MsgCloud.getMessage("InvalidCustomerForCard")));
		} else if (loyaltyCard.isExpired()) {
			sendException( new Exception(MsgCloud.getMessage("ExpiredCard")));
		} else if (!loyaltyCard.isValid() || loyaltyCard.getLoyaltyCardTypeId() == 1) {
			sendException( new Exception(MsgCloud.getMessage("InvalidCard")));
		} else {
			if(listener != null)
				listener.onLoyaltyCardLoaded(loyaltyCard);
		}
	}	

	public void removeLoyaltyCard(){
		// Detaches the card from the sale and forgets the local card and alias.
		saleEditor.removeLoyaltyCard();

		this.loyaltyCard = null;
		this.loyaltyCardAlias = null;
	}

	@Override
	public void onLoyaltyCardTypesLoaded(List<LoyaltyCardType> loyaltyCardTypes) {
		// Continues a load that was waiting for card types, only when a non-empty alias is still
		// pending.
		if(isLoadingLoyaltyCard && loyaltyCardAlias != null && !loyaltyCardAlias.isEmpty())
			this.loyaltyCardLoader.loadLoyaltyCard(loyaltyCardAlias);
	}

	public boolean isLoyaltyCardAssociated() {
		// A card counts as associated when attached here or when the header carries a non-empty
		// card number.
		String loyaltyCardNumber = this.getDocument().getHeader().loyaltyCardNumber;
		boolean isAssociated = (loyaltyCard != null || (loyaltyCardNumber != null && !loyaltyCardNumber.isEmpty()));

		return isAssociated;
	}

	public LoyaltyCard getLoyaltyCard() {
		return loyaltyCard;
	}

	public List<LoyaltyCardType> getLoyaltyCardTypes() {
		return this.loyaltyCardLoader.getLoyaltyCardTypes();
	}

	public String getLoyaltyCardAlias(){
		// Reads the header's card number, not loyaltyCardAlias; an empty string when the header
		// has none.
		String loyaltyCardNumber = this.getDocument().getHeader().loyaltyCardNumber;
		if(loyaltyCardNumber == null)
			loyaltyCardNumber = "";

		return loyaltyCardNumber;
	}
	
	public boolean canBeUsedLoyaltyCardPaymentMean() {
		// Requires an attached card object, not just a header number, that is valid, not expired
		// and allows balance use.
		LoyaltyCard loyaltyCard = getLoyaltyCard();
		
		if(loyaltyCard == null)
			return false;

		return this.isLoyaltyCardAssociated() && 
				loyaltyCard.isValid() && 
				!loyaltyCard.isExpired() && 
				loyaltyCard.useBalance();
	}

	public void registerLoyaltyCard(String alias, LoyaltyCardType loyaltyCardType){
		// Creates a card with id -1 and no customer and saves it; onLoyaltyCardSaved reports the
		// alias when the save completes.
		this.loyaltyCardEditor.createNewLoyaltyCard(-1, null, alias, loyaltyCardType);
		this.loyaltyCardEditor.saveCurrentLoyaltyCard();
	}
	
	public boolean continueCreatingVoucher(String cardAlias) {
		// Creates a voucher card holding the current negative payment turned positive, so a
		// payment of -25 creates a card worth 25, in the document currency and rate. Returns
		// whether the alias should be printed; a null alias creates nothing and returns false.
		if (cardAlias != null){

			this.voucherManager.createVoucherCard(user.getSellerId(), 
					getDocument().getHeader().getDocumentId(), 
					getDocument().getHeader().currencyId, 
					getDocument().getHeader().getCurrency().getExchangeRate().doubleValue(),
					getCurrentPaymentMean().getAmount().negate(), cardAlias);

			return configuration.getPosTypeConfiguration().printVoucherAlias;
		}

		return false;
	}

	public void updateLoyaltyCardCustomer() {
		this.loyaltyCardEditor.updateLoyaltyCardCustomer(getLoyaltyCard());
	}

	@Override
	public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
		if (listener != null) {
			listener.onLoyaltyCardRegistered(loyaltyCard.getAlias());
		}
	}
	//</editor-fold>

	//<editor-fold desc="CateringMethods">
	public void setDocumentType(int newDocumentType) {
		saleEditor.setDocumentType(newDocumentType);
	}
	//</editor-fold>

	//<editor-fold desc="CustomerLoyaltyCard Methods">
	public void loadCustomerLoyaltyCards(int customerId) {
		this.loyaltyCardLoader.loadCustomerLoyaltyCards(customerId);
	}

	@Override
	public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards) {
		// Several cards go to the list callback, a single card straight to onLoyaltyCardLoaded,
		// and an empty list produces no call.
		if(loyaltyCards.size() > 1){
			listener.onLoyaltyCardsLoaded(loyaltyCards);
		} else if (loyaltyCards.size() == 1){
			listener.onLoyaltyCardLoaded(loyaltyCards.get(0));
		}
	}

	@Override
	public void onLoyaltyCardAliasExists(String cardAlias, boolean exists) {
		//unused
	}
	
	@Override
	public void onNextAliasLoaded(boolean exists, String cardAlias) {
		//unused
	}
	//</editor-fold>

	//<editor-fold desc="Bonus Methods">
	public void setBonusSoldList(List<BonusSold> bonusSoldList) {
		// Appends to the list instead of replacing it.
		this.bonusSoldList.addAll(bonusSoldList);
	}
	
	public List<BonusSold> getBonusSoldList() {
		return this.bonusSoldList;
	}
	
	public boolean existBonusSoldList(){
		return !this.bonusSoldList.isEmpty();
	}
	
	public boolean isBonusUsed(String bonusName){
		// Matches by exact bonus name; null or empty names do not match.
		if (bonusName != null && !bonusName.isEmpty()) {
			for (BonusSold bonusSold : this.bonusSoldList) {
				if (bonusSold.getBonusName().equals(bonusName)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean canCustomerBonusCanBeAppliedToCurrentDocument() {
		
		// True as soon as one loaded bonus fits a document line not yet claimed by another
		// consumption.
		if (getDocument() != null) {
			for (BonusSold bonusSold : getBonusSoldList()) {
				if (this.canBonusBeAppliedOnCurrentDocument(bonusSold)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public void applyCustomerBonusToCurrentDocument() {
		
		// Rebuilds the pending consumptions from every applicable bonus and sends them in one
		// call. Each bonus's consumptions join the pending list before the next bonus is checked,
		// so a line claimed by one bonus is skipped by the following ones.
		if (getDocument() != null) {
			this.bonusConsumptionListToConsume.clear();
			
			for (BonusSold bonusSold : getBonusSoldList()) {
				if (this.canBonusBeAppliedOnCurrentDocument(bonusSold)) {
					List<BonusSoldConsumption> bonusConsumptionList = this.buildBonusSoldConsumptions(bonusSold);
					this.bonusConsumptionListToConsume.addAll(bonusConsumptionList);
				}
			}
			
			this.bonusService.consumeBonus(this.bonusConsumptionListToConsume);
		}
	}
	
	public void clearCustomerBonusServices() {
		
		// Builds consumptions for each applicable bonus into a local list and asks the service to
		// clear them; the pending list is not changed, so lines are only excluded against
		// consumptions already pending or confirmed.
		if (getDocument() != null) {

			List<BonusSoldConsumption> bonusConsumptionList = new ArrayList<>();
			for (BonusSold bonusSold : getBonusSoldList()) {
				if (this.canBonusBeAppliedOnCurrentDocument(bonusSold)) {
					bonusConsumptionList.addAll(this.buildBonusSoldConsumptions(bonusSold));
				}
			}

			this.bonusService.clearBonusServices(bonusConsumptionList);	
		}
	}
	
	public boolean isBonusApplied(){
		// Applied means at least one bonus loaded and at least one consumption confirmed.
		synchronized(this){
			return  !this.bonusSoldList.isEmpty() && !this.bonusConsumptionListConsumed.isEmpty();	
		}
	}
	
	public void applyBonus(String qrCode){
		
		// Validates and parses the QR code under the controller's lock and asks the service for
		// the sold bonus, which answers in onBonusSoldLoaded or onError. A malformed code reports
		// InvalidBonus and a parse failure is passed to the listener; both end the applying state.
		synchronized (this) {
			isApplyingBonus = true;
			if (BonusQRDataParser.isBonusDataRight(qrCode)) {
				try {
	
					BonusQRDataParser.BonusData bonusBonusData = BonusQRDataParser.parseBonusData(qrCode);
					bonusService.loadBonusSold(bonusBonusData);
	
				} catch (Exception ex) {
					isApplyingBonus = false;
					if(listener != null){
						listener.onException(ex);
					}
				}
			} else {
				isApplyingBonus = false;
				if(listener != null){
					listener.onException(new Exception(MsgCloud.getMessage("InvalidBonus")));
				}
			}	
		}
		
	}

	@Override
	public void onBonusSoldLoaded(BonusSold bonusSold) {
		synchronized (this) {
			// The bonus joins the list before it is checked, so a bonus rejected below still stays
			// listed.
			this.bonusSoldList.add(bonusSold);
			
			this.applyBonusOnCurrentDocument(bonusSold);
		}
	}
	
	public void applyBonusOnCurrentDocument(BonusSold bonusSold) {
		
		// Rejects expired or consumed bonuses and bonuses with no free matching line, clearing the
		// applying state. An acceptable bonus adds its consumptions to the pending list and sends
		// that whole list to the service, but only when a listener is set.
		if (bonusSold.isExpired()) {
			isApplyingBonus = false;
			if(listener != null) {
				listener.onException(new Exception(MsgCloud.getMessage("ExpiredBonus")));
			}
		} else if (bonusSold.isConsumed()) {
			isApplyingBonus = false;
			if(listener != null) {
				listener.onException(new Exception(MsgCloud.getMessage("BonusConsumed")));
			}
		} else if (!this.canBonusBeAppliedOnCurrentDocument(bonusSold)) {
			isApplyingBonus = false;
			if(listener != null) {
				listener.onException(new Exception(MsgCloud.getMessage("BonusCantBeAppliedWithTheseProducts")));
			}
		} else {
			if(listener != null) {
				this.bonusConsumptionListToConsume.addAll(this.buildBonusSoldConsumptions(bonusSold));
				this.bonusService.consumeBonus(this.bonusConsumptionListToConsume);
			}
		}
	}
	
	public boolean canBonusBeAppliedOnCurrentDocument(BonusSold bonusSold) {
		
		boolean canBeApplied = false;
		
		for (DocumentLine documentLine : getDocument().getLines()) {
			
			if (documentLine.lineType == 0) {
				
				boolean isProductIdePartOfAnotherConsumption = false;

				for (BonusSoldConsumption bonusSoldConsumption : this.bonusConsumptionListToConsume) {
					if (bonusSoldConsumption.consumptionLineNumber == documentLine.lineNumber) {
						isProductIdePartOfAnotherConsumption = true;
						break;
					}
				}
				
				if (!isProductIdePartOfAnotherConsumption) {
					for (BonusSoldConsumption bonusSoldConsumption : this.bonusConsumptionListConsumed) {
						if (bonusSoldConsumption.consumptionLineNumber == documentLine.lineNumber) {
							isProductIdePartOfAnotherConsumption = true;
							break;
						}
					}
				}
				
				if (!isProductIdePartOfAnotherConsumption) {
					for (BonusProduct bonusProduct : bonusSold.getProductsCanBeConsumed()) {
						if (bonusProduct.productSizeId == documentLine.productSizeId) {
							canBeApplied = true;
							break;
						}
					}
				}
				
				if (canBeApplied) {
					break;
				}
			}
		}
		
		return canBeApplied;
	}
	
	private List<BonusSoldConsumption> buildBonusSoldConsumptions(BonusSold bonusSold) {
		
		// Creates one consumption per free matching product line for the line's whole units cut to
		// an integer, so 2.5 units ask for 2. Each carries the bonus id, document id, customer id
		// and line number; a line matching several bonus products still yields one consumption.
		List<BonusSoldConsumption> bonusConsumptionList = new ArrayList<>();
		
		Document document = getDocument();
		for (DocumentLine documentLine : document.getLines()) {
			if (documentLine.lineType == 0) {			
				boolean isProductIdePartOfAnotherConsumption = false;

				for (BonusSoldConsumption bonusSoldConsumption : this.bonusConsumptionListToConsume) {
					if (bonusSoldConsumption.consumptionLineNumber == documentLine.lineNumber) {
						isProductIdePartOfAnotherConsumption = true;
						break;
					}
				}
				
				if (!isProductIdePartOfAnotherConsumption) {
					for (BonusSoldConsumption bonusSoldConsumption : this.bonusConsumptionListConsumed) {
						if (bonusSoldConsumption.consumptionLineNumber == documentLine.lineNumber) {
							isProductIdePartOfAnotherConsumption = true;
							break;
						}
					}
				}
				
				if (!isProductIdePartOfAnotherConsumption) {
					for (BonusProduct bonusProduct : bonusSold.getProductsCanBeConsumed()) {
						if (bonusProduct.productSizeId == documentLine.productSizeId) {
							BonusSoldConsumption bonusSoldConsumption = new BonusSoldConsumption();
							bonusSoldConsumption.bonusSoldId = bonusSold.bonusSoldId;
							bonusSoldConsumption.consumptionSaleGuid = document.getHeader().getDocumentId();
							bonusSoldConsumption.consumptionCustomerId = document.getHeader().customerId;
							bonusSoldConsumption.consumptionLineNumber = documentLine.lineNumber;
							bonusSoldConsumption.consumptionUnits = (int) documentLine.getUnits();
							
							bonusConsumptionList.add(bonusSoldConsumption);
							
							break;
						}
					}
				}
			}
		}
		
		return bonusConsumptionList;
	}
	
	public void revertAppliedBonus() {
		
		synchronized (this) {
			if(this.isBonusApplied()){
				this.bonusService.revertConsumeBonus(this.bonusConsumptionListConsumed);
			} else {
				if (listener != null) {
					listener.onException(new Exception(MsgCloud.getMessage("BonusHasNotApplied")));
				}
			}
		}
	}

	@Override
	public void onBonusSoldConsumptionListConsumed(BonusSoldConsumptionList bonusSoldConsumptionList) {
		// Service confirmation of consumptions. Confirmed entries join the consumed list, pending
		// ones are dropped and the applying state ends. Each product line tied to an entry from
		// this response with granted units above zero is repriced: full units set its price to
		// zero; fewer units split it, the original keeping the granted units at zero price and a
		// copy with a fresh id the rest at the old price. Copies get new numbers and
		// recalculation, then the sale is recalculated, payments rechecked and saved.
		synchronized (this) {
			this.bonusConsumptionListConsumed.addAll(bonusSoldConsumptionList.bonusSoldConsumptionList);
			this.bonusConsumptionListToConsume.clear();
			this.isApplyingBonus = false;
			
			Document document = this.getDocument();
			
			List<DocumentLine> newLineList = new ArrayList<>();
			for (DocumentLine documentLine :  document.getLines()) {
				if (documentLine.lineType == 0) {
					
					BonusSoldConsumption bonusSoldConsumption = this.getDocumentLineRelatedBonusSoldConsumption(documentLine);

					BonusSold bonusSold = this.getBonusSoldRelated(bonusSoldConsumption);

					if (bonusSold != null) {
						// The contains test matches the objects just added from this response, so
						// lines confirmed by an earlier response are not repriced again.
						if (bonusSoldConsumption != null && bonusSoldConsumption.responseConsumedUnits > 0 && bonusSoldConsumptionList.bonusSoldConsumptionList.contains(bonusSoldConsumption)) {
							bonusSoldConsumption.consumptionUnits = bonusSoldConsumption.responseConsumedUnits;
							
							if (bonusSoldConsumption.consumptionUnits == (int) documentLine.getUnits()) {
						
								documentLine.setPrice(BigDecimal.ZERO);
								this.saleEditor.calculateLine(documentLine);
								this.addBonusCommentToLine(document, documentLine, bonusSold);

							} else if (bonusSoldConsumption.consumptionUnits > 0) {
								int numberOfUnitsToBecomeBonus = bonusSoldConsumption.consumptionUnits;

								// A line of 3 units with 2 granted becomes 2 units at zero price
								// plus a copy of 1 unit at the original price.
								DocumentLine newLine = new DocumentLine(documentLine);
								
								newLine.setNew(true);
								newLine.setModified(true);
								
								newLine.setUnits(documentLine.getUnits() - numberOfUnitsToBecomeBonus);
								newLine.lineId =  UUID.randomUUID(); //we must to get the new line an unique guid, we want to delete the original line when we save
								
								newLineList.add(newLine);

								documentLine.setUnits(numberOfUnitsToBecomeBonus);
								documentLine.setPrice(BigDecimal.ZERO);
								documentLine.setModified(true);
								
								this.saleEditor.calculateLine(documentLine);
								this.addBonusCommentToLine(document, documentLine, bonusSold);
							}
						}
					}
				}
			}
			
			int maxLineNumber = document.getLines().getMaxLineNumber();
			for (DocumentLine documentLine : newLineList) {
				// Copies are numbered after the current highest line number, 8 and then 9 when the
				// highest is 7.
				documentLine.lineNumber = ++maxLineNumber;
				documentLine.getTaxes().clear();
				document.getLines().add(documentLine);
				
				this.saleEditor.calculateLine(documentLine);
			}
			
			this.saleEditor.recalculate();
			this.saleEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
			this.saleEditor.save();
			
			if (listener != null) {
				listener.onBonusApplied();
			}
		}
	}
	
	private void addBonusCommentToLine(Document document, DocumentLine documentLine, BonusSold bonusSold) {
		// The bonus name is attached as a modifier of the repriced line with modifierType 4 and
		// its parent's line number; the revert recognises bonus comments by that type together
		// with a bonus name from bonusSoldList.
		DocumentLine bonusComment = new DocumentLine();
		bonusComment.setNew(true);
		bonusComment.setModified(true);
		bonusComment.lineType = 0;
		bonusComment.modifierType = 4;
		bonusComment.modifierParentLineNumber = documentLine.lineNumber;
		bonusComment.modifierLevel = 1;
		bonusComment.setDocumentId(document.getHeader().getDocumentId());
		bonusComment.lineId = java.util.UUID.randomUUID();
		bonusComment.lineNumber = document.getLines().getMaxLineNumber() + 1;
		bonusComment.setProductName(bonusSold.getBonusName());
		bonusComment.setUnits(1);
		
		documentLine.getModifiers().add(bonusComment);
	}
	
	private BonusSoldConsumption getDocumentLineRelatedBonusSoldConsumption(DocumentLine documentLine) {
		// First confirmed consumption for the line number, or null.
		for (BonusSoldConsumption bonusSoldConsumption : this.bonusConsumptionListConsumed) {
			if (bonusSoldConsumption.consumptionLineNumber == documentLine.lineNumber) {
				return bonusSoldConsumption;
			}
		}
		
		return null;
	}
	
	public BonusSold getBonusSoldRelated(BonusSoldConsumption bonusSoldConsumption) {
		// Null for a null consumption or when no loaded bonus has its bonusSoldId.
		if (bonusSoldConsumption == null) return null;

		if (existBonusSoldList()) {
			for (BonusSold bonusSold : getBonusSoldList()) {
				if (bonusSold.bonusSoldId == bonusSoldConsumption.bonusSoldId) {
					return bonusSold;
				}	
			}
		}
		
		return null;
	}

	@Override
	public void onBonusSoldConsumptionListReverted() {

		synchronized (this) {
			// Undoes confirmed bonuses in two phases. First bonus comment modifiers and every line
			// absent from bonusBackupDocument, such as split copies, are deleted, unlocked payment
			// lines removed, and the sale recalculated and saved. Then a new document is built
			// from the backup with the current header discounts, offers, promotions, service
			// charge and payment means, all lines marked modified so the save writes them, and it
			// replaces the editor's document. Bonus lists are cleared and a fresh backup is taken
			// from the result.
			List<DocumentLine> bonusCommentLinesToDelete = new ArrayList<>();
			for (DocumentLine documentLine : getDocument().getLines()) {
				if (documentLine.hasModifiers()) {
					for (DocumentLine modifier : documentLine.getModifiers()) {
						if (modifier.modifierType == 4 && this.isBonusUsed(modifier.getDescription())) {
							modifier.setModified(true);
							bonusCommentLinesToDelete.add(modifier);
						}
					}
				}
				
				boolean lineExistsInBackup = false;
				
				for (DocumentLine backupDocumentLine : bonusBackupDocument.getLines()) {
					if (backupDocumentLine.lineNumber == documentLine.lineNumber) {
						lineExistsInBackup = true;
						break;
					}
				}

				if (!lineExistsInBackup) {
					bonusCommentLinesToDelete.add(documentLine);
				}
			}
			
			for (DocumentLine documentLine : bonusCommentLinesToDelete) {
				getDocument().getLines().deleteLine(documentLine);
			}

			getDocument().getPaymentMeans().deleteNotLockedPaymentMeans();
			this.saleEditor.recalculate();
			this.saleEditor.save();
			
			Document restoredDocument = new Document(bonusBackupDocument);
			restoredDocument.assignHeaderDiscountFromOther(getDocument(), true);
			restoredDocument.assignHeaderDiscountLinesFromOther(getDocument(), true);
			restoredDocument.assignOffers(getDocument(), true);
			restoredDocument.assignPromotions(getDocument(), true);
			restoredDocument.assignServiceChargeFromOther(getDocument());
			restoredDocument.setPaymentMeans(getDocument().getPaymentMeans());
			
			for (DocumentLine documentLine : restoredDocument.getLines()) {
				documentLine.setModified(true);
			}
			
			this.saleEditor.setDocument(restoredDocument);
			this.saleEditor.recalculate();
			this.saleEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
			this.saleEditor.getDocument().getPaymentMeans().changeCurrentPaymentMeanToLast();
			this.saleEditor.save();

			// All bonus state is reset, and the snapshot is retaken from the restored document.
			this.bonusConsumptionListToConsume.clear();
			this.bonusConsumptionListConsumed.clear();
			this.bonusSoldList.clear();
			bonusBackupDocument = new Document(getDocument());
			
			if (listener != null) {
				listener.onBonusReverted();
			}
		}
	}

	@Override
	public void onBonusServicesCleared() {
		synchronized (this) {
			if (listener != null){
				listener.onBonusServicesCleared();
			}	
		}
	}

	public void saveCustomerEmail(int customerId, String newEmail) {
		this.customerEditor.saveCustomerEmail(customerId, newEmail);
	}
	
	@Override
	public void onError(String message, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String errorOrigin) {
		synchronized (this) {
			// Service errors wipe the loaded bonuses and pending consumptions only while a bonus
			// is being applied, which also drops bonuses loaded earlier in the sale; the message
			// reaches the listener in every case.
			if (this.isApplyingBonus) {
				this.bonusSoldList.clear();
				this.bonusConsumptionListToConsume.clear();
				this.isApplyingBonus = false;
			}
			
			if (this.listener != null) {
				this.listener.onException(new Exception(message));
			}	
		}
	}
	//</editor-fold>
	
	//<editor-fold desc="ShopInfo Methods">
	public void loadShopInfo(Document document){
		// Fills the header's shop from its shop id through the fiscal printer helper.
		document.getHeader().shop = fiscalPrinterHelper.getShop(document.getHeader().shopId);
	}
	//</editor-fold>

	//<editor-fold desc="PrintCount Methods">
    public void updatePrintCount(DocumentHeader header, int printerType, boolean shouldRecharge) {
        // Counts a real print, passing whether this is the first print, or records a non-printed
        // document. Connection errors are only printed to the stack trace and the document
        // editor's print count update runs anyway, against the cash count POS when set or this POS
        // otherwise.
        try {
            if (shouldRecharge) {
				this.daoSale.countNewPrint(header, printerType, header.printCount == 1);
			} else {
				this.daoSale.countNoPrint(header);
			}
        } catch (ConnectionException e) {
            e.printStackTrace();
        }

        Pos pos = configuration.getPos();
        int posCounter;
        if (pos.cashCountPosId != 0)
            posCounter = pos.cashCountPosId;
        else
            posCounter = pos.posId;

		this.documentEditor.updatePrintCount(header, posCounter);
    }
    
    public void addTableServiceProduct(Document document) {
    	// The service product is added only when the tester says the table needs it and is not
    	// saved here, unlike removeTableServiceProduct, which saves when a product was removed.
    	if (this.tableMinAmountTester.mustAddTableServiceProduct(document)) {
    		this.tableMinAmountTester.addTableServiceProductSynch(document);
    	}
    }
    
    public void removeTableServiceProduct() {
    	if(this.tableMinAmountTester.removeTableServiceProduct(this.getDocument())) {
    		this.saveChanges();
    	}
    }
    
    //</editor-fold>

    private boolean canSendToKitchen(){
		// Blocks kitchen output for a missing document or header, and for service type 3 or 6
		// documents that carry a delivery date, which are audited instead.
		if(saleEditor.getDocument() == null || saleEditor.getDocument().getHeader() == null)
			return false;

		if(((saleEditor.getDocument().getHeader().serviceTypeId == 3) || (saleEditor.getDocument().getHeader().serviceTypeId == 6))
				&& saleEditor.getDocument().getHeader().getDeliveryDate() != null){

			String deliveryDate = saleEditor.getDocument().getHeader().getDeliveryDate().toString();
			globalAuditManager.audit("KITCHEN PRINT - NO PRINT", "Delivery document with date : " + deliveryDate, saleEditor.getDocument());

			return false;
		}

		return true;
	}
	
    public void setSaleToKitchen() {
		// Builds kitchen lines from the sale with its kitchen alias and prints them; when kitchen
		// screens are active the sale is also spooled, audited only when the spooler accepted it,
		// and shipped.
		if(canSendToKitchen()){

			kitchenPrintManager.buildSaleKitchenLinesFromDocument(getDocument(), getDocument().getDocAliasForKitchenPrinting(configuration.getReceiptProperties()), true);
			kitchenPrintManager.generatePrintJobs();

			if(kitchenScreenManager.isActive()){
				if(kitchenScreenManager.sendSaleToSpoolerFromDocument(saleEditor.getDocument()))
					globalAuditManager.audit("KITCHEN SCREENS - SEND DATA", "", saleEditor.getDocument());

				kitchenScreenManager.shipToScreens();
			}
		}
    }

    public void setResolutionNumber(ResolutionNumber resolutionNumber) {
		// Updates the document type to the fiscal one used for totalization, with the given
		// resolution number.
		saleEditor.updateDocumentType(getDocumentTypeToTotalize(true), resolutionNumber);
	}

	public void reloadZAndPos() {
		try {
			daoSale.reloadZAndPos(getDocument().getHeader());
		} catch (Exception e) {
			sendException(e);
		}
	}

	public DocumentPaymentMean getVipTablePayment() { 
		// Returns a new empty line when no voucher spend has happened yet, so callers can read its
		// fields without a null check.
		return vipTablePayment == null ? new DocumentPaymentMean() : vipTablePayment;
	}

	public int getLastActionToRetry() {
		return this.lastActionToRetry;
	}
		
	public void setLastActionToRetry(int lastActionToRetry) {
		this.lastActionToRetry = lastActionToRetry;
	}

	public void groupLinesBeforeTotalize(Document document) {
		this.totalGenerator.groupLinesBeforeTotal(document);
	}

	public BigDecimal getRemainderAmount() {
		// Net amount minus all payment lines: net 30 with 25 paid leaves 5, and an overpaid sale
		// gives a negative value.
		BigDecimal paymentMeansAmount = this.saleEditor.getPaymentMeanEditor().getTotalPaymentMeansAmount();
		return this.getDocument().getHeader().getNetAmount().subtract(paymentMeansAmount);
	}

	public boolean thereIsRemainderAmount() {
		// Only a positive remainder counts; zero and overpayment give false.
		if (this.getRemainderAmount().compareTo(BigDecimal.ZERO) > 0) {
			return true;
		}

		return false;
	}

	public void setIgnoreNotEnoughBalance(boolean ignoreNotEnoughBalance) {
		// Consumed by the next short-balance voucher spend, which resets it.
		this.ignoreNotEnoughBalance = ignoreNotEnoughBalance;
	}

	@Override
	public void onBonusSaved(BonusResponse bonusResponse) {
	}

	@Override
	public void onCustomerBonusSoldListLoaded(List<BonusSold> customerBonusList) {
	}

	@Override
	public void onCustomerExpiredBonusSoldListLoaded(List<BonusSold> customerBonusList) {
	}

	/**
	 * Of the sale-on-hold answers only removal is acted on; table unlock, save and load results
	 * are ignored.
	 */
	@Override
	public void onTableUnlocked(SaleOnHoldState state, String message) {
		// not used
	}

	@Override
	public void onSaleOnHoldSaved(SaleOnHoldState state, SaleOnHoldInfo result, String message) {
		// not used
	}

	@Override
	public void onSaleOnHoldLoaded(SaleOnHoldState state, LockInfo result, List<Document> saleList, String message) {
		// not used
	}

	@Override
	public void onConnectionHasChecked(int state) {
		// not used
	}

	@Override
	public void onCostLoaded(BigDecimal cost) {
		// not used
	}

	@Override
	public void onSaleBonusSoldList(Document document, List<BonusSold> bonusSoldList) {
		// not used
	}

	@Override
	public void onBonusProductsLoaded(int bonusSoldId, List<BonusProduct> bonusProducts) {
		// not used
	}

	@Override
	public void onOrderPriceLoaded(OrderPrice orderPrice) {
		// not used
	}

	@Override
	public void onCommentsSaved(boolean result) {
		// not used
	}

	@Override
	public void onCustomersLoaded(List<Customer> customers, int customersCount, int customersPerPage, int pageCount) {
		// not used
	}

	/**
	 * Editor notices for price list and single line changes are not forwarded; document and
	 * payment mean changes reach the listener through onDocumentChanged and onPaymentMeanChanged.
	 */
	@Override
	public void onPriceListChanged(int newPriceListId) {
	}
	
	@Override
	public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {
	}

	@Override
	public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double newPoints) {
	}

	@Override
	public void onLoyaltyCardBalanceIncremented(LoyaltyCard loyaltyCard, double newBalance) {
	}

	@Override
	public void onLoyaltyCardsLoaded(List<LoyaltyCard> loyaltyCards) {
	}

	@Override
	public void onDoorControlConnectionError() {
	}

	@Override
	public void onSalesHistoryLoaded(boolean result, CashCountSalesHistory salesHistory, String errorMessage) {
	}

	@Override
	public void onSalesOnHoldChecked(int sellerId, boolean hasSalesOnHold) {
		//do nothing
	}

	@Override
	public void onTableStateLoaded(boolean result, TableState tableState, String message) {
		//do nothing
	}

	@Override
	public void onTableQRLoaded(boolean result, String tableQR, String message) {

	}

	@Override
	public void onTableQRAssigned(boolean success, QrData qrData, String message) {

	}
	@Override
	public void onSalesOnHoldCounted(boolean result, CashCountSalesOnHold cashCountSalesOnHold, String message) {
		//do nothing
	}

	@Override
	public void onSalesOnHoldHeadersLoaded(boolean result, List<DocumentHeader> headerList, String message) {
		//do nothing
	}

	@Override
	public void onDocumentLoaded(Document sale) {
		//do nothing
	}

	@Override
	public void onSaleInfoLoaded(boolean result, SaleOnHoldInfo saleOnHoldInfo, String message) {
		//do nothing
	}
}
