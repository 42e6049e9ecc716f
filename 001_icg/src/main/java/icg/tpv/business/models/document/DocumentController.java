package icg.tpv.business.models.document;

import com.google.inject.Inject;
import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.consumption.ConsumptionApplier;
import icg.tpv.business.models.customer.CustomerLoader;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.business.models.document.documentBlender.DocumentBlender;
import icg.tpv.business.models.document.documentBlender.OnDocumentBlenderListener;
import icg.tpv.business.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.tpv.business.models.document.documentEditor.IDocumentEditor;
import icg.tpv.business.models.document.documentEditor.InventoryEditor;
import icg.tpv.business.models.document.documentEditor.LabelsListEditor;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.OnInventoryEditorListener;
import icg.tpv.business.models.document.documentEditor.OnLabelsListEditorListener;
import icg.tpv.business.models.document.documentEditor.PurchaseEditor;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditorListener;
import icg.tpv.business.models.document.documentLoader.CloudCustomerInfoLoader;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.document.documentLoader.IDocumentLoader;
import icg.tpv.business.models.document.documentLoader.LocalDocumentLoader;
import icg.tpv.business.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.business.models.document.productLocator.ProductLocator;
import icg.tpv.business.models.document.productLocator.ProductLocatorListener;
import icg.tpv.business.models.document.productSearch.OnProductInfoListener;
import icg.tpv.business.models.document.productSearch.OnProductSearchListener;
import icg.tpv.business.models.document.productSearch.ProductSearchCloud;
import icg.tpv.business.models.kitchenPrint.KitchenPrintManager;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.tpv.business.models.kitchenScreen.KitchenScreenConnectionManager;
import icg.tpv.business.models.kitchenScreen.KitchenScreenManager;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.business.models.labeldesign.LabelDesignLoader;
import icg.tpv.business.models.labeldesign.OnLabelDesignLoaderListener;
import icg.tpv.business.models.loyalty.management.LoyaltyCardEditor;
import icg.tpv.business.models.loyalty.management.LoyaltyCardLoader;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.tpv.business.models.modifierSelection.ModifierGroupsLoader;
import icg.tpv.business.models.modifierSelection.ModifierTreeBuilder;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.orderReceive.OrderToReceiveEditor;
import icg.tpv.business.models.orderTicket.OrderTicketEditor;
import icg.tpv.business.models.product.OnProductLoaderListener;
import icg.tpv.business.models.product.ProductLoader;
import icg.tpv.business.models.productSize.BarCodeEditor;
import icg.tpv.business.models.productSize.OnBarCodeEditorListener;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.saleOnHold.LocalProxy;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.business.models.total.TotalSplitter;
import icg.tpv.business.models.total.TotalSplitterListener;
import icg.tpv.business.models.user.User;
import icg.tpv.business.models.warehouse.OnWarehouseLoaderListener;
import icg.tpv.business.models.warehouse.WarehouseLoader;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumption;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.OmnichannelData;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignFilter;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.cashdrawer.DaoCashdrawerControl;
import icg.tpv.services.cloud.central.BonusService;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.cloud.central.HioScreenService;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.tpv.services.cloud.central.events.OnStockListener;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This controller is the listener for most of its collaborators. The constructor registers it on
 * each of them, so their results and errors all come back through the callbacks of this class. The
 * kitchen print and kitchen screen managers are the exception and need registerKitchenListener.
 */
