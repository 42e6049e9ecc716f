package icg.android.documentReturn;

import dagger.hilt.android.AndroidEntryPoint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.tpv.business.models.cashCount.CashCountController;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.ConnectionStatusListener;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.business.models.currency.CurrencyLoader;
import icg.tpv.business.models.currency.OnCurrencyLoaderListener;
import icg.tpv.business.models.customer.CustomerEditor;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.document.documentLoader.LocalDocumentLoader;
import icg.tpv.business.models.documentReturn.OnDocumentReturnListener;
import icg.tpv.business.models.ePayment.EPaymentNumberFactory;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.services.mailing.EMailService;
import icg.tpv.business.models.paymentMean.PaymentMeanLoader;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.business.models.total.VoucherAction;
import icg.tpv.business.models.total.VoucherManager;
import icg.tpv.services.ServiceType.ServiceTypeManager;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.cashdrawer.DaoCashdrawerControl;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.documentList.documentViewer.generator.DocumentGenerator;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentReturn.paymentMeanReturnPopup.OnReturnPaymenMeanPopupListener;
import icg.android.documentReturn.paymentMeanReturnPopup.PaymentMeanReturnPopup;
import icg.android.documentReturn.paymentMeanViewer.OnPaymentMeanViewerListener;
import icg.android.documentReturn.paymentMeanViewer.PaymentMeanViewer;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.config.ExternalModuleType;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.external.module.taxFree.TaxFreeResult;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.imageutil.ImageUtil;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.print.ExternalPrinter;
import icg.android.print.ImageProvider;
import icg.android.print.PrintManagement;
import icg.android.serialNumber.SerialNumberActivity;
import icg.android.split.splitViewer.OnSplitViewerListener;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.utils.ResourceGetter;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyBalanceToUpdate;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.common.utilities.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint(GuiceActivity.class)
public class DocumentReturnActivity extends Hilt_DocumentReturnActivity implements OnMenuSelectedListener, OnSplitViewerListener,
        OnExceptionListener, OnDocumentReturnListener, OnMessageBoxEventListener, OnPaymentMeanViewerListener,
        OnReturnPaymenMeanPopupListener, OnPrinterListener, OnCurrencySelectorListener, OnCurrencyLoaderListener,
        OnKeyboardPopupEventListener, OnSoftKeyClickedListener, OnCashdroPopupListener, OnReturnReasonsPopupListener,
        ExternalModuleCallback, KeyboardHelper.OnKeyboardListener, View.OnClickListener, OnCardInputWaitDialogListener,
        OnPrintManagementListener, ConnectionStatusListener, DocumentApiBase.OnDocumentApiListener, CheckPointReader.CheckPointReaderListener {

    /**
     * Values of finalizingState. PROCESSING_LOYALTY is set only by executeExternalAPIOrFinish when
     * it starts the loyalty balance call, so onLoyaltyCardResult knows to resume finalizing
     * instead of locking a loyalty payment mean; onReturnButtonClicked puts it back to NONE.
     */
    private static final int NONE = 0;
    private static final int PROCESSING_LOYALTY = 1;

    /**
     * Holds the source and return documents and performs loading, line moves, saving, payment mean
     * changes and totalization; it reports back through the OnDocumentReturnListener methods of
     * this activity.
     */
    @Inject DocumentReturnController controller;
    @Inject HubConfigLoader hubConfigLoader;
    @Inject CurrencyLoader currencyLoader;
    @Inject CustomerEditor customerEditor;
    @Inject EMailService eMailService;
    @Inject DaoCashType daoCashType;
    @Inject DaoCashdrawerControl daoCashdrawerControl;
    @Inject TotalGenerator totalGenerator;
    @Inject PaymentGatewayUtils paymentGatewayUtils;
    @Inject VoucherManager voucherManager;
    @Inject TaxFreeReceiptProcessor taxFreeReceiptProcessor;
    @Inject CashCountBuilder cashCountBuilder;
    @Inject EPaymentNumberFactory ePaymentNumberFactory;
    @Inject DocumentAPIEditor documentAPIEditor;
    @Inject LocalDocumentLoader documentLoader;
    @Inject PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
    @Inject ServiceTypeManager serviceTypeManager;
    @Inject DocumentDataProvider dataProvider;
    @Inject DocumentApiController documentApiController;
    @Inject PaymentMeanLoader paymentMeanLoader;
    @Inject HotelApiController hotelApiController;

    /**
     * Root view. startPaymentMeanReturn removes splitViewer from it once the return document is
     * saved, which ends the line-moving phase.
     */
    private RelativeLayout layout;
    private MainMenuDocumentReturn mainMenu;
    private SplitViewer splitViewer;
    private PaymentMeanReturnPopup paymentMeanPopup;
    private PaymentMeanViewer paymentMeanViewer;
    private KeyboardPopup keyboardPopup;
    private NumericKeyboard numericKeyboard;
    private MessageBox messageBox;
    private CashdroPopup cashdroPopup;
    private ReturnReasonsPopup returnReasonsPopup;
    private CurrencySelector currencySelector;
    private DocumentViewer documentViewer;
    private LayoutHelperDocumentReturn layoutHelper;
    private PrinterManager printer;
    private KeyboardHelper keyboardHelper;
    private FiscalPrinterSaleResult fiscalPrinterSaleResult;
    private CardInputWaitDialog waitForLoyaltyCardDialog;
    private HubServiceWeb hubService;

    /**
     * Id of the source document read from the intent; closeAndSendResult sends it back as
     * documentIdToReopen when the return is part of a reopen.
     */
    private UUID documentId;
    /**
     * Which pending action the return-reasons popup completes: onReturnReasonSelected dispatches
     * on it and onReturnReasonCancelled uses it to undo a line move.
     */
    private ReturnAction targetReturnAction = ReturnAction.none;
    /**
     * Source and target documents captured from the split viewer callbacks so that a reason chosen
     * later in the popup can be applied to the same documents.
     */
    private Document sourceDocument;
    private Document targetDocument;
    /**
     * Only holds the target document while the non-returnable-lines warning is open;
     * ACCEPT_CONTAINS_RETURNABLE_LINES passes it to startReturnDocument.
     */
    private Document returnDocument;
    /**
     * Line, line numbers, serial numbers and units captured by onLinesMoved, onUnitsClick and the
     * units keyboard; they stay valid until the reason popup or serial number screen finishes the
     * move.
     */
    private DocumentLine documentLine;
    private List<Integer> lineNumbers;
    private String returnReason;
    private List<DocumentLineSerialNumber> serialNumbers;
    private double units;
    /**
     * Payment mean the currency selector and the "use original card" voucher question act on.
     */
    private DocumentPaymentMean selectedPaymentMean;
    /**
     * Both flags come from the intent; either one makes mustReturnAllLines true, which skips the
     * split viewer and blocks payment mean edits.
     */
    private boolean returnOnlyPaymentMeans;
    private boolean isReopenProcess;

    /**
     * Ids passed to the message box; onMessageBoxResult tells the answers apart by these values,
     * so each must differ from every other id used with messageBox in this class.
     */
    private final int MSG_DOC_EMPTY = 100;
    private final int MSG_DOC_NOT_VALID = 345;
    private final int PRINT_MERCHANT_RECEIPT = 2001;
    private final int CANCEL_PRINT_MERCHANT_RECEIPT = 2002;
    private final int PRINT_CUSTOMER_RECEIPT = 2003;
    private final int CANCEL_PRINT_CUSTOMER_RECEIPT = 2004;
    private final int CANCEL_SEND_REFUND_TO_FISCAL_API = 2006;
    private final int RETRY_SEND_REFUND_TO_FISCAL_API = 2007;
    private final int CANCEL_PRINT_VOID = 2008;
    private final int RETRY_PRINT_VOID = 2009;
    private final int FINISH_PAYMENT_GATEWAY_TRANSACTION = 2010;
    private final int PRINT_RECEIPT_FAILED = 2012;
    private final int CANCEL_PRINT_RECEIPT_FAILED = 2013;
    private final int FISCAL_API_VALIDATION_FAILED = 2014;
    private final int ACCEPT_RETURN = 2016;
    private final int CANCEL_CONTAINS_RETURNABLE_LINES = 2017;
    private final int ACCEPT_CONTAINS_RETURNABLE_LINES = 2018;
    private final int TAX_FREE_RECEIPT = 3001;

    /**
     * Answer ids for the voucher questions raised by onCreateVoucherQuery and by the voucher
     * branch of onReturnButtonClicked.
     */
    private final int CREATE_VOUCHER_YES = 101;
    private final int CREATE_VOUCHER_NO = 102;
    private final int USE_VOUCHER_YES = 103;
    private final int USE_VOUCHER_OTHER = 104;

    /**
     * Decided when print or no-print is pressed, and forced to false by startTotalization or
     * askForReturnReason when a fiscal printer that prints the sale is active.
     */
    private boolean mustPrintDocument = false;
    /**
     * Set by startTotalization; checkIfMustTotalize reads it after each payment mean lock to
     * decide whether to go on and totalize.
     */
    private boolean mustTotalize = false;
    /**
     * Guards saveDocument against a second call; cleared in startPaymentMeanReturn,
     * onReturnedDocumentUnits and onException.
     */
    private volatile boolean isSaving = false;
    /**
     * Guards totalize; cleared on failed prerequisites, on close after totalization, on print
     * cancel or retry and in onException. It also stops RFID and barcode reads during
     * totalization.
     */
    private volatile boolean isTotalizing = false;
    /**
     * Cleared when print or no-print is pressed so a second tap is only audited; many answer and
     * error paths set it back to true.
     */
    private volatile boolean canPressTotalButtons = true;
    /**
     * Set only once the return menu option starts saving; cleared by onDocumentEmpty,
     * onDocumentNotValid and onException so the option can be used again.
     */
    private boolean headerButtonPressed = false;
    /**
     * Double-tap guard used only for payment mean 1000000; onCashDroPaymentResult clears it
     * whatever the outcome.
     */
    private boolean returnButtonPressed = false;
    private int finalizingState = NONE;
    /**
     * Control code received in onFiscalPrinterTotalizationStarted, kept so
     * RETRY_SEND_REFUND_TO_FISCAL_API can call voidSale again with the same value.
     */
    private String lastControlCode;
    private FiscalPrinter fiscalPrinter = null;
    /**
     * Refund choices built from the source document by loadPaymentMeans or loadKioskPaymentMeans;
     * loadAvailablePaymentMeansForCurrent reads the gateway entries from it in partial returns.
     */
    private List<ReturnPaymentMean> availableReturnPaymentMeans = new ArrayList<>();
    private LoyaltyModule loyaltyModule = null;
    private TaxFree taxFree = null;
    /**
     * Set by onAutogenerateCardInputPressed so that answering yes to creating the voucher also
     * prints it; consumed and cleared in onMessageBoxResult.
     */
    private boolean printVoucher = false;

    /**
     * Applies the chosen currency to selectedPaymentMean and redraws both the receipt preview and
     * the payment mean list; a cancelled selection changes nothing.
     */
    @Override
    public void onCurrencySelected(boolean cancelled, Currency selectedCurrency) {
        if (!cancelled) {
            controller.changeCurrencyOfPaymentMean(selectedCurrency, selectedPaymentMean);
            documentViewer.refresh();
            paymentMeanViewer.refreshAll();
        }
    }

    /**
     * Builds every view hidden except the menu and message box, wires this activity as their
     * listener, resolves optional external modules and hub connection parameters, and finally
     * starts loading the document named by the intent extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.Initialize(this);
        setContentView(R.layout.document_return);

        layout = findViewById(R.id.layout);
        layout.setBackgroundColor(-1806481);

        mainMenu = findViewById(R.id.mainMenu);
        // Double-menu mode is decided by the base activity; the menu listener must be set before
        // any option can reach onMenuSelected.
        if (isDoubleMenu())
            mainMenu.setDoubleMenuMode(true);
        mainMenu.setOnMenuSelectedListener(this);
        // The no-print option is hidden when the configuration reports Honduras or France.
        mainMenu.setNoPrintButtonHidden(configuration.isHonduras() || configuration.isFrance());

        splitViewer = findViewById(R.id.splitViewer);
        splitViewer.setOnSplitViewerListener(this);
        // The split viewer starts hidden with its total button and line popup off and negative
        // lines blocked; setSourceDocument and show are called later from startReturnDocument.
        splitViewer.setReturnDocumentMode(false);
        splitViewer.setTotalButtonVisible(false);
        splitViewer.setLinePopupEnabled(false);
        splitViewer.setBackgroundColor(-1806481);
        splitViewer.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
        splitViewer.setOrientationMode();
        splitViewer.hide();
        splitViewer.setShowTargetDocumentAmount(true);
        splitViewer.setConfiguration(configuration);

        if (user != null) {
            splitViewer.setCurrentUser(user);
        }

        splitViewer.setCanMoveNegativeLines(false);

        keyboardHelper = new KeyboardHelper();
        keyboardHelper.setOnKeyboardListener(this);
        // Exceptions raised while reserving electronic payment numbers reach onException, which
        // resets the guard flags.
        ePaymentNumberFactory.setOnExceptionListener(this);

        paymentMeanViewer = findViewById(R.id.paymentMeanViewer);
        paymentMeanViewer.hide();
        paymentMeanViewer.setConfiguration(configuration, paymentGatewayUtils);
        paymentMeanViewer.setOnPaymenMeanViewerListener(this);

        currencyLoader.setOnCurrencyLoaderListener(this);

        // The currency button appears only when more than one currency is stored locally.
        if (currencyLoader.getCurrencyListFromLocal().size() > 1)
            paymentMeanViewer.enableCurrencyButton(true);

        currencySelector = findViewById(R.id.currencySelector);
        currencySelector.setOnCurrencySelectorListener(this);
        currencySelector.hide();
        currencySelector.load();

        waitForLoyaltyCardDialog = findViewById(R.id.waitActionDialog);
        waitForLoyaltyCardDialog.setOnClickListener(this);
        waitForLoyaltyCardDialog.setOnCardInputWaitDialogListener(this);
        waitForLoyaltyCardDialog.hide();

        documentViewer = findViewById(R.id.documentViewer);
        // The receipt preview is drawn with these parts in this order, from shop header down to
        // the gateway receipt, each with a zero offset and empty text.
        DocumentDesign documentDesign = new DocumentDesign();
        documentDesign.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.CUSTOMER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.LINES, 0, "");
        documentDesign.addPart(DocumentDesignPartType.MIX_MATCH, 0, "");
        documentDesign.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
        documentDesign.addPart(DocumentDesignPartType.PAYMENT_MEANS, 0, "");
        documentDesign.addPart(DocumentDesignPartType.GATEWAY_RECEIPT, 0, "");
        documentDesign.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
        documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
        documentViewer.setDocumentDesign(documentDesign);

        documentViewer.setShopInfo(configuration.getShop());
        documentViewer.hide();

        paymentMeanPopup = findViewById(R.id.paymentMeanPopup);
        paymentMeanPopup.setOnPaymentMeanPopupListener(this);
        paymentMeanPopup.hide();

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();

        numericKeyboard = findViewById(R.id.keyboard);
        numericKeyboard.setOnSoftKeyClickedListener(this);
        numericKeyboard.hide();

        cashdroPopup = findViewById(R.id.cashdroPopup);
        cashdroPopup.setOnCashdroPopupListener(this);
        cashdroPopup.addBackgroundCashdroPopup(layout);
        cashdroPopup.hideCashdroPopup();

        returnReasonsPopup = findViewById(R.id.returnReasonsPopup);
        returnReasonsPopup.setOnReturnReasonsPopupListener(this);
        returnReasonsPopup.hide();

        messageBox = findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        // The controller needs to know about the fiscal printer before loading so it can take the
        // fiscal path in totalization.
        controller.isUsingFiscalPrinter = externalModuleProvider.isModuleActive(ExternalModuleType.FISCAL_PRINTER);
        if (controller.isUsingFiscalPrinter) {
            fiscalPrinter = externalModuleProvider.getFiscalPrinter();
        }

        auditManager.setOnExceptionListener(this);

        if (externalModuleProvider.isModuleActive(ExternalModuleType.LOYALTY))
            loyaltyModule = externalModuleProvider.getLoyaltyModule();

        // Tax free support depends on POS module 24; when taxFree stays null, onDocumentTotalized
        // closes without voiding any tax free receipt.
        if (configuration.getPos().isModuleActive(24))
            taxFree = externalModuleProvider.getTaxFree();

        layoutHelper = new LayoutHelperDocumentReturn(this);
        configureLayout();
        // The gateway utilities must reach the controller before any payment mean work starts.
        controller.setIPaymentGatewayUtils(paymentGatewayUtils);
        configureLayout();

        boolean isHorizontalMode = ScreenHelper.isHorizontal;
        // In horizontal mode returned units are shown on the target; the controller's
        // isReturnedUnitsOnTarget flag later decides when onUnitsClick and moveUnits ask for a
        // reason.
        controller.setReturnedUnitsOnTarget(isHorizontalMode);
        controller.setOnDocumentReturnListener(this);

        // Module 20 enables the document API callbacks and module 26 the hotel API callbacks;
        // without them onDocumentApiProcessed is not reached from these controllers.
        if (configuration.getPos().isModuleActive(20))
            documentApiController.setListener(this);

        if (configuration.getPos().isModuleActive(26))
            hotelApiController.setListener(this);

        hubService = new HubServiceWeb();
        // A hub model of 1 uses the net service parameters and any other model the cloud ones;
        // with no hub configuration the service keeps its defaults.
        HUBConfig hubConfig = hubConfigLoader.getHubConfig();
        if (hubConfig != null) {
            if (hubConfig.hubModel == 1)
                hubService.setConnectionParams(hubConfig.netServiceParams);
            else
                hubService.setConnectionParams(hubConfig.cloudServiceParams);
        }

        // Without extras or without a documentId nothing is loaded and the screen stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isReopenProcess = bundle.getBoolean("REOPEN", false);
            returnOnlyPaymentMeans = bundle.getBoolean("returnOnlyPaymentMeans", false);
            String docId = bundle.getString("documentId");

            if (docId != null) {
                documentId = UUID.fromString(docId);
                // The screen hears the connection from the load on: a central server out of reach says so.
                ConnectionStatus.INSTANCE.setListener(this);
                loadDocument(documentId);
            }
        }
    }

    /**
     * The connection listener is registered again on every resume, and the split viewer is redrawn
     * from the cached source and target documents in case they changed while another activity was
     * in front.
     */
    @Override
    public void onResume() {
        ConnectionStatus.INSTANCE.setListener(this);

        super.onResume();
        onDocumentsChanged(sourceDocument, targetDocument);

        if (CheckPointReader.INSTANCE.isConnected()) {
            CheckPointReader.INSTANCE.setListener(this);
        }
    }

    /**
     * The check point reader listener is detached while paused, so tags read in that time are not
     * handled by this screen; onResume attaches it again.
     */
    @Override
    protected void onPause() {
        if (CheckPointReader.INSTANCE.isConnected()) {
            CheckPointReader.INSTANCE.setListener(null);
        }

        super.onPause();
    }

    /**
     * Layout is recalculated before the superclass handles the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        configureLayout();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hands the current views to the layout helper so it can size and place them for the present
     * orientation, then recenters the three centered popups.
     */
    private void configureLayout() {
        layoutHelper.setNumericKeyboard(numericKeyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setSplitViewer(splitViewer);
        layoutHelper.setPaymentMeanViewer(paymentMeanViewer);
        layoutHelper.setDocumentViewer(documentViewer);
        layoutHelper.setPaymentMeanPopup(paymentMeanPopup);

        cashdroPopup.centerInScreen();
        returnReasonsPopup.centerInScreen();
        currencySelector.centerInScreen();
    }

    /**
     * Menu dispatcher; the option id 2 is handled the same way as RETURN.
     */
    @Override
    public void onMenuSelected(Object sender, int optionId) {
        switch (optionId) {
            case MainMenuDocumentReturn.RETURN:
            case 2:
                // Kiosk-to-front configurations only accept refunding the whole source document; a
                // partial return stops here with a warning and the double-tap flag left untouched.
                if (configuration.usesKioskToFrontRest() && !controller.isRefundingEntireSourceDocument()) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PartialRefundNotSupported"));
                    break;
                }

                if (headerButtonPressed) {
                    globalAuditManager.audit("RETURN - DOUBLE CLICK", "Event discarted");
                } else {
                    // When a consumed bonus is involved the user must confirm first; the accept
                    // answer (ACCEPT_RETURN) reaches saveDocument through onMessageBoxResult,
                    // where isSaving still blocks a second save.
                    if (controller.hasConsumedBonus()) {
                        messageBox.showQuery(MsgCloud.getMessage("Bonus"), MsgCloud.getMessage("ConfirmBonusSessionUsage"),
                                -1, MsgCloud.getMessage("Cancel"), 2, ACCEPT_RETURN,
                                MsgCloud.getMessage("Accept"), 1, false);
                    } else {
                        headerButtonPressed = true;
                        saveDocument();
                    }
                }
                break;

            case MainMenuDocumentReturn.PRINT:
                if (canPressTotalButtons) {
                    // More than one payment mean still waiting to be locked cannot be settled in
                    // one go, so finalization waits until the user settles them one at a time.
                    if (controller.getPaymentMeanPendingToLockCount() > 1) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustPayForTransactionsIndividually"));
                    } else {
                        // Disabled until a failure, an answer or the close path enables it again,
                        // so a second tap is only audited.
                        canPressTotalButtons = false;
                        mustPrintDocument = true;
                        executeExternalAPIOrFinish();
                    }
                } else
                    globalAuditManager.audit("RETURN - PRINT", "Ignored already totalizing");
                break;

            case MainMenuDocumentReturn.NO_PRINT:
                if (canPressTotalButtons) {
                    if (controller.getPaymentMeanPendingToLockCount() > 1) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustPayForTransactionsIndividually"));
                    } else {
                        canPressTotalButtons = false;
                        mustPrintDocument = false;
                        executeExternalAPIOrFinish();
                    }
                } else
                    globalAuditManager.audit("RETURN - NO PRINT", "Ignored already totalizing");
                break;

            // CANCEL_RETURN deletes the saved return document before finishing, while CANCEL below
            // only sends RESULT_CANCELED through the delayed close.
            case MainMenuDocumentReturn.CANCEL_RETURN:
                globalAuditManager.audit("RETURN - CANCEL", "Menu click");
                controller.deleteReturnDocument();
                finish();
                break;

            case MainMenuDocumentReturn.CANCEL:
                globalAuditManager.audit("RETURN - CANCEL", "Menu click");
                closeAndSendResult(RESULT_CANCELED);
                break;

            case MainMenuDocumentReturn.SCAN:
                startQRScanning();
                break;

            // When the POS type requires scanning returns, all lines cannot be moved at once and
            // the user is warned instead.
            case MainMenuDocumentReturn.RETURN_ALL:
                if (!configuration.getPosTypeConfiguration().scanReturns) {
                    returnAllLines();
                } else {
                    runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ItemsMustBeScannedToReturn")));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs the finalization steps in priority order and lets each external step call back into
     * this method or into startTotalization when it finishes. The loyalty step runs first when the
     * module saves transaction ids and the source carries a loyalty card number; because
     * finalizingState is then PROCESSING_LOYALTY, the re-entry from onLoyaltyCardResult skips it
     * and moves on to the document API, the hotel API, the French fiscal return reason, or plain
     * totalization.
     */
    private void executeExternalAPIOrFinish() {
        if (loyaltyModule != null && loyaltyModule.behavior.saveLoyaltyTxnId && finalizingState != PROCESSING_LOYALTY &&
                !controller.getSourceDocument().getHeader().getLoyaltyCardNumber().isEmpty()) {

            // A return document without customer sends customer id 0 to the loyalty module.
            int customerId = controller.getReturnDocument().getHeader().customerId == null ? 0 : controller.getReturnDocument().getHeader().customerId;
            finalizingState = PROCESSING_LOYALTY;
            String headquarterPrefix = "";
            String posNumber = CashCountController.getPosCashCountNumber(configuration, globalAuditManager, hubService, daoCashType);
            // The balance call passes amount 0 and payment mean 0; here it only records the return
            // against the source card.
            loyaltyModule.increaseCardBalance(this, this, controller.getReturnDocument().getHeader().getDocumentId(),
                    controller.getSourceDocument().getHeader().loyaltyCardNumber, customerId, 0, 0, null, headquarterPrefix, posNumber, controller.getReturnDocument());

        } else if (documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.VoidDocument)) {
            documentApiController.processDocument(controller.getReturnDocument(), DocumentAPI.BehaviorType.VoidDocument, this);
        } else if (hotelApiController.isModuleActive()) {
            // The current Z number is copied into the header only when positive, so a 0 from the
            // builder leaves the header's own value.
            int zCount = cashCountBuilder.getCurrentZNumber();
            if (zCount > 0)
                controller.getReturnDocument().getHeader().z = zCount;

            hotelApiController.sendDocument(controller.getReturnDocument(), true, this);
        } else if (configuration.isFrance() && fiscalPrinter != null) {
            askForReturnReason(mustPrintDocument);
        } else {
            startTotalization(mustPrintDocument);
        }
    }

    /**
     * The progress dialog opened here is hidden by onDocumentsLoaded, onDocumentEmpty,
     * onDocumentNotValid or showException, whichever the controller triggers.
     */
    public void loadDocument(UUID documentId) {
        showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Loading"));
        controller.loadDocument(documentId);
    }

    /**
     * May arrive off the UI thread, so all view work is posted with runOnUiThread. The fiscal
     * module validation, when its behavior allows it, is started with the target document's serie
     * before the UI is updated.
     */
    @Override
    public void onDocumentsLoaded(final Document sourceDocument, final Document targetDocument) {
        if (controller.isUsingFiscalPrinter && fiscalPrinter.behavior.canValidateDocument && targetDocument != null) {
            ArrayList<String> seriesList = new ArrayList<>();
            seriesList.add(targetDocument.getHeader().getSerie());
            fiscalPrinter.validateDocument(this, this, seriesList, sourceDocument);
        }

        runOnUiThread(() -> {
            hideProgressDialog();
            String message = sourceDocument.getLines().size() + " lines  ";
            globalAuditManager.audit("RETURN - DOCUMENT LOADED", message, sourceDocument.getHeader());

            // The documents are kept in fields because the answer arrives later in
            // onMessageBoxResult: Continue resumes startReturnDocument with them and Cancel closes
            // with RESULT_CANCELED.
            if (sourceDocument.hasNonReturnableLines()) {
                DocumentReturnActivity.this.sourceDocument = sourceDocument;
                DocumentReturnActivity.this.returnDocument = targetDocument;
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TheDocumentContainsNonReturnableLines"),
                        CANCEL_CONTAINS_RETURNABLE_LINES, MsgCloud.getMessage("Cancel"), 2,
                        ACCEPT_CONTAINS_RETURNABLE_LINES, MsgCloud.getMessage("Continue"), 1, false);
            } else {
                startReturnDocument(sourceDocument, targetDocument);
            }
        });
    }

    /**
     * Kiosk, tablet kiosk and electronic menu licenses apply every source payment mean
     * automatically through loadKioskPaymentMeans; other licenses build a list for the user to
     * choose from.
     */
    private void startReturnDocument(Document sourceDocument, Document targetDocument) {
        if (configuration.isKioskLicense() || configuration.isRKioskLicense() || configuration.isKioskTabletLicense() || configuration.isElectronicMenuLicense())
            loadKioskPaymentMeans(sourceDocument);
        else loadPaymentMeans(sourceDocument);

        // When mustReturnAllLines holds, the split viewer is never shown: all lines are returned
        // with no reason and saved at once, so the user goes straight to the payment means screen.
        if (!mustReturnAllLines(sourceDocument)) {
            returnReasonsPopup.setDocumentDate(sourceDocument.getHeader().getDate());
            splitViewer.show();
            splitViewer.setSourceDocument(sourceDocument);
            splitViewer.setTargetDocument(targetDocument);
        } else {
            controller.returnAllLines(null);
            saveDocument();
        }
    }

    /**
     * Clearing both button guards lets the user try again; answering the MSG_DOC_EMPTY box closes
     * the activity as cancelled through onMessageBoxResult.
     */
    @Override
    public void onDocumentEmpty() {
        runOnUiThread(() -> {
            hideProgressDialog();
            headerButtonPressed = false;
            returnButtonPressed = false;
            messageBox.show(MSG_DOC_EMPTY, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoLinesToReturn"));
            layout.requestLayout();
        });
    }

    @Override
    public void onDocumentNotValid() {
        runOnUiThread(() -> {
            hideProgressDialog();
            headerButtonPressed = false;
            returnButtonPressed = false;
            messageBox.show(MSG_DOC_NOT_VALID, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentNotValidToReturn"));
        });
    }

    /**
     * The controller asks for a rebuild of the refund choices; it runs on the UI thread because
     * loadPaymentMeans fills the popup.
     */
    @Override
    public void onMustLoadAvailablePaymentMeans() {
        runOnUiThread(() -> loadPaymentMeans(controller.getSourceDocument()));
    }

    /**
     * Prints only when a printer exists and is initialized; otherwise the voucher is not printed
     * and nothing is reported.
     */
    @Override
    public void onVoucherReadyToPrint() {
        printer = DevicesProvider.getPrinter(this);

        if (printer != null && printer.isInitialized) {
            printVoucher(controller.getVoucherAlias(), controller.getVoucherAmount());
        }
    }

    /**
     * Builds the refund choices: it starts from every return payment mean the loader allows, then
     * adds one entry per source payment that can be refunded by reference, drops gateway entries
     * whose tender type the gateway does not support, and finally, when the source has a single
     * payment, assigns the matching choice to the return document without asking. The popup's item
     * list is set on every exit path.
     */
    private void loadPaymentMeans(Document sourceDocument) {
        Map<String, List<TenderType>> cachedTenderTypes = paymentGatewayUtils.getAllTenderTypeByPaymentGateway();
        List<PaymentMean> paymentMeansWithOrderServiceSupport = paymentGatewayUtils.getPaymentMeansWithPaymentGatewayNegativeSalesSupported();
        availableReturnPaymentMeans = paymentMeanLoader.getReturnPaymentMeans(cachedTenderTypes, paymentMeansWithOrderServiceSupport);
        int cardCount = 0;

        for (DocumentPaymentMean payment : sourceDocument.getPaymentMeans()) {
            // Gateway payments are offered only while net minus already returned amount is above
            // zero; for net 50 and returned 20 the entry appears with a maximum of 30, and for net
            // 50 and returned 50 it is skipped.
            Object transactionId = payment.transactionId;

            // Gateway payments are offered only while net minus already-returned amount is above
            // zero. Their maximum is set from that remaining amount below.
            if (payment.type == DocumentPaymentMeans.TENDER && paymentGatewayUtils.canExecutePaymentGateway(payment)
                    && (paymentGatewayUtils.isPaymentGatewayEmbedded(payment) || paymentGatewayUtils.isPaymentGatewayExternal(payment))
                    && payment.getNetAmount().subtract(payment.getReturnedAmount()).compareTo(BigDecimal.ZERO) > 0) {
                ReturnPaymentMean returnPayment = new ReturnPaymentMean();
                returnPayment.paymentMeanId = payment.paymentMeanId;
                returnPayment.tenderType = TenderType.getTenderTypeById(payment.tenderType);

                String description = payment.getPaymentMeanName();

                // Credit keeps the bare payment mean name, debit and EBT food stamp get a suffix;
                // other tender types also keep the bare name.
                switch (returnPayment.tenderType) {
                    case CREDIT:
                        break;
                    case DEBIT:
                        description += " (" + MsgCloud.getMessage("DebitCard") + ")";
                        break;
                    case EBT_FOODSTAMP:
                        description += " (EBT FoodStamp)";
                        break;
                }

                // The suffix is the transaction id, or the current cardCount when the id is null
                // or empty; this branch does not increase cardCount, so it shows the count left by
                // earlier loyalty or credit entries.
                description += "   #" + (transactionId == null || transactionId.toString().isEmpty() ? cardCount : transactionId);
                returnPayment.setName(description);
                PaymentMean paymentMean = controller.getPaymentMeanById(payment.paymentMeanId);
                returnPayment.setPaymentGatewayName(paymentMean.getPaymentGatewayName());
                returnPayment.transactionId = payment.transactionId;
                returnPayment.authorizationId = payment.authorizationId;
                returnPayment.token = payment.token;
                returnPayment.transactionData = payment.transactionData;
                returnPayment.setMaxAmountToReturn(payment.getNetAmount().subtract(payment.getReturnedAmount()));
                returnPayment.maxAmountAsString = payment.getAmountAsString(true);
                returnPayment.setTipAmount(payment.getTipAmount());
                returnPayment.currencyId = payment.currencyId;
                availableReturnPaymentMeans.add(returnPayment);
            } else if (payment.type == DocumentPaymentMeans.TENDER && payment.paymentMeanId == LoyaltyPrerequisites.LOYALTY_CARD_PAYMENT_MEAN
                    && payment.transactionData != null && !payment.transactionData.isEmpty()) {
                // Loyalty card payments that carry transaction data become their own entry, tied
                // back to the source line through sourceDocumentId and sourceLineNumber.
                ReturnPaymentMean returnPayment = new ReturnPaymentMean();
                returnPayment.paymentMeanId = payment.paymentMeanId;
                cardCount++;

                String paymentMeanName = payment.getPaymentMeanName();
                // Unlike the gateway branch, an empty transaction id is printed as is here; only a
                // null id falls back to the increased card count.
                returnPayment.setName(paymentMeanName + "   #" + (transactionId == null ? cardCount : transactionId));
                returnPayment.sourceDocumentId = payment.getDocumentId();
                returnPayment.sourceLineNumber = payment.lineNumber;
                returnPayment.transactionData = payment.transactionData;
                availableReturnPaymentMeans.add(returnPayment);
            } else if (payment.paymentMeanId != 1 && controller.isCreditPaymentMean(payment.paymentMeanId)) {

                // A single credit payment replaces the whole list with its own entry and returns
                // early, skipping the tender type filter and the automatic assignment below.
                if (sourceDocument.getPaymentMeans().size() == 1) {
                    availableReturnPaymentMeans.clear();
                }

                ReturnPaymentMean returnPayment = new ReturnPaymentMean();
                returnPayment.paymentMeanId = payment.paymentMeanId;
                returnPayment.setName(payment.getPaymentMeanName() + "   #" + (++cardCount));
                // Credit entries may refund up to the full net amount, with no subtraction of
                // amounts already returned.
                returnPayment.setMaxAmountToReturn(payment.getNetAmount());
                returnPayment.maxAmountAsString = payment.getAmountAsString(true);
                returnPayment.isCredit = true;
                returnPayment.sourceDocumentId = payment.getDocumentId();
                returnPayment.sourceLineNumber = payment.lineNumber;
                availableReturnPaymentMeans.add(returnPayment);

                if (sourceDocument.getPaymentMeans().size() == 1) {
                    paymentMeanPopup.setItemsSource(availableReturnPaymentMeans);
                    return;
                }
            }
        }

        // Removal is collected first and applied after the loop, since the list cannot be changed
        // while it is being iterated.
        if (availableReturnPaymentMeans != null && !availableReturnPaymentMeans.isEmpty()) {
            List<ReturnPaymentMean> removal = new ArrayList<>();
            for (ReturnPaymentMean payment : availableReturnPaymentMeans) {
                if (paymentGatewayUtils.canExecutePaymentGateway(payment)) {
                    if (paymentGatewayUtils.isPaymentGatewayEmbedded(payment)) {
                        GatewayDevice gateway = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(payment);
                        if (gateway != null) {
                            // A gateway without cached tender types keeps its entry; only a known
                            // list that lacks the entry's tender type removes it.
                            List<TenderType> tenderTypes = cachedTenderTypes.get(gateway.getModel());
                            if (tenderTypes != null) {
                                if (!tenderTypes.contains(payment.tenderType)) {
                                    removal.add(payment);
                                }
                            }
                        }
                    } else if (paymentGatewayUtils.isPaymentGatewayExternal(payment)) {
                        PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(payment);
                        if (paymentGateway != null) {
                            // External gateways are filtered by the behavior flags for credit,
                            // debit and EBT food stamp; entries of other tender types are kept.
                            if (payment.tenderType == TenderType.CREDIT && !paymentGateway.behavior.supportsCredit) {
                                removal.add(payment);
                            } else if (payment.tenderType == TenderType.DEBIT && !paymentGateway.behavior.supportsDebit) {
                                removal.add(payment);
                            } else if (payment.tenderType == TenderType.EBT_FOODSTAMP && !paymentGateway.behavior.supportsEbtFoodstamp) {
                                removal.add(payment);
                            }
                        }
                    }
                }
            }

            availableReturnPaymentMeans.removeAll(removal);
        }

        // With exactly one source payment, the first available entry that matches it is applied to
        // the return document and the method returns. Matching is by id 1 with id 1, id 1000000
        // with id 1000000, a gateway payment with the same id that carries an authorization,
        // transaction id or transaction data, or a loyalty card entry with transaction data.
        // Without a match the user picks from the popup.
        if (sourceDocument.getPaymentMeans().size() == 1) {
            DocumentPaymentMean originalPaymentMean = sourceDocument.getPaymentMeans().get(0);

            for (ReturnPaymentMean available : availableReturnPaymentMeans) {
                if (originalPaymentMean.paymentMeanId == 1 && available.paymentMeanId == 1) {
                    controller.changePaymentMean(available);
                    paymentMeanPopup.setItemsSource(availableReturnPaymentMeans);
                    return;
                } else if (originalPaymentMean.paymentMeanId == 1000000 && available.paymentMeanId == 1000000) {
                    controller.changePaymentMean(available);
                    paymentMeanPopup.setItemsSource(availableReturnPaymentMeans);
                    return;
                } else if (paymentGatewayUtils.canExecutePaymentGateway(originalPaymentMean)
                        && originalPaymentMean.paymentMeanId == available.paymentMeanId
                        && (available.authorizationId != null || available.transactionId != null || available.transactionData != null)) {
                    controller.changePaymentMean(available);
                    paymentMeanPopup.setItemsSource(availableReturnPaymentMeans);
                    return;
                } else if (originalPaymentMean.paymentMeanId == LoyaltyPrerequisites.LOYALTY_CARD_PAYMENT_MEAN &&
                        available.paymentMeanId == LoyaltyPrerequisites.LOYALTY_CARD_PAYMENT_MEAN && available.transactionData != null) {
                    controller.changePaymentMean(available);
                    paymentMeanPopup.setItemsSource(availableReturnPaymentMeans);
                    return;
                }
            }

            paymentMeanPopup.setItemsSource(availableReturnPaymentMeans);

        } else {
            paymentMeanPopup.setItemsSource(availableReturnPaymentMeans);
        }
    }

    /**
     * Kiosk variant: each source payment of type TENDER or type 4 is turned into a choice and
     * applied at once through changePaymentMean, so the return mirrors the source payments without
     * user input; the popup gets the list but stays hidden. Maximums here are the full net
     * amounts, without subtracting amounts already returned.
     */
    private void loadKioskPaymentMeans(Document sourceDocument) {
        availableReturnPaymentMeans = new ArrayList<>();

        for (DocumentPaymentMean payment : sourceDocument.getPaymentMeans()) {
            if (payment.type == DocumentPaymentMeans.TENDER || payment.type == 4) {
                String description;
                Object transactionId = payment.transactionId;

                if (paymentGatewayUtils.canExecutePaymentGateway(payment)) {
                    ReturnPaymentMean returnPayment = new ReturnPaymentMean();
                    returnPayment.paymentMeanId = payment.paymentMeanId;
                    returnPayment.tenderType = TenderType.getTenderTypeById(payment.tenderType);
                    description = payment.getPaymentMeanName();

                    if (returnPayment.tenderType == TenderType.DEBIT) {
                        description += " (" + MsgCloud.getMessage("DebitCard") + ")";
                    }

                    // Only a non-null transaction id is appended to the name here.
                    if (transactionId != null)
                        description += "   #" + transactionId;

                    returnPayment.setName(description);
                    returnPayment.transactionId = payment.transactionId;
                    returnPayment.authorizationId = payment.authorizationId;
                    returnPayment.token = payment.token;
                    returnPayment.transactionData = payment.transactionData;
                    returnPayment.setMaxAmountToReturn(payment.getNetAmount());
                    returnPayment.maxAmountAsString = payment.getAmountAsString(true);
                    returnPayment.setTipAmount(payment.getTipAmount());
                    availableReturnPaymentMeans.add(returnPayment);
                    controller.changePaymentMean(returnPayment);
                } else if (payment.paymentMeanId == LoyaltyPrerequisites.LOYALTY_CARD_PAYMENT_MEAN) {
                    ReturnPaymentMean returnPayment = new ReturnPaymentMean();
                    returnPayment.paymentMeanId = payment.paymentMeanId;
                    returnPayment.setName(payment.getPaymentMeanName());
                    returnPayment.setMaxAmountToReturn(payment.getNetAmount());
                    returnPayment.maxAmountAsString = payment.getAmountAsString(true);
                    returnPayment.transactionData = payment.transactionData;
                    availableReturnPaymentMeans.add(returnPayment);
                    controller.changePaymentMean(returnPayment);
                } else {
                    ReturnPaymentMean returnPayment = new ReturnPaymentMean();
                    returnPayment.paymentMeanId = payment.paymentMeanId;
                    returnPayment.setName(payment.getPaymentMeanName());
                    returnPayment.setMaxAmountToReturn(payment.getNetAmount());
                    returnPayment.maxAmountAsString = payment.getAmountAsString(true);
                    availableReturnPaymentMeans.add(returnPayment);
                    controller.changePaymentMean(returnPayment);
                }
            }
        }

        paymentMeanPopup.setItemsSource(availableReturnPaymentMeans);
        paymentMeanPopup.hide();
    }

    /**
     * The scanned code goes through OnKeyboardReaded exactly like a hardware reader; a cancelled
     * or empty scan only redraws the documents.
     */
    private void startQRScanning() {
        Intent i = new Intent(this, BarcodeScanActivity.class);

        startActivityForResult(i, result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                Intent intent = result.getData();
                String barcode = intent.getStringExtra("SCAN_DATA_RESULT");

                // Passing a null buffer is fine because OnKeyboardReaded only reads the text.
                OnKeyboardReaded(null, barcode); //Use the barcode scanning process just like from a barcode reader.
            } else {
                onDocumentsChanged(sourceDocument, targetDocument);
            }
        });
    }

    /**
     * With return reasons configured the choice is asked first and onReturnReasonSelected
     * completes the move with allLines; otherwise all lines move with a null reason.
     */
    private void returnAllLines() {

        if (!returnReasonsPopup.isEmpty()) {
            targetReturnAction = ReturnAction.allLines;
            returnReasonsPopup.show();
        } else {
            controller.returnAllLines(null);
        }
    }

    /**
     * Handles lines dragged from source to target, grouped by batch index. A batch whose target is
     * the controller's return document, of one of the listed types, with reasons configured, opens
     * the reasons popup and waits; any other batch moves at once using the reason stored under
     * that index.
     */
    @Override
    public void onLinesMoved(Document tSourceDocument, Document tTargetDocument, HashMap<Integer, List<Integer>> tPositiveBatchNumbers) {

        // Moving within the same document does nothing.
        if (tSourceDocument == tTargetDocument)
            return;

        if (!tPositiveBatchNumbers.isEmpty()) {

            int documentTypeId = tTargetDocument.getHeader().documentTypeId;

            for (Integer index : tPositiveBatchNumbers.keySet()) {
                List<Integer> lineNumbers = tPositiveBatchNumbers.get(index);
                // The batch list is copied so the stored lineNumbers does not change if the split
                // viewer reuses its own list.
                ArrayList<Integer> localLineNumbers = new ArrayList<>(lineNumbers);

                // Type 6 targets ask for a reason only when isTicketNotPrintReturnDocument holds,
                // that is when the target is new or has a negative amount; the other listed types
                // ask whenever reasons exist.
                if ((documentTypeId == 3 || documentTypeId == 4 || ((documentTypeId == 6) && isTicketNotPrintReturnDocument(tTargetDocument)) ||
                        documentTypeId == 28 || documentTypeId == 7 || documentTypeId == 51 ||
                        documentTypeId == 52) && !returnReasonsPopup.isEmpty() && this.controller.getReturnDocument().equals(tTargetDocument)) {

                    targetReturnAction = ReturnAction.lines;
                    sourceDocument = tSourceDocument;
                    targetDocument = tTargetDocument;
                    this.lineNumbers = localLineNumbers;
                    returnReasonsPopup.show();
                } else {
                    controller.moveLines(tSourceDocument, localLineNumbers, controller.getReturnReason(index));
                }
            }
        }
    }

    /**
     * True for a new document or one with a negative amount; used only to decide the reason
     * question for type 6 targets.
     */
    private boolean isTicketNotPrintReturnDocument(Document document) {
        return document.isNew() || document.isNegativeAmount();
    }

    /**
     * Handles a tap on a line's units. A line with zero units is ignored. The reason question
     * applies to the listed target types when reasons exist and the line passes a moved-units
     * check described below; otherwise the line moves with serial number selection, with its
     * stored reason, or with no reason.
     */
    @Override
    public void onUnitsClick(Document tSourceDocument, Document tTargetDocument, DocumentLine line) {

        if (line.getUnits() == 0)
            return;

        int documentTypeId = tTargetDocument.getHeader().documentTypeId;

        // Read the last clause with R for isReturnedUnitsOnTarget: when R is true the question is
        // asked only if the target is the controller's return document, and when R is false only
        // if the line has no moved units yet. For R false and movedUnits 2 the branch is skipped
        // and the stored reason is reused further down.
        if ((documentTypeId == 3 || documentTypeId == 4 ||
                documentTypeId == 6 || documentTypeId == 28 || documentTypeId == 7
            || documentTypeId == 51 || documentTypeId == 52) && !returnReasonsPopup.isEmpty() && !((line.movedUnits != 0 ||
                controller.isReturnedUnitsOnTarget()) && (!this.controller.getReturnDocument().equals(tTargetDocument) || !controller.isReturnedUnitsOnTarget()))) {

            targetReturnAction = ReturnAction.units;
            sourceDocument = tSourceDocument;
            targetDocument = tTargetDocument;
            documentLine = line;
            units = line.getUnits();

            // More than one unit of a line not sold by weight first asks how many units to move; a
            // single unit or a weighed line goes straight to the reason popup with the line's
            // serial numbers.
            if (units > 1 && !line.isProductByWeight) {
                serialNumbers = null;
                askForUnits();
            } else {
                serialNumbers = line.getLineSerialNumbers();
                returnReasonsPopup.show();
            }
        } else if (line.getLineSerialNumbersList().getTotalUnits() > 1) {
            targetReturnAction = ReturnAction.units;
            sourceDocument = tSourceDocument;
            targetDocument = tTargetDocument;
            documentLine = line;
            units = 1;
            serialNumbers = null;
            moveSerialNumberUnits();
        } else if (line.movedUnits > 0 && !controller.isReturnedUnitsOnTarget()) {
            controller.moveUnits(tSourceDocument, line, controller.getReturnReason(line.returnReasonId), line.getLineSerialNumbers());
        } else {
            controller.moveUnits(tSourceDocument, line, null, line.getLineSerialNumbers());
        }
    }

    /**
     * Redraws the split viewer unless the screen is in all-lines mode, where the viewer is not
     * used.
     */
    @Override
    public void onDocumentsChanged(Document tSourceDocument, Document tTargetDocument) {
        if (!mustReturnAllLines(tSourceDocument))
            splitViewer.reloadVisibleDocuments(tSourceDocument, tTargetDocument);
    }

    /**
     * Dispatches message box answers by the id of the pressed option. Any id not handled below
     * only enables the total buttons again.
     */
    @Override
    public void onMessageBoxResult(int modalResult, boolean isChecked, int caller) {
        if (modalResult == MSG_DOC_EMPTY || modalResult == MSG_DOC_NOT_VALID) {
            closeAndSendResult(RESULT_CANCELED);
        } else if (modalResult == CREATE_VOUCHER_YES) {
            // With printVoucher set, the voucher amount is recalculated from zero and printed
            // before creation continues; a failed print returns here and leaves the voucher
            // uncreated.
            if (printVoucher) {
                printVoucher = false;
                controller.calculateVoucherAmount(BigDecimal.ZERO);

                if (!printVoucher(controller.getVoucherAlias(), controller.getVoucherAmount()))
                    return;
            }

            controller.continueCreatingVoucher();
        } else if (modalResult == USE_VOUCHER_YES) {
            startVoucherTransaction(selectedPaymentMean, selectedPaymentMean.cardNum);
        } else if (modalResult == USE_VOUCHER_OTHER) {
            readVoucher();
        } else if (modalResult == CANCEL_SEND_REFUND_TO_FISCAL_API) {

            // When a credit card payment mean exists this option was labelled Continue, and
            // totalization goes on without the fiscal module; otherwise the return document is
            // deleted and the screen finishes, but only when no payment mean is locked yet.
            if (controller.hasCreditCardPaymentMean()) {
                controller.totalize();
            } else {

                if (!controller.existsLockedPaymentMeans()) {
                    globalAuditManager.audit("RETURN - CANCELED", "Delete return document and restore units");
                    controller.deleteReturnDocument();
                    finish();
                }
            }

        } else if (modalResult == RETRY_SEND_REFUND_TO_FISCAL_API) {

            // The source serie, number and date are added to the return document again under the
            // same data keys used in onFiscalPrinterTotalizationStarted, and voidSale is retried
            // with the stored control code.
            if (fiscalPrinter != null) {
                Document sourceDocument = controller.getSourceDocument();
                Document returningDocument = controller.getReturnDocument();
                UUID uuid = returningDocument.getHeader().getDocumentId();
                returningDocument.addDocumentData(new DocumentData(uuid, 6000002, sourceDocument.getHeader().getSerie()));
                returningDocument.addDocumentData(new DocumentData(uuid, 6000003, Integer.toString(sourceDocument.getHeader().number)));
                returningDocument.addDocumentData(new DocumentData(uuid, 6000004, XMLBuilder.getDateAsString(sourceDocument.getHeader().getDate())));
                fiscalPrinter.voidSale(this, this, controller.getReturnDocument(), lastControlCode);
            }

        } else if (modalResult == CANCEL_PRINT_VOID) {
            // The document is already totalized at this point, so cancelling the failed print
            // still closes as RESULT_OK.
            closeAndSendResult(RESULT_OK);
            isTotalizing = false;
            canPressTotalButtons = true;
        } else if (modalResult == RETRY_PRINT_VOID) {

            // A successful retry runs the cash count and closes; a failed retry raises the same
            // query again from printDocument.
            if (printDocument()) {
                cashCountBuilder.execute();
                closeAndSendResult(RESULT_OK);
                isTotalizing = false;
                canPressTotalButtons = true;
            }

        } else if (modalResult == CANCEL_PRINT_MERCHANT_RECEIPT) {

            // Skipping the merchant receipt still offers the customer receipt when one exists;
            // with none, the flow moves on to totalization.
            if (paymentGatewayReceiptProcessor.hasCustomerReceipt())
                messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion") , CANCEL_PRINT_CUSTOMER_RECEIPT,  MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
            else
                checkIfMustTotalize();

        } else if (modalResult == PRINT_MERCHANT_RECEIPT) {
            printMerchantReceipt();
        } else if (modalResult == CANCEL_PRINT_CUSTOMER_RECEIPT) {
            checkIfMustTotalize();
        } else if (modalResult == PRINT_CUSTOMER_RECEIPT) {
            printCustomerReceipt();
        } else if (modalResult == FINISH_PAYMENT_GATEWAY_TRANSACTION) {
            // Fired after a successful gateway refund message; receipts are printed before
            // totalization continues.
            startToPrintPaymentGatewayReceipts();
        } else if (modalResult == PRINT_RECEIPT_FAILED) {
            // Prints the failure receipt only when the gateway response produced one.
            if (paymentGatewayReceiptProcessor.hasReceiptFailed())
                printReceiptFailed();
        } else if (modalResult == FISCAL_API_VALIDATION_FAILED) {
            closeAndSendResult(RESULT_CANCELED);
        } else if (modalResult == ACCEPT_RETURN) {
            globalAuditManager.audit("RETURN - BONUS RETURN ACCEPTED", "The return for an already consumed bonus has been accepted");
            saveDocument();
        } else if (modalResult == CANCEL_CONTAINS_RETURNABLE_LINES) {
            closeAndSendResult(RESULT_CANCELED);
        } else if (modalResult == ACCEPT_CONTAINS_RETURNABLE_LINES) {
            // Resumes with the documents stashed in onDocumentsLoaded.
            startReturnDocument(sourceDocument, returnDocument);
        } else if (modalResult == TAX_FREE_RECEIPT) {
            closeAndSendResult(RESULT_OK);
        } else
            canPressTotalButtons = true;
    }

    /**
     * Saves the return document and updates the source units once; isSaving blocks repeated calls
     * until the save finishes or fails. When the source document has no lines left, the return is
     * marked as full unless the controller reports the source as partially returned.
     */
    private void saveDocument() {
        if (!isSaving) {
            isSaving = true;
            showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Saving"));
            controller.saveAndUpdateSourceUnits();

            if (controller.getSourceDocument().getLines().isEmpty()) {
                controller.getReturnDocument().isFullReturn = !controller.isSourceDocumentPartiallyReturned;
            }
        }
    }

    /**
     * The controller has stored the return document, so the screen switches to the payment means
     * phase.
     */
    @Override
    public void onDocumentSaved() {
        startPaymentMeanReturn();
    }

    /**
     * Swaps the line-moving screen for the payment means screen on the UI thread; removing
     * splitViewer from the layout means lines can no longer be moved. isSaving is cleared here,
     * after the views are ready.
     */
    public void startPaymentMeanReturn() {
        runOnUiThread(() -> {
            updateMainMenuOptions();
            layout.removeView(splitViewer);
            paymentMeanViewer.setDatasource(controller.getReturnDocument(), true);
            paymentMeanViewer.show();
            documentViewer.setDocument(controller.getReturnDocument());
            documentViewer.show();
            setPaymentMeanPopupPosition();
            isSaving = false;
            hideProgressDialog();
        });
    }

    /**
     * Checks that every payment mean whose original had an electronic transaction can still run a
     * gateway, fixes whether to print, and then either settles the first pending payment mean or
     * totalizes. Because mustTotalize is set, the lock callbacks of that payment mean reach
     * checkIfMustTotalize and carry on with totalization.
     */
    private void startTotalization(boolean printDocument) {

        for (DocumentPaymentMean paymentMean : controller.getReturnDocument().getPaymentMeans()) {
            DocumentPaymentMean refundingPayment = controller.getOriginalPayment(paymentMean);

            // An electronic refund without a usable gateway stops finalization and enables the
            // buttons again so the user can change the payment mean.
            if (refundingPayment != null && refundingPayment.hasElectronicTransaction() && !paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ElectronicPaymentNotConfigured2"));
                canPressTotalButtons = true;
                return;
            }
        }

        // A fiscal printer that prints the sale itself turns local printing off, whatever option
        // was pressed.
        if (fiscalPrinter != null && fiscalPrinter.behavior.canPrintSale)
            mustPrintDocument = false;
        else
            mustPrintDocument = printDocument;

        mustTotalize = true;

        if (controller.existsPaymentMeansPendingToLock())
            onReturnButtonClicked(controller.getFirstPaymentMeanPendingToLock());
        else {
            // Nothing is pending, so the menu switches to print and no-print only before
            // totalizing.
            mainMenu.set_Print_NoPrint_Mode(targetDocument != null && targetDocument.getHeader().documentTypeId == 6);
            totalize();
        }
    }

    /**
     * Runs once per attempt thanks to isTotalizing. Prerequisite errors clear the flags and show
     * the message. With a fiscal printer the controller reports back through
     * onFiscalPrinterTotalizationStarted; without it the controller totalizes directly.
     */
    private void totalize() {
        if (!isTotalizing) {
            isTotalizing = true;

            //Validation
            try {
                boolean usingFiscalPrinter = fiscalPrinter != null;
                controller.checkPrerequisites(usingFiscalPrinter);
            } catch (Exception ex) {
                isTotalizing = false;
                canPressTotalButtons = true;
                showException(ex);
                return;
            }

            if (fiscalPrinter != null) {
                controller.startTotalizationWithFiscalPrinter();
            } else {
                controller.totalize();
            }
        }
    }

    /**
     * Called after each payment mean is locked or its receipts are handled. Totalization starts
     * only when it was requested and nothing is left to lock; if means are still pending,
     * mustTotalize is cleared, so print or no-print has to be pressed again for the rest.
     */
    private void checkIfMustTotalize() {
        if (mustTotalize && !controller.existsPaymentMeansPendingToLock()) {
            totalize();
        } else
            this.mustTotalize = false;
    }

    /**
     * Finishes a totalized return: opens the cash drawer for payment mean 1, emails the document
     * when the customer asks for it or the service type is delivery or pickup, prints if required
     * and runs the cash count. The screen then closes, waits for the invoice printer, or voids the
     * tax free receipt first.
     */
    @Override
    public void onDocumentTotalized() {
        String message = controller.getReturnDocument().getLines().size() + " lines  ";
        globalAuditManager.audit("RETURN - DOCUMENT TOTALIZED", message, controller.getReturnDocument().getHeader());
        boolean mustPrint = true;

        // The drawer opens at most once, on the first payment mean with id 1.
        for (DocumentPaymentMean paymentMean : controller.getReturnDocument().getPaymentMeans()) {
            if (paymentMean.paymentMeanId == 1) {
                openCashDrawer();
                break;
            }
        }

        if (!configuration.getLocalConfiguration().isMailServiceActive) { // is not Android Service sending emails?
            Customer customer = controller.getReturnDocument().getHeader().getCustomer();

            if (customer != null) {
                boolean mustSendByMail = false;
                boolean existsEMail = !customer.getEmail().isEmpty();

                if (customer.sendDocumentsByEmail || serviceTypeManager.isDelivery(controller.getReturnDocument().getHeader().serviceTypeId)
                        || serviceTypeManager.isPickup(controller.getReturnDocument().getHeader().serviceTypeId))
                    mustSendByMail = true;

                if (mustSendByMail && existsEMail) {
                    sendEmail(customer.getEmail());
                }
            }
        }

        if (mustPrintDocument && mustPrint) {
            // A failed print leaves mustPrint false, so the screen stays open for the
            // CANCEL_PRINT_VOID or RETRY_PRINT_VOID answer raised by printDocument.
            mustPrint = printDocument();
        }

        // The cash count runs whether the print worked or not.
        cashCountBuilder.execute();

        if (mustPrint) {

            if (configuration.useDefaultInvoicePrinter(controller.getReturnDocument().getHeader().documentTypeId) && mustPrintDocument) {
                //Do not close this view. The onInvoicePrintFinished event will close it.
            } else {

                // When the source document has tax free receipt lines, the void result in
                // onExternalModuleResult closes the screen instead of this method.
                if (taxFree != null && !controller.getSourceDocument().getTaxFree().getTaxFreeReceiptLines().isEmpty()) {
                    taxFree.voidTaxFree(this, this, controller.getSourceDocument());
                } else {
                    closeAndSendResult(RESULT_OK);
                }

                isTotalizing = false;
                canPressTotalButtons = true;
            }
        }
    }

    /**
     * The controller has finished updating the source units, so saving can be started again.
     */
    @Override
    public void onReturnedDocumentUnits(UUID documentId) {
        isSaving = false;
    }

    /**
     * Stores the control code for retries and records the source serie, number and date on the
     * return document under data keys 6000002, 6000003 and 6000004 before asking the fiscal module
     * to void the sale; its answer arrives in onExternalModuleResult under request 1017.
     */
    @Override
    public void onFiscalPrinterTotalizationStarted(Document document, String lastControlCode) {
        this.lastControlCode = lastControlCode;

        if (fiscalPrinter != null) {
            Document sourceDocument = controller.getSourceDocument();
            Document returningDocument = controller.getReturnDocument();
            UUID uuid = returningDocument.getHeader().getDocumentId();
            returningDocument.addDocumentData(new DocumentData(uuid, 6000002, sourceDocument.getHeader().getSerie()));
            returningDocument.addDocumentData(new DocumentData(uuid, 6000003, Integer.toString(sourceDocument.getHeader().number)));
            returningDocument.addDocumentData(new DocumentData(uuid, 6000004, XMLBuilder.getDateAsString(sourceDocument.getHeader().getDate())));
            globalAuditManager.audit("RETURN - FISCAL MODULE > VOID SALE", "Last control code: " + lastControlCode, returningDocument);
            fiscalPrinter.voidSale(this, this, document, lastControlCode);
        }
    }

    /**
     * Shows a waiting dialog, then after 1500 ms sets the result and finishes. On RESULT_OK it
     * cancels the consumptions of the returned lines and sends the return document id; in a reopen
     * it also sends the source id, the consumption line numbers read before cancelling, and the
     * lines enabled for reopening.
     */
    private void closeAndSendResult(int resultCode) {
        String msgWait = MsgCloud.getMessage((resultCode == RESULT_OK) ? "Returning" : "Canceling");
        showProgressDialog(MsgCloud.getMessage("WaitPlease"), msgWait + "...");

        new Handler().postDelayed(() -> {
            hideProgressDialog();

            Intent resultIntent = new Intent();

            if (resultCode == RESULT_OK) {
                List<Integer> consumptionsLineNumbers = controller.getReturnDocument().getLines().getConsumptionLineNumbers();
                controller.cancelConsumptionFromReturn();

                if (isReopenProcess) {
                    resultIntent.putExtra("REOPEN", true);
                    resultIntent.putExtra("documentIdToReopen", documentId.toString());
                    resultIntent.putIntegerArrayListExtra("consumptionLineNumbers", new ArrayList<>(consumptionsLineNumbers));
                    resultIntent.putStringArrayListExtra("linesEnabledToReopenDocument", controller.getLinesEnabledToReopenDocument());
                }

                resultIntent.putExtra("documentId", controller.getReturnDocument().getHeader().getDocumentId().toString());
            }

            DocumentReturnActivity.this.setResult(resultCode, resultIntent);
            finish();
        }, 1500);
    }

    /**
     * Resets every guard flag so the user can retry any step, then shows the message.
     */
    @Override
    public void onException(final Exception ex) {
        isSaving = false;
        isTotalizing = false;
        canPressTotalButtons = true;
        headerButtonPressed = false;
        returnButtonPressed = false;
        showException(ex);
    }

    /**
     * Logs and shows the exception on the UI thread and hides any progress dialog; unlike
     * onException it leaves the guard flags as they are.
     */
    private void showException(final Exception ex) {
        runOnUiThread(() -> {
            globalAuditManager.audit("RETURN - EXCEPTION", ex.getMessage());
            hideProgressDialog();
            messageBox.show(1, MsgCloud.getMessage("Warning"), ex.getMessage());
            layout.requestLayout();
        });
    }

    /**
     * Opens the refund choices for the tapped payment mean, positioned beside its row, only when
     * at least one choice exists and the screen is not in all-lines mode.
     */
    @Override
    public void onPaymentMeanClick(DocumentPaymentMean paymentMean) {

        if (!mustReturnAllLines(controller.getReturnDocument())) {
            controller.setCurrentPaymentMean(paymentMean);
            setPaymentMeanPopupPosition();

            if (loadAvailablePaymentMeansForCurrent(paymentMean))
                paymentMeanPopup.show();
        }
    }

    /**
     * Builds the refund choices for one payment mean of the return and returns whether any exist.
     * Credit payment means get none. In a full return the original payment is looked up once and
     * named with the line number, for example "Card  #2"; in a partial return the gateway entries
     * are offered as negated copies; the generic payment means are added last.
     */
    public boolean loadAvailablePaymentMeansForCurrent(DocumentPaymentMean paymentMean) {
        if (controller.isCreditPaymentMean(paymentMean.paymentMeanId))
            return false;

        List<ReturnPaymentMean> availablePaymentMeans = new ArrayList<>();
        ReturnPaymentMean voucherPayment = controller.getVoucherPaymentMean();
        ReturnPaymentMean cashDroPayment = controller.getCashdroPaymentMean();

        if (paymentMean.originalPaymentMean == null && controller.getReturnDocument().isFullReturn) {
            paymentMean.originalPaymentMean = controller.getReturnPaymentMeanFromDocPaymentMean(paymentMean);
            if (paymentMean.originalPaymentMean != null) {
                paymentMean.isOriginalPaymentMeanForReturn = true;
                paymentMean.originalPaymentMean.isOriginalPaymentMean = true;
                paymentMean.originalPaymentMean.setName(paymentMean.originalPaymentMean.getName() + "  " + "#" + paymentMean.lineNumber);
            }
        }

        // A payment mean that is itself the original does not list its original again as a choice.
        if (!paymentMean.isOriginalPaymentMeanForReturn) {
            if (paymentMean.originalPaymentMean != null) {
                availablePaymentMeans.add(paymentMean.originalPaymentMean);
            }
        }

        if (!controller.getReturnDocument().isFullReturn) {
            for (ReturnPaymentMean payment : availableReturnPaymentMeans) {
                if (paymentGatewayUtils.canExecutePaymentGateway(payment) && payment.existsMaxAmountToReturn()) {
                    ReturnPaymentMean negativePayment = controller.getNegateReturnPaymentMean(payment);
                    // A gateway entry is enabled only if its maximum does not exceed this payment
                    // mean's amount and the transaction is either the current one or not yet used
                    // in the return. For a line of -40, a maximum of 30 is enabled and a maximum
                    // of 50 is disabled.
                    boolean enableTransaction = ((negativePayment.getMaxAmountToReturn().abs().compareTo(paymentMean.getNetAmount().abs()) <= 0));
                    enableTransaction = enableTransaction && (controller.getCurrentPaymentMean().hasSameTransaction(payment) ||
                            !controller.getReturnDocument().getPaymentMeans().existsPaymentMean(payment));
                    negativePayment.setEnabled(enableTransaction);
                    availablePaymentMeans.add(negativePayment);
                }
            }
        }

        // Both branches add the same choices; for payment mean 1000003 that is its own original,
        // the voucher entries are renamed to offer another voucher.
        if (paymentMean.paymentMeanId != 1000003) {
            addAllPossiblePaymentMeans(paymentMean, voucherPayment, cashDroPayment, availablePaymentMeans);
        } else {
            addAllPossiblePaymentMeans(paymentMean, voucherPayment, cashDroPayment, availablePaymentMeans);

            if (paymentMean.isOriginalPaymentMeanForReturn && voucherPayment != null) {
                for (ReturnPaymentMean payment : availablePaymentMeans) {
                    if (payment.paymentMeanId == 1000003) {
                        payment.setName(MsgCloud.getMessage("AnotherVoucher"));
                    }
                }
            }
        }

        if (!availablePaymentMeans.isEmpty()) {
            paymentMeanPopup.setItemsSource(availablePaymentMeans);
        }

        // The popup's previous items are kept when nothing was found, and the caller then does not
        // show it.
        return !availablePaymentMeans.isEmpty();
    }

    /**
     * Adds the controller's voucher and cash-device entries when the original payment is of
     * another kind, then appends every loader choice except those with the same ids as the entries
     * just added, so each appears once. The full list is loaded fresh on each call.
     */
    private void addAllPossiblePaymentMeans(DocumentPaymentMean paymentMean, ReturnPaymentMean voucherPayment, ReturnPaymentMean cashDroPayment,
                                            List<ReturnPaymentMean> availablePaymentMeans) {
        boolean mustExcludeVoucherPayment = false;
        boolean mustExcludeCashDroPayment = false;

        if (paymentMean.originalPaymentMean != null && paymentMean.originalPaymentMean.paymentMeanId != 1000003 && voucherPayment != null) {
            availablePaymentMeans.add(voucherPayment);
            mustExcludeVoucherPayment = true;
        }

        if (paymentMean.originalPaymentMean != null && paymentMean.originalPaymentMean.paymentMeanId != 1000000 && cashDroPayment != null) {
            availablePaymentMeans.add(cashDroPayment);
            mustExcludeCashDroPayment = true;
        }

        Map<String, List<TenderType>> cachedTenderTypes = paymentGatewayUtils.getAllTenderTypeByPaymentGateway();
        List<PaymentMean> paymentMeansWithOrderServiceSupport = paymentGatewayUtils.getPaymentMeansWithPaymentGatewayNegativeSalesSupported();
        List<ReturnPaymentMean> allPaymentMeans = paymentMeanLoader.getReturnPaymentMeans(cachedTenderTypes, paymentMeansWithOrderServiceSupport);

        List<ReturnPaymentMean> removal = new LinkedList<>();
        for (ReturnPaymentMean anotherPayment : allPaymentMeans) {
            if (mustExcludeCashDroPayment && anotherPayment.paymentMeanId == 1000000) {
                removal.add(anotherPayment);
            } else if (mustExcludeVoucherPayment && anotherPayment.paymentMeanId == 1000003) {
                removal.add(anotherPayment);
            }
        }

        allPaymentMeans.removeAll(removal);
        availablePaymentMeans.addAll(allPaymentMeans);
    }

    /**
     * A cancelled popup or a null choice only hides the popup.
     */
    @Override
    public void onPaymentMeanSelected(Object sender, boolean cancelled, ReturnPaymentMean paymentMean) {
        paymentMeanPopup.hide();

        if (!cancelled && paymentMean != null) {
            controller.changePaymentMean(paymentMean);
            paymentMeanViewer.refreshAll();
            documentViewer.refresh();
        }
    }

    /**
     * Places the popup next to the last payment mean row: 180 scaled units for one row plus 60 per
     * extra row, capped at 315. With 3 rows the margin is 300 and the arrow shows; with 4 rows 360
     * is capped to 315 and the arrow is hidden.
     */
    private void setPaymentMeanPopupPosition() {
        int count = controller.getPaymentMeanRecordCount();
        int margin = 180 + ((count - 1) * 60);

        margin = Math.min(margin, 315);

        paymentMeanPopup.showArrowPointer(margin < 315);
        paymentMeanPopup.setMargins(ScreenHelper.getScaled(30), ScreenHelper.getScaled(margin));
    }

    /**
     * The default value is the line's current units; the answer arrives in onKeyboardPopupResult
     * as a UNITS result.
     */
    private void askForUnits() {
        numericKeyboard.show();
        keyboardPopup.show(KeyboardPopupType.UNITS);
        keyboardPopup.setDefaultValue(units);
        layout.requestLayout();
    }

    /**
     * Opens the amount keyboard for a payment mean, except for 1000000, whose amount is not edited
     * here. The stored refund is negative, so the keyboard shows its positive value: -25 is
     * offered as 25.
     */
    @Override
    public void onAmountClick(DocumentPaymentMean paymentMean) {

        if (!mustReturnAllLines(controller.getReturnDocument())) {
            controller.setCurrentPaymentMean(paymentMean);

            if (paymentMean.paymentMeanId != 1000000) {
                paymentMeanPopup.hide();

                numericKeyboard.show();
                keyboardPopup.show(KeyboardPopupType.AMOUNT);
                keyboardPopup.setDefaultValue(paymentMean.getNetAmount().negate());
            }
        }
    }

    /**
     * An entered amount is stored negative whatever sign was typed: 12.50 becomes -12.50, and
     * -12.50 stays as is. A units answer above zero becomes the amount to move; when the line's
     * serial numbers cover more units than that, serial numbers are chosen first, otherwise the
     * reason popup opens. A zero or negative units answer moves nothing.
     */
    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardType, KeyboardPopupResultType resultType,
                                      KeyboardPopupResult firstResult, KeyboardPopupResult secondResult, boolean enterPressed) {
        if (resultType == KeyboardPopupResultType.AMOUNT) {
            BigDecimal amountAsDecimal = firstResult.doubleValue > 0 ? firstResult.decimalValue.negate() : firstResult.decimalValue;
            controller.changeAmount(amountAsDecimal);
            paymentMeanViewer.refreshAll();
            documentViewer.refresh();
        } else if (resultType == KeyboardPopupResultType.UNITS) {
            if (firstResult.intValue > 0) {
                units = firstResult.intValue;

                if (this.documentLine.getLineSerialNumbersList().getTotalUnits() > units) {
                    moveSerialNumberUnits();
                } else {
                    returnReasonsPopup.show();
                }
            }
        }

        numericKeyboard.hide();
        keyboardPopup.hide();
    }

    /**
     * Forwards on-screen key presses to the keyboard popup so both keyboards edit the same value.
     */
    @Override
    public void onSoftKeyClicked(String value) {
        keyboardPopup.handleSoftKey(value);
    }

    /**
     * Settles one payment mean of the return. Gateway payment means go first, then any with card
     * type "LOYALTY", then the rest by id: 1000000 to the cash device flow, the loyalty card id to
     * the loyalty module, 1000003 to vouchers or advanced payments, and other credit payment means
     * to the receivable flow.
     */
    @Override
    public void onReturnButtonClicked(DocumentPaymentMean paymentMean) {
        // A click here always means a payment mean, so a later loyalty result must lock it rather
        // than resume finalization.
        finalizingState = NONE;

        if (paymentMean.paymentMeanId == 1000000) {
            if (returnButtonPressed) {
                globalAuditManager.audit("RETURN BUTTON - DOUBLE CLICK", "Event discarded");
                return;
            } else {
                returnButtonPressed = true;
            }
        }

        controller.setCurrentPaymentMean(paymentMean);

        if (paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) {
            controller.assignElectronicPaymentValues(paymentMean);
            showElectronicPayment(paymentMean);
        } else if (paymentMean.cardType != null && paymentMean.cardType.equals("LOYALTY")) {
            startLoyaltyCardTransaction(paymentMean);
        } else {
            switch (paymentMean.paymentMeanId) {
                case 1000000:
                    startCashdroTransaction(paymentMean);
                    break;
                case LoyaltyPrerequisites.LOYALTY_CARD_PAYMENT_MEAN:
                    startLoyaltyCardTransaction(paymentMean);
                    break;
                case 1000003:
                    // With a card number, a reservation advanced payment is refunded to that card
                    // directly; otherwise the user chooses between the original card and another
                    // one. Without a card number, an advanced payment id above zero is consumed,
                    // and in any other case a voucher is read.
                    if (paymentMean.cardNum != null && !paymentMean.cardNum.isEmpty()) {
                        selectedPaymentMean = paymentMean;

                        if (controller.getSourceDocument().isReservationAdvancedPayment(paymentMean.cardNum)) {
                            startVoucherTransaction(paymentMean, paymentMean.cardNum);
                        } else {
                            messageBox.showQuery("", MsgCloud.getMessage("UseOriginalCard") + " " + paymentMean.cardNum,
                                    USE_VOUCHER_YES, MsgCloud.getMessage("Yes"), 1,
                                    USE_VOUCHER_OTHER, MsgCloud.getMessage("Another"), 2);
                        }
                    } else if (paymentMean.advancedPaymentId > 0) {
                        controller.consumeAdvancedPayment(paymentMean);
                        globalAuditManager.audit("REFUND ADVANCED PAYMENT", "PaymentId: " + paymentMean.advancedPaymentId);
                    } else {
                        readVoucher();
                    }

                    break;
                default:
                    // Payment means with other ids only act when they are credit payment means;
                    // the rest do nothing on this button.
                    if (paymentMean.isCreditPaymentMean) {
                        startReceivableTransaction(paymentMean);
                    }
                    break;
            }
        }
    }

    /**
     * In all-lines mode the currency cannot be changed.
     */
    @Override
    public void onCurrencyClicked(DocumentPaymentMean paymentMean) {
        if (!mustReturnAllLines(controller.getReturnDocument())) {
            this.selectedPaymentMean = paymentMean;
            showCurrencySelector();
        }
    }

    /**
     * True in a reopen, when only payment means are returned, or when the document has taxes to
     * return; a null document only checks the two flags.
     */
    private boolean mustReturnAllLines(Document document) {
        return isReopenProcess  || returnOnlyPaymentMeans || (document != null && document.containsTaxesToReturn());
    }

    /**
     * While true, the next keyboard or reader input is taken as a voucher code instead of a
     * product code.
     */
    private boolean isReadingVoucher;

    /**
     * Shows the card wait dialog; the code comes back through OnKeyboardReaded, manual input,
     * barcode scan or autogeneration.
     */
    private void readVoucher() {
        isReadingVoucher = true;
        waitForLoyaltyCardDialog.show(MsgCloud.getMessage("SwipeACardThroughReader"), configuration.getPosTypeConfiguration().printVoucherAlias, 3);
    }

    /**
     * Tapping the wait dialog closes it and stops voucher reading.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(waitForLoyaltyCardDialog)) {
            isReadingVoucher = false;
            waitForLoyaltyCardDialog.hide();
        }
    }

    /**
     * Opens a text input screen for the voucher code; the result is handled by the callback. An
     * empty or missing code shows a warning and no transaction starts.
     */
    @Override
    public void onManualInputKeyPressed() {
        Intent i = new Intent(this, keyboardInputActivity.class);
        i.putExtra("caption", MsgCloud.getMessage("Voucher"));

        startActivityForResult(i, result -> {
            isReadingVoucher = false;
            canPressTotalButtons = true;
            waitForLoyaltyCardDialog.hide();

            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                Intent intent = result.getData();
                String code = intent.getStringExtra("value");

                if (code != null && !code.isEmpty())
                    startVoucherTransaction(controller.getCurrentPaymentMean(), code);
                else
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustInsertValue"));
            }
        });
    }

    /**
     * Opens the camera scanner for the voucher code; a null barcode in an OK result is reported as
     * an invalid card.
     */
    @Override
    public void onBarcodeScanCardInputPressed() {
        Intent i = new Intent(this, BarcodeScanActivity.class);

        startActivityForResult(i, result -> {
            isReadingVoucher = false;
            canPressTotalButtons = true;
            waitForLoyaltyCardDialog.hide();

            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                Intent intent = result.getData();
                String barcode = intent.getStringExtra("SCAN_DATA_RESULT");

                if (barcode != null)
                    startVoucherTransaction(controller.getCurrentPaymentMean(), barcode);
                else
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
            }
        });
    }

    @Override
    public void onCardInputCanceled() {
        isReadingVoucher = false;
        canPressTotalButtons = true;
    }

    /**
     * Builds a voucher code from the return document's serie and number, for example serie "A" and
     * number 15 give "A-15", and starts the voucher with it. printVoucher is set so that
     * confirming the new voucher also prints it. A missing printer or one reporting an error
     * message stops here with that error.
     */
    @Override
    public void onAutogenerateCardInputPressed() {
        printer = DevicesProvider.getPrinter(this);

        if (printer != null) {

            if (printer.errorMessage != null && !printer.errorMessage.isEmpty())
                showException(new Exception(printer.errorMessage));
            else {
                Document document = controller.getReturnDocument();
                String code = "";

                if (document.getHeader().getSerie() != null)
                    code = document.getHeader().getSerie() + "-";

                code += document.getHeader().number;
                printVoucher = true;
                startVoucherTransaction(controller.getCurrentPaymentMean(), code);
            }
        } else {
            showException(new Exception(MsgCloud.getMessage("PrinterNotConfigured")));
        }
    }

    /**
     * Prints through the external printer when it is initialized, otherwise through the voucher
     * manager on the local printer. It returns false only after a failed print job; with no
     * printer it prints nothing and returns true.
     */
    private boolean printVoucher(String voucherAlias, String voucherAmount) {
        PrintResult printResult;
        String customerName = "";

        if (printer != null) {
            Customer customer = controller.getReturnDocument().getHeader().getCustomer();

            if (customer != null)
                customerName = customer.getName();

            if (ExternalPrinter.INSTANCE.isInitialized()) {
                printResult = PrintManagement.printUsedVoucher(this, voucherAlias, voucherAmount, customerName,
                        configuration.getShopReceiptDesign().getShopVisibleHeaderLines(), configuration);
            } else {
                printResult = voucherManager.printUsedVoucher(voucherAlias, voucherAmount, customerName, printer,
                        configuration.getShopReceiptDesign().getShopVisibleHeaderLines());
            }

            if (!printResult.isPrintJobOK()) {
                showException(new Exception(printResult.getErrorMessage()));
                return false;
            }
        }

        return true;
    }

    /**
     * Only payment mean 1000003 reacts to delete: an advanced payment is refunded back, any other
     * voucher has its refunded balance nullified.
     */
    @Override
    public void onPaymentMeanDeleteClick(DocumentPaymentMean paymentMean) {
        controller.setCurrentPaymentMean(paymentMean);

        if (paymentMean.paymentMeanId == 1000003) {
            if (paymentMean.advancedPaymentId > 0) {
                controller.refundAdvancedPayment(paymentMean.advancedPaymentId, paymentMean.getAmount(), paymentMean.getDocumentId());
                globalAuditManager.audit("UNLOCK-CONSUME ADVANCED PAYMENT", "AdvancedPaymentId: " + paymentMean.advancedPaymentId);
            } else {
                startVoucherReturnTransaction(paymentMean, paymentMean.cardNum);
            }
        }
    }

    /**
     * Sends a payment mean to its gateway. The source cloud id and line number are attached first
     * so the gateway can reference the original sale. If the gateway cannot refund part of a sale
     * and the return is partial, the payment mean is switched to cash and the user is warned
     * instead.
     */
    private void showElectronicPayment(DocumentPaymentMean docPaymentMean) {
        controller.setCurrentPaymentMean(docPaymentMean);

        if (controller.getSourceDocument() != null) {
            docPaymentMean.docIdToReturn = controller.getSourceDocument().getHeader().documentCloudId;
            docPaymentMean.lineNumberToReturn = controller.getSourcePaymentMeanLineNumber(docPaymentMean);
        }

        paymentMeanPopup.hide();

        if (paymentGatewayUtils.canExecutePaymentGateway(docPaymentMean)) {
            if (paymentGatewayUtils.isPaymentGatewayEmbedded(docPaymentMean)) {
                GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(docPaymentMean);
                if (gatewayDevice != null) {
                    ElectronicPayment plugin = ElectronicPaymentProvider.getElectronicPayment(gatewayDevice.getModel());
                    if (plugin != null) {

                        if (!controller.isRefundingEntireSourceDocument() && !plugin.getIElectronicPaymentGateway().supportsPartialRefund()) {
                            controller.changeCurrentPaymentMeanToCash();
                            paymentMeanViewer.refresh();
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PartialRefundNotSupported"));
                        } else {
                            execReturnAsPlugin(gatewayDevice, docPaymentMean);
                        }
                    }
                }
            } else if (paymentGatewayUtils.isPaymentGatewayExternal(docPaymentMean)) {
                PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(docPaymentMean);
                if (paymentGateway != null && paymentGateway.behavior != null) {

                    if (!controller.isRefundingEntireSourceDocument() && !paymentGateway.behavior.supportsPartialRefund) {
                        controller.changeCurrentPaymentMeanToCash();
                        paymentMeanViewer.refresh();
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PartialRefundNotSupported"));
                    } else {
                        execReturnAsExternalApp(paymentGateway, docPaymentMean, controller.getReturnDocument());
                    }
                }
            }
        }
    }

    /**
     * True when the payment mean has a non-zero maximum, positive or negative; a null payment mean
     * gives false.
     */
    public boolean existsMaxAmountToReturn(DocumentPaymentMean payment) {
        return payment != null && payment.getMaxAmountToReturn().abs().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Builds and sends the transaction for an external payment app. A full return becomes a void
     * when the gateway allows it, the source Z equals the next number daoCashType gives for the
     * source POS, and the source was sold on this POS; anything else is a refund. A payment mean
     * without a maximum is sent as a negative sale.
     */
    private void execReturnAsExternalApp(PaymentGateway paymentGateway, DocumentPaymentMean docPaymentMean, Document document) {

        if (paymentGateway != null) {
            TransactionRequest request = new TransactionRequest();
            boolean executeVoid = false;

            if (paymentGateway.behavior.executeVoidWhenAvailable && controller.isRefundingEntireSourceDocument()) {

                boolean isTodaySale = false;
                boolean isThisTerminalSAle = false;

                if (sourceDocument != null && sourceDocument.getHeader() != null){

                    // On a connection error isTodaySale stays false, so the request becomes a
                    // refund rather than a void.
                    try {
                        isTodaySale = sourceDocument.getHeader().z == daoCashType.getNextNumber(6, sourceDocument.getHeader().posId);
                        if (document != null && document.getHeader() != null){
                            System.out.println("DocumentReturnActivity.execReturnAsExternalApp. Source Z Doc.: " + sourceDocument.getHeader().z + ". Next: " + daoCashType.getNextNumber(6, sourceDocument.getHeader().posId) + ". Z Doc: " +  document.getHeader().z);
                        }
                    } catch (ConnectionException ex) {
                        System.out.println("DocumentReturnActivity.execReturnAsExternalApp. ConnectionException: " + ex.getMessage());
                    }

                    isThisTerminalSAle = (sourceDocument.getHeader().posId == configuration.getPos().posId);
                    if (document != null && document.getHeader() != null){
                        System.out.println("DocumentReturnActivity.execReturnAsExternalApp. Source PosId Doc.: " + sourceDocument.getHeader().posId  + ". Config PosID: " + configuration.getPos().posId + ". PosId Doc.: " +  document.getHeader().posId);
                    }
                }
                else{
                    System.out.println("DocumentReturnActivity.execReturnAsExternalApp. Error: sourceDocument is null ");
                }

                System.out.println("DocumentReturnActivity.execReturnAsExternalApp. isTodaySale: " + isTodaySale + ". isThisTerminalSale: " + isThisTerminalSAle);

                if (isTodaySale && isThisTerminalSAle) {
                    executeVoid = true;
                }
            }

            if (executeVoid) {
                request.setTransactionType("VOID_TRANSACTION");
            } else {
                request.setTransactionType("REFUND");
            }

            if (configuration.getDefaultPrinter() != null) {
                request.receiptPrinterColumns = configuration.getDefaultPrinter().numCols;
            }

            // The refund is net plus tip, capped at the maximum: net -30 and tip -5 give 35, and
            // with a maximum of 32 the request asks for 32.
            if (existsMaxAmountToReturn(docPaymentMean)) {
                BigDecimal amountToReturn = docPaymentMean.getNetAmount().add(docPaymentMean.getTipAmount()).abs();
                BigDecimal maxAmountToReturn = docPaymentMean.getMaxAmountToReturn().abs();
                if (amountToReturn.compareTo(maxAmountToReturn) > 0) {
                    amountToReturn = maxAmountToReturn;
                }
                request.setAmount(amountToReturn.doubleValue());
                request.setTransactionData(docPaymentMean.transactionData);
            } else {
                request.setTransactionType("NEGATIVE_SALE");
                BigDecimal totalDocumentAmount = docPaymentMean.getNetAmountScaled().abs();
                BigDecimal tipAmount = docPaymentMean.getTipAmount().abs();

                // The tip is added to a negative sale only when the whole source amount is being
                // returned.
                if (controller.isTotalSourceDocumentAmountReturned())
                    totalDocumentAmount = totalDocumentAmount.add(tipAmount);

                request.setAmount(totalDocumentAmount.doubleValue());
            }

            // The next electronic payment number is reserved at once so a later request gets a new
            // one.
            int ePaymentNumber = ePaymentNumberFactory.getNextEPaymentNumber();
            ePaymentNumberFactory.setLastEPaymentNumber(ePaymentNumber);

            // Returns with omnichannel lines are flagged as advanced payments for the gateway.
            if (serviceTypeManager.hasOmnichannelLines(controller.getReturnDocument().getLines())) {
                request.isAdvancedPayment = true;
            }

            request.setTenderType(TenderTypeMapper.mapTenderType(docPaymentMean.tenderType));
            request.setCurrencyISO(docPaymentMean.getCurrency().getIsoCode());
            request.setTransactionId(ePaymentNumber);
            request.setAuthoritzationId(docPaymentMean.authorizationId);
            paymentGateway.transaction(this, this, request, document);

        } else {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoPaymentAppDetected"));
            controller.changeCurrentPaymentMeanToCash();
            paymentMeanViewer.refresh();
            updateMainMenuOptions();
        }
    }

    /**
     * Only payment mean 1 can change currency; for others nothing opens.
     */
    public void showCurrencySelector() {
        DocumentPaymentMean docPaymentMean = controller.getCurrentPaymentMean();

        if (docPaymentMean != null) {

            if (docPaymentMean.paymentMeanId == 1)
                currencySelector.show();
        }
    }

    /**
     * Starts the embedded gateway screen with everything it needs to refund: the amount, capped at
     * the maximum when one exists, whether the user may edit it, the sale or return type, the
     * source references and the reserved payment number. Its result comes back through
     * onGatewayPaymentResult.
     */
    private void execReturnAsPlugin(GatewayDevice gatewayDevice, DocumentPaymentMean docPaymentMean) {

        if (docPaymentMean == null)
            return;

        Intent i = new Intent(this, GatewayPaymentActivity.class);
        i.putExtra("paymentGateway", gatewayDevice == null ? "" : gatewayDevice.getModel());
        BigDecimal totalDocumentAmount;
        if (existsMaxAmountToReturn(docPaymentMean)) {
            BigDecimal amountToReturn = docPaymentMean.getNetAmountScaled().add(docPaymentMean.getTipAmount()).abs();
            BigDecimal maxAmountToReturn = docPaymentMean.getMaxAmountToReturn().abs();
            if (amountToReturn.compareTo(maxAmountToReturn) > 0)
                i.putExtra("netAmount", Math.abs(maxAmountToReturn.doubleValue()));
            else
                i.putExtra("netAmount", Math.abs(amountToReturn.doubleValue()));
        } else {
            totalDocumentAmount = docPaymentMean.getNetAmountScaled().add(docPaymentMean.getTipAmount()).abs();
            i.putExtra("netAmount", Math.abs(totalDocumentAmount.doubleValue()));
        }

        // The amount may be edited only while the source document is not returned in full.
        i.putExtra("editTotalAmount", !controller.isTotalSourceDocumentAmountReturned());

        if (docPaymentMean.executeNegativeSale) {
            i.putExtra("transactionType", TransactionType.Sale);
            i.putExtra("isNegativeSale", true);
        } else {
            i.putExtra("transactionType", TransactionType.Return);
        }

        i.putExtra("totalDocumentAmount", controller.getSourceDocumentNetAmount().doubleValue());
        i.putExtra("paymentMeanId", docPaymentMean.paymentMeanId);
        i.putExtra("tenderType", docPaymentMean.tenderType);
        i.putExtra("transactionId", docPaymentMean.transactionId);
        i.putExtra("authorizationId", docPaymentMean.authorizationId);
        i.putExtra("transactionData", docPaymentMean.transactionData);
        i.putExtra("token", docPaymentMean.token);
        i.putExtra("ePaymentNumber", ePaymentNumberFactory.getNextEPaymentNumber());
        i.putExtra("documentId", controller.getReturnDocument().getHeader().getDocumentId().toString());
        i.putExtra("documentPosId", String.valueOf(controller.getSourceDocument().getHeader().getOriginOrPosId()));
        i.putExtra("lineNumber", docPaymentMean.lineNumber);
        i.putExtra("serie", controller.getReturnDocument().getHeader().getSerie());
        i.putExtra("currencyId", docPaymentMean.currencyId);
        i.putExtra("isPartialPaymentForbidden", false);

        startActivityForResult(i, result -> onGatewayPaymentResult(result.getResultCode(), result.getData()));
    }

    /**
     * A cancelled gateway switches the payment mean to cash, except under the kiosk, R-kiosk and
     * tablet kiosk licenses, which keep it. On success the returned amount is made negative, for
     * example 20 becomes -20, the payment mean is locked with the gateway references, the tip is
     * added only when the whole source is returned, and totalization continues if it was pending.
     */
    private void onGatewayPaymentResult(int resultCode, Intent receivedIntent) {

        if (resultCode == RESULT_CANCELED) {
            if (!configuration.isKioskLicense() && !configuration.isRKioskLicense() && !configuration.isKioskTabletLicense()) {
                controller.changeCurrentPaymentMeanToCash();
                paymentMeanViewer.refresh();
            }
            updateMainMenuOptions();
        } else {
            String transactionId = "";
            String authorizationId = "";
            String token = "";
            String transactionData = "";
            double totalDocumentAmount = 0;

            // A null result intent locks the payment mean with empty references and a zero amount.
            if (receivedIntent != null) {
                totalDocumentAmount = receivedIntent.getDoubleExtra("netAmount", 0);
                totalDocumentAmount = totalDocumentAmount > 0 ? -totalDocumentAmount : totalDocumentAmount;
                transactionId = receivedIntent.getStringExtra("transactionId");
                authorizationId = receivedIntent.getStringExtra("authorizationId");
                token = receivedIntent.getStringExtra("token");
                ePaymentNumberFactory.setLastEPaymentNumber(receivedIntent.getIntExtra("ePaymentNumber", 0));
                transactionData = receivedIntent.getStringExtra("transactionData");
            }

            controller.loadGatewayReceipts();

            double tipAmount = controller.isTotalSourceDocumentAmountReturned() ? controller.getCurrentPaymentMean().getTipAmount().doubleValue() : 0;
            controller.lockElectronicPaymentMean(transactionId, authorizationId, token, transactionData, totalDocumentAmount, tipAmount);
            refreshView();
            checkIfMustTotalize();
        }
    }

    private void startCashdroTransaction(DocumentPaymentMean paymentMean) {
        controller.setCurrentPaymentMean(paymentMean);

        // With a single device configured it is used directly; otherwise the user picks one in the
        // popup.
        if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
            showCashDroPaymentActivity(paymentMean, configuration.getCashdroConfiguration().getList().get(0).deviceId);
        } else {
            showCashDroSelectionPopup();
        }
    }

    private void showCashDroSelectionPopup() {
        cashdroPopup.setDataSource(configuration.getCashdroConfiguration().getList());
        cashdroPopup.showCashdroPopup();
    }

    /**
     * Both a current payment mean and a chosen device are needed; otherwise the selection is
     * ignored.
     */
    @Override
    public void onCashdroSelected(CashdroDevice selectedCashdro) {

        if (controller.getCurrentPaymentMean() != null && selectedCashdro != null) {
            showCashDroPaymentActivity(controller.getCurrentPaymentMean(), selectedCashdro.deviceId);
        }
    }

    /**
     * The device is asked for net plus tip of the payment mean, and the amount is audited before
     * the activity starts.
     */
    private void showCashDroPaymentActivity(DocumentPaymentMean paymentMean, int deviceId) {
        BigDecimal amountToPay = paymentMean.getNetAmount().add(paymentMean.getTipAmount());
        globalAuditManager.audit("RETURN - CASHDRO OPERATION", "Amount: " + DecimalUtils.getBigDecimalAsString(amountToPay));

        Intent i = new Intent(this, CashdroPaymentActivity.class);
        i.putExtra("amountToPay", amountToPay.doubleValue());
        i.putExtra("allowContinue", true);
        i.putExtra("deviceId", deviceId);

        startActivityForResult(i, result -> onCashDroPaymentResult(result.getResultCode(), result.getData()));
    }

    /**
     * A result with payment summaries locks the payment mean and continues totalization; a pending
     * amount below zero or a failed result shows the same warning. returnButtonPressed is cleared
     * at the end in every case.
     */
    private void onCashDroPaymentResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            CashdroPaymentResponse paymentResponse = (CashdroPaymentResponse) bundle.getSerializable("response");

            if (paymentResponse != null && !paymentResponse.getPaymentSummaryList().isEmpty()) {
                controller.lckCashDroPaymentMean(paymentResponse.getPaymentSummaryList(), paymentResponse.cashdroId);
                refreshView();
                checkIfMustTotalize();
            } else if (paymentResponse != null && paymentResponse.getAmountPendingToPay().compareTo(BigDecimal.ZERO) < 0) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashDroPaymentNotAvailable"));
                globalAuditManager.audit("RETURN - CASHDRO EXCEPTION", MsgCloud.getMessage("CashDroPaymentNotAvailable"));
            }
        } else {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashDroPaymentNotAvailable"));
            globalAuditManager.audit("RETURN - CASHDRO EXCEPTION", MsgCloud.getMessage("CashDroPaymentNotAvailable"));
        }

        returnButtonPressed = false;
    }

    /**
     * Voids the receivable tied to the source payment; the controller reports back through
     * onReceivableVoided. A null source id does nothing.
     */
    private void startReceivableTransaction(DocumentPaymentMean paymentMean) {
        controller.setCurrentPaymentMean(paymentMean);
        voidReceivable(paymentMean.sourceDocumentIdOfReturn, paymentMean.sourceLineNumberOfReturn, paymentMean.getAmount());
    }

    private void voidReceivable(UUID documentId, int lineNumber, BigDecimal amount) {
        if (documentId != null) {
            controller.voidReceivable(documentId, lineNumber, amount);
        }
    }

    /**
     * A non-zero pending amount is locked as a negative refund; when it is less than the total,
     * the user is told the rest goes in cash. For total 50 and pending 40 the message shows 40.00
     * and -40 is locked. A zero pending amount means the receivable was already collected, so the
     * payment mean becomes cash.
     */
    @Override
    public void onReceivableVoided(double totalPendingAmount, double pendingAmount) {
        runOnUiThread(() -> {
            if (pendingAmount != 0) {
                if (totalPendingAmount == pendingAmount) {
                    globalAuditManager.audit("RETURN - RECEIVABLE TRANSACTION OK", "Amount : " + DecimalUtils.getDoubleAsString(pendingAmount, 2, false));
                } else {
                    String message = MsgCloud.getMessage("OnlyPending") + ":  " + DecimalUtils.getDoubleAsString(pendingAmount, 2, false) + "\n" + MsgCloud.getMessage("RestInCash");
                    messageBox.show(MsgCloud.getMessage("Warning"), message);
                    globalAuditManager.audit("RETURN - RECEIVABLE TRANSACTION OK", "Partially voided. " + DecimalUtils.getDoubleAsString(pendingAmount, 2,
                            false) + " of " + DecimalUtils.getDoubleAsString(totalPendingAmount, 2, false));
                }

                double negativeAmount = pendingAmount < 0 ? pendingAmount : -pendingAmount; //We need the amount to be negative
                controller.lockReceivable(negativeAmount);
                refreshView();
                checkIfMustTotalize();
            } else {
                String message = MsgCloud.getMessage("ReceivableAlreadyCollected") + "\n" + MsgCloud.getMessage("PaymentMeanChangedToCash");
                messageBox.show(MsgCloud.getMessage("Warning"), message);
                globalAuditManager.audit("RETURN - RECEIVABLE TRANSACTION FAILED", "Receivable already collected. Changed paymentMean to cash");
                canPressTotalButtons = true;
                controller.changeCurrentPaymentMeanToCashAndCollectedAmount();
                refreshView();
            }
        });
    }

    /**
     * Raises the loyalty card balance by the payment mean's net amount; the result arrives in
     * onLoyaltyCardResult. The card number comes from the transaction data, or from cardNum when
     * that is null.
     */
    private void startLoyaltyCardTransaction(DocumentPaymentMean docPaymentMean) {

        if (loyaltyModule != null) {
            controller.setCurrentPaymentMean(docPaymentMean);
            UUID transactionId = UUID.randomUUID();

            String cardNumber = controller.getCurrentPaymentMean().transactionData;
            cardNumber = cardNumber == null ? controller.getCurrentPaymentMean().cardNum : cardNumber;

            int customerId = controller.getReturnDocument().getHeader().customerId == null ? 0 : controller.getReturnDocument().getHeader().customerId;
            BigDecimal amountToReturn = controller.getCurrentPaymentMean().getNetAmount();
            globalAuditManager.audit("LOYALTY - INCREASE CARD BALANCE", "card : " + cardNumber + " Amount to return : " + amountToReturn.toString());

            String headquarterPrefix = "";
            // Without a fiscal printer the prefix is "E", the shop id padded to four digits and
            // the POS number: shop 12 on POS 3 gives "E00123".
            if (this.fiscalPrinter == null)
                headquarterPrefix = "E" + StringUtils.fillWithZeros(configuration.getShop().shopId, 4) + configuration.getPos().posNumber;

            String posNumber = CashCountController.getPosCashCountNumber(configuration, globalAuditManager, hubService, daoCashType);
            loyaltyModule.increaseCardBalance(this, this, transactionId, cardNumber, customerId, amountToReturn.doubleValue(), controller.getCurrentPaymentMean().paymentMeanId,
                    null, headquarterPrefix, posNumber, controller.getReturnDocument());
        } else {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ExternalModuleNotInstalled"));
        }
    }

    /**
     * Only request 3008 is handled. After a loyalty call made while finalizing, both success and
     * failure resume executeExternalAPIOrFinish, so a loyalty error does not block the return; a
     * call made from a payment mean locks it on success or shows the error.
     */
    private void onLoyaltyCardResult(int requestCode, boolean success, String error, String documentXML) {

        if (requestCode == 3008) {
            if (success) {

                if (loyaltyModule.behavior.saveLoyaltyTxnId && documentXML != null && !documentXML.isEmpty()) {
                    XMLBuilder.getDocumentResultFromXML(documentXML, loyaltyModule.apkId);
                }

                globalAuditManager.audit("LOYALTY - TRANSACTION OK", error);

                if (finalizingState == PROCESSING_LOYALTY) { //External module was reached after clicking the print button.
                    executeExternalAPIOrFinish(); //Continue finalizing process.
                } else {
                    //External module was reached from the loyalty payment mean.
                    controller.lockLoyaltyPaymentMean();
                    refreshView();
                    checkIfMustTotalize();
                }
            } else {

                if (error == null || error.isEmpty()) {
                    error = MsgCloud.getMessage("TransactionNotCompleted");
                }

                globalAuditManager.audit("LOYALTY - MODULE EXCEPTION", error);

                if (finalizingState == PROCESSING_LOYALTY) {
                    //Continue to finalizing process.
                    executeExternalAPIOrFinish();
                } else
                    messageBox.show(MsgCloud.getMessage("ExternalModuleError"), error);
            }
        }
    }

    /**
     * Asks the controller to credit the voucher; the result comes back in
     * onVoucherTransactionResult, or in onCreateVoucherQuery when the voucher does not exist. The
     * audited amount is the net amount negated, so a -20 refund logs 20.
     */
    public void startVoucherTransaction(final DocumentPaymentMean docPaymentMean, String cardNumber) {
        controller.setCurrentPaymentMean(docPaymentMean);
        BigDecimal amountToIncrease = controller.getCurrentPaymentMean().getNetAmount().negate();
        globalAuditManager.audit("VOUCHER - INCREASE CARD BALANCE", "Card: " + cardNumber + " Amount to return: " + amountToIncrease);
        controller.refundVoucher(cardNumber);
    }

    /**
     * The payment mean is marked locked before the nullify request is sent.
     */
    public void startVoucherReturnTransaction(final DocumentPaymentMean docPaymentMean, String cardNumber) {

        controller.setCurrentPaymentMean(docPaymentMean);
        docPaymentMean.isLocked = true;
        BigDecimal amountToNullify = controller.getCurrentPaymentMean().getNetAmount();
        globalAuditManager.audit("VOUCHER - DECREASE CARD BALANCE", "card : " + cardNumber + "  Amount to nullify : " + amountToNullify.toString());
        controller.nullifyRefundVoucher(cardNumber);
    }

    /**
     * On success a SPEND_AMOUNT action unlocks the voucher payment mean and any other action locks
     * it, then totalization continues if pending; a failure shows the error, with a default text
     * when empty.
     */
    @Override
    public void onVoucherTransactionResult(final boolean success, String errorMessage, VoucherAction action) {
        runOnUiThread(() -> {
            String message = errorMessage;

            if (success) {
                globalAuditManager.audit("VOUCHER - CARD BALANCE UPDATE OK", "");
                canPressTotalButtons = true;

                if (action == VoucherAction.SPEND_AMOUNT) {
                    controller.unlockVoucherPaymentMean();
                } else {
                    controller.lockVoucherPaymentMean();
                }

                refreshView();
                checkIfMustTotalize();
            } else {

                if (message == null || message.isEmpty()) { //Update the error message.
                    message = MsgCloud.getMessage("TransactionNotCompleted");
                }

                globalAuditManager.audit("VOUCHER - EXCEPTION UPDATING BALANCE", message);
                messageBox.show(MsgCloud.getMessage("Warning"), message);
            }
        });
    }

    /**
     * Same flow for advanced payments, with the lock decided by the controller's flag.
     */
    @Override
    public void onAdvancedPaymentReturnResult(boolean success, String errorMessage, boolean lock) {
        runOnUiThread(() -> {
            String message = errorMessage;

            if (success) {
                globalAuditManager.audit("ADVANCED PAYMENT - CARD BALANCE UPDATE OK", "");
                canPressTotalButtons = true;

                if (lock) {
                    controller.lockVoucherPaymentMean();
                } else {
                    controller.unlockVoucherPaymentMean();
                }

                refreshView();
                checkIfMustTotalize();
            } else {

                if (message == null || message.isEmpty()) { //Update the error message.
                    message = MsgCloud.getMessage("TransactionNotCompleted");
                }

                globalAuditManager.audit("ADVANCED PAYMENT - EXCEPTION UPDATING BALANCE", message);
                messageBox.show(MsgCloud.getMessage("Warning"), message);
            }
        });
    }

    /**
     * Users with permission 112 can create the missing voucher; others only see a notice whose id
     * is CREATE_VOUCHER_NO.
     */
    @Override
    public void onCreateVoucherQuery(String voucherId) {
        runOnUiThread(() -> {
            if (user.hasPermission(112)) {
                messageBox.showQuery(MsgCloud.getMessage("VoucherNotExists"), MsgCloud.getMessage("WantToCreateNewVoucher")
                                + " \n" + MsgCloud.getMessage("Voucher") + ": " + voucherId, CREATE_VOUCHER_YES, MsgCloud.getMessage("Yes"),
                        1, CREATE_VOUCHER_NO, MsgCloud.getMessage("No"), 2);
            } else {
                messageBox.show(CREATE_VOUCHER_NO, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("VoucherNotExists"));
            }
        });
    }

    /**
     * Completes the move that opened the popup, using the fields stored at that time; with
     * targetReturnAction none nothing moves.
     */
    @Override
    public void onReturnReasonSelected(ReturnReason returnReason) {
        switch (targetReturnAction) {
            case allLines:
                controller.returnAllLines(returnReason);
                break;

            case lines:
                controller.moveLines(sourceDocument, lineNumbers, returnReason);
                break;

            case units:
                controller.moveUnits(sourceDocument, documentLine, returnReason, serialNumbers, units);
                break;
        }
    }

    /**
     * Only a cancelled line move is undone in the split viewer; cancelled all-lines and units
     * moves leave the documents unchanged.
     */
    @Override
    public void onReturnReasonCancelled(String errorMessage) {

        if (errorMessage != null)
            messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);

        switch (targetReturnAction) {
            case lines:
                splitViewer.undoSelectedLinesMoved();
                break;
        }
    }

    /**
     * Pending action for the return-reasons popup.
     */
    private enum ReturnAction {
        none,
        allLines,
        lines,
        units
    }

    /**
     * For products with batches, the line's serial entries are copied and the first copy gets the
     * chosen units, so moving 2 units sets the first entry's units to 2 and leaves the others
     * unchanged. Products without batches let the user pick serial numbers in a separate screen.
     */
    private void moveSerialNumberUnits() {
        if (controller.isProductUsingBatches(documentLine.productId)) {
            serialNumbers = new ArrayList<>();
            for (DocumentLineSerialNumber item : documentLine.getLineSerialNumbers()) {
                DocumentLineSerialNumber copy = new DocumentLineSerialNumber();
                copy.assign(item);
                serialNumbers.add(copy);
            }

            if (!serialNumbers.isEmpty())
                serialNumbers.get(0).units = units;

            this.moveUnits();
        } else {
            selectLineSerialNumbers();
        }
    }

    /**
     * The chosen serial numbers replace the stored ones only when the screen returns a list; the
     * move then continues only for a units action, and the documents are redrawn in every case.
     */
    private void selectLineSerialNumbers() {
        Intent intent = new Intent(this, SerialNumberActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("selectedLine", documentLine);
        data.putDouble("selectedUnits", units);
        data.putBoolean("isEditingBatchNumbers", controller.isProductUsingBatches(documentLine.productId));
        data.putBoolean("isReturnDocumentMode", true);
        intent.putExtras(data);

        startActivityForResult(intent, result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                DocumentLineSerialNumberList serialNumberList = (DocumentLineSerialNumberList) result.getData().getSerializableExtra("serialNumbers");

                if(serialNumberList != null) {
                    serialNumbers = serialNumberList.getList();
                }

                if(targetReturnAction == ReturnAction.units) {
                    moveUnits();
                }
            }
            onDocumentsChanged(sourceDocument, targetDocument);
        });
    }

    /**
     * Refreshes both viewers and the menu after a payment mean changes state.
     */
    private void refreshView() {
        documentViewer.refresh();
        paymentMeanViewer.refreshAll();
        updateMainMenuOptions();
    }

    /**
     * Once any payment mean is locked, the cancel option is removed so the return can no longer be
     * dropped; the type 6 flag is passed on to both menu modes.
     */
    private void updateMainMenuOptions() {
        boolean isTargetDocumentType6 = targetDocument != null && targetDocument.getHeader().documentTypeId == 6;

        if (controller.existsLockedPaymentMeans())
            mainMenu.set_Print_NoPrint_Mode(isTargetDocumentType6);
        else
            mainMenu.set_Cancel_Print_NoPrint_Mode(isTargetDocumentType6);
    }

    /**
     * Opens the drawer directly for connection type 7, with one of the two named drawer models or
     * the default drawer, or through the printer for connection type 6. After an opening it is
     * registered against the cash count POS id when non-zero, else the POS id, and the cash count
     * is rebuilt.
     */
    private void openCashDrawer() {
        CashDrawerDevice cashDrawer = DevicesProvider.getCashDrawerDevice();

        if (cashDrawer != null) {
            if (cashDrawer.connection == 7) {
                ICashDrawer cashDrawerInterface;

                if (cashDrawer.getModel().equals(ResourceGetter.CashDrawer.TPS680.name())) {
                    cashDrawerInterface = new TPS680CashDrawer(this);
                } else if (cashDrawer.getModel().equals(ResourceGetter.CashDrawer.SUN9.name())) {
                    cashDrawerInterface = new SUN9CashDrawer();
                } else
                    cashDrawerInterface = DevicesProvider.getCashDrawer(this);

                if (cashDrawerInterface.isInitialized()) {
                    cashDrawerInterface.openDrawer();

                    try {
                        Pos pos = configuration.getPos();
                        int posId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
                        daoCashdrawerControl.registerCashdrawerOpening(posId, user.getSellerId(), false, daoCashType.getNextNumber(6, posId), 7);
                        cashCountBuilder.execute();
                    } catch (ConnectionException e) {
                        showException(e);
                    }
                }
            } else if (cashDrawer.connection == 6) {
                PrinterManager printer = DevicesProvider.getPrinter(this);

                if (printer != null && printer.isInitialized) {
                    OpenCashDrawer.openCashDrawer(printer);

                    try {
                        Pos pos = configuration.getPos();
                        int posId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
                        daoCashdrawerControl.registerCashdrawerOpening(posId, user.getSellerId(), false, daoCashType.getNextNumber(6, posId), 7);
                        cashCountBuilder.execute();
                    } catch (ConnectionException e) {
                        showException(e);
                    }
                }
            }
        }
    }

    /**
     * Offers each result to the gateway utilities, the fiscal printer, the loyalty module, the tax
     * free module, the document API and the hotel API in that order; the first one that reports it
     * as processed stops the chain. After a successful document API result, the hotel API is sent
     * the document with the current Z number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean processedResult = paymentGatewayUtils.checkResult(this, requestCode, resultCode, data, this);

        if (!processedResult && fiscalPrinter != null) {
            processedResult = fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
        }

        if (!processedResult && loyaltyModule != null) {
            processedResult = loyaltyModule.checkResult(this, requestCode, resultCode, data, this);
        }

        if (!processedResult && taxFree != null) {
            processedResult = taxFree.checkResult(this, requestCode, resultCode, data, this);
        }

        if (!processedResult && configuration.getPos().isModuleActive(20)) {
            processedResult = documentApiController.checkResult(requestCode, resultCode, data, this);

            if (resultCode == RESULT_OK && hotelApiController.isModuleActive() && processedResult) {
                int zCount = cashCountBuilder.getCurrentZNumber();
                if (zCount > 0)
                    controller.getReturnDocument().getHeader().z = zCount;

                hotelApiController.sendDocument(controller.getReturnDocument(), true, this);
            }
        }

        if (!processedResult && hotelApiController.isModuleActive()) {
            hotelApiController.checkResult(requestCode, resultCode, data, this);
        }
    }

    /**
     * Finishes a units move after serial numbers are known, using the same reason rules as
     * onUnitsClick: ask when the target type is listed, reasons exist and the line has no moved
     * units or returned units show on the target.
     */
    private void moveUnits() {
        int documentTypeId = targetDocument.getHeader().documentTypeId;

        if ((documentTypeId == 3 || documentTypeId == 4 || documentTypeId == 6 || documentTypeId == 7
                || documentTypeId == 28 || documentTypeId == 51 || documentTypeId == 52) &&
                !returnReasonsPopup.isEmpty() && (documentLine.movedUnits == 0 || controller.isReturnedUnitsOnTarget())) {
            returnReasonsPopup.show();
        } else if (documentLine.movedUnits > 0 && !controller.isReturnedUnitsOnTarget()) {
            controller.moveUnits(sourceDocument, documentLine, controller.getReturnReason(documentLine.returnReasonId), serialNumbers);
        } else {
            controller.moveUnits(sourceDocument, documentLine, null, serialNumbers);
        }
    }

    /**
     * Handles results of external modules by type: payment gateway refunds, fiscal printer
     * requests, loyalty balance updates and the tax free void.
     */
    @Override
    public void onExternalModuleResult(ExternalModule sourceModule, int requestType, int resultType,
                                       boolean success, Object value, String errorMessage, GuiceActivity context) {

        TaxFreeResult taxFreeResult;

        if (sourceModule.moduleType == ExternalModuleType.PAYMENT_GATEWAY) {
            // A null value is replaced by an empty response, so the calls that follow still have
            // an object to read.
            TransactionResponse transactionResponse = value == null ? new TransactionResponse() : (TransactionResponse) value;
            paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);

            if (success) {
                // Only refund and negative sale responses are accepted; any other type falls back
                // to cash.
                if (transactionResponse.getTransactionType().equals("REFUND") ||
                        transactionResponse.getTransactionType().equals("NEGATIVE_SALE")) {

                    processRefundGatewayResponse(transactionResponse);
                    globalAuditManager.audit("RETURN - GATEWAY TRANSACTION OK", "Amount: " + DecimalUtils.getDoubleAsString(transactionResponse.getAmount(), 2, false));
                    String responseMessage = MsgCloud.getMessage("TransactionSuccessfully");
                    messageBox.show(FINISH_PAYMENT_GATEWAY_TRANSACTION, "", responseMessage, false);
                } else {
                    globalAuditManager.audit("RETURN - GATEWAY TRANSACTION FAILED", "Response has erroneous transaction response");
                    controller.changeCurrentPaymentMeanToCash();
                    refreshView();
                }
            } else {
                globalAuditManager.audit("RETURN - GATEWAY TRANSACTION FAILED", errorMessage);
                String errorTitle = !transactionResponse.getErrorMessageTitle().isEmpty() ? transactionResponse.getErrorMessageTitle() : MsgCloud.getMessage("Warning");
                String message = errorMessage != null ? errorMessage : MsgCloud.getMessage("UnknownError");
                // The error box uses PRINT_RECEIPT_FAILED, so closing it prints the failure
                // receipt when there is one.
                messageBox.show(PRINT_RECEIPT_FAILED, errorTitle, message);
                controller.changeCurrentPaymentMeanToCash();
                refreshView();
            }
        } else if (sourceModule.moduleType == ExternalModuleType.FISCAL_PRINTER) {

            switch (requestType) {
                case 1011:
                    if (!success) {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }
                    break;

                // Request 1017 carries the sale result. With a receipt it is rebuilt on the return
                // document; if the module audits, finalization waits for request 1020, otherwise
                // it finalizes at once. A missing result or a failure asks to retry or cancel.
                case 1017:
                    if (success) {
                        fiscalPrinterSaleResult = (FiscalPrinterSaleResult) value;
                        if (fiscalPrinterSaleResult != null) {
                            if (fiscalPrinterSaleResult.fiscalReceipt != null) {
                                DocumentAPIDocumentResult.DocumentResultReceipt documentReceipt = XMLBuilder.getDocumentReceiptFromXML(fiscalPrinterSaleResult.fiscalReceipt);
                                fiscalPrinter.buildReceipt(controller.getReturnDocument(), documentReceipt);
                            }

                            if (fiscalPrinter.behavior.canAudit) {
                                // Action 190 is the one request 1020 checks before finalizing, and
                                // the return reason entered in askForReturnReason travels with it.
                                ActionAudit actionAudit = auditManager.getNewActionAudit(190);
                                actionAudit.saleId = controller.getReturnDocument().getHeader().getDocumentId();
                                actionAudit.information = returnReason;
                                fiscalPrinter.audit(this, this, actionAudit);

                            } else {
                                String error = "Serie-Number :" + fiscalPrinterSaleResult.getSerie() + "-" + fiscalPrinterSaleResult.number + "ControlCode: " + fiscalPrinterSaleResult.controlCode;
                                globalAuditManager.audit("RETURN - FISCAL MODULE OK", error);
                                controller.finalizeTotalizationWithFiscalPrinter(fiscalPrinterSaleResult, mustPrintDocument);
                            }

                        } else {
                            globalAuditManager.audit("RETURN - FISCAL MODULE EXCEPTION", "Module Result not received. Ask for Retry");
                            // With a credit card payment mean the cancel option reads Continue,
                            // matching the totalize path of CANCEL_SEND_REFUND_TO_FISCAL_API.
                            messageBox.showQuery(MsgCloud.getMessage("ExternalModuleError"), MsgCloud.getMessage("ResultNotReceived"),
                                    CANCEL_SEND_REFUND_TO_FISCAL_API, controller.hasCreditCardPaymentMean() ? MsgCloud.getMessage("Continue") : MsgCloud.getMessage("Cancel"),
                                    2, RETRY_SEND_REFUND_TO_FISCAL_API, MsgCloud.getMessage("Retry"), 1, false);
                        }

                    } else {
                        globalAuditManager.audit("RETURN - FISCAL MODULE EXCEPTION", errorMessage + " . Ask for Retry");
                        messageBox.showQuery(MsgCloud.getMessage("ExternalModuleError"), errorMessage,
                                CANCEL_SEND_REFUND_TO_FISCAL_API, controller.hasCreditCardPaymentMean() ? MsgCloud.getMessage("Continue") : MsgCloud.getMessage("Cancel"),
                                2, RETRY_SEND_REFUND_TO_FISCAL_API, MsgCloud.getMessage("Retry"), 1, false);
                    }
                    break;

                // Saves the audit with the module's text; only action 190 goes on to finalize the
                // totalization.
                case 1020:
                    if (success) {
                        ActionAudit actionAudit = fiscalPrinter.currentActionAudit;
                        String info = (String) value;
                        auditManager.saveActionAudit(actionAudit, info);

                        if (actionAudit.actionId == 190) {
                            controller.finalizeTotalizationWithFiscalPrinter(fiscalPrinterSaleResult, mustPrintDocument);
                        }
                    }
                    break;

                case 1031:
                    splitViewer.refresh();
                    if (!success) {
                        messageBox.show(FISCAL_API_VALIDATION_FAILED, MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }
                    break;
            }
        } else if (sourceModule.moduleType == ExternalModuleType.LOYALTY) {

            String documentXMLResult = "";
            if (value instanceof LoyaltyBalanceToUpdate) {
                LoyaltyBalanceToUpdate balanceToUpdate = (LoyaltyBalanceToUpdate) value;
                documentXMLResult = balanceToUpdate.documentXML;
            }

            onLoyaltyCardResult(requestType, success, errorMessage, documentXMLResult);
        } else if (sourceModule.moduleType == 1800 && requestType == 7006) {
            if (success) {
                taxFreeResult = (TaxFreeResult) value;
                taxFreeResult.taxFreeNumber = null;
                DocumentTaxFree taxFree = processTaxFreeResult(taxFreeResult);
                controller.getSourceDocument().setTaxFree(taxFree);
                controller.saveTaxFree(controller.getSourceDocument());
                globalAuditManager.audit("VOID SALE - TAX FREE END", "Result SUCCESS", controller.getSourceDocument());
            } else if (errorMessage != null && !errorMessage.isEmpty()) {
                globalAuditManager.audit("VOID SALE - TAX FREE ERROR", errorMessage);
                messageBox.show(TAX_FREE_RECEIPT, MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                return; //Error messageBox will close activity
            }

            closeAndSendResult(RESULT_OK);
        }
    }

    /**
     * Prints the return document and returns whether it worked. A replacing document from the
     * fiscal module takes priority, then the configured number of copies, then a single print. The
     * print option stays disabled until onPrintFinished.
     */
    private boolean printDocument() {
        mainMenu.setItemEnabled(MainMenuDocumentReturn.PRINT, false);
        int numCopies = configuration.getNumberOfCopies(controller.getReturnDocument().getHeader());
        PrintResult result;

        if (fiscalPrinterSaleResult != null && fiscalPrinterSaleResult.existsReplacingDocumentToPrint()) { //Print replacing document from module.
            result = PrintManagement.printRawDocument(fiscalPrinterSaleResult.replacingDocumentToPrint, this, configuration.getDefaultPrinter());
        } else if (numCopies > 0) {
            result = null;
            // Copies print in order with copyToPrint set to 1, 2 and so on; once a copy fails the
            // remaining ones are skipped and the loop ends with the failed result.
            for (int counter = 1; counter <= numCopies; counter++) {
                if (result == null || result.isPrintJobOK()) {
                    controller.getReturnDocument().copyToPrint = counter;

                    if (controller.getReturnDocument().getHeader().hasTicketToPrint())
                        result = PrintManagement.printRawDocument(controller.getReturnDocument().getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
                    else
                        result = PrintManagement.printDocument(this, controller.getReturnDocument(), configuration, true);
                }
            }
        } else
            if (controller.getReturnDocument().getHeader().hasTicketToPrint()) {
                result = PrintManagement.printRawDocument(controller.getReturnDocument().getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
            } else {
                result = PrintManagement.printDocument(this, controller.getReturnDocument(), configuration, false);
            }

        // On failure the fiscal module records action 150 when it audits, and the user is asked to
        // cancel or retry.
        if (!result.isPrintJobOK()) {

            if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
                ActionAudit actionAudit = auditManager.getNewActionAudit(150);
                fiscalPrinter.audit(this, this, actionAudit);
            }

            messageBox.showQuery(MsgCloud.getMessage("Warning"), result.getErrorMessage(), CANCEL_PRINT_VOID,
                    MsgCloud.getMessage("Cancel"), 2, RETRY_PRINT_VOID,
                    MsgCloud.getMessage("Retry"), 1, false);

            return false;
        } else {
            // A successful print records one print on the header and in storage, under the cash
            // count POS id when non-zero; only then is the fiscal result cleared.
            controller.getReturnDocument().getHeader().printCount = 1;
            Pos pos = configuration.getPos();
            int posId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
            controller.updatePrintCount(controller.getReturnDocument().getHeader(), posId);
        }

        fiscalPrinterSaleResult = null;
        return true;
    }

    /**
     * Error, no paper and connection failure show the message; every status enables the print
     * option again.
     */
    @Override
    public void onPrintFinished(PrintResult printResult) {
        runOnUiThread(() -> {

            switch (printResult.getPrintStatus()) {
                case ERROR:
                case NO_PAPER:
                case CONNECTION_FAILED:
                    messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
                    break;
            }

            mainMenu.setItemEnabled(MainMenuDocumentReturn.PRINT, true);
        });
    }

    /**
     * Records a successful gateway refund: the amount is made negative, a new payment number is
     * reserved, and the parsed receipt lines are attached to the return's last payment line,
     * preferring the customer receipt over the merchant one. The payment mean is locked with the
     * authorization and transaction data. If it is still unlocked afterwards, the refund choices
     * open again.
     */
    private void processRefundGatewayResponse(TransactionResponse transactionResponse) {
        double negativeAmount = transactionResponse.getAmount() > 0 ? -transactionResponse.getAmount() : transactionResponse.getAmount();
        int ePaymentNumber = ePaymentNumberFactory.getNextEPaymentNumber();
        ePaymentNumberFactory.setLastEPaymentNumber(ePaymentNumber);
        paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);

        if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
            paymentGatewayReceiptProcessor.parseCustomerReceipt();
            paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(controller.getReturnDocument().getHeader().getDocumentId(), controller.getReturnDocument().getPaymentMeans().getLastLine());
        } else if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
            paymentGatewayReceiptProcessor.parseMerchantReceipt();
            paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(controller.getReturnDocument().getHeader().getDocumentId(), controller.getReturnDocument().getPaymentMeans().getLastLine());
        }

        double tipAmount = controller.isTotalSourceDocumentAmountReturned() ? controller.getCurrentPaymentMean().getTipAmount().doubleValue() : 0;
        controller.loadGatewayReceipts();
        controller.lockElectronicPaymentMean("", transactionResponse.getAuthorizationId(), "", transactionResponse.getTransactionData(), negativeAmount, tipAmount);
        documentViewer.refresh();
        paymentMeanViewer.setDatasource(controller.getReturnDocument(), true);
        mainMenu.set_Print_NoPrint_Mode(targetDocument != null && targetDocument.getHeader().documentTypeId == 6);

        if (controller.getCurrentPaymentMean() != null && !controller.getCurrentPaymentMean().isLocked)
            onPaymentMeanClick(controller.getCurrentPaymentMean());
    }

    /**
     * Prints the merchant receipt first, then asks about the customer receipt, and continues
     * totalization only when neither exists or both are done.
     */
    private void startToPrintPaymentGatewayReceipts() {

        if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
            paymentGatewayReceiptProcessor.parseMerchantReceipt();
            printMerchantReceipt();
        } else if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
            messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion") ,  CANCEL_PRINT_CUSTOMER_RECEIPT,  MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
        } else
            checkIfMustTotalize();
    }

    /**
     * Printing runs 500 ms later on the main thread, after the progress dialog is shown. Graphic
     * receipts are used unless the printer is the property library one. A failure asks to cancel
     * or reprint; success moves on to the customer receipt question or to totalization.
     */
    private void printMerchantReceipt() {
        showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Printing") + "...");

        new Handler().postDelayed(() -> {
            PrintResult printResult;

            if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter())
                printResult = PrintManagement.printImage(this, paymentGatewayReceiptProcessor.getGeneratedMerchantImageReceipt(), configuration);
            else
                printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedMerchantReceipt(), this, configuration.getDefaultPrinter());

            if (!printResult.isPrintJobOK()) {
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingMerchantReceipt") + ". " + printResult.getErrorMessage(),
                        CANCEL_PRINT_MERCHANT_RECEIPT, MsgCloud.getMessage("Cancel"), 2, PRINT_MERCHANT_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
            } else {

                if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
                    messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), CANCEL_PRINT_CUSTOMER_RECEIPT,
                            MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
                } else //If there is no customer receipt totalize, else wait for their response.
                    checkIfMustTotalize();
            }

            hideProgressDialog();
        }, 500);
    }

    /**
     * Same pattern for the customer receipt; only a successful print continues to totalization,
     * while Cancel does so through onMessageBoxResult.
     */
    private void printCustomerReceipt() {
        showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Printing") + "...");

        new Handler().postDelayed(() -> {
            paymentGatewayReceiptProcessor.parseCustomerReceipt();
            PrintResult printResult;

            if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter())
                printResult = PrintManagement.printImage(this, paymentGatewayReceiptProcessor.getGeneratedImageReceipt(), configuration);
            else
                printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(), this, configuration.getDefaultPrinter());

            if (!printResult.isPrintJobOK()) {
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingCustomerReceipt") + ". " + printResult.getErrorMessage(),
                        CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);

            } else
                checkIfMustTotalize();

            hideProgressDialog();
        }, 500);
    }

    /**
     * Prints the failure receipt as raw text; a failed print asks again with the same id, so the
     * user can retry until it prints or they cancel.
     */
    private void printReceiptFailed() {
        showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Printing") + "...");

        new Handler().postDelayed(() -> {
            paymentGatewayReceiptProcessor.parseReceiptFailed();
            PrintResult printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(), this, configuration.getDefaultPrinter());

            if (!printResult.isPrintJobOK()) {
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingReceipt") + ". " + printResult.getErrorMessage(),
                        CANCEL_PRINT_RECEIPT_FAILED, MsgCloud.getMessage("Cancel"), 2, PRINT_RECEIPT_FAILED, MsgCloud.getMessage("Print"), 1, false);
            }

            hideProgressDialog();
        }, 500);
    }

    /**
     * Copies the tax free number and data into a new DocumentTaxFree and adds parsed receipt lines
     * only when the result carries a receipt.
     */
    private DocumentTaxFree processTaxFreeResult(TaxFreeResult taxFreeResult) {
        DocumentTaxFree docTaxFree = new DocumentTaxFree();
        docTaxFree.setTaxFreeNumber(taxFreeResult.taxFreeNumber);
        docTaxFree.setTaxFreeData(taxFreeResult.getTaxFreeData());
        taxFreeReceiptProcessor.setTaxFreeResult(taxFreeResult);

        if (taxFreeReceiptProcessor.hasTaxFreeReceipt()) {
            taxFreeReceiptProcessor.parseTaxFreeReceipt();
            taxFreeReceiptProcessor.assignParsedReceiptLinesToTaxFree(docTaxFree);
        }

        return docTaxFree;
    }

    /**
     * Asks for a free text return reason before totalizing, after fixing mustPrintDocument by the
     * same fiscal rule as startTotalization. The total buttons are enabled again on any result; an
     * empty or missing reason stops here without totalizing.
     */
    private void askForReturnReason(boolean printDocument) {

        if (fiscalPrinter != null && fiscalPrinter.behavior.canPrintSale)
            mustPrintDocument = false;
        else
            mustPrintDocument = printDocument;

        Intent i = new Intent(this, keyboardInputActivity.class);
        i.putExtra("caption", MsgCloud.getMessage("EnterReturnReason"));

        startActivityForResult(i, result -> {

            canPressTotalButtons = true;

            if (result.getData() != null) {
                Intent intent = result.getData();
                String returnReason = intent.getStringExtra("value");

                if (returnReason != null && !returnReason.isEmpty()) {
                    this.returnReason = returnReason;
                    startTotalization(mustPrintDocument);
                }
            }
        });
    }

    /**
     * Every key-down event is fed character by character to keyboardHelper and consumed, so
     * hardware barcode readers and keyboards reach OnKeyboardReaded rather than any focused view;
     * other actions follow the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();

        if (action == KeyEvent.ACTION_DOWN) {
            keyboardHelper.addChar((char) event.getUnicodeChar());
            return true;
        } else
            return super.dispatchKeyEvent(event);
    }

    /**
     * Voucher reading takes priority over product codes. Otherwise, on retail licenses and only
     * when no dialog, popup, save or totalization is in progress, texts shorter than 24 characters
     * are treated as barcodes and longer ones as RFID: a 13-digit code goes to
     * returnLinesByBarcode.
     */
    @Override
    public void OnKeyboardReaded(byte[] buffer, String text) {
        boolean rfid = false;

        if (text != null && isReadingVoucher) {
            isReadingVoucher = false;
            canPressTotalButtons = true;
            waitForLoyaltyCardDialog.hide();
            startVoucherTransaction(controller.getCurrentPaymentMean(), text);
        } else if (text != null && configuration.isRetailLicense() && isAbleToReadCodes()) {
            List<Integer> lineNumbers;

            if (text.length() < 24) {
                lineNumbers = controller.returnLinesByBarcode(text);
            } else {
                rfid = true;
                lineNumbers = controller.returnLinesByRFID(text);
            }

            // When the split viewer cannot move the found lines, the documents are redrawn so the
            // view matches the controller.
            if (!splitViewer.moveLinesByNumber(lineNumbers, rfid))
                onDocumentsChanged(sourceDocument, targetDocument);
        }
    }

    /**
     * Codes are ignored while saving, totalizing or while the message box or any popup is shown,
     * so a scan cannot change lines under an open dialog.
     */
    private boolean isAbleToReadCodes() {
        return !isSaving && !isTotalizing && !messageBox.isShown() && !returnReasonsPopup.isShown() && !paymentMeanPopup.isShown() && !cashdroPopup.isShown();
    }

    /**
     * Renders the return document as a 512-wide image and mails it as an attachment named after
     * the serie and number, for example "A-15.jpg"; without a serie the name is just the number.
     */
    public void sendEmail(String recipient) {
        Document document = controller.getReturnDocument();
        String documentNumber = "";

        if (document.getHeader().getSerie() != null)
            documentNumber = document.getHeader().getSerie() + "-";

        documentNumber += document.getHeader().number;

        this.dataProvider.setIDataProviderImageProvider(new ImageProvider());
        this.dataProvider.extractDataFromDocument(configuration, document, true);
        DocumentGenerator documentGenerator = new DocumentGenerator();
        String subject = MsgCloud.getMessage("Return") + ": " + configuration.getShop().getName() + " " + documentNumber;
        Bitmap bitmap = documentGenerator.generateDocument(this.dataProvider, 512);
        byte[] buffer = ImageUtil.bitmapToByteArray(bitmap);
        eMailService.sendEmail(recipient, subject, documentNumber + ".jpg", buffer);
    }

    /**
     * Losing the connection hides any progress dialog and warns; regaining it shows nothing.
     */
    @Override
    public void onConnectionStatusChanged(boolean connected, boolean isWaiting) {
        runOnUiThread(() -> {

            if (!connected) {
                hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ServerUnreachable"));
            }
        });
    }

    /**
     * Closes after the default invoice printer finishes, the wait that onDocumentTotalized leaves
     * open.
     */
    @Override
    public void onInvoicePrintFinished() {
        closeAndSendResult(RESULT_OK);
        isTotalizing = false;
        canPressTotalButtons = true;
    }

    /**
     * For a void, a manual outcome shows its error and an automatic one continues with the return
     * reason or totalization, unless the hotel API is active, whose send then follows from
     * onActivityResult. For a send, an automatic outcome continues the same way and a manual one
     * goes through onException, which also resets the guard flags.
     */
    @Override
    public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean automaticMode, String errorMessage) {

        if (behaviorType == DocumentAPI.BehaviorType.VoidDocument) {
            if (!automaticMode) {
                showException(new Exception(errorMessage));
            } else {

                if (!hotelApiController.isModuleActive()) {
                    if (configuration.isFrance() && fiscalPrinter != null) {
                        askForReturnReason(false);
                    } else {
                        startTotalization(mustPrintDocument);
                    }
                }
            }
        } else if (behaviorType == DocumentAPI.BehaviorType.SendDocument) {

            if (automaticMode) {
                if (configuration.isFrance() && fiscalPrinter != null) {
                    askForReturnReason(mustPrintDocument);
                } else {
                    startTotalization(mustPrintDocument);
                }
            } else {
                onException(new Exception(errorMessage));
            }
        }
    }

    /**
     * Tags read after totalization has started are audited and dropped; otherwise they are handled
     * like RFID codes from OnKeyboardReaded.
     */
    @Override
    public void onCheckPointTagRead(List<String> tagData) {
        if (isTotalizing) {
            globalAuditManager.audit("RETURN - EVENT DISCARDED", "Searching for Tag after total click");
            return;
        }

        if (configuration.isRetailLicense() && isAbleToReadCodes()) {
            List<Integer> positiveBatchesNumber = controller.returnLinesByRFID(tagData);
            if (!splitViewer.moveLinesByNumber(positiveBatchesNumber, true)) {
                onDocumentsChanged(sourceDocument, targetDocument);
            }
        }
    }

    /**
     * External modules take this activity as their context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCurrencyPageLoaded(List<Currency> currencies, int page, int recordsLoaded, int totalRecords) {
        //Nothing to do here.
    }

    @Override
    public void onTotalClick(Document document) {
    }
}