public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener,
        OnLineBuilderListener, OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener,
        OnDocumentBlenderListener, OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener,
        OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener,
        OnCloudCustomerInfoLoaderListener, OnProductInfoListener, OnWarehouseLoaderListener, OnBonusServiceListener,
        OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener,
        OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener {

    /**
     * Records why the current document is being deleted: either it has been totalized or it has no
     * content.
     */
    private enum DeleteReason {
        TOTALIZED_DOCUMENT,
        EMPTY_DOCUMENT
    }

    private final IConfiguration configuration;
    private final User user;
    private final SplitManager splitManager;
    private final SaleEditor saleEditor;
    private final ModifierTreeBuilder modifierTreeBuilder;
    private final PurchaseEditor purchaseEditor;
    private final TotalSplitter totalSplitter;
    private final InventoryEditor inventoryEditor;
    private final TransferEditor transferEditor;
    private final LabelsListEditor labelsListEditor;
    private final BarCodeEditor barcodeEditor;
    private final ProductSearchCloud productSearchCloud;
    private final ProductLoader productLoader;
    public final LineBuilder lineBuilder;
    private final CustomerLoader customerLoader;
    private final KitchenPrintManager kitchenPrintManager;
    private final KitchenScreenManager kitchenScreenManager;
    private final DocumentBlender documentBlender;
    private final LabelDesignLoader labelDesignLoader;
    private final LoyaltyCardLoader loyaltyCardLoader;
    private final LoyaltyCardEditor loyaltyCardEditor;
    private final OrderToReceiveEditor orderToReceiveEditor;
    private final DaoCashdrawerControl daoCashDrawerControl;
    private final DaoDiscountReasons daoDiscountReasons;
    private final DaoSeller daoSeller;
    private final DaoPrices daoPrices;
    private final DaoPos daoPos;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoTax daoTax;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final DaoCashType daoCashType;
    private final DaoSale daoSale;
    private final GlobalAuditManager globalAuditManager;
    private final ActionAuditManager actionAuditManager;
    private final ModifierGroupsLoader groupsLoader;
    private final CloudCustomerInfoLoader cloudCustomerInfoLoader;
    private final HioScreenService hioScreenService;
    private final OrderTicketEditor orderTicketEditor;
    private final DocumentMerger documentMerger;
    private final LabelDesignFilter filter;
    private final WarehouseLoader warehouseLoader;
    private final DecimalFormat df;
    private final BonusService bonusService;
    private final HubProxy hubProxy;
    private final LocalProxy localProxy;
    private final TotalGenerator totalGenerator;
    private final CashCountBuilder cashCountBuilder;
    private final ConsumptionApplier consumptionApplier;
    private final ConfigService configService;
    private final ProductLocator productLocator;
    private final IDocumentLoader documentLoader;

    private OnDocumentControllerListener listener;

    private DeleteReason deleteReason;

    private final List<LabelDesign> labelDesigns = new LinkedList<>();

    private String loyaltyCardAlias;
    private int priceListFixedByAPI;

    private OmnichannelData omnichannelData;
    public IDocumentEditor documentEditor;

    private LoyaltyCard loyaltyCard;

    private ProductLabelPrintingConfiguration productLabelPrintingConfiguration;

    /**
     * Set only in sale mode, from the hospitality room screen setting.
     */
    private boolean useRoomScreen = false;

    public boolean isReopeningMode = false;

    public boolean isUsingFiscalPrinter = false;

    private boolean isLoadingLoyaltyCard = false;

    private int mode;

    private int lastCustomerLoadedId;

    /**
     * True only while the mode passed to setDocumentMode was 6.
     */
    private boolean isDelivery = false;

    private DeliveryData deliveryData;

    private int unitsAfterLoadingProduct = -1;

    private boolean isApplyingBonus = false;
    private List<BonusSold> bonusSoldList = new ArrayList<>();
    private final List<BonusSoldConsumption> bonusConsumptionListToConsume = new ArrayList<>();
    private final List<BonusSoldConsumption> bonusConsumptionListConsumed = new ArrayList<>();

    private List<Document> orderTickets;

    /**
     * Reset to 1 on every setDocumentMode call.
     */
    private int defaultLabelsNumber = 1;

    private boolean isSearchingProductToOpenInEcommerce = false;

    private boolean loadingLoyaltyCardAfterLoadDocument = false;

    private boolean isReloadingDocument = false;

    public static final int ACTION_AFTER_ORDER_TICKET_ON_HOLD = 150;
    private boolean applyiedReturnDocumentIsInvoice = false;
    private boolean recoverLastProductSelectionFilters = false;
    private boolean isModifyingDelivery = false;
    public boolean isLoadingToDeliver = false;
    private boolean shouldCheckProductDeposit = false;

    private BigDecimal newMinAmount;
    private BigDecimal newMaxAmount;

    private DocumentLine lastLine = new DocumentLine();
    private double lastDiscountToApply = 0.0;

    public boolean isParkingDocument = false, isChargingCard = false, isSplittingDocument = false;
    public boolean isPrintingPositiveDocOfSplit = false;
    public Document negativeDocOfSplit = null;

    public boolean isSubTotalizing = false;

    public boolean isFastTotalizing = false;

    public boolean isSettingOnHold = false;

    public boolean isTotalizing = false;
    public boolean isTotalizingAfterDocumentApi = false;

    private boolean isPriceListFixedByAPI = false;

    private final DaoProduct daoProduct;

    @Inject
    public DocumentController(IConfiguration configuration, User user, SplitManager splitManager, SaleEditor saleEditor,
                              PurchaseEditor purchaseEditor, InventoryEditor inventoryEditor, TransferEditor transferEditor,
                              BarCodeEditor barcodeEditor, ProductSearchCloud productSearchCloud, ProductLoader productLoader,
                              LineBuilder lineBuilder, CustomerLoader customerLoader, KitchenPrintManager kitchenPrintManager,
                              KitchenScreenManager kitchenScreenManager, DocumentBlender documentBlender,
                              LabelDesignLoader labelDesignLoader, LabelsListEditor labelsListEditor, LoyaltyCardLoader loyaltyCardLoader,
                              LoyaltyCardEditor loyaltyCardEditor, DaoCashdrawerControl daoCashDrawerControl, DaoDiscountReasons daoDiscountReasons,
                              DaoSeller daoSeller, DaoPos daoPos, DaoPrices daoPrices, DaoTax daoTax, DaoSale daoSale, GlobalAuditManager globalAuditManager,
                              ActionAuditManager actionAuditManager, CloudCustomerInfoLoader cloudCustomerInfoLoader, DaoPaymentMean daoPaymentMean,
                              WarehouseLoader warehouseLoader, HubProxy hubProxy, LocalProxy localProxy, TotalGenerator totalGenerator,
                              CashCountBuilder cashCountBuilder, FiscalPrinterTotalizationHelper fiscalPrinterHelper, ModifierGroupsLoader modifierGroupsLoader,
                              OrderTicketEditor orderTicketEditor, ConsumptionApplier consumptionApplier, DocumentMerger documentMerger,
                              OrderToReceiveEditor orderToReceiveEditor, DaoCashType daoCashType, ProductLocator productLocator,
                              CloudDocumentLoader documentLoader, LocalDocumentLoader localDocumentLoader, ModifierTreeBuilder modifierTreeBuilder,
                              TotalSplitter totalSplitter, DaoProduct daoProduct) {
        this.configuration = configuration;
        this.user = user;

        this.saleEditor = saleEditor;
        this.modifierTreeBuilder = modifierTreeBuilder;
        // Each editor is registered with this controller as listener right after assignment, so
        // edits made through any of them report back here.
        saleEditor.setOnDocumentEditorListener(this);
        this.purchaseEditor = purchaseEditor;
        purchaseEditor.setOnDocumentEditorListener(this);
        this.inventoryEditor = inventoryEditor;
        inventoryEditor.setOnInventoryEditorListener(this);
        this.transferEditor = transferEditor;
        this.transferEditor.setListener(this);
        this.labelsListEditor = labelsListEditor;
        labelsListEditor.setOnLabelsListEditorListener(this);
        this.barcodeEditor = barcodeEditor;
        barcodeEditor.setOnBarCodeEditorListener(this);
        this.productSearchCloud = productSearchCloud;
        productSearchCloud.setOnProductInfoListener(this);
        this.productSearchCloud.setOnStockListener(this);
        this.productLoader = productLoader;
        this.productLoader.setOnProductLoaderListener(this);
        this.lineBuilder = lineBuilder;
        this.lineBuilder.setOnLineBuilderListener(this);
        this.customerLoader = customerLoader;
        this.customerLoader.setOnCustomerLoaderListener(this);
        this.splitManager = splitManager;
        this.splitManager.setOnExceptionListener(this);

        this.kitchenPrintManager = kitchenPrintManager;
        this.kitchenScreenManager = kitchenScreenManager;

        // This static field is shared process-wide, so every new controller replaces the kitchen
        // screen manager that KitchenScreenConnectionManager sees; the last constructed controller
        // wins.
        KitchenScreenConnectionManager.kitchenScreenManager = kitchenScreenManager;

        this.documentBlender = documentBlender;
        this.documentBlender.setOnDocumentBlenderListener(this);
        this.labelDesignLoader = labelDesignLoader;
        this.labelDesignLoader.setOnLabelDesignLoaderListener(this);
        this.loyaltyCardLoader = loyaltyCardLoader;
        this.loyaltyCardLoader.setOnLoyaltyCardLoaderListener(this);
        this.loyaltyCardEditor = loyaltyCardEditor;
        this.loyaltyCardEditor.setOnLoyaltyCardEditorListener(this);
        this.orderToReceiveEditor = orderToReceiveEditor;
        this.orderToReceiveEditor.setOnReceiveOrderEditorListener(this);
        this.daoCashDrawerControl = daoCashDrawerControl;
        this.daoDiscountReasons = daoDiscountReasons;
        this.daoSeller = daoSeller;
        this.daoPrices = daoPrices;
        this.daoPos = daoPos;
        this.daoPaymentMean = daoPaymentMean;
        this.daoTax = daoTax;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.daoCashType = daoCashType;
        this.daoSale = daoSale;
        this.globalAuditManager = globalAuditManager;
        this.actionAuditManager = actionAuditManager;
        this.groupsLoader = modifierGroupsLoader;
        this.cloudCustomerInfoLoader = cloudCustomerInfoLoader;
        this.cloudCustomerInfoLoader.setOnCloudLastSalesLoaderListener(this);
        // Built here from the local configuration returned at construction time, rather than
        // injected, so each controller has its own instance.
        this.hioScreenService = new HioScreenService(configuration.getLocalConfiguration());
        this.orderTicketEditor = orderTicketEditor;
        this.documentMerger = documentMerger;
        // The label design filter captures the user's shop access level and id when the controller
        // is built. shopId is then set to the configured shop, so a later user or shop change does
        // not update it.
        this.filter = new LabelDesignFilter(user.getShopLevelAccess(), user.getShopLevelId());
        this.filter.shopId = configuration.getShop().shopId;
        this.warehouseLoader = warehouseLoader;
        this.warehouseLoader.setOnProviderLoaderListener(this);
        // The decimal count of the default currency drives the number format, with 2 decimals when
        // no default currency is configured. The same mask is kept for the life of the controller.
        String numericMask;
        if (configuration.getDefaultCurrency() != null)
            numericMask = DecimalUtils.getNumericMask(configuration.getDefaultCurrency().decimalCount, true);
        else
            numericMask = DecimalUtils.getNumericMask(2, true);
        this.df = new DecimalFormat(numericMask);
        // Like hioScreenService, this is created per controller from the local configuration, with
        // this controller registered as its listener.
        this.bonusService = new BonusService(configuration.getLocalConfiguration());
        this.bonusService.setOnBonusServiceListener(this);
        this.hubProxy = hubProxy;
        this.hubProxy.setListener(this);
        this.localProxy = localProxy;
        this.localProxy.setListener(this);
        this.totalGenerator = totalGenerator;
        this.totalGenerator.setListener(this);
        this.cashCountBuilder = cashCountBuilder;
        this.consumptionApplier = consumptionApplier;

        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        // Created from the same local configuration as the other cloud services above, at
        // construction time.
        this.configService = new ConfigService(localConfiguration);

        this.productLocator = productLocator;
        this.productLocator.setListener(this);

        // The cloud or local loader is chosen only once, here, from the connection state at
        // construction time; the choice does not follow later changes in connectivity. Both
        // loaders get this controller as listener, but only the chosen one is kept, and only the
        // cloud loader is set to allow modification of what it loads.
        documentLoader.setLoadCanModify(true);
        documentLoader.setOnCloudDocumentLoaderListener(this);
        localDocumentLoader.setOnDocumentLoaderListener(this);
        // Documents are loaded from the cloud when it is reachable, otherwise locally
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
            this.documentLoader = documentLoader;
        else
            this.documentLoader = localDocumentLoader;
        this.totalSplitter = totalSplitter;
        this.totalSplitter.setListener(this);
        this.daoProduct = daoProduct;
    }

    /**
     * The values are only stored, with no checks. The min and max amounts may be null, and the
     * cover number field is declared just below.
     */
    public void setNewSaleCoverNumber(int newSaleCoverNumber, BigDecimal newMinAmount, BigDecimal newMaxAmount) {
        this.newSaleCoverNumber = newSaleCoverNumber;
        this.newMinAmount = newMinAmount;
        this.newMaxAmount = newMaxAmount;
    }

    private int newSaleCoverNumber;

    public void setDefaultLabelsNumber(int defaultLabelsNumber) {
        this.defaultLabelsNumber = defaultLabelsNumber;
    }

    /**
     * The kitchen managers are not wired in the constructor; until this is called, their events do
     * not reach this controller.
     */
    public void registerKitchenListener() {
        kitchenPrintManager.setOnKitchenPrintManagerListener(this);
        kitchenScreenManager.setOnKitchenScreenManagerListener(this);
    }

    public void setOnHioscreenLineStateListener(OnHioScreenLineStateCheckedListener listener) {
        hioScreenService.setOnHioscreenLineStateListener(listener);
    }

    public void setOnDocumentControllerListener(OnDocumentControllerListener listener) {
        this.listener = listener;
    }

    public void setSearchingProductToOpenInEcommerce(boolean isSearchingProductToOpenInEcommerce) {
        this.isSearchingProductToOpenInEcommerce = isSearchingProductToOpenInEcommerce;
    }

    public boolean isLoadingLoyaltyCardAfterLoadDocument() {
        return loadingLoyaltyCardAfterLoadDocument;
    }

    public void setLoadingLoyaltyCardAfterLoadDocument(boolean loadingLoyaltyCardAfterLoadDocument) {
        this.loadingLoyaltyCardAfterLoadDocument = loadingLoyaltyCardAfterLoadDocument;
    }

    public boolean isReloadingDocument() {
        return isReloadingDocument;
    }

    public void setReloadingDocument(boolean reloadingDocument) {
        isReloadingDocument = reloadingDocument;
    }

    public void setRecoverLastProductSelectionFilters(boolean recoverLastProductSelectionFilters) {
        this.recoverLastProductSelectionFilters = recoverLastProductSelectionFilters;
    }

    public boolean mustRecoverLastProductSelectionFilters() {
        return recoverLastProductSelectionFilters;
    }

    private boolean isPassingBy;

    public void setPassingBy(boolean isPassingBy) {
        this.isPassingBy = isPassingBy;
    }

    /**
     * Every call resets defaultLabelsNumber to 1, so setDefaultLabelsNumber has to be called after
     * setDocumentMode or its value is lost.
     */
    public void setDocumentMode(int mode) {
        defaultLabelsNumber = 1;

        // Mode 6 is handled as a sale (mode 1) flagged as delivery
        if (mode == 6) {
            isDelivery = true;
            mode = 1;
        } else {
            isDelivery = false;
        }

        this.mode = mode;

        switch (mode) {
            case 1:
                saleEditor.updateConfiguration(configuration);
                this.documentEditor = saleEditor;
                // useRoomScreen is refreshed only in mode 1, so switching to any other mode keeps
                // the value from the last sale mode.
                useRoomScreen = configuration.isHospitalityUseRoomScreenAsMain();
                break;
            case 2:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
                this.documentEditor = purchaseEditor;
                break;
            // Inventory (3) and labels list (4) have no IDocumentEditor here. Their documents come
            // from inventoryEditor and labelsListEditor in getCurrentDocument, and no seller is
            // set for them.
            case 3:
                this.documentEditor = null;
                break;
            case 4:
                this.documentEditor = null;
                break;
            // Unknown modes leave documentEditor as the previous call set it, while this.mode is
            // still overwritten. getCurrentDocument then returns null for such a mode.
            default:
                break;
        }

        // The line builder gets the mapped mode, and its current line is cleared, so a half-built
        // line never carries over into a document of another mode.
        if (this.lineBuilder != null) {
            this.lineBuilder.setDocumentMode(mode);
            this.lineBuilder.clearCurrentLine();
        }

        // The seller is taken from the user each time the mode is set, so a change of user is
        // picked up at the next mode switch.
        if (this.documentEditor != null)
            this.documentEditor.setSeller(user.getSellerId());
    }

    /**
     * Only the sale editor is refreshed; the purchase, inventory, transfer and labels editors keep
     * the configuration they already have.
     */
    public void updateConfiguration() {
        saleEditor.updateConfiguration(configuration);
    }

    /**
     * Returns null before setDocumentMode has run, because mode starts at 0, and for any mode not
     * listed.
     */
    public Document getCurrentDocument() {
        switch (mode) {
            case 1:
                return saleEditor.getDocument();
            case 2:
                return purchaseEditor.getDocument();
            case 5:
                return purchaseEditor.getDocument();
            case 7:
                return transferEditor.getDocument();
            case 3:
                return inventoryEditor.getDocument();
            case 4:
                return labelsListEditor.getDocument();
            case 8:
                return purchaseEditor.getDocument();
            case 9:
                return purchaseEditor.getDocument();
            case 10:
                return purchaseEditor.getDocument();
        }

        return null;
    }

}
