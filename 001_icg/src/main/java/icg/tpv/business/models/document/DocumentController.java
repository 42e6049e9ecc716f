/*
 * Coordinates the editing of one POS document at a time across sale, purchase, inventory, transfer
 * and label modes. setDocumentMode chooses the editor that most calls then use, and
 * getCurrentDocument switches on the same stored mode. The constructor registers this controller
 * as listener on almost every injected editor, loader and proxy, so their asynchronous results
 * come back here and are relayed to one OnDocumentControllerListener. Sales on hold go through the
 * hub or local proxy. Totalizing goes through the total generator or, for sales with lines of both
 * signs, the total splitter. Flags such as the totalizing ones and the loyalty-loading state are
 * shared between these call chains and decide how later callbacks behave.
 */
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
import icg.tpv.business.models.document.stockchecker.StockChecker;
import icg.tpv.business.models.document.stockchecker.StockSynchronizer;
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
import icg.android.database.services.cloud.central.HioScreenService;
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
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.label.field.MessageFields;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.warehouse.Warehouse;
import java.util.UUID;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.saleOnHold.MarchOrderCommand;
import icg.tpv.business.models.saleOnHold.MarchOrderProcess;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.utilities.UuidUtils;
import java.util.Map;
import icg.tpv.business.models.document.productLocator.ProductLocatorResult;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.business.models.barcode.EAN13ProductBarcodeGenerator;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;
import java.util.HashMap;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.document.productLocator.RFIDDecoder;
import icg.tpv.business.models.total.TotalValidator;
import icg.tpv.business.models.total.TotalState;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import java.util.Iterator;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.schedule.ScheduleService;
import java.util.Date;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.product.TopProduct;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusSoldConsumptionList;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.shop.Pos;
import icg.tpv.services.cloud.events.ServiceErrorType;
import java.util.Collections;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.bonus.BonusResponse;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.documentCode.DocumentCodeLineInfo;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.QrData;

public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener,
        OnLineBuilderListener, OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener,
        OnDocumentBlenderListener, OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener,
        OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener,
        OnCloudCustomerInfoLoaderListener, OnProductInfoListener, OnWarehouseLoaderListener, OnBonusServiceListener,
        OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener,
        OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener {

    /**
     * Records why a sale on hold was removed through the hub, so onSaleOnHoldRemoved can tell the
     * two cases apart. A totalized sale reports the totalization outcome to the listener, while an
     * emptied sale only finishes the document.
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
    /**
     * Holds the line being entered. Many flows here read its current line, hand it to an editor
     * and then clear it, so the current line must be cleared after every line that is added or
     * refused.
     */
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
    /**
     * Fixed once in the constructor: the cloud loader if the cloud server was online at
     * construction time, the local loader otherwise. A later change in connection state does not
     * switch it.
     */
    private final IDocumentLoader documentLoader;

    /**
     * Receives every relayed event. The private send helpers drop events while it is null, but
     * several callbacks below call it directly.
     */
    private OnDocumentControllerListener listener;

    /**
     * Set just before each removeSaleOnHold request and read when the hub answers in
     * onSaleOnHoldRemoved; it keeps its last value until the next removal.
     */
    private DeleteReason deleteReason;

    /**
     * Collects every page of label designs between loadLabelDesigns, which clears it, and the last
     * page. getConfiguredLabelDesign searches this whole collection.
     */
    private final List<LabelDesign> labelDesigns = new LinkedList<>();

    /**
     * Card number being loaded. It is kept while card types are fetched first, and cleared when
     * the card loads, is not found, or a connection error hands it to the sale editor.
     */
    private String loyaltyCardAlias;
    /**
     * Price list captured by reloadDocument from the header of the sale being reloaded;
     * onSaleOnHoldLoaded reapplies it instead of the lock's price list when the header said the
     * list was fixed by the API.
     */
    private int priceListFixedByAPI;

    private OmnichannelData omnichannelData;
    /**
     * The editor for the current mode: the sale editor for mode 1, the purchase editor for modes
     * 2, 5, 7, 8, 9 and 10, and null for modes 3 and 4. Methods that use it directly expect
     * setDocumentMode to have chosen a mode that has an editor.
     */
    public IDocumentEditor documentEditor;

    private LoyaltyCard loyaltyCard;

    private ProductLabelPrintingConfiguration productLabelPrintingConfiguration;

    /**
     * Read after a sale on hold is saved: while true, the saved sale stays open and no new sale
     * replaces it.
     */
    private boolean useRoomScreen = false;

    /**
     * While true, saving a sale on hold or emptying a sale does not send the sale to the kitchen.
     */
    public boolean isReopeningMode = false;

    /**
     * Passed to the total generator and the total splitter when a cash total starts.
     */
    public boolean isUsingFiscalPrinter = false;

    /**
     * True from loadLoyaltyCard until the card is loaded or reported missing. sendException uses
     * it to recognise a connection failure during that load and keep the card number on the sale.
     */
    private boolean isLoadingLoyaltyCard = false;

    /**
     * Stored by setDocumentMode, which saves mode 6 as 1; newShrinkage writes 8 here directly
     * without changing the editor.
     */
    private int mode;

    private int lastCustomerLoadedId;

    /**
     * Set only for mode 6. A delivery adds the delivery amount line when a customer loads, allows
     * deposit lines for service types that otherwise get none, and requires a loaded card to
     * belong to the sale's customer.
     */
    private boolean isDelivery = false;

    private DeliveryData deliveryData;

    /**
     * Units to apply when a cloud product search returns with onProductInfoFound; -1 means none
     * are pending. onException resets it so the units do not leak into a later product.
     */
    private int unitsAfterLoadingProduct = -1;

    /**
     * Only read and cleared in onError; while true, a bonus service error discards all bonus
     * lists.
     */
    private boolean isApplyingBonus = false;
    /**
     * Bonuses the customer holds, set from outside through setBonusSoldList; emptied once a
     * consumption has been applied.
     */
    private List<BonusSold> bonusSoldList = new ArrayList<>();
    /**
     * Consumptions sent to the bonus service and still awaiting its answer. A document line
     * referenced here is not offered to another bonus.
     */
    private final List<BonusSoldConsumption> bonusConsumptionListToConsume = new ArrayList<>();
    /**
     * Consumptions the bonus service confirmed. A line referenced here is also excluded from
     * further bonuses, and onBonusSoldConsumptionListConsumed reads the consumed units from these
     * entries.
     */
    private final List<BonusSoldConsumption> bonusConsumptionListConsumed = new ArrayList<>();

    /**
     * Order tickets produced by the last finalizeOrderTicket call; replaced by an empty list at
     * the start of each call.
     */
    private List<Document> orderTickets;

    /**
     * Units given to each new label line. setDocumentMode resets it to 1; a value of 0 or less
     * keeps the units entered, and -1 also asks the cloud for the line's stock, which
     * onStockByLineLoaded then writes as the units.
     */
    private int defaultLabelsNumber = 1;

    /**
     * While true, a located product opens its e-commerce page instead of becoming a line. It is
     * cleared after use, when locating is refused because no more products may be added, and on
     * any exception reported through onException.
     */
    private boolean isSearchingProductToOpenInEcommerce = false;

    /**
     * Set when a loaded document carries a card number and its card is loaded again; sendException
     * clears it.
     */
    private boolean loadingLoyaltyCardAfterLoadDocument = false;

    /**
     * Set by both reloadDocument overloads; together with isPriceListFixedByAPI it decides the
     * price list in onSaleOnHoldLoaded. sendException clears it.
     */
    private boolean isReloadingDocument = false;

    /**
     * Action stored with the order tickets when they are printed on the way to putting a sale on
     * hold. setDocumentOnHoldAfterOrderTicket then saves the sale with the alias stored at that
     * point.
     */
    public static final int ACTION_AFTER_ORDER_TICKET_ON_HOLD = 150;
    /**
     * Becomes true once a merged return document has type 2, 4, 26, 27 or 28 and stays true until
     * newSale or newSaleFromQueuedOrder. While it is set and returned lines from another sale
     * remain, the customer cannot be removed or replaced by one without invoicing.
     */
    private boolean applyiedReturnDocumentIsInvoice = false;
    /**
     * Cleared by every new document and every loaded sale on hold; the caller reads it back
     * through mustRecoverLastProductSelectionFilters.
     */
    private boolean recoverLastProductSelectionFilters = false;
    /**
     * Set by setDeliveryData when the data names a source document; while true,
     * initializeKitchenManagers does nothing.
     */
    private boolean isModifyingDelivery = false;
    /**
     * True only while a sale is loaded for delivery; onDocumentLoaded then forwards the document
     * without setting up customer, card or line builder.
     */
    public boolean isLoadingToDeliver = false;
    /**
     * Set when a sale line is added in mode 1 and cleared when a deposit line is created or the
     * caller resets it.
     */
    private boolean shouldCheckProductDeposit = false;

    /**
     * Minimum and maximum amounts stored with newSaleCoverNumber and used when a table load
     * reports state 145 and a new table sale is started.
     */
    private BigDecimal newMinAmount;
    private BigDecimal newMaxAmount;

    /**
     * In mode 1, the last sale line added, which addNewProductDepositLine() uses; in modes 8 and
     * 9, the line held while its cost loads. onCostLoaded sets it to null after use and
     * setShouldCheckProductDeposit(false) replaces it with an empty line.
     */
    private DocumentLine lastLine = new DocumentLine();
    private double lastDiscountToApply = 0.0;

    /**
     * isParkingDocument is read after a save on hold; isSplittingDocument is set by totalizeCash
     * and tells finalizeTotalizationWithFiscalPrinter whether the splitter or the generator
     * continues.
     */
    public boolean isParkingDocument = false, isChargingCard = false, isSplittingDocument = false;
    /**
     * Set by onTotalizeSplitFinished: the positive document is handed to the listener first, with
     * this flag set, and the negative document is kept for later.
     */
    public boolean isPrintingPositiveDocOfSplit = false;
    public Document negativeDocOfSplit = null;

    /**
     * This flag and the four totalizing flags below make canAddMoreProducts refuse any new product
     * while one of them is true.
     */
    public boolean isSubTotalizing = false;

    public boolean isFastTotalizing = false;

    public boolean isSettingOnHold = false;

    public boolean isTotalizing = false;
    public boolean isTotalizingAfterDocumentApi = false;

    /** The shop's product availability: what a sale takes that is no longer available. */
    @Inject
    public StockChecker stockChecker;
    /** Brings the central server's unavailable products to this POS. */
    @Inject
    public StockSynchronizer stockSynchronizer;

    /**
     * Copied from the header by reloadDocument; used with priceListFixedByAPI when the reloaded
     * sale arrives.
     */
    private boolean isPriceListFixedByAPI = false;

    private final DaoProduct daoProduct;

    /**
     * Wires the collaborators to call back into this controller; the kitchen managers are left
     * without a listener until registerKitchenListener. The hio screen, bonus and config services
     * are built here from the local configuration instead of being injected.
     */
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

        // Publishes this kitchen screen manager through a static field, so the most recently built
        // controller's manager is the one visible there.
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
        this.hioScreenService = new HioScreenService(configuration.getLocalConfiguration());
        this.orderTicketEditor = orderTicketEditor;
        this.documentMerger = documentMerger;
        // Label designs are filtered by the user's shop access level and id, and by this POS's
        // shop.
        this.filter = new LabelDesignFilter(user.getShopLevelAccess(), user.getShopLevelId());
        this.filter.shopId = configuration.getShop().shopId;
        this.warehouseLoader = warehouseLoader;
        this.warehouseLoader.setOnProviderLoaderListener(this);
        // Amounts in audit texts use the default currency's decimal count, or 2 when no default
        // currency is configured.
        String numericMask;
        if (configuration.getDefaultCurrency() != null)
            numericMask = DecimalUtils.getNumericMask(configuration.getDefaultCurrency().decimalCount, true);
        else
            numericMask = DecimalUtils.getNumericMask(2, true);
        this.df = new DecimalFormat(numericMask);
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
        this.configService = new ConfigService(localConfiguration);

        this.productLocator = productLocator;
        this.productLocator.setListener(this);

        // Both loaders get this controller as listener before one is chosen, so whichever is kept
        // reports here.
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
     * Stored for the next table sale started when a table load reports state 145; the cover number
     * is reset to 0 after that use.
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
     * Kitchen printer and screen failures reach the listener only after this call.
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

    /**
     * Read by isGetDocumentOnHoldAvailable: with premium hairdresser features, getting a sale on
     * hold is only offered while this is true.
     */
    private boolean isPassingBy;

    public void setPassingBy(boolean isPassingBy) {
        this.isPassingBy = isPassingBy;
    }

    /**
     * Resets defaultLabelsNumber to 1 on every call. The line builder receives the stored mode (6
     * arrives as 1) and loses its current line, and the logged-in seller is set on the editor when
     * the mode has one.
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

        // Modes outside the listed values keep the editor chosen before.
        switch (mode) {
            case 1:
                saleEditor.updateConfiguration(configuration);
                this.documentEditor = saleEditor;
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
            case 3:
                this.documentEditor = null;
                break;
            case 4:
                this.documentEditor = null;
                break;
            default:
                break;
        }

        if (this.lineBuilder != null) {
            this.lineBuilder.setDocumentMode(mode);
            this.lineBuilder.clearCurrentLine();
        }

        if (this.documentEditor != null)
            this.documentEditor.setSeller(user.getSellerId());
    }

    public void updateConfiguration() {
        saleEditor.updateConfiguration(configuration);
    }

    /**
     * Mode 7 reads the transfer editor here, while documentEditor holds the purchase editor in
     * that mode. Any mode not listed returns null.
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
	
	public MessageFields getTenderedAndChange(DocumentPaymentMeans documentPaymentMeans) {
		return saleEditor.getTenderedAndChange(documentPaymentMeans);
	}
	
	public void clearDocument() {
		saleEditor.clearDocument();
	}
	
	public SaleEditor getSaleEditor() {
		return saleEditor;
	}

	public LabelsListEditor getLabelsListEditor() {
		return labelsListEditor;
	}

	public PurchaseEditor getPurchaseEditor() {
		return purchaseEditor;
	}

	public TransferEditor getTransferEditor() {
		return transferEditor;
	}

	/**
	 * Always reads the sale editor, whatever the current mode; null when no sale or header exists.
	 */
	public Customer getCustomer() {
		if (saleEditor.getDocument() != null && saleEditor.getDocument().getHeader() != null) {
			return saleEditor.getDocument().getHeader().getCustomer();
		}
		else {
			return null;
		}
	}

	public int getCurrentDocumentSplitCount() {
		return splitManager.getSplitCount();
	}
		
	public void clearAllSplits() {
		splitManager.clear();
	}
	
	public int getCurrentPriceListId() {
		return saleEditor.getPriceListId();
	}
	
	/**
	 * Without a sale editor the table id itself is shown as the table number.
	 */
	public String getTableNumber(int roomId, int tableId) {
		return saleEditor != null ? saleEditor.getTableNumber(roomId, tableId): String.valueOf(tableId);
	}
	
	public void removeServiceCharge() {
		saleEditor.removeServiceCharge();
	}
		
	public void editServiceCharge(double serviceCharge) {
		saleEditor.editServiceCharge(serviceCharge);
	}
		
    /**
     * A delivery with a non-empty source document id marks the sale as a modification, which keeps
     * initializeKitchenManagers from running. Passing null stores null and leaves that mark as it
     * is.
     */
    public void setDeliveryData(DeliveryData deliveryData) {
    	this.deliveryData = deliveryData;
    	if (saleEditor != null) {
    		saleEditor.setDeliveryData(deliveryData);
    	}

		if (deliveryData != null && deliveryData.sourceDocumentId != null && !deliveryData.sourceDocumentId.isEmpty()) {
			isModifyingDelivery = true;
		}
    }

    public void updateDocumentWithDeliveryData(DeliveryData deliveryData) {
    	if (saleEditor != null) {
    		saleEditor.updateDocumentWithDeliveryData(deliveryData);
    	}
    }

    public DeliveryData getDeliveryData() {
    	// Null until delivery data is set; once set, its document id is overwritten with the
    	// current one.
    	if (deliveryData != null && saleEditor.getDocument() != null) {
    		deliveryData.documentId = saleEditor.getDocument().getHeader().getDocumentId();
    	}
    	
    	return deliveryData;
    }

    /**
     * The new DeliveryData built for service type 3 replaces any stored one, so getDeliveryData
     * later returns this address-only object.
     */
    public void updateDocumentWithOmnichannelData(OmnichannelData omnichannelData) {
    	if (saleEditor != null) {
    		saleEditor.updateDocumentWithOmnichannelData(omnichannelData);
			// For service type 3, assign the omnichannel delivery address to the document through a new DeliveryData
    		if (this.saleEditor.getDocument().getHeader().serviceTypeId == 3) {
				deliveryData = new DeliveryData();
				deliveryData.addressId = omnichannelData.deliveryAddressId;
				this.saleEditor.updateDocumentDeliveryAddress(deliveryData);
			}
    	}
    }

	public void setOmnichannelData(OmnichannelData omnichannelData) {
		this.omnichannelData = omnichannelData;
	}

	public OmnichannelData getOmnichannelData() {
    	return this.omnichannelData;
    
	}

	/**
	 * Order matters: the splits are cleared before the editor builds the new sale and reset with
	 * it afterwards, then the line builder takes the new header's price list, tax mode and
	 * customer tax settings, and finally the listener learns the price list.
	 */
	public void newSale() {
		productLocator.notFoundTags.clear();
		this.recoverLastProductSelectionFilters = false;
		this.applyiedReturnDocumentIsInvoice = false;
		splitManager.clear();
		saleEditor.newSale();
		splitManager.reset(saleEditor.getDocument());
		initializeLineBuilder();
		sendPriceListChanged(saleEditor.getPriceListId());
	}


	/**
	 * Like newSale, except that the invoice-return flag is kept and the splits are cleared after
	 * the table sale exists. The minimum and maximum amounts are passed to the editor.
	 */
	public void newTableSale(int roomId, int tableId, int coverNumber, BigDecimal minAmount, BigDecimal maxAmount) {
		productLocator.notFoundTags.clear();
		this.recoverLastProductSelectionFilters = false;
		saleEditor.newTableSale(roomId, tableId, coverNumber, minAmount, maxAmount);
		splitManager.clear();
		splitManager.reset(saleEditor.getDocument());
		initializeLineBuilder();

		sendPriceListChanged(saleEditor.getPriceListId());
	}
		
	/**
	 * Copies tax settings from the current sale header. Without a customer it clears
	 * bill-without-taxes, sets exempt tax id 0 and clears the exemption, so a previous customer's
	 * settings do not carry over to the next line.
	 */
	private void initializeLineBuilder() {
		lineBuilder.setPriceListId(saleEditor.getDocument().getHeader().priceListId);
		lineBuilder.setTaxIncluded(saleEditor.getDocument().getHeader().isTaxIncluded);
		lineBuilder.setServiceType(saleEditor.getDocument().getHeader().serviceTypeId);
		
		if (saleEditor.getDocument().getHeader().getCustomer() != null) {
			lineBuilder.setBillWithoutTaxes(saleEditor.getDocument().getHeader().billWithoutTaxes);
			lineBuilder.setExemptTaxId(saleEditor.getDocument().getHeader().getCustomer().exemptTaxId);
			lineBuilder.setTaxExemption(saleEditor.getDocument().getHeader().getCustomer().taxExemption);
		}
		else {
			lineBuilder.setBillWithoutTaxes(false);
			lineBuilder.setExemptTaxId(0);
			lineBuilder.clearTaxExemption();
		}
	}
	
	/**
	 * Reports price list -1 to the listener, as the other non-sale starts below do.
	 */
	public void newPurchase() {
		this.recoverLastProductSelectionFilters = false;
		purchaseEditor.newPurchase();
		sendPriceListChanged(-1);
	}
	
	public void newOrder() {
		this.recoverLastProductSelectionFilters = false;
		purchaseEditor.newOrder();
		sendPriceListChanged(-1);
	}
	
	/**
	 * Missing warehouse names are requested first; the load is asynchronous, so the transfer can
	 * start before the names arrive, and onWarehousesLoaded fills the header in later.
	 */
	public void newTransfer() {
		this.recoverLastProductSelectionFilters = false;
		checkWarehouseNames();
		transferEditor.newTransfer();
		lineBuilder.setPriceListId(transferEditor.getPriceListId());
		sendPriceListChanged(-1);
	}
	
	/**
	 * The queued order's lines are copied one by one without their prices, so they take the
	 * current prices. onDocumentLoaded then runs as if the sale had been loaded, reloading
	 * customer and card and setting the kitchen order.
	 */
	public void newSaleFromQueuedOrder(Document queuedOrder, int roomId, int tableId, int coverNumber) {
		this.recoverLastProductSelectionFilters = false;
		this.applyiedReturnDocumentIsInvoice = false;
		saleEditor.newSaleFromQueuedOrder(queuedOrder.getHeader().priceListId, roomId, tableId, coverNumber);

		saleEditor.setQueuedOrderInfoToSale(queuedOrder);
		
		setLinesFromQueuedOrder(queuedOrder);

		splitManager.clear();
		splitManager.reset(saleEditor.getDocument());
		onDocumentLoaded(saleEditor.getDocument());
		initializeLineBuilder();
		sendPriceListChanged(saleEditor.getPriceListId());
	}
		
	/**
	 * Each copied line recalculates and saves the whole sale, so an order of n lines is saved n
	 * times.
	 */
	private void setLinesFromQueuedOrder(Document queuedOrder) {		
		for (DocumentLine line : queuedOrder.getLines()) {
			addNewLineFromOtherDocument(line, false);
		}
	}
	
	/**
	 * Loads up to 100 warehouses from offset 0 when the sale or purchase warehouse has an id but
	 * no name; a warehouse past the first 100 stays unnamed.
	 */
	private void checkWarehouseNames() {
		if (((configuration.getPos().saleWarehouseId != 0) && (configuration.getPos().saleWarehouseName == null || configuration.getPos().saleWarehouseName.isEmpty())) || 
			((configuration.getPos().purchaseWarehouseId != 0) && (configuration.getPos().purchaseWarehouseName == null || configuration.getPos().purchaseWarehouseName.isEmpty()))) {
			
			warehouseLoader.loadWarehouses(0, 100);
		}
	}

	/**
	 * Fills the missing names in the POS configuration, then copies the matching name into the
	 * current header. When the header's warehouse equals both ids, the sale warehouse name wins.
	 */
	@Override
	public void onWarehousesLoaded(List<Warehouse> warehouseList, int offset, int limit, int totalLength) {
		for(Warehouse warehouse:warehouseList) {
			if (warehouse.warehouseId == configuration.getPos().saleWarehouseId)
				configuration.getPos().saleWarehouseName = warehouse.getName();
			
			if (warehouse.warehouseId == configuration.getPos().purchaseWarehouseId)
				configuration.getPos().purchaseWarehouseName = warehouse.getName();				
		}
		
		//update document too.
		if (this.getCurrentDocument() != null && this.getCurrentDocument().getHeader().wareHouseId == configuration.getPos().saleWarehouseId)
			this.getCurrentDocument().getHeader().wareHouseName = configuration.getPos().saleWarehouseName;				
		else if (this.getCurrentDocument() != null && this.getCurrentDocument().getHeader().wareHouseId == configuration.getPos().purchaseWarehouseId)
			this.getCurrentDocument().getHeader().wareHouseName = configuration.getPos().purchaseWarehouseName;
	}
	
	public void newInventory() {
		this.recoverLastProductSelectionFilters = false;
		checkWarehouseNames();

		inventoryEditor.newInventory();
		sendPriceListChanged(-1);
	}

	/**
	 * Sets mode 8 directly without setDocumentMode, so documentEditor and the line builder's mode
	 * stay as they were before the call.
	 */
	public void newShrinkage() {
		this.recoverLastProductSelectionFilters = false;
		mode = 8;
		checkWarehouseNames();
		
		purchaseEditor.newShrinkage();
		
		lineBuilder.setPriceListId(purchaseEditor.getPriceListId());
		sendPriceListChanged(-1);
	}

	public void newSelfConsumption() {
		this.recoverLastProductSelectionFilters = false;
		checkWarehouseNames();

		purchaseEditor.newSelfConsumption();
		
		lineBuilder.setPriceListId(purchaseEditor.getPriceListId());
		sendPriceListChanged(-1);
	}
	
	public boolean isPriceListValorated() {
		if (lineBuilder != null)
			return lineBuilder.isPriceListValorated();
		else
			return false;
	}
	
	public void newLabelsList() {
		this.recoverLastProductSelectionFilters = false;
		labelsListEditor.newLabelsList();
		
		lineBuilder.setPriceListId(labelsListEditor.getPriceListId());
		sendPriceListChanged(-1);
	}

	/**
	 * Returns null after reporting a failure, so callers must handle a null list.
	 */
	public List<ModifierProduct> getModifiersFromGroup(int modifierGroupId) {
		try {
			return groupsLoader.getGroupModifiers(modifierGroupId, getCurrentPriceListId());
		}
		catch (Exception ex) {
			sendException(ex);
		}
		
		return null;
	}
	
	/**
	 * Only acts in mode 1; the result arrives in onSaleOnHoldLoaded.
	 */
	public void loadDocument(UUID splitId, UUID saleId) {
		isLoadingToDeliver = false;
		
		if (mode == 1) {
			hubProxy.getSaleOnHold(splitId, saleId, false);
		}
	}
	
	/**
	 * isLockingTable selects the hub call that also receives the alias; both answer through
	 * onSaleOnHoldLoaded.
	 */
	public void loadDocumentFromTable(int roomId, int tableId, boolean isLockingTable, String alias) {
		isLoadingToDeliver = false;
		
		if (isLockingTable) {
			hubProxy.getSaleOnHold(roomId, tableId, alias);
		} else {
			hubProxy.getSaleOnHold(roomId, tableId);
		}
	}
	
	public void loadDocumentFromLocal(UUID splitId, UUID saleId) {
		isLoadingToDeliver = false;
		
		localProxy.getSaleOnHold(splitId, saleId);
	}
	
	/**
	 * Clears the filter-recovery flag for any outcome. States other than 140, 145, 150 and 200
	 * produce no event at all.
	 */
	@Override
	public void onSaleOnHoldLoaded(SaleOnHoldState saleOnHoldState, LockInfo lockInfo, List<Document> splitDocuments, String message) {
		this.recoverLastProductSelectionFilters = false;
		
		switch (saleOnHoldState.state) {
		case 150:
			// lockInfo is dereferenced for state 150, so the hub must supply it with that state;
			// the message names the POS holding the lock.
			sendDocumentOnHoldEvent(saleOnHoldState, MsgCloud.getMessage("LockedDocument") + " " + lockInfo.posId);
			break;
		case 145:
			// State 145 with lock info starts an empty table sale with the cover number and
			// amounts saved by setNewSaleCoverNumber, then consumes the cover number.
			if (lockInfo != null) {
				this.newTableSale(lockInfo.roomId, lockInfo.tableId, newSaleCoverNumber, newMinAmount, newMaxAmount);
				this.newSaleCoverNumber = 0;
			}
			sendDocumentOnHoldEvent(saleOnHoldState, "");
			break;
		case 200:
			sendDocumentOnHoldEvent(saleOnHoldState, message);
			break;
		case 140:
			// State 140 rebuilds the splits from the loaded documents starting at index 0 and
			// drops those closed on another POS before the current split is opened.
			this.splitManager.reset(splitDocuments, 0);
			this.splitManager.deleteClosedSplitsInOtherPos(splitDocuments);
			
			// The price list fixed by the API before a reload wins; otherwise the lock's list is
			// used; null leaves the choice to the sale editor.
			Integer priceListId = null;
			if (isReloadingDocument && isPriceListFixedByAPI) {
				priceListId = priceListFixedByAPI; 
			}
			else if(lockInfo != null){
				priceListId = lockInfo.priceListId;
			}
			saleEditor.setDocument(this.splitManager.getCurrentDocument(), priceListId);

			// Conflicts are only looked for on a locked table; otherwise, or when
			// areDocumentsInConflict finds none, the normal on-hold event is sent.
			if (lockInfo == null || lockInfo.roomId == 0 || lockInfo.tableId == 0 || !areDocumentsInConflict(splitDocuments)) {
				sendDocumentOnHoldEvent(saleOnHoldState, "");
			}
			else {
				if (listener != null) {
					listener.onDocumentsLoadedWithConflicts(splitDocuments);
				}
			}
			break;
		}
	}
	
	/**
	 * With isLoadingToDeliver set, onDocumentLoaded only forwards the loaded sale.
	 */
	public void loadDeliveryDocument(UUID saleId) {
		isLoadingToDeliver = true;
		documentLoader.loadSale(saleId);
	}
	
	/**
	 * Any lookup failure counts as not credit.
	 */
	public boolean isCreditPaymentMean(int paymentMeanId) {
		boolean isCredit = false;
		
		try {
			PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
			if (paymentMean != null && paymentMean.isCredit) {
				isCredit = true;
			}
		}
		catch (Exception ex) {}
		
		return isCredit;
	}
	
	public void setDocumentOnHold() {
		setDocumentOnHold(null);
	}
			
	/**
	 * When order tickets are to be printed, the alias is parked in the order ticket editor and
	 * saving waits for setDocumentOnHoldAfterOrderTicket. Otherwise state 110 is reported first
	 * and all splits are sent to the hub.
	 */
	public void setDocumentOnHold(String alias) {
		if (finalizeOrderTicket(ACTION_AFTER_ORDER_TICKET_ON_HOLD)) {
			orderTicketEditor.setAlias(alias);
		}
		else {
			sendDocumentOnHoldEvent(new SaleOnHoldState(110), "");
		
			hubProxy.setSaleOnHold(splitManager.getSplitDocuments(), alias, false);
		}
	}
	
	/**
	 * Continues the on-hold save after order tickets were printed, reading the alias parked by
	 * setDocumentOnHold.
	 */
	public void setDocumentOnHoldAfterOrderTicket() {
		sendDocumentOnHoldEvent(new SaleOnHoldState(110), "");
		hubProxy.setSaleOnHold(splitManager.getSplitDocuments(), orderTicketEditor.getAlias(), false);
	}
	
	/**
	 * Every state, including the ones handled below, is also relayed to the listener at the end of
	 * this method.
	 */
	@Override
	public void onSaleOnHoldSaved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String message) {
		switch (saleOnHoldState.state) {
		case 120:
			// After a successful save the crash-recovery copy is no longer needed, and the kitchen
			// is sent the sale unless a sale is being reopened.
			saleEditor.setRecoverIfCrash(false);
			if (!isReopeningMode) {
				setSaleToKitchen();
			}
			
			// A fresh sale replaces the saved one unless a room screen, premium hairdresser
			// features or a schedule licence is in use, or single sale by seller is on without
			// parking. A parked single-sale-by-seller sale also leaves the new sale off its table.
			if (!useRoomScreen && !configuration.usePremiumHairDresserFeatures()
					&& !configuration.isHioScheduleLicense()
					&& (!configuration.getPosTypeConfiguration().singleSaleBySeller || isParkingDocument)) {
				this.newSale();
				if (configuration.getPosTypeConfiguration().singleSaleBySeller && isParkingDocument) {
					getCurrentDocument().getHeader().tableId = 0;
				}
			}
			break;
		
		// States 201 and 200 reload the sale from the local proxy; 200 also reports its message as
		// an exception.
		case 201:
			reloadDocument();
			break;
			
		case 200:
			reloadDocument();
			if (message != null) {
				sendException(new Exception(message));
			}
			break;

		case 185:
			// State 185 reports an existing sale with the same alias. It counts as locked when the
			// server says so, or when a seller lock applies and the user lacks permission 37.
			boolean isDocumentLocked = saleOnHoldInfo.isLocked;
			
			if (saleOnHoldInfo.isLockedBySeller && !user.hasPermission(37)) {
				isDocumentLocked = true;
			}

			sendonSaleOnHoldWithSameAliasFound(isDocumentLocked, saleOnHoldInfo.saleId, saleOnHoldInfo.splitId);
			break;
		}
		
		sendDocumentOnHoldEvent(saleOnHoldState, message);
	}
		
	/**
	 * The hub answers in onTableUnlocked.
	 */
	private void unlockTable(int roomId, int tableId) {
		hubProxy.unLockTable(roomId, tableId);
	}

	/**
	 * Only a sale with both room and table ids positive locks its table.
	 */
	public void lockTable() {
		int roomId = saleEditor.getDocument().getHeader().roomId;
		int tableId = saleEditor.getDocument().getHeader().tableId;
		
		if (roomId > 0 && tableId > 0) {
			hubProxy.lockTable(configuration.getPos().posId, configuration.getShop().shopId, roomId, tableId);
		}
	}
	
	@Override
	public void onTableUnlocked(SaleOnHoldState saleOnHoldState, String message) {
		// State 146 finishes the document and 200 relays the message; other states are ignored.
		switch (saleOnHoldState.state) {
		case 146:			
			sendDocumentFinished();
			break;
		case 200:
			sendDocumentOnHoldEvent(saleOnHoldState, message);
			break;
		}
	}
		
	/**
	 * With several documents, a conflict means two share an alias while the later one has a
	 * missing split id or one different from the first document's. Example: aliases A, B, A where
	 * the second A has another split id gives true; A, B, C gives false.
	 */
	private boolean areDocumentsInConflict(List<Document> splitDocuments) {
		List<String> documentAliases = new ArrayList<>();
		
		if (splitDocuments.size() > 1) {
			boolean thereAreOtherDocuments = false;
			UUID splitId = splitDocuments.get(0).getHeader().splitId;
			
			for (Document splitDocument:splitDocuments) {
				boolean isDifferentDocument = (splitDocument.getHeader().splitId == null || !splitDocument.getHeader().splitId.equals(splitId));

				if (documentAliases.contains(splitDocument.getHeader().alias)) {
					if (isDifferentDocument) {
						thereAreOtherDocuments = true;
						break;
					}
				}
				else {
					documentAliases.add(splitDocument.getHeader().alias);
				}
			}
			
			return thereAreOtherDocuments;
		}
		//Single document modified offline while the local hub is active
		else if (splitDocuments.size() == 1) {
			Document document = splitDocuments.get(0);
			
			if (document.getHeader().isModifiedOffLine && configuration.getShop().isLocalHubActive()) {
				//conflict if the last offline edition was more than 30 minutes ago
				long elapsedTime = DateUtils.getMinutesPassedFromTimestamp(document.getHeader().getOffLineEditTime());
				
				// Example: an offline edit 31 minutes ago is a conflict; exactly 30 minutes is
				// not.
				if (elapsedTime > 30)
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * An empty or null name becomes the localized seller label plus the id; a lookup failure
	 * returns only the id.
	 */
	public String getSellerName(int sellerId) {
		try {
			String name = daoSeller.getSellerName(sellerId);
			if (name == null || name.isEmpty()) {
				name = MsgCloud.getMessage("Seller") + " " + sellerId;
			}
			return name;
		}
		catch (Exception ex) {
			return String.valueOf(sellerId);
		}
	}
	
	/**
	 * Falls back to the numeric id only when the lookup throws.
	 */
	public String getPosName(int posId) {
		try {
			return daoPos.getPosAlias(posId);
			
		}
		catch (Exception ex) {
			return String.valueOf(posId);
		}
	}

    /**
     * Needs a sale with a header and no delivery modification; the kitchen print manager gets the
     * whole document and the screen manager only its id.
     */
    public void initializeKitchenManagers() {
        if ((saleEditor.getDocument() != null) && (saleEditor.getDocument().getHeader() != null) && !isModifyingDelivery){
            kitchenPrintManager.initialize(saleEditor.getDocument());
            kitchenScreenManager.initialize(saleEditor.getDocument().getHeader().getDocumentId());
        }
    }

    /**
     * Only Greek configurations with a table assigned start order ticket tracking.
     */
    public void initializeOrderTicket(final Document document){
        if (configuration.isGreece() && document.getHeader().isTableAssigned())
            this.orderTicketEditor.initialize(document.getHeader().getDocumentId());
    }

    /**
     * Returns true only when tickets were generated and the order ticket editor allows printing
     * them; callers treat true as "wait for printing before continuing". A generation failure is
     * reported and returns false, so the caller goes on as if there were no tickets.
     */
    public boolean finalizeOrderTicket(int action) {
        boolean canPrintTicket = false;

        if (configuration.isGreece() && saleEditor.getDocument().getHeader().canGenerateOrderTicket()){
            // Reset before generating, so after a failure getOrderTicketsAsDocuments returns an
            // empty list.
            orderTickets = new ArrayList<>();
            try {
                orderTickets = orderTicketEditor.generateOrderTickets(splitManager.getSplitDocuments());
            } catch (RuntimeException ex) {
                sendException(ex);
                return false;
            }
            if (listener!=null && !orderTickets.isEmpty()) {
                setActionAfterOrderTickets(action);
                listener.onPrintOrderTickets(orderTickets);
                canPrintTicket = this.orderTicketEditor.canPrintOrderTickets;
            }
        }

        return canPrintTicket;
    }

    @Override
    public void onDocumentLoaded(Document document) {
        // A delivery load stops after forwarding the document; a null document sends nothing.
        if (isLoadingToDeliver){
            sendDocumentLoaded(document);

            return;
        }
        if (document == null){
            return;
        }
        if (document.getHeader().getCustomer()!=null){
            if (document.getHeader().getCustomer().billWithoutTaxes){
                lineBuilder.setBillWithoutTaxes(true);
                lineBuilder.setExemptTaxId(document.getHeader().getCustomer().exemptTaxId);
            }
            else {
                lineBuilder.setBillWithoutTaxes(false);
            }
            if (document.getHeader().getCustomer().hasTaxExemption()){
                saleEditor.setTaxExemption(document.getHeader().getCustomer().taxExemption);
                lineBuilder.setTaxExemption(document.getHeader().getCustomer().taxExemption);
            }
        }
        else {
            lineBuilder.setBillWithoutTaxes(false);
            lineBuilder.clearTaxExemption();
        }
        // The previous sale's card is dropped first, so a sale without a card number is left
        // without one.
        loyaltyCard = null;
        loyaltyCardAlias = null;
        // Customer and card are reloaded only when module 16 is inactive; the customer answer
        // arrives in onCustomerLoaded.
        if (document.getHeader().customerId!=null && document.getHeader().customerId>0 && !configuration.getPos().isModuleActive(16)){
            loadCustomer(document.getHeader().customerId, document.getHeader().getDocumentId().toString());
        }
        if (document.getHeader().loyaltyCardNumber != null && !document.getHeader().loyaltyCardNumber.isEmpty()
                && !configuration.getPos().isModuleActive(16)){
            loadingLoyaltyCardAfterLoadDocument = true;
            loadLoyaltyCard(document.getHeader().loyaltyCardNumber);
        }
        lineBuilder.setServiceType(document.getHeader().serviceTypeId);
        if (documentEditor != null){
            lineBuilder.setPriceListId(documentEditor.getPriceListId());
        }

        lineBuilder.setTaxIncluded(document.getHeader().isTaxIncluded);

        //force Kitchen order when a document is loaded
        if (mode == 1 && (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8))) {
            // Example: lines with kitchen orders up to 3 give 3; a sale whose highest order is 0
            // gives 1.
            lineBuilder.setKitchenOrder(Math.max(document.getMaxKitchenOrder(), 1));
        }
        else {
            lineBuilder.setKitchenOrder(0);
        }

        sendDocumentLoaded(document);
        // The price list event goes out after the loaded event, and only when the mode has an
        // editor.
        if (documentEditor!=null){
            sendPriceListChanged(documentEditor.getPriceListId());
        }
    }

    @Override
    public void onInventoryFinalized() {
        if (listener!=null){
            listener.onInventoryFinalized();
        }
    }

    /**
     * Remembers whether the header's price list was fixed by the API so the reloaded sale keeps
     * it; nothing happens without a current document.
     */
    public void reloadDocument() {
        if (getCurrentDocument()!=null){
            isReloadingDocument = true;

            isPriceListFixedByAPI = getCurrentDocument().getHeader().isPriceListFixesByAPI;
            priceListFixedByAPI = getCurrentDocument().getHeader().priceListId;

            UUID documentId = getCurrentDocument().getHeader().getDocumentId();
            UUID splitId = getCurrentDocument().getHeader().splitId;

            localProxy.getSaleOnHold(documentId, splitId);
        }
    }

    /**
     * Unlike the other overload, it does not capture the API-fixed price list, so the reloaded
     * sale uses the lock's list or the editor's own.
     */
    public void reloadDocument(final UUID documentId, final UUID splitId) {
        this.isReloadingDocument = true;
        this.localProxy.getSaleOnHold(documentId, splitId);
    }

    public void copyDocument(){
        saleEditor.copyDocument(false);
    }

    /** True when a visible payment mean recalculates the promotions of the sale it pays. */
    public boolean existsPaymentMeanThatMustRecalculatePromotions() {
        // Any lookup failure is reported and counts as false.
        try {
            for (PaymentMean paymentMean : daoPaymentMean.getVisiblePaymentMeanList())
                if (paymentMean.mustRecalculatePromotions)
                    return true;
        } catch (Exception e) {
            sendException(e);
        }
        return false;
    }

    /** A table's sale stays on hold while it is totalized: saved, and its table locked for this POS. */
    public void setOnHoldLocked() {
        // While this flag is set, canAddMoreProducts refuses new products.
        isSettingOnHold = true;
        saleEditor.save();
        lockTable();
    }

    public void restoreDocument(){
        // When the editor restored a crash copy, its payments are dropped, it is deleted and saved
        // again with the new flag set, and the flag is cleared right after the save.
        if (saleEditor.restoreDocument()){
            getCurrentDocument().getPaymentMeans().clear();
            saleEditor.delete();
            getCurrentDocument().setNew(true);
            saleEditor.save();
            getCurrentDocument().setNew(false);
        }
    }

    public void loadCustomer(int customerId){
        customerLoader.loadCustomer(customerId);
    }

    public void loadCustomer(int customerId, String documentId){
        customerLoader.loadCustomer(customerId, documentId);
    }

    @Override
    public void onCustomerLoaded(Customer customer) {
        // Ignored when no document is open. setCustomer runs first; only afterwards is the
        // customer's first linked price list id recorded on the customer object.
        if (getCurrentDocument()!=null){
            setCustomer(customer);
            if (customer.getPriceListIds().size() > 0) {
                PriceList priceList = new PriceList();
                priceList.priceListId = customer.getPriceListIds().get(0);
                customer.priceList = priceList;
            }

            // Tax settings for the next lines follow the customer: bill without taxes with its
            // exempt tax id, else its tax exemption, else no exemption.
            if (customer.billWithoutTaxes){
                getCurrentDocument().getHeader().billWithoutTaxes = true;
                lineBuilder.setBillWithoutTaxes(true);
                lineBuilder.setExemptTaxId(customer.exemptTaxId);
            }
            else if (customer.hasTaxExemption()){
                lineBuilder.setTaxExemption(customer.taxExemption);
            }
            else {
                lineBuilder.clearTaxExemption();
            }

            // A delivery sale gets the delivery amount line and, when delivery data exists, the
            // address written into the sale.
            if (isDelivery){
                getSaleEditor().addDeliveryAmountLine();
                if (deliveryData != null) {
                    saleEditor.updateDocumentDeliveryAddress(deliveryData);
                }
            }

            if (customer.applyLinkedTax){
                applyLinkedTaxes();
            }

            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, getCurrentDocument());
        }
    }

    /**
     * A missing sale or header blocks sending; an audit entry records each skipped delivery.
     */
    private boolean canSendToKitchen(){
        if ((saleEditor.getDocument() == null) || (saleEditor.getDocument().getHeader() == null)) {
            return false;
        }

        // Documents of service type 3 or 6 with a delivery date are not sent to kitchen
        if ((saleEditor.getDocument().getHeader().serviceTypeId == 3 || saleEditor.getDocument().getHeader().serviceTypeId == 6)
                && saleEditor.getDocument().getHeader().getDeliveryDate() != null) {

            globalAuditManager.audit("KITCHEN PRINT - NO PRINT", "Delivery document with date : "
                    + saleEditor.getDocument().getHeader().getDeliveryDate().toString(), saleEditor.getDocument());

            return false;
        }

        return true;
    }

    /** The sale's lines go to the kitchen; from a cash total they are built from the document itself. */
    public void setSaleToKitchen(boolean fromTotalCash) {
        // The cash-total path builds kitchen lines from the in-memory document; the other path
        // builds them from the stored sale by id.
        if (fromTotalCash)
            setSaleToKitchenFromTotalCash();
        else
            setSaleToKitchen();
    }

    public void setSaleToKitchen (){
        if (canSendToKitchen()){
            // Builds kitchen lines from the stored sale by id, split, observations and audit
            // alias, then queues print jobs before screens are handled.
            kitchenPrintManager.buildSaleKitchenLines(
                    saleEditor.getDocument().getHeader().getDocumentId(),
                    saleEditor.getDocument().getHeader().splitId,
                    saleEditor.getDocument().getHeader().getObservations(),
                    saleEditor.getDocument().getAuditAlias());

            kitchenPrintManager.generatePrintJobs();

            if (kitchenScreenManager.isActive()){
                // 1) Send sale to spooler

                boolean generated = kitchenScreenManager.sendSaleToSpooler(
                        saleEditor.getDocument().getHeader().getDocumentId(),
                        saleEditor.getDocument().getHeader().splitId);

                if (generated)
                    globalAuditManager.audit("KITCHEN SCREENS - SEND DATA", "", saleEditor.getDocument());

                //Set document alias in order to be displayed on screen
                String textToDisplayOnScreen = "";
                // Only when the alias is empty or a UUID does the screen get a readable name: the
                // subtotal's service number, which is also copied to the header, else the header's
                // service number, else the hub sale locator. Example: empty alias and subtotal
                // service number 12 show 12 and set the header's number to 12.
                if (saleEditor.getDocument().getHeader().getAlias().isEmpty() || UuidUtils.isValidUUID(saleEditor.getDocument().getHeader().alias)) {
                    if (saleEditor.getDocument().subTotal != null && saleEditor.getDocument().subTotal.serviceNumber != 0) {
                        textToDisplayOnScreen = String.valueOf(saleEditor.getDocument().subTotal.serviceNumber);
                        saleEditor.getDocument().getHeader().serviceNumber = saleEditor.getDocument().subTotal.serviceNumber;
                    } else if (saleEditor.getDocument().getHeader().serviceNumber != 0){
                        textToDisplayOnScreen = String.valueOf(saleEditor.getDocument().getHeader().serviceNumber);
                    }

                    kitchenScreenManager.setDocumentAliasIfNotSet(saleEditor.getDocument().getHeader().numericId,
                            textToDisplayOnScreen.isEmpty() ? saleEditor.getDocument().getHeader().getHubSaleLocator() : textToDisplayOnScreen);
                }

                // 2) Ship sale lines to screens
                kitchenScreenManager.shipToScreens();
            }

        }
    }

    public void setSaleToKitchenFromTotalCash (){
        if (canSendToKitchen()){
            // The alias for printing comes from the document and the receipt settings, and is the
            // screen's fallback name below.
            String saleAlias = saleEditor.getDocument().getDocAliasForKitchenPrinting(configuration.getReceiptProperties());

            // 1) Set sale lines for printing.
            kitchenPrintManager.buildSaleKitchenLinesFromDocument(
                    saleEditor.getDocument(), saleAlias);

            kitchenPrintManager.generatePrintJobs();

            // Send to Kitchen Screens
            if (kitchenScreenManager.isActive()) {
                boolean generated =
                        kitchenScreenManager.sendSaleToSpoolerFromDocument(saleEditor.getDocument());

                if (generated)
                    globalAuditManager.audit("KITCHEN SCREENS - SEND DATA", "", saleEditor.getDocument());

                //set document alias in order to be displayed on screen
                String alias = "";
                // Example: service number 7 shows 7 on the screens; 0 shows the kitchen printing
                // alias instead.
                if (saleEditor.getDocument().getHeader().serviceNumber != 0) {
                    alias = String.valueOf(saleEditor.getDocument().getHeader().serviceNumber);
                }

                kitchenScreenManager.setDocumentAliasIfNotSet(saleEditor.getDocument().getHeader().numericId,
                        !alias.isEmpty() ? alias : saleAlias);

                // 2) Ship sale lines to screens
                kitchenScreenManager.shipToScreens();
            }

        }
    }

    public void deleteAllKitchenPrintDocuments(){
        kitchenPrintManager.deleteAllKitchenDocuments();
    }

    public void deleteAllKitchenScreenDocuments(){
        kitchenScreenManager.deleteAllKitchenDocuments();
    }

    public void deleteKitchenPrintDocument(){
        kitchenPrintManager.deleteKitchenDocument(saleEditor.getDocument().getHeader().getDocumentId());
    }

    public HubProxy getHubProxy() {
        return hubProxy;
    }

    public void setMarchOrderCommand(MarchOrderProcess marchOrderProcess){
        marchOrderProcess.setMarchOrderCommand(new MarchOrderCommand(kitchenScreenManager, kitchenPrintManager));
    }

    public int getNextKitchenOrderToMarch(){
        return getCurrentDocument().getHeader().getNextKitchenOrder(getCurrentDocument().getLines());
    }

    /**
     * Only printers mapped to true are disabled; all pending jobs are then generated again.
     */
    public void retryKitchenPrint (Map<Integer, Boolean> remainingKpIds){
        for (Map.Entry<Integer, Boolean> entry : remainingKpIds.entrySet()) {
            // Printers flagged as remaining are disabled for future prints
            if (entry.getValue())
                kitchenPrintManager.disablePrinter(entry.getKey());
        }

        kitchenPrintManager.generatePrintJobs();
    }

    public void retryShipToKitchenScreens (){
        kitchenScreenManager.shipToScreens();
    }

    /**
     * Returns -1 when no sale editor exists.
     */
    public int getDocumentNumbersLeft(int documentType){
        if (saleEditor!=null){
            return saleEditor.getDocumentNumbersLeft(documentType);
        }
        else {
            return -1;
        }
    }

    public int getDaysLeftForResolutionNumber(int documentType){
        if (saleEditor!=null){
            return saleEditor.getDaysLeftForResolutionNumber(documentType);
        }
        else {
            return -1;
        }
    }

    public int getDocumentTypeToTotalize(boolean hasTicketPrinter){
        return saleEditor.getDocumentTypeToTotalize(hasTicketPrinter);
    }

    /**
     * Each mode asks its own editor's document and treats a null document as no selection; other
     * modes ask documentEditor, which may be null.
     */
    public boolean isAnyLineSelected(){
        if (mode == 3) {
            if (inventoryEditor.getDocument()==null){
                return false;
            }
            return inventoryEditor.getDocument().getLines().isAnyLineSelected();
        } else if (mode == 7) {
            if (transferEditor.getDocument()==null){
                return false;
            }
            return transferEditor.getDocument().getLines().isAnyLineSelected();
        } else if (mode == 8 || mode == 9){
            if (purchaseEditor.getDocument()==null){
                return false;
            }
            return purchaseEditor.getDocument().getLines().isAnyLineSelected();
        } else if (mode == 4) {
            if (labelsListEditor.getDocument()==null){
                return false;
            }
            return labelsListEditor.getDocument().getLines().isAnyLineSelected();
        } else {
            if (documentEditor != null && documentEditor.getDocument()!= null) {
                return documentEditor.getDocument().getLines().isAnyLineSelected();
            }
        }
        return false;
    }

    public DocumentLine getFirstSelectedLine() {
        if (documentEditor != null && documentEditor.getDocument()!= null) {
            return documentEditor.getDocument().getLines().getSelectedLine();
        }

        return null;
    }

    /**
     * Needs documentEditor and its document; true when any selected line carries an advance
     * payment id.
     */
    public boolean isAdvancePaymentLineSelected() {
        for (DocumentLine line : documentEditor.getDocument().getLines()) {
            if (line.isSelected) {
                if (line.advancePaymentId != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Modes 3, 4, 8 and 9 count on their editors' documents; every other mode, including 7, counts
     * on documentEditor's document.
     */
    public int getLineSelectionCount(){
        if (mode == 3) {
            if (inventoryEditor.getDocument() != null) {
                return inventoryEditor.getDocument().getLines().getSelectedLinesCount();
            }
        } else if (mode == 8 || mode == 9){
            if (purchaseEditor.getDocument()!=null){
                return purchaseEditor.getDocument().getLines().getSelectedLinesCount();
            }
        } else if (mode == 4) {
            if (labelsListEditor.getDocument() != null) {
                return labelsListEditor.getDocument().getLines().getSelectedLinesCount();
            }
        } else {
            if (documentEditor.getDocument()!= null) {
                return documentEditor.getDocument().getLines().getSelectedLinesCount();
            }
        }
        return 0;
    }

    /**
     * Modes 3, 8 and 9 never report a menu, return or deposit in the selection; other modes ask
     * documentEditor's document.
     */
    public boolean existsMenuInSelection(){
        if (mode == 3 || mode == 9 || mode == 8){
            return false;
        }
        else {
            if (documentEditor.getDocument()!= null){
                return documentEditor.getDocument().getLines().existsMenuInSelection();
            }
            return false;
        }
    }

    public boolean existsReturnInSelection(){
        if (mode == 3 || mode == 9 || mode == 8){
            return false;
        }
        else {
            if (documentEditor.getDocument() != null){
                return documentEditor.getDocument().getLines().existsReturnInSelection();
            }
            return false;
        }
    }

    public boolean existsReturnedInSelection(){
        if (mode == 3 || mode == 9 || mode == 8){
            return false;
        }
        else {
            if (documentEditor.getDocument()!=null){
                return documentEditor.getDocument().getLines().existsReturnedUnits();
            }
            return false;
        }
    }

    public boolean existsProductDepositInSelection() {
        if (mode == 3 || mode == 9 || mode == 8) {
            return false;
        }
        else {
            if (documentEditor.getDocument() != null) {
                return documentEditor.getDocument().getLines().existsProductDepositInSelection();
            }

            return false;
        }
    }

    /**
     * An empty selection gives false, not true.
     */
    public boolean allSelectedLinesAreNew() {
        if (documentEditor.getDocument().getLines().getSelectedLines().size() == 0) {
            return false;
        }

        for (DocumentLine line : documentEditor.getDocument().getLines().getSelectedLines()) {
            if (!line.isNewLine) {
                return false;
            }
        }

        return true;
    }

    /**
     * Mode 7 uses the transfer editor, while documentEditor holds the purchase editor in that
     * mode.
     */
    public void selectAllLines(){
        if (mode == 3) {
            inventoryEditor.selectAllLines();
        }
        else if (mode == 4 && labelsListEditor != null) {
            labelsListEditor.selectAllLines();

        }
        else if (mode == 7) {
            transferEditor.selectAllLines();
        } else if (documentEditor!=null) {
            documentEditor.selectAllLines();
        }
    }

    /**
     * Only the order mode 5 selects lines without provider.
     */
    public void selectLinesWithoutProvider() {
        if (mode == 5) {
            purchaseEditor.selectLinesWithoutProvider();
        }
    }

    public void selectLastLine() {
        if (documentEditor != null) {
            documentEditor.selectLastLine();
        }
    }


    public void unselectAllLines() {

        if (mode == 3) {
            inventoryEditor.unselectAllLines();
        } else if (mode == 7) {
            transferEditor.unselectAllLines();
        } else if (mode == 4 && labelsListEditor != null) {
            labelsListEditor.unselectAllLines();
        } else if (documentEditor != null) {
            documentEditor.unselectAllLines();
        }
    }

    /**
     * The parameter does not choose the editor (the stored mode does); it is only passed to
     * removeIfEmptyDocument, which gives it to finalizeOrderTicket as the action after tickets.
     */
    public void deleteSelectedLines(int mode) {

        if (this.mode == 3)
            inventoryEditor.deleteSelectedLines();
        else if (this.mode == 7)
            transferEditor.deleteSelectedLines();
        else if (this.mode == 4)
            labelsListEditor.deleteSelectedLines();
        else if (documentEditor != null) {

                // Audited before deleting, while the selection still exists.
                globalAuditManager.audit("SALE - LINES DELETED", getInfoOfSelectedLines(), getCurrentDocument());
                actionAuditManager.auditDeletedLines(documentEditor.getDocument().getHeader().getDocumentId(), user.getSellerId(), documentEditor.getDocument().getLines().getSelectedLines());

                if (documentEditor.getDocument().getLines().existsConsumptionLinesInSelection()) {

                    // Consumption lines need their consumption cancelled first. That runs on a new
                    // thread and lines are deleted only if it succeeds, so this method returns
                    // before the deletion in that case.
                    Thread thread = new Thread(() -> {
                        if(consumptionApplier.cancelConsumptionApplication(documentEditor.getDocument().getLines().getSelectedLines())) {
                            documentEditor.deleteSelectedLines();
                            removeIfEmptyDocument(mode);
                        }
                    });

                    thread.start();

                } else {
                    documentEditor.deleteSelectedLines();
                    removeIfEmptyDocument(mode);
                }

        }
    }

    private void removeIfEmptyDocument(int mode) {

        // Only a now-empty sale with no table and a non-empty alias is removed from the hold. The
        // kitchen gets the change first unless a sale is being reopened, and removal waits when
        // order tickets are printed.
        if (documentEditor.getDocument() != null && documentEditor.getDocument().isEmpty() &&
                documentEditor.getDocument().getHeader().tableId == 0 && !documentEditor.getDocument().getHeader().getAlias().isEmpty()) {

            if (!isReopeningMode)
                setSaleToKitchen();

            if(!finalizeOrderTicket(mode))
                removeEmptyDocument();

        }

    }

    public void removeEmptyDocument() {
        List<Document> documentList = new ArrayList<>();
        documentList.add(documentEditor.getDocument());
        // Marks the reason so onSaleOnHoldRemoved simply finishes the document.
        deleteReason = DeleteReason.EMPTY_DOCUMENT;
        hubProxy.removeSaleOnHold(documentList, false);
    }

    /**
     * Example: 2 units of Burger with modifiers Cheese (1 unit) and Bacon (2 units) give "x 2.0
     * Burger > Modif:  | Cheese | 2.0x Bacon"; several lines are joined with "  -  ". An empty
     * string is returned without an editor or document.
     */
    public String getInfoOfSelectedLines() {

        if(documentEditor != null && documentEditor.getDocument() != null) {
            StringBuilder sb = new StringBuilder();
            List<DocumentLine> selectedLines = documentEditor.getDocument().getLines().getSelectedLines();
            boolean firstRow = true;
            for (DocumentLine line : selectedLines) {
                if (!firstRow) {
                    sb.append("  -  ");
                }
                StringBuilder modifierText = new StringBuilder();
                if (!line.getModifiers().isEmpty()) {

                    modifierText.append(" > Modif: ");
                    for (DocumentLine modifierLine : line.getModifiers()) {
                        if (modifierLine.getUnits() != 1.0) {
                            modifierText.append(" | ");
                            modifierText.append(modifierLine.getUnits());
                            modifierText.append("x ");
                            modifierText.append(modifierLine.getDescription());
                        } else {
                            modifierText.append(" | ");
                            modifierText.append(modifierLine.getDescription());
                        }
                    }
                }

                if (line.getUnits() != 1.0) {
                    sb.append("x ");
                    sb.append(line.getUnits());
                    sb.append(" ");
                    sb.append(line.getProductName());
                    sb.append(modifierText.toString());
                } else {
                    sb.append(line.getProductName());
                    sb.append(modifierText.toString());
                }

                firstRow = false;
            }

            return sb.toString();
        }

        return "";
    }

    public void returnSelectedLines(ReturnReason returnReason) {
        if (documentEditor == null) {
            return;
        }

        globalAuditManager.audit("SALE - LINES RETURNED", getInfoOfSelectedLines(), getCurrentDocument());

        // As with deletion, consumption lines are cancelled on a new thread and returned only if
        // the cancellation succeeds.
        if (documentEditor.getDocument().getLines().existsConsumptionLinesInSelection()) {

            Thread thread = new Thread(() -> {
                if(consumptionApplier.cancelConsumptionApplication(documentEditor.getDocument().getLines().getSelectedLines()))
                    documentEditor.returnSelectedLines(returnReason);
            });

            thread.start();

        } else {
            documentEditor.returnSelectedLines(returnReason);
        }

    }

    /**
     * Returns false whenever the change is refused, after reporting why. In Portugal and Angola
     * units below 0.001, including 0, count as negative: with a +1 line already present, setting
     * -1 is refused.
     */
    public boolean setLineUnits(double units) {

        //in Portugal and Angola lines of opposite sign can't be mixed
        if((configuration.isPortugal() || configuration.isAngola()) &&
                ((units < 0.001 && existsLineWithSign(true)) || (units > 0.001 && existsLineWithSign(false)))) {
            sendException(new Exception(MsgCloud.getMessage("CannotMergeLines")));
            return false;
        }

        // Changing selected lines needs permission 44; without a selection the units go to the
        // line being built with no permission check.
        if (isAnyLineSelected() && user.hasPermission(44)) {

            // In sales, a table maximum is checked against the selected lines with the new units
            // before anything changes.
            if (mode == 1 && !lineBuilder.checkTableMaximumByUnits(getCurrentDocument(), getCurrentDocument().getLines().getSelectedLines(), units)) {
                return false;
            }

            if (mode == 3)
                inventoryEditor.setUnitsToSelectedLines(units);
            else if (mode == 7) {
                transferEditor.setUnitsToSelectedLines(units);
            } else if (mode == 4 && labelsListEditor != null) {
                labelsListEditor.setUnitsToSelectedLines(units);
            } else if (documentEditor != null) {

                //units of weighted products can't be changed while a scale is configured
                if(configuration.getPos().isModuleActive(12) && configuration.getDefaultScale() != null) {
                    if (documentEditor != null && documentEditor.getDocument() != null) {
                        for(DocumentLine line : documentEditor.getDocument().getLines().getSelectedLines()) {
                            if(line.isProductByWeight) {
                                sendException(new Exception(MsgCloud.getMessage("CantChangeUnitsOfWeightedProducts")));
                                return false;
                            }
                        }
                    }
                }


                //auditoria
                String description = "x " + units + "  < " + getInfoOfSelectedLines();
                if (!configuration.getPosTypeConfiguration().allowSellWithoutStock) {
                    for (DocumentLine docLine : getCurrentDocument().getLines().getSelectedLines()) {
                        ProductLocatorResult result = new ProductLocatorResult();
                        result.productSizeId = docLine.productSizeId;

                        if (productLocator.mustCheckProductStock(result, docLine.productId) && mode == 1) {
                            // Example: stock 5, two selected lines of the product set to 2 units
                            // each and 1 unit on unselected lines gives 2*2+1 = 5, allowed; 3
                            // units each gives 7 > 5, refused.
                            if (getCurrentDocument().getNumberOfSelectedLinesWithSameProduct(result.productSizeId) * units + getCurrentDocument().getUnitsOfProductOfNotSelectedLines(result.productSizeId) > result.currentStock) {
                                lineBuilder.clearCurrentLine();

                                listener.onException(new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n" + MsgCloud.getMessage("Stock") + " : " + result.currentStock));
                                return false;
                            }
                        }
                    }
                }
                globalAuditManager.audit("SALE - CHANGED UNITS ", description, getCurrentDocument());

                documentEditor.setUnitsToSelectedLines(units);
            }
        } else {

            if (isAnyLineSelected()) {
                sendException(new Exception(MsgCloud.getMessage("NoHavePermission")));
                return false;
            } else {

                if (mode == 1 && !lineBuilder.checkTableMaximumByUnits(getCurrentDocument(), lineBuilder.getCurrentLine(), units)) {
                    lineBuilder.clearCurrentLine();
                    return false;
                }

                lineBuilder.setUnits(units);
            }
        }
        return true;
    }

    /**
     * Skips selected lines and, without a selection, the line being edited. true looks for units
     * above 0.001, false for units below 0.001, so a zero-unit line counts as negative.
     */
    public boolean existsLineWithSign(boolean sign) {

        boolean isAnyLineSelected = isAnyLineSelected();

        for (DocumentLine documentLine : getCurrentDocument().getLines()) {

            if (!isAnyLineSelected && documentLine.lineId != null && lineBuilder.getCurrentLine().lineId != null) {
                if (documentLine.lineId.toString().equals(lineBuilder.getCurrentLine().lineId.toString()))
                    continue;
            }
            if (documentLine.isSelected)
                continue;

            if (sign) {
                if (documentLine.getUnits() > 0.001)
                    return true;
            } else {
                if (documentLine.getUnits() < 0.001)
                    return true;
            }

        }

        return false;
    }


    public boolean doCurrentProductNeedModifiers() {
        return lineBuilder.checkIfCurrentProductNeedModifiers();
    }

    public void setKitchenOrderToSelectedLines(int kitchenOrder) {
        // Orders above 9 become 9; lower values pass unchanged, and nothing happens without a
        // selection.
        kitchenOrder = Math.min(9, kitchenOrder);

        if (isAnyLineSelected())
            documentEditor.setKitchenOrderToSelectedLines(kitchenOrder);
    }

    public void setLinePrice(DiscountReason discountReason, BigDecimal price) {

        // Label lists take the price for selected labels without the negativity check, audit or
        // validation.
        if (mode == 4) {
            labelsListEditor.setPriceToSelectedLines(price);
            return;
        }

        if (price.compareTo(BigDecimal.ZERO) < 0) {
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        // With a selection, the new price goes to the selected lines; without one it becomes the
        // price of the line being built.
        if (isAnyLineSelected()) {

            if (mode == 1 && !lineBuilder.checkTableMaximumByPrice(getCurrentDocument(), getCurrentDocument().getLines().getSelectedLines(), price)) {
                return;
            }

            //auditoria
            String description = "(" + df.format(price) + ")  > " + getInfoOfSelectedLines();
            globalAuditManager.audit("SALE - CHANGED PRICE ", description, getCurrentDocument());


            // The price itself is checked against the discount reason's limits.
            if (isValidValue(discountReason, price.doubleValue()))
                documentEditor.setPriceToSelectedLines(discountReason, price);
        } else {

            if (mode == 1 && !lineBuilder.checkTableMaximumByPrice(getCurrentDocument(), lineBuilder.getCurrentLine(), price)) {
                lineBuilder.clearCurrentLine();
                return;
            }

            //auditoria
            String description = "(" + df.format(price) + ")";
            globalAuditManager.audit("SALE - FIXED PRICE ", description, getCurrentDocument());

            lineBuilder.setPrice(price);
        }
    }


    /**
     * The audit entry is written before validation, so a rejected discount is audited too.
     */
    public void setDiscountToSelectedLines(double discount) {

        //auditoria
        String description = discount + "%  > " + getInfoOfSelectedLines();
        globalAuditManager.audit("SALE - LINE DISCOUNT ", description, getCurrentDocument());

        //in Portugal and Angola the discount must be between 0% and 100%
        if ((configuration.isPortugal() || configuration.isAngola()) &&
                (discount < 0 || discount > 100)) {

            String errorMessage = "";

            if (discount < 0)
                errorMessage = MsgCloud.getMessage("MinDiscountRequired") + " 0%";
            else if (discount > 100)
                errorMessage = MsgCloud.getMessage("MaxDiscountExceed") + " 100%";

            sendException(new Exception(errorMessage));
            return;
        }

        documentEditor.setDiscountToSelectedLines(discount);
    }

    public void setLineDiscountToSelectedLines(DiscountReason reason, double discountValue) {

        //auditoria
        String text = "";
        // Percent marks the audit text unless the reason is by amount.
        if (reason == null || !reason.isDiscountByAmount) {
            text = "%";
        }

        String description = "Discount : " + discountValue + text + "  > " + getInfoOfSelectedLines();
        globalAuditManager.audit("SALE - LINE DISCOUNT ", description, getCurrentDocument());

        if (isValidValue(reason, discountValue))
            documentEditor.setLineDiscountToSelectedLines(reason, discountValue);
    }

    public void setLineDiscountToAllLines(DiscountReason reason, double discountValue) {

        //auditoria
        String description = "Discount : " + discountValue + "%  > Apply to all lines";
        globalAuditManager.audit("SALE - LINE DISCOUNT ", description, getCurrentDocument());

        if (isValidValue(reason, discountValue))
            documentEditor.setLineDiscountToAllLines(reason, discountValue);
    }

    public void setLinePriceToSelectedLines(DiscountReason reason, double discountValue) {

        //auditoria
        String text = "";
        if (reason == null || !reason.isDiscountByAmount) {
            text = "%";
        }

        String description = "Price : " + discountValue + text + "  > " + getInfoOfSelectedLines();
        globalAuditManager.audit("SALE - LINE PRICE ", description, getCurrentDocument());

        if (isValidValueInSelectedLines(reason, discountValue)) //the discount need to be validated with the price of each line
            documentEditor.setLinePriceToSelectedLines(reason, discountValue);

    }

    //validate the discount according to the reason
    private boolean isValidValue(DiscountReason discountReason, double discountValue) {

        // No reason means no limits. An alterable reason bounds the value by its maximum and
        // minimum (shown in the sale's currency when by amount, as percent otherwise).
        if (discountReason != null) {
            if (discountReason.isAlterable) {
                String postFix = "";
                if (discountReason.isDiscountByAmount)
                    postFix = " " + documentEditor.getDocument().getHeader().getCurrency().getInitials();
                else
                    postFix = " %";

                if (discountValue > discountReason.getMaxPercentage().doubleValue()) {
                    sendException(new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + new DecimalFormat("0.##").format(discountReason.getMaxPercentage()) + postFix));
                    return false;
                }
                if (discountValue < discountReason.getMinPercentage().doubleValue()) {
                    sendException(new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + new DecimalFormat("0.##").format(discountReason.getMinPercentage()) + postFix));
                    return false;
                }
            }

            //extra limits for Portugal and Angola
            if (configuration.isPortugal() || configuration.isAngola()) {
                if (!discountReason.isDiscountByAmount && (discountValue < 0 || discountValue > 100)) {
                    String errorMessage = "";

                    if (discountValue < 0)
                        errorMessage = MsgCloud.getMessage("MinDiscountRequired") + " 0%";
                    else if (discountValue > 100)
                        errorMessage = MsgCloud.getMessage("MaxDiscountExceed") + " 100%";

                    sendException(new Exception(errorMessage));
                    return false;
                }

                if (discountReason.isDiscountByAmount && (discountValue < 0 || discountValue > getCurrentDocument().getHeader().getNetAmount().doubleValue())) {
                    String errorMessage = "";

                    if (discountValue < 0)
                        errorMessage = MsgCloud.getMessage("MinDiscountRequired");
                    else
                        errorMessage = MsgCloud.getMessage("MaxDiscountExceed");

                    sendException(new Exception(errorMessage));
                    return false;
                }
            }
        }
        return true;
    }

    //validate the discount according to the reason
    private boolean isValidValueInSelectedLines(DiscountReason discountReason, double discountValue) {

        // For each selected line the new price is turned into the discount it implies: price minus
        // new price, or the full price when the new price is higher. Percentage reasons convert
        // it. Example: price 10, new price 8 gives 2, which is 20%.
        for (DocumentLine line : documentEditor.getDocument().getLines().getSelectedLines()) {

            double currentDiscount = line.getPrice().doubleValue();

            if (discountValue > currentDiscount)
                currentDiscount = line.getPrice().doubleValue();
            else
                currentDiscount -= discountValue;

            if (discountReason != null && !discountReason.isDiscountByAmount)
                currentDiscount = currentDiscount * 100 / line.getPrice().doubleValue(); //convert to percentage value

            if(!isValidValue(discountReason, currentDiscount)) {
                return false;
            }


        }

        return true;
    }

    public boolean isValidCustomer() {
        return isValidCustomer(getCurrentDocument().getHeader().getCustomer());
    }

    public boolean isValidCustomer(Customer customer) {

        // A customer needs a positive id and, unless the sale is a delivery note, a fiscal id.
        if (customer != null && customer.customerId > 0) {

            if (customer.getFiscalId().isEmpty() && getCurrentDocument().getHeader().documentTypeId != TotalValidator.DELIVERY_NOTE) {
                sendException(new Exception(MsgCloud.getMessage("CustomerWithoutFiscalId")));
                return false;
            }

        } else {
            sendException(new Exception(MsgCloud.getMessage("MustSelectACustomer")));
            return false;
        }

        return true;
    }

    @Override
    public void onConsumptionApplied(Document document) {
        // Applying a consumption saves the sale before the listener is told that everything
        // changed.
        saleEditor.save();

        if (listener != null)
            listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, document);
    }

    public void setCustomer(Customer customer) {
        if (customer != null) {
            // Only acts in mode 1 with a sale open; a null customer does nothing, removeCustomer
            // is the way to clear it.
            if (mode == 1 && saleEditor.getDocument() != null) {
                // A return of an invoice keeps the invoice customer requirement
                boolean keepCurrentCustomer;
                // With an invoice return pending, the customer must invoice while returned lines
                // from another sale remain, and the previous customer's settings are not reverted.
                if (applyiedReturnDocumentIsInvoice) {
                    boolean customerUsesInvoice = customer.invoice || customer.electronicInvoice;
                    if (getCurrentDocument().hasReturnedLinesFromOtherSale() && !customerUsesInvoice) {
                        sendException(new Exception(MsgCloud.getMessage("CustomerCantBeRemovedInvoiceIsRequired")));
                        return;
                    }
                    keepCurrentCustomer = true;
                } else {
                    keepCurrentCustomer = false;
                }

                Customer previousCustomer = saleEditor.getDocument().getHeader().getCustomer();
                if (previousCustomer == null) {
                    setLastCustomerLoadedId(0);
                }
                // A different previous customer is removed first, undoing its price list, taxes
                // and discount before the new ones apply.
                if (previousCustomer != null && !keepCurrentCustomer
                        && previousCustomer.customerId != customer.customerId) {
                    removeCustomer();
                }

                saleEditor.setCustomer(customer);

                // The default price list wins over customer.priceList; the id is resolved through
                // the editor and applied only if found.
                if (customer.getDefaultPriceListId() != 0 || customer.priceList != null) {
                    int priceListId = customer.getDefaultPriceListId() != 0 ? customer.getDefaultPriceListId()
                            : customer.priceList.priceListId;
                    customer.priceList = saleEditor.getPriceList(priceListId);
                    if (customer.priceList != null) {
                        changePriceList(customer.priceList);
                    }
                }

                // The discount reason is only passed to the listener; this method does not apply
                // it.
                if (customer.discountReasonId != 0) {
                    DiscountReason discountReason = getDiscountReason(customer.discountReasonId);
                    if (discountReason != null) {
                        listener.onDiscountReasonLoadedFromCustomer(discountReason);
                    }
                }

                // Bill without taxes needs an exempt tax id in Portugal and Angola; without one
                // the flag is switched off on this customer object and billing keeps taxes.
                if ((configuration.isPortugal() || configuration.isAngola()) && customer.billWithoutTaxes
                        && customer.exemptTaxId == 0) {
                    sendException(new Exception(MsgCloud.getMessage("CustomerWithoutTaxExemptionId")));
                    customer.billWithoutTaxes = false;
                }

                if (customer.billWithoutTaxes) {
                    saleEditor.setBillWithoutTaxes(true);
                    lineBuilder.setBillWithoutTaxes(true);
                    lineBuilder.setExemptTaxId(customer.exemptTaxId);
                } else {
                    // The previous customer's bill-without-taxes and exemption are reverted on the
                    // sale before the new customer's exemption applies.
                    if (previousCustomer != null && previousCustomer.billWithoutTaxes) {
                        saleEditor.setBillWithoutTaxes(false);
                    }
                    lineBuilder.setBillWithoutTaxes(false);
                    if (previousCustomer != null && previousCustomer.hasTaxExemption()) {
                        saleEditor.clearTaxExemption();
                    }
                    if (customer.hasTaxExemption()) {
                        saleEditor.setTaxExemption(customer.taxExemption);
                        globalAuditManager.audit("SALE - SET TAX EXEMPTION ",
                                DecimalUtils.getBigDecimalAsString(customer.taxExemption) + "%", getCurrentDocument());
                    }
                    lineBuilder.setTaxExemption(customer.taxExemption);
                    // In France an invoicing customer turns a tax-included sale into tax not
                    // included, and the line builder follows.
                    if (configuration.isFrance() && getCurrentDocument().getHeader().isTaxIncluded && customer.invoice) {
                        saleEditor.convertDocumentToTaxNotIncluded();
                        lineBuilder.setTaxIncluded(false);
                        globalAuditManager.audit("SALE - CONVERT DOC TO TAX NOT INCLUDED ",
                                "Invoices in France must be tax not included", getCurrentDocument());
                    }
                    if (customer.applyLinkedTax) {
                        globalAuditManager.audit("SALE - APPLY LINKED TAX", "setCustomer", getCurrentDocument());
                        applyLinkedTaxes();
                    }
                }
            }
        }
    }

    /**
     * Reverts what setCustomer applied: default price list when the customer's differed, tax
     * flags, the header discount from the customer's reason, deposit lines, French tax-included
     * mode and linked taxes.
     */
    public void removeCustomer() {
        if (mode == 1) {
            // The invoice-return rule blocks removal while returned lines from another sale
            // remain.
            if (applyiedReturnDocumentIsInvoice && getCurrentDocument().hasReturnedLinesFromOtherSale()) {
                sendException(new Exception(MsgCloud.getMessage("CustomerCantBeRemovedInvoiceIsRequired")));
                return;
            }
            globalAuditManager.audit("SALE - REMOVE CUSTOMER ", "", getCurrentDocument());
            Customer customer = getCurrentDocument().getHeader().getCustomer();
            if (customer != null && customer.priceList != null) {
                int defaultPriceList = saleEditor.getDefaultPriceList();
                if (customer.priceList.priceListId != defaultPriceList) {
                    PriceList list = new PriceList();
                    list.priceListId = defaultPriceList;
                    changePriceList(list);
                }
            }
            if (customer != null) {
                if (customer.billWithoutTaxes) {
                    saleEditor.setBillWithoutTaxes(false);
                } else if (customer.hasTaxExemption()) {
                    saleEditor.clearTaxExemption();
                }
                if (customer.discountReasonId > 0) {
                    saleEditor.removeHeaderDiscount();
                }
            }
            lineBuilder.setBillWithoutTaxes(false);
            lineBuilder.clearTaxExemption();
            saleEditor.setCustomer(null);
            // Deposit lines are reprocessed as for service type 1, which deletes them without
            // adding new ones.
            updateAllProductDepositLines(1);
            if (configuration.isFrance() && saleEditor.getCurrentPriceList().isTaxIncluded
                    && !getCurrentDocument().getHeader().isTaxIncluded) {
                saleEditor.revertDocumentToTaxIncluded();
                lineBuilder.setTaxIncluded(true);
                globalAuditManager.audit("SALE - REVERT DOC TO TAX INCLUDED ", "Customer removed", getCurrentDocument());
            }
            if (customer != null && customer.applyLinkedTax) {
                globalAuditManager.audit("SALE - REVERT LINKED TAX", "Customer removed", getCurrentDocument());
                removeLinkedTaxes(true);
            }
            setLastCustomerLoadedId(0);
        }
    }

    public void setInitializingCustomerId(int customerId) {
        saleEditor.setInitializingCustomerId(customerId);
    }

    public void setProvider(Provider provider) {
        // Only modes 2, 5 and 10 have a provider.
        if (mode == 2 || mode == 10 || mode == 5) {
            purchaseEditor.setProvider(provider);
        }
    }

    public void removeProvider() {
        if (mode == 2 || mode == 10 || mode == 5) {
            purchaseEditor.setProvider(null);
        }
    }

    public void assignProviderToSelectedLines(Provider provider) {
        if (mode == 5) {
            purchaseEditor.assignProviderToSelectedLines(provider);
            unselectAllLines();
        }
    }

    public void assignProviderToAllLines(Provider provider) {
        if (mode == 5) {
            purchaseEditor.assignProviderToAllLines(provider);
        }
    }

    public void setDestinationWarehouse(Warehouse warehouse) {
        transferEditor.setDestinationWarehouse(warehouse);
    }

    public void setTransferWarehouse(Warehouse warehouse) {
        transferEditor.setTransferWarehouse(warehouse);
    }

    /**
     * A non-empty inventory keeps its warehouse; modes other than 3 and 7 set it on the purchase
     * editor.
     */
    public void setOriginWarehouse(Warehouse warehouse) {
        if (warehouse != null) {
            if (mode == 3) {
                if (getCurrentDocument().getLines().size() > 0) {
                    sendException(new Exception(MsgCloud.getMessage("CantChangeWarehouseNotEmptyInventory")));
                } else
                    inventoryEditor.setWarehouse(warehouse);
            } else if (mode == 7) {
                transferEditor.setOriginWarehouse(warehouse);
            } else {
                purchaseEditor.setOriginWarehouse(warehouse);
            }
        }
    }

    public void removeDestinationWarehouse(){
        transferEditor.setDestinationWarehouse(null);
    }

    public void removeTransferWarehouse(){
        transferEditor.setTransferWarehouse(null);
    }

    /**
     * The cover number is sent to the kitchen screens by document id and the sale is saved at
     * once.
     */
    public void setCoverNumber(int coverNumber) {
        if (mode == 1) {
            saleEditor.setCoverNumber(coverNumber);
            kitchenScreenManager.setCoverNumber(saleEditor.getDocument().getHeader().getDocumentId().toString(), coverNumber);
            
            saleEditor.save();
        }
    }

    public void setNewMinAmount(BigDecimal minAmount){
        if (mode == 1) {
            saleEditor.setNewMinAmount(minAmount);

            saleEditor.save();
        }
    }

    /**
     * Subtotal state is stored, then its date and time are recorded for the serie.
     */
    public void setSubTotal(boolean isSubTotalized){
        if (mode == 1) {
            saleEditor.setSubTotal(isSubTotalized);

            saveMaxSubTotalDateTime();
        }
    }

    public void removeSubtotalNotFiscalized(){
        saleEditor.removeSubtotalNotFiscalized();
    }

    public void generateSerieNumberOnSubTotal(){
        saleEditor.generateSerieNumberOnSubTotal();
    }

    public void updateLinesWithSubTotalId(UUID subTotalId){
        if (mode == 1) {
            saleEditor.updateLinesWithSubTotalId(subTotalId);
        }
    }

    public boolean isSubTotalized(){
        return saleEditor.getDocument().getHeader().isSubTotalized;
    }

    public boolean selectedProductUseSerialNumbers() {
        DocumentLine selectedLine = saleEditor.getDocument().getLines().getSelectedLine();
        if (selectedLine != null) {
            return saleEditor.productUseSerialNumbers(selectedLine.productId);
        }
        return false;
    }

    public boolean productUseSerialNumbers(int productId) {
        return saleEditor.productUseSerialNumbers(productId);
    }

    public boolean productUseBatchNumbers(int productId){
        return saleEditor.productUseBatches(productId);
    }

    public void updateDocumentWithFiscalPrinterData() {
        saleEditor.updateDocumentWithFiscalPrinterData();
    }

    public void updateObservations(String observations) {
        if (saleEditor != null)
            saleEditor.updateObservations(observations);
    }

    public boolean existsOfferCoupon(String coupon){
        return daoPrices.existOfferCoupon(coupon);
    }

    public void setOfferCoupon(String coupon){
        saleEditor.setOfferCoupon(coupon);
    }

    /**
     * A barcode that is not a UUID, or any failure while applying it, is reported as
     * ConsumptionNotFound. The applier answers through onConsumptionApplied, which saves.
     */
    public void applyConsumption(String consumptionBarcode){
        UUID consumptionId;

        try {
            consumptionId = UUID.fromString(consumptionBarcode);

            consumptionApplier.setListener(this);
            if (consumptionApplier.isUsingConsumptions())
                consumptionApplier.applyConsumption(getCurrentDocument(), consumptionId);

        } catch (Exception e) {
            if (listener != null)
                listener.onException(new Exception("ConsumptionNotFound"));
        }
    }

    /**
     * Linked taxes already applied are stripped first, so calling this twice does not duplicate
     * them. Each tax whose definition links another adds that linked tax after the line's existing
     * taxes; then lines and sale are recalculated and saved.
     */
    public void applyLinkedTaxes(){
        try {
            removeLinkedTaxes(false); //Remove para evitar duplicados (todos los aplicados)
            HashMap<String, List<Tax>> linesLinkedTaxes = new HashMap<>(); //aplicar los taxes de una vez
            for (DocumentLine documentLine : getCurrentDocument().getLines()) {
                // Example: a line with two taxes where the first is linked places the linked tax
                // at position 3.
                int taxPosition = documentLine.getTaxes().getTaxesCount() + 1;
                List<Tax> taxLineLinkedTaxes = new ArrayList<>();

                for (DocumentLineTax documentLineTax : documentLine.getTaxes()) {
                    // A tax already collected as a linked tax of this line is not looked up again.
                    boolean taxFind = false;
                    for (Tax lineLInkedTax : taxLineLinkedTaxes) {
                        if (lineLInkedTax.taxId == documentLineTax.taxId) {
                            taxFind = true;
                            break;
                        }
                    }

                    if(!taxFind){
                        Tax tax = daoTax.getTaxById(documentLineTax.taxId);
                        if (tax.linkedTaxId > 0) {
                            Tax linkedTax = daoTax.getTaxById(tax.linkedTaxId);
                            linkedTax.position = taxPosition++;
                            taxLineLinkedTaxes.add(linkedTax);
                        }
                    }
                }

                if(!taxLineLinkedTaxes.isEmpty())
                    linesLinkedTaxes.put(documentLine.lineId.toString(), taxLineLinkedTaxes);
            }

            //aplicar las taxes a las lineas
            for (DocumentLine documentLine : getCurrentDocument().getLines()) {
                // Only lines that collected linked taxes are changed, renumbered to their document
                // and line and recalculated.
                List<Tax> taxes = linesLinkedTaxes.get(documentLine.lineId.toString());
                if(taxes!=null && !taxes.isEmpty()) {
                    documentLine.getTaxes().addTaxes(taxes);
                    documentLine.getTaxes().setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);
                    saleEditor.calculateLine(documentLine);
                }
            }

            saleEditor.calculateDocument();
            saleEditor.save();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void removeLinkedTaxes(boolean recalculateDocument){
        try {
            for (DocumentLine documentLine : getCurrentDocument().getLines()) {
                //revisar si tiene taxes linked (solo ver si tiene más que el principal)
                if (documentLine.getTaxes().size() > 1) {
                    // Only lines with more than one tax are examined; taxes that are the linked
                    // tax of another tax on the line go to the line's deleted list and are
                    // removed.
                    List<Integer> linkedTaxes = new ArrayList<>();
                    for (DocumentLineTax dlt : documentLine.getTaxes()) {
                        Tax tax = daoTax.getTaxById(dlt.taxId);
                        if (tax.linkedTaxId > 0 && !linkedTaxes.contains(dlt.taxId)) {
                            linkedTaxes.add(tax.linkedTaxId);
                        }
                    }

                    List<DocumentLineTax> taxesToRemove = new ArrayList<>();
                    for (DocumentLineTax dlt : documentLine.getTaxes())
                        if (linkedTaxes.contains(dlt.taxId))
                            taxesToRemove.add(dlt);

                    documentLine.getTaxes().getDeletedLines().addAll(taxesToRemove);
                    documentLine.getTaxes().removeAll(taxesToRemove);
                    saleEditor.calculateLine(documentLine);
                }
            }

            // Recalculation and save are skipped when the caller is about to apply taxes again.
            if (recalculateDocument) {
                saleEditor.calculateDocument();
                saleEditor.save();
            }

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void removeCurrentAndGoToNext() {
        // Drops the current split. If another non-empty split remains it becomes the sale;
        // otherwise a table sale is unlocked, finishing through onTableUnlocked, and other sales
        // finish at once.
        splitManager.removeCurrentAndGoToNext();
        if (splitManager.getCurrentDocumentIndex() >= 0 && !areAllSplitsEmpty()) {
            globalAuditManager.audit("SALE - NEXT SPLIT DOC", "Documents left: " + splitManager.getSplitCount(),
                    splitManager.getCurrentDocument());
            saleEditor.setDocument(splitManager.getCurrentDocument());
        } else if (saleEditor.getDocument() != null) {
            int roomId = saleEditor.getDocument().getHeader().roomId;
            int tableId = saleEditor.getDocument().getHeader().tableId;
            if (roomId > 0 && tableId > 0) {
                unlockTable(roomId, tableId);
            } else {
                sendDocumentFinished();
            }
        } else {
            sendDocumentFinished();
        }
    }

    public int getSplitDocumentCount() {
        return splitManager.getDocumentCount();
    }

    /**
     * Iterates a copy of the split list; no split manager or no list counts as all empty.
     */
    public boolean areAllSplitsEmpty() {
        if (splitManager != null && splitManager.getSplitDocuments() != null) {
            for (Document splitDocument : new ArrayList<>(splitManager.getSplitDocuments())) {
                if (!splitDocument.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean areAllSplitDocumentsTotalized() {
        return splitManager.areAllDocumentsTotalized();
    }

    public void nextSplitDocument() {
        if (splitManager.gotoNextDocument()) {
            globalAuditManager.audit("SALE - NEXT SPLIT", "Load next document", splitManager.getCurrentDocument());
            saleEditor.setDocument(splitManager.getCurrentDocument());
        }
    }

    public void previousSplitDocument() {
        if (splitManager.gotoPreviousDocument()) {
            globalAuditManager.audit("SALE - PREVIOUS SPLIT", "Load previous document",
                    splitManager.getCurrentDocument());
            saleEditor.setDocument(splitManager.getCurrentDocument());
        }
    }

    /**
     * A new empty sale becomes another split of the current one when splitting is allowed.
     */
    public void newSplitDocument() {
        if (canSplitCurrentDocument()) {
            saleEditor.newSale();
            splitManager.addDocument(saleEditor.getDocument());
        } else {
            sendException(new Exception(MsgCloud.getMessage("CannotSplitSale")));
        }
    }

    /**
     * Without module 3 or 8 splitting is always allowed; with either, the sale needs an alias, a
     * table, a hairdresser or schedule licence, or lite mode.
     */
    public boolean canSplitCurrentDocument() {
        boolean hasAlias = getCurrentDocument().getHeader().alias != null
                && !getCurrentDocument().getHeader().alias.isEmpty();
        boolean moduleActive = configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8);
        return !moduleActive
                || hasAlias || getCurrentDocument().getHeader().tableId > 0 || configuration.isHairDresserLicense()
                || configuration.isHioScheduleLicense() || configuration.getLocalConfiguration().isLiteMode;
    }

    public void generateDocumentProductsBarcode(ProductLabelPrintingConfiguration configuration) {
        // Runs on a new thread. For each selected line whose size has no non-empty barcode, an
        // EAN-13 code is built from the configured prefix and size id and saved; the parameter
        // shadows the field of the same name.
        new Thread(() -> {
            EAN13ProductBarcodeGenerator generator = new EAN13ProductBarcodeGenerator();
            Document currentDocument = getCurrentDocument();
            // The loop holds this controller's monitor, so the other synchronized handlers here
            // wait until it finishes or sits in wait().
            synchronized (this) {
                for (DocumentLine line : currentDocument.getLines().getSelectedLines()) {
                    int productSizeId = line.productSizeId;
                    int productId = line.productId;
                    for (ProductSize size : productLocator.getProductWithSizesAndBarcodes(productId).getSizes()) {
                        if (size.productSizeId == productSizeId) {
                            boolean hasBarcode = false;
                            for (BarCode code : size.getBarCodes()) {
                                if (!code.getBarCode().isEmpty()) {
                                    hasBarcode = true;
                                    break;
                                }
                            }
                            if (!hasBarcode) {
                                String barcode = generator.generateProductBarcode(configuration.getBarcodePrefix(),
                                        productSizeId);
                                // The thread then waits until onBarCodeSaved notifies, so barcodes
                                // are saved one at a time.
                                barcodeEditor.addAndSaveBarCode(productId, productSizeId, barcode);
                                // Wait for a notification before handling the next line
                                try {
                                    wait();
                                } catch (InterruptedException e) {}
                            }
                            // Only the matching size matters; the remaining sizes are not scanned.
                            break;
                        }
                    }
                }
                if (listener != null) {
                    listener.onBarcodesAreGenerated();
                }
            }
        }).start();
    }
	
	public void loadProductsToPrintLabels(){
		final Document currentDocument = getCurrentDocument();
		if(currentDocument != null){
			// Each distinct selected size is loaded once, on a new thread; results arrive in
			// onProductLoadedWithSizeId. Label lists use their own price list, other modes the
			// default one.
			new Thread(() -> {
			    List<Integer> sizesList = new ArrayList<>();
			    
		        List<DocumentLine> lines = currentDocument.getLines();

		        for(DocumentLine line : lines) {
		            if(line.isSelected && !sizesList.contains(line.productSizeId)) {
		                sizesList.add(line.productSizeId);

		                if(mode == 4)
		                    productLoader.loadProductWithSizeId(line.productId, line.productSizeId, labelsListEditor.getPriceListId());
		                else
		                    productLoader.loadProductWithSizeId(line.productId, line.productSizeId, configuration.getDefaultPriceList().priceListId);
		            }
		        }
			}).start();
		}
	}
	
	@Override
	public void onBarCodeSaved(int productId, int productSizeId, String barcode) {
		// Wakes the barcode thread; the saved values themselves are not used here.
		synchronized (this) {
			// indicate that the asynchronous operation has finished
			notify();
		}
	}
	
	public void locateProductByReference(String reference) {
	    // The answer arrives in onProductLocateFinished; a refusal also ends any e-commerce
	    // search.
	    if (canAddMoreProducts()) {
	        globalAuditManager.audit("SALE - LOCATE PRODUCT", "Ref: " + reference);
			productLocator.locateProduct(reference, getCurrentPriceListId());
	    }else{
	    	isSearchingProductToOpenInEcommerce = false;
	    }
	}
	    
	public void locateProductByEan128(ProductLocatorResult result) {
	    if (canAddMoreProducts()) {
			globalAuditManager.audit("SALE - LOCATE PRODUCT", ": " + result.reference);
			productLocator.locateProduct(result, getCurrentPriceListId());
	    }else{
	    	isSearchingProductToOpenInEcommerce = false;
	    }
	}
	    
	/**
	 *  Used to set products defined by their RFID tags.
	 */
	public void locateProductsByRFIDTag(final List<String> list) {
	    if (canAddMoreProducts()) {
	    	// Tags already on a line are skipped; each remaining tag is located separately on this
	    	// thread and answered through the locator's listener.
	    	new Thread(() -> {
	    	    for (String tag : list) {
	    	        if (tag != null && !tag.isEmpty()) {
	    	            if (!getCurrentDocument().containsLineWithTag(tag)) {
	    	                globalAuditManager.audit("SALE - LOCATE PRODUCT", "Tag: " + tag);
	    					productLocator.locateProductByRFIDTag(tag);                    
	    	            }
	    	        }
	    	    }
	    	}).start();
	    }else{
	    	isSearchingProductToOpenInEcommerce = false;
	    }
	}

	public void locateProductByProductId(int productId, int productSizeId) {
	    if (canAddMoreProducts()) {
	        productLocator.locateProductByProductId(productId, productSizeId, getCurrentPriceListId());
	    }
	}

	public void locateProductByProductSizeId(int productId, int productSizeId) {
	    if (canAddMoreProducts()) {
	        productLocator.locateProductByProductSizeId(productId, productSizeId);
	    }
	}
	
	@Override
	public void onProductLocateFinished(ProductLocatorResult result) {
	    // If the product was found, check if it exists and its price, and set it in the line builder
	    if (result.isProductFound) {
	        // A product missing from the local product table is treated as not found.
	        result.isProductFound = existsProductAndPrice(result.productId);
	    }
	    
	    // A tag already on a line, or the same size with the same serial number, drops the result
	    // without any event.
	    if (result.isProductFound) {
	        // Check if a line with the same identifier already exists
	        if (!result.tag.isEmpty() && getCurrentDocument().containsLineWithTag(result.tag)) {
	            return;
	        }
	        if (result.serialNumber != null && !result.serialNumber.isEmpty() && getCurrentDocument().containsLineWithSerialNumber(result.productSizeId, result.serialNumber)) {
	            return;
	        }
	        
	    	// An e-commerce search opens the product page, with size -1 when no size was found,
	    	// instead of adding a line.
	    	if(isSearchingProductToOpenInEcommerce ){
	    		int productSizeId = result.isProductSizeFound ? result.productSizeId : -1;
				listener.openEcommerceProductPage(result.productId, productSizeId);
				isSearchingProductToOpenInEcommerce = false;
			}else{
		        // Several matches go to the listener for choice; a product without a resolved size
		        // offers its sizes, and nothing happens when it has none.
		        if (result.existMultipleProducts && !result.productsFound.isEmpty()) {
					if(listener != null)
						listener.onMultipleProductsFound(result.reference, result.productsFound);
		        } else {
		            if (!result.isProductSizeFound) {
		                if (result.sizesFound.size() > 0) {
							if(listener != null)
								listener.onProductSizedFound(result.productFound, result.sizesFound);
		                }
		            } else {
		                if (productLocator.mustCheckProductStock(result) && mode == 1) {
		                    // Example: 3 units already on the sale, no units from the code
		                    // (counted as 1) and a current line of 2 give 3 + 2 = 5; with stock 4
		                    // the line is refused.
		                    double unitsRequested = result.units != null && result.units.compareTo(BigDecimal.ZERO) != 0 ? result.units.doubleValue() : 1;
		    	            double lineProductUnits = lineBuilder.getCurrentLine().getUnits() > 0 ? lineBuilder.getCurrentLine().getUnits() : 1;
		    	            unitsRequested *= lineProductUnits;
		    	            
		    	            if(getCurrentDocument().getUnitsOfProduct(result.productSizeId) + unitsRequested > result.currentStock)
		    	            {
		    	                lineBuilder.clearCurrentLine();
		    					listener.onException(new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n" + MsgCloud.getMessage("Stock") + " : " + result.currentStock));
		    	                return;
		    	            }
		                }
		                
		                // A tag is stored as the line's serial number; a batch needs result.units,
		                // which gives the batch units.
		                if (!result.tag.isEmpty()) {
		                    lineBuilder.setSerialNumber(getCurrentDocument(), result.tag, result.serialNumberId);
		                } else if (result.serialNumber != null && !result.serialNumber.isEmpty()) {
		                    lineBuilder.setSerialNumber(getCurrentDocument(), result.serialNumber, result.serialNumberId);
		                } else if (result.batch != null && !result.batch.isEmpty()) {
		                    lineBuilder.setBatch(getCurrentDocument(), result.batch, result.units.doubleValue());
		                }

		                // If the POS uses cloud product data, use the product data from the search and not the local data
		                if (configuration.getPosType().getPosTypeConfiguration().useCloudProducts)
		                    lineBuilder.currentProduct = result.productFound;
		                
		                // If the line price is zero, set the price found (a local hit finds none: the price list's is taken)
		                if (result.price != null && lineBuilder.getPrice().compareTo(BigDecimal.ZERO) == 0)
		                    lineBuilder.setPrice(result.price);

		    			// The line builder adds the line and calls back onLineReady when it is
		    			// complete.
		    			lineBuilder.setProduct(getCurrentDocument(), 
		    					result.productId, 
		    					result.productSizeId, 
		    					result.units, 
		    					result.isWeightBarcodeInput, result.tag, result.reference);
		            }
		        }
			}
	    } else {
			if(listener != null){
				String ean = null;
		        // References 24 or 40 characters long are decoded as RFID codes to show their EAN;
		        // other lengths, or a failed decode, show the reference as it is.
		        if(result.reference != null && (result.reference.length() == 24 || result.reference.length() == 40)) {
		            RFIDDecoder decoder = new RFIDDecoder();
		            ean = decoder.getEan(result.reference);
		        }
		        if(ean == null || ean.isEmpty())
		            ean = result.reference;
				listener.onProductNotFound(ean);
		    }
	    }
	}

	@Override
	public void onProductInfoFound(ProductInfo productInfo) {
	    // Answer to a cloud product search: the product becomes the line being built and pending
	    // units are applied once, then reset to -1.
	    if (productInfo != null) {
	    	if (isSearchingProductToOpenInEcommerce && productInfo.product != null && productInfo.productSize != null) {
	    		listener.openEcommerceProductPage(productInfo.product.productId, productInfo.productSize.productSizeId);
	    		setSearchingProductToOpenInEcommerce(false);
	    		return;
	    	}
	    	lineBuilder.setProduct(getCurrentDocument(), productInfo);
	    	if (unitsAfterLoadingProduct > 0) {
	    		lineBuilder.setUnits(unitsAfterLoadingProduct);
	    		unitsAfterLoadingProduct = -1;
	    	}
	    } else {
			if(listener != null)
				listener.onProductNotFound("");
		}
	    
	} 
	
	@Override
	public void onProductInfoListFound(List<ProductInfo> productInfoList) {
		// Every size of every product is added as a purchase line with 0 units at its last cost;
		// the listener is told even when the list is null.
		if (productInfoList != null) {
			for(ProductInfo productInfo : productInfoList) {
				for(ProductSize productSize : productInfo.product.getSizes()) {
					lineBuilder.setProduct(getCurrentDocument(), productInfo.product.productId, productSize.productSizeId, BigDecimal.ZERO, false, "", true, null);
		    		lineBuilder.setUnits2(productInfo.product.units2);
		    		addPurchaseLine(0, productSize.cost.getLastCost());
				}
			}
		}
		if(listener != null)
			listener.onProductInfoListFound();
	}
	
	private boolean canAddMoreProducts() {
		// Also refreshes the line builder's advanced payments from the loyalty card balance, 0
		// without a card.
		if (isSubTotalizing || isFastTotalizing || isSettingOnHold || isTotalizing || isTotalizingAfterDocumentApi)
			return false;
		
    	lineBuilder.advancedPayments = loyaltyCard != null ? loyaltyCard.getBalance() : BigDecimal.ZERO;
		
        int maxLinesCount = configuration.getPosTypeConfiguration().maxLinesCount;
        if (maxLinesCount > 0 && mode == 1) {
        	List<DocumentLine> allLines = getCurrentDocument().getLines();    	
        	int linesCount = 0;

        	// The limit counts units, and the int compound addition truncates after each step:
        	// lines of 2.5 and 1 units count as 3.
        	for (DocumentLine line : allLines)
        		linesCount += line.getUnits();
        	
        	boolean allowAddNewLine = linesCount < maxLinesCount;
        	
        	if (!allowAddNewLine)
            	sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + maxLinesCount));
        	
        	return allowAddNewLine;
        }
        else
			return true;
	}

	/**
	 * When we load a product, we need this document to count lines for diferents sizes of that product.
	 */
	@Override
	public synchronized void onProductLoadedWithSizeId(Product product, int productSizeId) {
		// Sums the units of selected lines with this size; the method holds the controller's
		// monitor, shared with the barcode loop and the bonus callbacks.
		if(listener != null){
			int units = 0;
			final Iterator<DocumentLine> selectedIterator = getCurrentDocument().getLines().getSelectedLines().iterator();
			while (selectedIterator.hasNext()) {
				final DocumentLine line = selectedIterator.next();
				if (line.isSelected && line.productSizeId == productSizeId)
					units += line.getUnits();
			}
			listener.onProductLoadedWithUnitsAndSizeId(product, units, productSizeId);
		}
	}

	@Override
	public void onProductLoaderException(Exception exception) {
		sendException(exception);
	}
	
	public void setNewLineProduct(int productId, int productSizeId){
		// Without a name or units, one unit of the product goes through the checked int variant.
		setNewLineProduct(productId, productSizeId, (String)null);
	}	
	
	public void setNewLineProduct(int productId, int productSizeId, String productName){
		//units = 1 by default
		setNewLineProduct(productId, productSizeId, productName, 1);
	}

	/**
	 * The double variant skips the stock and existence checks. In Portugal and Angola only an
	 * existing line with units below 0.001 blocks it, whatever the sign of the new units.
	 */
	public void setNewLineProduct(int productId, int productSizeId, double units){
        // Can't combine positive and negative lines
        if(!(configuration.isPortugal() || configuration.isAngola()) || !existsLineWithSign(false))
        {
            if (configuration.getPosTypeConfiguration().useCloudProducts)
                productSearchCloud.searchProductById(productId, productSizeId, getCurrentPriceListId());
            else
        		lineBuilder.setProduct(getCurrentDocument(), productId, productSizeId, BigDecimal.valueOf(units), false, "", null);
        }
		else
			sendException(new Exception(MsgCloud.getMessage("CannotMergeLines")));
	}
	
	public void setNewLineProduct(int productId, int productSizeId, int units){
		setNewLineProduct(productId, productSizeId, null, units);
	}

	public void setNewLineProduct(int productId, int productSizeId, String productName, int units){
		// Checks run in order: product exists locally, stock in sales, sign mixing in Portugal and
		// Angola, then either a cloud search, keeping the units for later, or a direct line.
		if (!existsProductAndPrice(productId)) {
			listener.onException(new Exception(MsgCloud.getMessage("UnavailableProduct")));
			return;
		}

		ProductLocatorResult result = new ProductLocatorResult();	
		result.productSizeId = productSizeId;	
		
		if(productLocator.mustCheckProductStock(result, productId) && mode == 1){
            // Example: 4 units already sold, stock 5 and a current line of 2 give 4 + 2 = 6 > 5,
            // refused.
            double unitsRequested = result.units != null && result.units.compareTo(BigDecimal.ZERO) != 0 ? result.units.doubleValue() : 1;
            double lineProductUnits = lineBuilder.getCurrentLine().getUnits() > 0 ? lineBuilder.getCurrentLine().getUnits() : 1;
            unitsRequested *= lineProductUnits;
            
            if (getCurrentDocument().getUnitsOfProduct(result.productSizeId) + unitsRequested > result.currentStock) {
                listener.onException(new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n" + MsgCloud.getMessage("Stock") + " : " + result.currentStock));
                return;
            }			
		}
		
        if(configuration.isPortugal() || configuration.isAngola()) {
            // Can't combine positive and negative lines
            if((units < 0.001 && existsLineWithSign(true)) || (units > 0.001 && existsLineWithSign(false))) {
                sendException(new Exception(MsgCloud.getMessage("CannotMergeLines")));
                return;
            }
        }

		// If POS uses products from cloud or does not exist product locally, get it from cloud
    	if(configuration.getPosTypeConfiguration().useCloudProducts || !daoProduct.existsProduct(productId)) {
    		unitsAfterLoadingProduct = units;
    		productSearchCloud.searchProductById(productId, productSizeId, getCurrentPriceListId());
    	}
    	else
			lineBuilder.setProduct(getCurrentDocument(), productId, productSizeId, productName, new BigDecimal(units), false, "", null);        	
	}

	public void addNewLineWithCombinableProduct(Product product, ProductSize productSize, ModifierProduct modifier){

		// With sales locked by seller and a cashier on the header, the line belongs to that
		// cashier and a failed name lookup leaves it unnamed; otherwise it belongs to the
		// logged-in user.
		DocumentLine newLine = lineBuilder.getNewLineFromCombinable(this.getCurrentDocument(), product, productSize, modifier); 		
		newLine.isNewLine = true;

		if(configuration.getPosTypeConfiguration().lockSalesBySeller && getCurrentDocument().getHeader() != null && getCurrentDocument().getHeader().cashierId > 0){
			newLine.sellerId = getCurrentDocument().getHeader().cashierId;
			try {
				newLine.sellerName = daoSeller.getSellerName(newLine.sellerId);
			} catch (ConnectionException e) {
			}
		}
		else {
			newLine.sellerId = user.getSellerId();
			newLine.sellerName = user.getSellerName();
		}
		 
		documentEditor.addNewLineWithCombinable(newLine, modifier);
		
		String auditDescript1 = "x " + newLine.getUnits() + " ";
		String auditDescript2 = " (" + df.format(newLine.getPrice()) + ")";
		globalAuditManager.audit("SALE - LINE WITH COMBINABLE PRODUCT ADDED", auditDescript1 + " " + newLine.getProductSizeName() + auditDescript2, getCurrentDocument());
		
		lineBuilder.clearCurrentLine();
	}
	
	@Override
	public void onEditingLineChanged(DocumentLine line) {
		sendEditingLineChanged(line);
	}


	@Override
	public void onModifiersSelectionRequired(double units, int productId, int productSizeId, BigDecimal priceSale, double defaultPrice) {
		if(listener != null)
			listener.onModifiersSelectionRequired(units, productId, productSizeId, priceSale, true, defaultPrice);
	}

	@Override
	public void onWeightCaptureRequired(DocumentLine editingLine) {
		if(listener != null)
			listener.onWeightCaptureRequired(editingLine);
	}

	@Override
	public void onHideScaleIfVisible() {
		if(listener != null)
			listener.onHideScaleIfVisible();
	}

	public InventoryEditor getInventoryEditor() {
		return inventoryEditor;
	}


	@Override
	public void onInventoryLineReady(DocumentLine newLine) {
		inventoryEditor.addInventoryLine(newLine);
		lineBuilder.clearCurrentLine();
	}

	@Override
	public void onTransferLineReady(DocumentLine newLine) {
		transferEditor.addTransferLine(newLine);
		lineBuilder.clearCurrentLine();
	}

	@Override
	public void onLineReady(DocumentLine line) {
		// Each mode decides where the finished line goes; sales, label lists and inventory clear
		// the builder's line afterwards, while purchase modes wait for a price or cost.
		switch (mode) {
			case 1:
				if (documentEditor != null && getCurrentDocument() != null 
						&& line != null) {


					// The first line added stamps the order-taking date on the header.
					if (getCurrentDocument().getHeader()!=null)
						if (getCurrentDocument().getHeader().getTakeOrderDate()==null)
							getCurrentDocument().getHeader().setTakeOrderDate(new Date());

					String auditTemplate = "x " + line.getUnits() + "  ";
					String auditPrice = " (" + df.format(line.getPrice()) + ")";

					line.isNewLine = true;

					// Same seller attribution as for combinable products.
					if (configuration.getPosTypeConfiguration().lockSalesBySeller && getCurrentDocument().getHeader() != null && getCurrentDocument().getHeader().cashierId > 0) {
						line.sellerId = getCurrentDocument().getHeader().cashierId;
						try {
							line.sellerName = daoSeller.getSellerName(line.sellerId);
						} catch (ConnectionException ignored) {}
					} else {
						line.sellerId = user.getSellerId();
						line.sellerName = user.getSellerName();
					}

					// Under hairdresser or schedule licences, a line with a duration is handed to
					// the listener as a service and not added here.
					if ((configuration.isHairDresserLicense() || configuration.isHioScheduleLicense()) && line.duration > 0 && listener != null) {
						globalAuditManager.audit("SALE - SERVICE SELECTED", auditTemplate + line.getProductSizeName() + auditPrice, getCurrentDocument());
						listener.onServiceLineReady(line, getCurrentDocument().getHeader().hasCustomer());
					} else {
						globalAuditManager.audit("SALE - LINE ADDED", auditTemplate + line.getProductSizeName() + auditPrice, getCurrentDocument());

						// The line is remembered so addNewProductDepositLine() can add its deposit
						// line afterwards.
						shouldCheckProductDeposit = true;
						lastLine = line;

						documentEditor.addNewLine(line);

						if (listener != null)
							listener.onLineReady(line);
					}
				}
				lineBuilder.clearCurrentLine();
				break;
			case 2:
			case 5:
			case 10:
				// Online, mode 5 loads the order price unless the line is an order template, other
				// purchase modes load the cost; the answer arrives in onOrderPriceLoaded or
				// onCostLoaded. Offline, the line goes to the listener with no price.
				if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
					sendBlockUserInterface();

					if (mode == 5) {
						if (!lineBuilder.getCurrentLine().isOrderTemplate)
							documentEditor.loadOrderPrice(lineBuilder.getCurrentLine().productId,
									lineBuilder.getCurrentLine().productSizeId, documentEditor.getDocument().getHeader().wareHouseId);
					} else {
						documentEditor.loadCost(lineBuilder.getCurrentLine().productId, lineBuilder.getCurrentLine().productSizeId);
					}
				} else {
					if (listener != null)
						listener.onPurchaseProductFound(lineBuilder.getCurrentLine(), null);
				}
				break;
			case 3:
				addInventoryLine();
				break;
				
			case 7:
				addTransferLine();
				break;

			case 4:
				if (labelsListEditor != null) {

					// Labels get defaultLabelsNumber units when positive; -1 also asks the cloud
					// for the product's stock.
					if (defaultLabelsNumber > 0)
						line.setUnits(defaultLabelsNumber);

					labelsListEditor.addNewLine(line);

					if (defaultLabelsNumber == -1)
						getStockByLineProductAndSize(line);
				}
				lineBuilder.clearCurrentLine();
				break;

			case 8:
			case 9:
				//if the service has to load the cost, after the cost has been loaded, the line is added
				lineBuilder.setIsLoadingCost(true);
				lastLine = line;
				documentEditor.loadCost(lastLine.productId, lastLine.productSizeId);
				break;
		}
	}

	public void addNewProductDepositLine() {
		addNewProductDepositLine(lastLine);
	}
	
	/**
	 * Needs deposit management. Service types 1 and 5, and 0 under a hospitality licence, get no
	 * deposit line unless the sale is a delivery.
	 */
	public void addNewProductDepositLine(DocumentLine line) {
		
		if (configuration.getShopConfiguration().useDepositManagement) {
			
			boolean doCreateDepositLine = true;
			Product product = lineBuilder.getProductWithSizesAndPrices(line.productId);

			// no deposit line for these service types, unless it is a delivery
			if ((line.serviceTypeId == 1 || 
					line.serviceTypeId == 5 || 
					(line.serviceTypeId == 0 && configuration.isHospitalityLicense())) && !isDelivery)
				doCreateDepositLine = false;
			
			if (product != null) {
				ProductSize productSize = product.getSizeById(line.productSizeId);

				//if the product has a deposit associated, a new line will be created
				if (productSize != null && productSize.productDepositSizeId != 0 && doCreateDepositLine) {
					shouldCheckProductDeposit = false;
					DocumentLine productDepositLine = lineBuilder.getNewLineFromProductDeposit(getCurrentDocument(), line, product);
					
					if (productDepositLine != null) {

						//in sale mode, the table maximum is checked before adding the deposit line
						if (mode == 1 && !lineBuilder.checkTableMaximumByProductDeposit(getCurrentDocument(), line)) {
							lineBuilder.clearCurrentLine();
							return;
						}

						productDepositLine.isNewLine = true;
						productDepositLine.sellerId = user.getSellerId();
						productDepositLine.sellerName = user.getSellerName();
						
						documentEditor.addNewLine(productDepositLine);

						String auditTemplate = "x " + productDepositLine.getUnits() + " ";
						String auditPrice = " (" + df.format(productDepositLine.getPrice()) + ")";
						globalAuditManager.audit("SALE - LINE ADDED", "(deposit product) " + auditTemplate + " " + productDepositLine.getProductSizeName() + auditPrice, getCurrentDocument());
						lineBuilder.clearCurrentLine();
					}
				}
			}
		}
	}

	public void addGiftProduct(Product giftProduct) {
		DocumentLine line = lineBuilder.getNewLineFromGift(saleEditor.getDocument(), giftProduct);
		// No line is added when the builder returns none for the gift.
		if (line != null)
			saleEditor.addNewLine(line, false);
	}



	/**
	 * Copies a line into the current sale with new ids and the next line number; prices are copied
	 * or taken from the current price list, taxes are rebuilt, modifiers are copied recursively,
	 * and the sale is recalculated, saved and announced.
	 */
	public void addNewLineFromOtherDocument(DocumentLine line, boolean isCopyPrice) {
		DocumentLine copiedLine = new DocumentLine();

		copiedLine.setNew(true);
		copiedLine.setDocumentId(saleEditor.getDocument().getHeader().getDocumentId());
		copiedLine.setInvoiceId(saleEditor.getDocument().getHeader().getDocumentId());
		copiedLine.lineNumber = saleEditor.getDocument().getLines().getMaxLineNumber() + 1;
		copiedLine.lineId = UUID.randomUUID();
		copiedLine.productId = line.productId;
		copiedLine.productSizeId = line.productSizeId;
		copiedLine.setProductName(line.getProductName());
		copiedLine.setProductName2(line.getProductName2());
		copiedLine.setSizeName(line.getSizeName());
		copiedLine.setDescription(line.getDescription());
		copiedLine.duration = line.duration;
		copiedLine.isMenu = line.isMenu;
		// Units are first taken from the builder's current line and overwritten later with the
		// source line's units.
		copiedLine.setUnits(lineBuilder.getCurrentLine().getUnits());
		copiedLine.measuringUnitId = line.measuringUnitId;
		copiedLine.measuringFormatId = line.measuringFormatId;
		copiedLine.measure = line.measure;
		copiedLine.measureInitials = line.measureInitials;
		if (isCopyPrice) {
			copiedLine.setPrice(line.getPrice());
		} else {
			copiedLine.setPrice(lineBuilder.getPrice(line.productSizeId));
		}
		copiedLine.setDefaultPrice(copiedLine.getPrice());
		copiedLine.serviceTypeId = saleEditor.getDocument().getHeader().serviceTypeId;

		ModifierPacket modifierPacket = saleEditor.getModifierPacketFromLine(line);

		// A menu with modifiers takes menu taxes built from the modifier packet; any other line
		// takes the product's taxes.
		if (modifierPacket.isMenu && modifierPacket.getModifiers().size() > 0) {
			copiedLine.setTaxes(saleEditor.getMenuTaxes(copiedLine.getDocumentId(), copiedLine.lineNumber,
					copiedLine.serviceTypeId, modifierPacket));
		} else {
			copiedLine.setTaxes(lineBuilder.getTaxes(copiedLine.productId));
		}

		copiedLine.getTaxes().setDocumentAndLineNumber(copiedLine.getDocumentId(), copiedLine.lineNumber);
		copiedLine.warehouseId = saleEditor.getDocument().getHeader().wareHouseId;
		copiedLine.priceListId = saleEditor.getDocument().getHeader().priceListId;

		if (configuration.getPosTypeConfiguration().lockSalesBySeller && getCurrentDocument().getHeader() != null && getCurrentDocument().getHeader().cashierId > 0) {
			copiedLine.sellerId = getCurrentDocument().getHeader().cashierId;
			try {
				copiedLine.sellerName = daoSeller.getSellerName(copiedLine.sellerId);
			} catch (ConnectionException ignored) {}
		} else {
			copiedLine.sellerId = user.getSellerId();
			copiedLine.sellerName = user.getSellerName();
		}
		
		copiedLine.setUnits(line.getUnits());
		copiedLine.kitchenOrder = line.kitchenOrder;
		copiedLine.numericId = configuration.getNextNumericId();
		copiedLine.returnReasonId = line.returnReasonId;
		copiedLine.returnLineNumber = line.returnLineNumber;
		copiedLine.returnSaleId = line.returnSaleId;

		copiedLine.isDiscountByAmount = line.isDiscountByAmount;
		copiedLine.discount = line.discount;
		copiedLine.setDiscountAmount(line.getDiscountAmount());
		copiedLine.setDiscountAmountWithTaxes(line.getDiscountAmountWithTaxes());

		copiedLine.discountBeforePromo = line.discountBeforePromo;
		copiedLine.discountAmountBeforePromo = line.discountAmountBeforePromo;
		copiedLine.taxesBeforePromo = line.taxesBeforePromo;
		copiedLine.netAmountBeforePromo = line.netAmountBeforePromo;

		// Renumbers the tags already on the copy to its document and line number.
		for (DocumentLineTag tag: copiedLine.getTags()){
			tag.setDocumentAndLineNumber(copiedLine.getDocumentId(), copiedLine.lineNumber);
		}

		for (DocumentLineSerialNumber serialNumber: line.getLineSerialNumbers()) {
			DocumentLineSerialNumber lineSerial = new DocumentLineSerialNumber();
			lineSerial.assign(serialNumber);
			copiedLine.getLineSerialNumbers().add(lineSerial);
		}

		for (DocumentLineSerialNumber serialNumber: copiedLine.getLineSerialNumbers()) {
			serialNumber.setDocumentAndLineNumber(copiedLine.getDocumentId(), copiedLine.lineNumber);
		}

        // Lines are pending delivery when the configured value is 100 or the service type is 3 or
        // 6.
        copiedLine.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver() == 100
				|| saleEditor.getDocument().getHeader().serviceTypeId == 3
			    || saleEditor.getDocument().getHeader().serviceTypeId == 6);

		saleEditor.getDocument().getLines().add(copiedLine);

		for (DocumentLine modifier : line.getModifiers())
			addNewModifierFromOtherDocument(copiedLine, modifier);

		saleEditor.calculateLine(copiedLine);

		sendLineChanged(DocumentChangeType.LINE_ADDED, copiedLine);
		saleEditor.calculateDocument();
		saleEditor.save();
		sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, saleEditor.getDocument());
	}

	/**
	 * Copies a modifier under its parent with fresh ids, including the menu pro-rated tax fields,
	 * and recurses into its sub-modifiers.
	 */
	private void addNewModifierFromOtherDocument(DocumentLine parentLine, DocumentLine modifier) {
		DocumentLine copiedModifier = new DocumentLine();

		copiedModifier.setNew(true);
		copiedModifier.setDocumentId(saleEditor.getDocument().getHeader().getDocumentId());
		copiedModifier.lineNumber = saleEditor.getDocument().getLines().getMaxLineNumber() + 1;
		copiedModifier.lineId = UUID.randomUUID();
		copiedModifier.numericId = configuration.getNextNumericId();
		copiedModifier.modifierParentLineNumber = parentLine.lineNumber;
		copiedModifier.productId = modifier.productId;
		copiedModifier.productSizeId = modifier.productSizeId;
		copiedModifier.modifierLevel = modifier.modifierLevel;
		copiedModifier.modifierGroupId = modifier.modifierGroupId;
		copiedModifier.modifierType = modifier.modifierType;
		copiedModifier.portionId = modifier.portionId;
		copiedModifier.setProductName(modifier.getProductName());
		copiedModifier.setProductName2(modifier.getProductName2());
		copiedModifier.setDescription(modifier.getDescription());
		copiedModifier.setSizeName(modifier.getSizeName());
		copiedModifier.setPrice(modifier.getPrice());
		copiedModifier.setDefaultPrice(copiedModifier.getPrice());
		copiedModifier.setUnits(modifier.getUnits());
		copiedModifier.measuringUnitId = modifier.measuringUnitId;
		copiedModifier.measure = modifier.measure;
		copiedModifier.measureInitials = modifier.measureInitials;
		copiedModifier.menuComponentTaxId = modifier.menuComponentTaxId;
		copiedModifier.menuProRatedTaxes = modifier.menuProRatedTaxes;
		copiedModifier.menuComponentTaxPercentage = modifier.menuComponentTaxPercentage;
		copiedModifier.menuProRatedAmount = modifier.menuProRatedAmount;
		copiedModifier.menuProRatedBase = modifier.menuProRatedBase;
		copiedModifier.menuProRatedPrice = modifier.menuProRatedPrice;
		copiedModifier.menuProRatedDiscount = modifier.menuProRatedDiscount;
        copiedModifier.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver() == 100
				|| saleEditor.getDocument().getHeader().serviceTypeId == 3
                || saleEditor.getDocument().getHeader().serviceTypeId == 6);

		parentLine.getModifiers().add(copiedModifier);

		for (DocumentLine subModifier : modifier.getModifiers())
			addNewModifierFromOtherDocument(copiedModifier, subModifier);
	}

	//DISCOUNT REASONS////////////////////////////////////////////////////////////////////////////////////////////

	public boolean thereAreDiscountReasons() {
		// A failed lookup is reported and gives null, which counts as no reasons.
		List<DiscountReason> discountReasons = getDiscountReasons();

		return discountReasons != null && !discountReasons.isEmpty();
	}

	private List<DiscountReason> getDiscountReasons() {
		try {
			return daoDiscountReasons.getDiscountReasons();
		} catch (Exception e) {
			sendException(e);
			return null;
		}
	}

	public DiscountReason getDiscountReason(int discountReasonId) {

		try {
			return daoDiscountReasons.getDiscountReason(discountReasonId);
		} catch (Exception e) {
			sendException(e);
			return null;
		}
	}

	@Override
	public void onUnitsAndStockChecked(DocumentLine line, FormatStockInfo stockInfo) {
		
		if (listener != null)
			listener.onInventoryProductFound(line, stockInfo);
	}

	@Override
	public void onMustEnterUnits(DocumentLine line) {
		if (listener != null)
			listener.onMustEnterUnits(line);
	}

	@Override
	public void onMustEnterSerialNumbers(DocumentLine line, boolean isNewDocument){
		if (listener != null)
			listener.onMustEnterSerialNumbers(line, isNewDocument);
	}

	@Override
	public void onCostLoaded(BigDecimal cost) {
		// In modes 8 and 9 the line held in lastLine is added now, and the builder's current line
		// takes the cost and is recalculated. In other modes the cost only becomes the price of
		// the line being built.
		if ((mode == 9 || mode == 8) && lastLine != null) {
			lastLine.isNewLine = true;
			lastLine.sellerId = user.getSellerId();
			lastLine.sellerName = user.getSellerName();
			purchaseEditor.addNewLine(lastLine);

			DocumentLine currentLine = lineBuilder.getCurrentLine();

			lineBuilder.getCurrentLine().setPrice(cost);
			purchaseEditor.recalculateLine(currentLine);

			lineBuilder.clearCurrentLine();

			if (listener != null)
				listener.onLineReady(currentLine);

			//after the line is added, resets the cost loading state
			lastLine = null;
			lineBuilder.setIsLoadingCost(false);
		} else
			lineBuilder.getCurrentLine().setPrice(cost);
	}

	@Override
	public void onOrderPriceLoaded(OrderPrice orderPrice) {

		// The order price sets price, discount, provider and tax inclusion on the line being built
		// before the listener shows it.
		lineBuilder.getCurrentLine().setPrice(orderPrice.getPrice());
		if (orderPrice.getDiscount() != null)
			lineBuilder.getCurrentLine().discount = orderPrice.getDiscount().doubleValue();
		lineBuilder.getCurrentLine().provider = orderPrice.provider;
		lineBuilder.getCurrentLine().isTaxIncluded = orderPrice.isTaxIncluded;

		//the first line sets the header's tax inclusion
		if (getCurrentDocument().getLines().isEmpty())
			getCurrentDocument().getHeader().isTaxIncluded = orderPrice.isTaxIncluded;

		if (listener != null)
			listener.onPurchaseProductFound(lineBuilder.getCurrentLine(), orderPrice);
	}

	/**
	 * Sets units and price on the line being built, adds it and clears it.
	 */
	public void addPurchaseLine(double units, BigDecimal price) {
		lineBuilder.setUnits(units);
		lineBuilder.setPrice(price);
		
		documentEditor.addNewLine(lineBuilder.getCurrentLine());
		
		lineBuilder.clearCurrentLine();
	}
	
	public void addInventoryLine() {
		inventoryEditor.addNewLine(lineBuilder.getCurrentLine());
		lineBuilder.clearCurrentLine();
	}
	
	public void addTransferLine() {
		transferEditor.addNewLine(lineBuilder.getCurrentLine());
		lineBuilder.clearCurrentLine();
	}
	
	public void setInventoryUnits(double units) {
		inventoryEditor.setInventoryUnits(units);
		lineBuilder.clearCurrentLine();
	}
	
	public void setTransferUnits(double units) {
		transferEditor.setTransferUnits(units);
		lineBuilder.clearCurrentLine();
	}
	
	public DocumentLine addServiceLine(ScheduleService service, BigDecimal units) {
		DocumentLine line = lineBuilder.getNewLineFromService(getCurrentDocument(), service, units);
		
		// Null is returned, and nothing added, when the builder cannot build the service line.
		if (line != null)
			documentEditor.addNewLine(line);

		return line;
	}

	public BigDecimal getServicePrice(ScheduleService service) {
		return lineBuilder.getPrice(service.productSizeId);
	}

	// =========================  ADD AND REPLACE LINES ====================================================

    public void setHeaderDiscount(int discountReasonId, double discount, boolean isDiscountByAmount)
    {
        // Builds a reason that carries only the id, stored in its productId field, and the amount
        // flag.
        DiscountReason discountReason = new DiscountReason();
        discountReason.productId = discountReasonId;
        discountReason.isDiscountByAmount = isDiscountByAmount;

        setHeaderDiscount(discountReason, discount);
    }

    public void setHeaderDiscount(DiscountReason discountReason, double discount)
    {
        // Audited before validation, so rejected discounts are audited too.
        globalAuditManager.audit("SALE - HEADER DISCOUNT", "Discount : " + discount, this.getCurrentDocument());

        // A zero discount removes the header discount instead of setting one.
        if (saleEditor != null && discount == 0.0) {
            saleEditor.removeHeaderDiscount();
        }
        else if (discountReason.isAlterable)
        {
            String discountMark =" %";
            if (discountReason.isDiscountByAmount)
                discountMark = " " + documentEditor.getDocument().getHeader().getCurrency().getInitials();

            if (discount > discountReason.getMaxPercentage().doubleValue()) {
                String discountFormat = new DecimalFormat("0.##").format(discountReason.getMaxPercentage());
                Exception Ex = new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + discountFormat + discountMark);
                sendException(Ex);
                return;
            }

            if (discount < discountReason.getMinPercentage().doubleValue()) {
                String discountFormat = new DecimalFormat("0.##").format(discountReason.getMinPercentage());
                Exception Ex = new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + discountFormat + discountMark);
                sendException(Ex);
                return;
            }
        }

        // Portugal and Angola limit percentages to 0–100 and amounts to 0–net amount. Example: net
        // 50 and an amount discount of 60 is refused.
        if(configuration.isPortugal() || configuration.isAngola())
        {
            if(!discountReason.isDiscountByAmount)
            {
                if(discount < 0.0 || discount > 100.0)
                {
                    String errorMsg;
                    if(discount < 0.0)
                        errorMsg = MsgCloud.getMessage("MinDiscountRequired") + " 0%";
                    else
                        errorMsg = MsgCloud.getMessage("MaxDiscountExceed") + " 100%";
                    sendException(new Exception(errorMsg));
                    return;
                }
            }
            else
            {
                if(discount < 0.0 || discount > getCurrentDocument().getHeader().getNetAmount().doubleValue())
                {
                    String errorMsg;
                    if(discount < 0.0)
                        errorMsg = MsgCloud.getMessage("MinDiscountRequired");
                    else
                        errorMsg = MsgCloud.getMessage("MaxDiscountExceed");

                    sendException(new Exception(errorMsg));
                    return;
                }
            }
        }

        documentEditor.setHeaderDiscount(discountReason, discount);
    }

    public void changePriceList(int priceListId)
    {
        PriceList priceList = new PriceList();
        priceList.priceListId = priceListId;
        changePriceList(priceList);
    }

    public void changePriceList(PriceList priceList)
    {
        // Mode 1 marks the list as fixed on the sale; modes 7, 8 and 9 change the purchase editor
        // and mode 4 the label list. Tax inclusion comes from the resolved list when found, else
        // from the passed object, and always reaches the line builder.
        globalAuditManager.audit("SALE - CHANGED PRICE LIST", "New PriceList: (" + priceList.priceListId + ") "+ priceList.getName(), this.getCurrentDocument());

        boolean isTaxIncluded = priceList.isTaxIncluded;

        if (mode == 1)
        {
            saleEditor.changePriceList(priceList);
            saleEditor.getDocument().getHeader().isPriceListFixed = true;
			PriceList editedPriceList = saleEditor.getPriceList(priceList.priceListId);
            if (editedPriceList != null)
                isTaxIncluded = editedPriceList.isTaxIncluded;
        }
		else if(mode == 9
				|| mode == 8
				|| mode == 7)
		{
			purchaseEditor.changePriceList(priceList);
			PriceList editedPriceList = saleEditor.getPriceList(priceList.priceListId);
			if (editedPriceList != null)
				isTaxIncluded = editedPriceList.isTaxIncluded;
		}
        else if (mode == 4)
        {
            labelsListEditor.changePriceList(priceList);
            PriceList editedPriceList = labelsListEditor.getPriceList(priceList.priceListId);
            if (editedPriceList != null)
                isTaxIncluded = editedPriceList.isTaxIncluded;
        }

        lineBuilder.setPriceListId(priceList.priceListId);
        lineBuilder.setTaxIncluded(isTaxIncluded);
    }

    public void setServiceType(int serviceTypeId)
    {
        // The new service type also decides which lines keep or gain deposit lines.
        this.saleEditor.setServiceType(serviceTypeId);
        this.lineBuilder.setServiceType(serviceTypeId);
        updateAllProductDepositLines(serviceTypeId);
    }
    public void setServiceTypeToSelectedLines(int serviceTypeId)
    {
        this.saleEditor.setServiceTypeToSelectedLines(serviceTypeId);
        this.lineBuilder.setServiceType(serviceTypeId);
        updateSelectedProductDepositLines(serviceTypeId);
    }

    public void updateAllProductDepositLines(int serviceTypeId)
    {
        updateProductDepositLines(getCurrentDocument().getLines(), serviceTypeId);
    }
    public void updateSelectedProductDepositLines(int serviceTypeId)
    {
        updateProductDepositLines(getCurrentDocument().getLines().getSelectedLines(), serviceTypeId);
    }

    private void updateProductDepositLines(List<DocumentLine> lines, int serviceTypeId)
    {
        // First pass: deposit lines of the given lines are deleted when the new type excludes
        // deposits (1, 5, or 0 under a hospitality licence) and retagged otherwise. Second pass:
        // lines without a deposit line get one if the type allows it and the table maximum accepts
        // them all together.
        try
        {
            DocumentLine productDepositLine;
            List<DocumentLine> linesToDelete = new ArrayList<>();
            for(DocumentLine line: lines)
            {
                productDepositLine = getCurrentDocument().getLines().getProductDepositLine(line);

                if(productDepositLine != null && (serviceTypeId == 1
                                            || serviceTypeId == 5
                                            || (serviceTypeId == 0 && configuration.isHospitalityLicense())))
                    linesToDelete.add(productDepositLine);
                else if(productDepositLine != null)
                    if(productDepositLine.serviceTypeId != serviceTypeId)
                        productDepositLine.serviceTypeId = serviceTypeId;
            }

            for(DocumentLine line: linesToDelete)
            {
                documentEditor.deleteLine(line);
                sendLineChanged(DocumentChangeType.LINE_DELETED, line);
            }

            List<DocumentLine> depositLinesToAdd = new ArrayList<>();
            for(DocumentLine line: lines)
            {
                if(getCurrentDocument().getLines().getProductDepositLine(line) == null
                && serviceTypeId != 1
                && serviceTypeId != 5
                && (serviceTypeId != 0 || !configuration.isHospitalityLicense()))
                    depositLinesToAdd.add(line);
            }
            if(mode == 1 && !lineBuilder.checkTableMaximumByProductDeposit(getCurrentDocument(), depositLinesToAdd))
                return;

            for(DocumentLine line: depositLinesToAdd)
                addNewProductDepositLine(line);
        }
        catch(Exception ex)
        {
            sendException(ex);
        }
    }

    public DocumentLine addLineWithModifiers(ModifierPacket selectedInfo, boolean isNewLine, DocumentLine targetLine)
    {
        // The target is the selected line, or targetLine when none is selected. Null is returned
        // when the table maximum refuses, and in modes other than 1, 8 and 9.
        if (mode == 1)
        {
			DocumentLine lineToAddModifier = documentEditor.getDocument().getLines().getSelectedLine();
			if(lineToAddModifier == null)
				lineToAddModifier = targetLine;

            if(!lineBuilder.checkTableMaximumByModifier(getCurrentDocument(), lineToAddModifier, selectedInfo))
                return null;

            DocumentLine returnLine;
            if(isNewLine)
            {
		        globalAuditManager.audit("SALE - LINE ADDED", getLineAddedComments(selectedInfo), this.getCurrentDocument());
		        // New lines take the builder's kitchen order.
		        returnLine = saleEditor.addNewLineWithModifiers(selectedInfo, lineBuilder.getKitchenOrder(), true);
         	}
			else
			{
		    	globalAuditManager.audit("SALE - LINE MODIFIED", getLineModifiedComments(selectedInfo), this.getCurrentDocument());
		    	saleEditor.replaceLineWithModifiers(selectedInfo, lineToAddModifier);

				unselectAllLines();

				returnLine = targetLine;
			}

			return returnLine;
        }
        else if(mode == 8 || mode == 9)
        {
			if(isNewLine)
			{
		        globalAuditManager.audit("SELF CONSUMPTION - LINE ADDED", getLineAddedComments(selectedInfo), this.getCurrentDocument());
		        return purchaseEditor.addNewLineWithModifiers(selectedInfo, lineBuilder.getKitchenOrder());
			}
			else
			{
		    	globalAuditManager.audit("SELF CONSUMPTION - LINE MODIFIED", getLineModifiedComments(selectedInfo), this.getCurrentDocument());

				DocumentLine lineToAddModifier = documentEditor.getDocument().getLines().getSelectedLine();
				if(lineToAddModifier == null)
					lineToAddModifier = targetLine;

		    	purchaseEditor.replaceLineWithModifiers(selectedInfo, lineToAddModifier);
				unselectAllLines();

				return targetLine;
			}
        }
        else
            return null;
    }

    /**
     * Units appear only when above 1; the modified variant below has no unit prefix for the main
     * product and puts spaces around the x.
     */
    private String getLineAddedComments(ModifierPacket selectedInfo)
    {
        String comment = "";
        if(selectedInfo.units > 1.0)
            comment += selectedInfo.units + " x ";

		StringBuilder modifierAuditMsg = new StringBuilder();
		for(ModifierPacket modifier : selectedInfo.getModifiers())
		{
			if(modifier.units > 1.0)
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.units);
				modifierAuditMsg.append("x ");
				modifierAuditMsg.append(modifier.name);
			}
			else
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.name);
			}
		}

		return comment + selectedInfo.name + " > Modif: " + modifierAuditMsg.toString();
    }

    private String getLineModifiedComments(ModifierPacket selectedInfo)
    {
		StringBuilder modifierAuditMsg = new StringBuilder();
		for(ModifierPacket modifier : selectedInfo.getModifiers())
		{
			if(modifier.units > 1.0)
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.units);
				modifierAuditMsg.append(" x ");
				modifierAuditMsg.append(modifier.name);
			}
			else
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.name);
			}
		}
		return  selectedInfo.name + " > Modif: " + modifierAuditMsg.toString();
    }

    /**
     * The new service line takes duration, service and seller from the schedule; the sale is saved
     * before the events go out.
     */
    public DocumentLine addServiceLineWithModifiers(ModifierPacket selectedInfo, ScheduleService scheduleService)
    {
        String comment = "x " + selectedInfo.units + "  ";
		StringBuilder modifierAuditMsg = new StringBuilder();
		for(ModifierPacket modifier : selectedInfo.getModifiers())
		{
			if(modifier.units > 1.0)
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.units);
				modifierAuditMsg.append("x ");
				modifierAuditMsg.append(modifier.name);
			}
			else
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.name);
			}
		}
        globalAuditManager.audit("SALE - SERVICE LINE ADDED", comment + selectedInfo.name + " > Modif: " + modifierAuditMsg.toString(), this.getCurrentDocument());
        DocumentLine returnLine = saleEditor.addNewLineWithModifiers(selectedInfo, 0, false);
        returnLine.duration = scheduleService.duration;
		returnLine.serviceId = scheduleService.serviceId;
        returnLine.sellerId = scheduleService.sellerId;

        saleEditor.save();

        sendLineChanged(DocumentChangeType.LINE_ADDED, returnLine);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getCurrentDocument());

        return returnLine;
    }

    /**
     * Seller, seller name and duration are copied from the reference line.
     */
    public DocumentLine addServiceLineWithModifiers(ModifierPacket selectedInfo, DocumentLine lineReference)
    {
        String comment = "x " + selectedInfo.units + "  ";
		StringBuilder modifierAuditMsg = new StringBuilder();
		for(ModifierPacket modifier : selectedInfo.getModifiers())
		{
			if(modifier.units > 1.0)
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.units);
				modifierAuditMsg.append("x ");
				modifierAuditMsg.append(modifier.name);
			}
			else
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.name);
			}
		}
        globalAuditManager.audit("SALE - SERVICE LINE ADDED", comment + selectedInfo.name + " > Modif: " + modifierAuditMsg.toString(), this.getCurrentDocument());
        DocumentLine returnLine = saleEditor.addNewLineWithModifiers(selectedInfo, 0, false);
        returnLine.sellerId = lineReference.sellerId;
        returnLine.sellerName = lineReference.sellerName;
        returnLine.duration = lineReference.duration;

        saleEditor.save();

        sendLineChanged(DocumentChangeType.LINE_ADDED, returnLine);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getCurrentDocument());

        return returnLine;
    }

    public ModifierPacket getModifierPacketFromSelectedLine()
    {
        // Null unless mode 1 with a selected line.
        if (mode == 1 && isAnyLineSelected())
        {
            DocumentLine line = documentEditor.getDocument().getLines().getSelectedLine();
            return saleEditor.getModifierPacketFromLine(line);
        }
        return null;
    }

	public void addComment(String comment, DocumentLine targetLine)
	{
		// The tree builder receives exemption 100 for a customer billed without taxes, the
		// customer's exemption otherwise, and 0 for tax-not-included sales or sales without a
		// customer. The comment is then applied as a modification of the target line.
		BigDecimal taxExemption = BigDecimal.ZERO;
		
		if(getCurrentDocument().getHeader().isTaxIncluded && getCurrentDocument().getHeader().getCustomer() != null)
		{
			if(getCurrentDocument().getHeader().getCustomer().billWithoutTaxes)
				taxExemption = DecimalUtils.getBigDecimalFromString("100");
			else if(getCurrentDocument().getHeader().getCustomer().hasTaxExemption())
				taxExemption = getCurrentDocument().getHeader().getCustomer().taxExemption;
		}
		
		modifierTreeBuilder.setMainProduct(getModifierPacketFromSelectedLine(), targetLine.priceListId, taxExemption);
		modifierTreeBuilder.addComment(comment, 0);
		addLineWithModifiers(modifierTreeBuilder.getModifierPacket(), false, targetLine);
	}

    public void changeDescription(String comments, DocumentLine targetLine){

        // Transfers and inventories set the text on the given line; other modes set it through
        // documentEditor and relay a line-modified event.
        if(mode == 7)
        {
            transferEditor.setDescriptionToLine(comments, targetLine);
        }
        else if(mode == 3)
        {
			inventoryEditor.setDescriptionToLine(comments, targetLine);
        }
		else if(documentEditor != null)
		{
			documentEditor.setDescriptionToSelectedLines(comments, targetLine);

			onLineChanged(DocumentChangeType.LINE_MODIFIED, targetLine);
		}
    }

    public void  assignToSeller(Seller selectedSeller)
    {
        // Only lines whose seller changes are marked modified; the sale is saved once at the end.
        for (DocumentLine line: this.getCurrentDocument().getLines().getSelectedLines())
        {
            if (line.sellerId != selectedSeller.sellerId)
            {
                line.sellerId = selectedSeller.sellerId;
                line.sellerName = selectedSeller.getName();
                line.setModified(true);
            }
        }
        saleEditor.save();
    }

	// =========================  BLEND AND SET ON HOLD  ================================================================


    public void setTargetDocumentToBlend(UUID targetDocumentId, UUID ownDeviceId)
    {
        documentBlender.setTargetDocumentId(targetDocumentId, ownDeviceId);
    }

    public void blendDocumentAndSetOnHold()
    {
        // The blend result arrives in onDocumentBlendFinished; a blend that reached the kitchen
        // starts a new sale.
        String targetDocumentId = documentBlender.getTargetDocumentId() != null ? documentBlender.getTargetDocumentId().toString() : "";
        globalAuditManager.audit("SALE - MERGE DOCUMENT", "Merge lines with document : " + targetDocumentId, documentEditor.getDocument());
        documentBlender.blendDocument(documentEditor.getDocument());
    }

    @Override
    public void onDocumentBlendFinished(boolean documentSentToKitchenOrder, String blendMessage)
    {
        if(documentSentToKitchenOrder)
            newSale();
        else
            sendException(new Exception(blendMessage));
    }

	// =========================  TOTALIZE CASH  ================================================================
    public void assignCashPaymentMean()
    {
        // Cash covers the whole net amount.
        saleEditor.getPaymentMeanEditor().assignCashAsPaymentMean(this.getCurrentDocument().getHeader().getNetAmount());
        saleEditor.recalculate();
        saleEditor.save();
    }

    public void clearPaymentMeans()
    {
        // Only sales have payment means to cancel.
        if (mode == 1)
        {
            saleEditor.getPaymentMeanEditor().cancelPaymentMeans();
            saleEditor.recalculate();
            saleEditor.save();
        }
    }

    private void saveMaxSubTotalDateTime() {
        //Stores the subtotal's combined date and time for its serie
        if(saleEditor.getDocument() != null && saleEditor.getDocument().subTotal != null
           && (configuration.isPortugal() || configuration.isAngola())) {
            String lastSerie = saleEditor.getDocument().subTotal.serie;
            Date lastDateTime = DateUtils.getCombinedDateTime(saleEditor.getDocument().subTotal.getDate(),
                    saleEditor.getDocument().subTotal.getTime());
            saleEditor.setLastDocumentDateTime(lastDateTime, lastSerie);
        }
    }

    public void totalizeCash(BigDecimal cashReceived)
    {
		//send document to totalize
        saleEditor.getPaymentMeanEditor().assignCashAsPaymentMean(cashReceived);
        saleEditor.save();

        isSplittingDocument = false;

        if(configuration.isPortugal() || configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs)
        {
            if(getCurrentDocument().hasPositiveAndNegativeLines())
            {
                isSplittingDocument = true;
                totalSplitter.splitAndTotalize(getCurrentDocument(), loyaltyCard, isUsingFiscalPrinter);
                return;
            }

        }

		totalGenerator.totalize(getCurrentDocument(), false, getLoyaltyCard(), isUsingFiscalPrinter);
    }

    @Override
    public void onTotalizeFinished(TotalizationResult result) {
        // Runs on a new thread. Result 1 sends the kitchen lines from the document and
        // synchronises the cash count; a sale never put on hold is finished at once, a held one is
        // first removed from the hub and onSaleOnHoldRemoved reports. Any other result is a
        // failure with its code.
        Thread t = new Thread(() -> {
            if (result.result == 1) {
                setSaleToKitchenFromTotalCash();
                cashCountBuilder.executeSynch();

                if (saleEditor.getDocument().isNewDocument()) {
                    if (listener != null)
                        listener.onDocumentTotalized(getCurrentDocument(), TotalState.FINALIZED, "");
                } else {
                    deleteReason = DeleteReason.TOTALIZED_DOCUMENT;
                    hubProxy.removeSaleOnHold(saleEditor.getDocument(), false);
                }
            } else {
                if (listener != null)
                    listener.onTotalFailed(result.result, result.errorMessage);
            }
        });
        t.start();
    }


	// =========================  LISTENERS  ===============================================================

    @Override
    public void onSaleOnHoldRemoved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String message)
    {
        // A totalized sale maps hub states 200, 175 and 201 to its finish states; other states
        // send nothing.
        if(this.deleteReason == DeleteReason.TOTALIZED_DOCUMENT)
        {
            switch(saleOnHoldState.state)
            {
                case 200:
                    listener.onDocumentTotalized(saleEditor.getDocument(), TotalState.FINALIZED_WITH_EXCEPTIONS, message);
                    break;

                case 175:
                    listener.onDocumentTotalized(saleEditor.getDocument(), TotalState.FINALIZED, "");
                    break;

                case 201:
                    listener.onDocumentTotalized(saleEditor.getDocument(), TotalState.FINALIZED_WITHOUT_CONNECTION, "");
                    break;
            }
        }
        else if(this.deleteReason == DeleteReason.EMPTY_DOCUMENT)
        {
            listener.onDocumentFinished();
        }
    }

    @Override
    public void onTotalizeMustSendToFiscalModule(Document document, String controlCode) {
        if (listener != null)
            listener.onFiscalPrinterTotalizationStarted(saleEditor.getDocument(), controlCode);
    }

    @Override
    public void onTotalizeSplitFinished(TotalizationResult result, Document positiveDoc, Document negativeDoc) {
        // The original sale is removed from the hub synchronously when it was on hold and deleted
        // locally. The listener handles the positive document first, while the negative one waits
        // in negativeDocOfSplit.
        if (result.result == 1) {
            if (!saleEditor.getDocument().isNewDocument()) {
                hubProxy.removeSaleOnHoldSync(saleEditor.getDocument(), false);
            }
            daoSale.deleteSale(saleEditor.getDocument().getHeader().getDocumentId());
            cashCountBuilder.executeSynch();
            reloadZAndPos(positiveDoc);

            splitManager.removeCurrentAndGoToNext();

            negativeDocOfSplit = negativeDoc;
            if (listener != null) {
                isPrintingPositiveDocOfSplit = true;
                listener.onDocumentSplitTotalized(positiveDoc);
            }
        } else {
            if (listener != null) {
                negativeDocOfSplit = null;
                listener.onTotalFailed(result.result, result.errorMessage);
            }
        }
    }

    public void finalizeTotalizationWithFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterResult) {
        // Continues whichever totalizer started the cash total.
        if (isSplittingDocument) {
            totalSplitter.continueTotalizationWithFiscalPrinter(fiscalPrinterResult);
        } else {
            totalGenerator.finalizeTotalizationWithFiscalPrinter(saleEditor.getDocument(), fiscalPrinterResult);
        }
    }

    public void deleteEmptyDocument() {
        List<Document> documentsToDelete = new ArrayList<>();

        // Empty splits are removed except those with hub sale state 5; whether the first of them
        // sits on a table decides the flag passed to the hub.
        if (splitManager.getSplitDocuments() != null && !splitManager.getSplitDocuments().isEmpty()) {
            for (Document doc : splitManager.getSplitDocuments()) {
                if (doc.isEmpty() && doc.getHeader().hubSaleStateId != 5) {
                    documentsToDelete.add(doc);
                }
            }
        }

        if (!documentsToDelete.isEmpty()) {
            boolean tablesEventReceived = documentsToDelete.get(0).getHeader().tableId > 0;  //true if the deleted documents belong to a table

            deleteReason = DeleteReason.EMPTY_DOCUMENT;
            hubProxy.removeSaleOnHold(documentsToDelete, tablesEventReceived);
        } else {
            sendEmptyDocumentsDeleted();
        }
    }

    public void loadLastCustomerSales(int customerId, int numberOfSales) {
        cloudCustomerInfoLoader.loadLastCustomerSales(customerId, numberOfSales);
    }

    @Override
    public void onSalesLoaded(List<Document> sales) {
        if (listener != null) {
            listener.onLastCustomerSalesLoaded(sales);
        }
    }

    public void loadTopCustomerProducts(int customerId, int numberOfSales) {
        cloudCustomerInfoLoader.loadTopCustomerProducts(customerId, numberOfSales);
    }

    @Override
    public void onCustomerTopProductsLoaded(List<TopProduct> products) {
        if (listener != null) {
            listener.onTopCustomerProductsLoaded(products);
        }
    }

    public void loadCustomerIndicators(int customerId) {
        cloudCustomerInfoLoader.loadCustomerIndicators(customerId);
    }

    @Override
    public void onCustomerIndicatorsLoaded(CustomerIndicators customerIndicators) {
        if (listener != null) {
            listener.onCustomerIndicatorsLoaded(customerIndicators);
        }
    }
    //endregion

    //region Shrinkage
    public boolean totalizeShrinkage() {
        // Closes the shrinkage with the current date and time and saves it; always returns true.
        purchaseEditor.getDocument().getHeader().isClosed = true;
        purchaseEditor.getDocument().getHeader().setDate(DateUtils.getCurrentDate());
        purchaseEditor.getDocument().getHeader().setTime(DateUtils.getCurrentTime());

        purchaseEditor.getDocument().setModified(true);
        purchaseEditor.getDocument().getHeader().setModified(true);

        purchaseEditor.save();
        return true;
    }
    //endregion

    //region Purchase order
    public DocumentGuidList totalizeOrder() {
        return purchaseEditor.totalizeMultiProviderOrder();
    }

    public void startTransferWithFiscalPrinter() {
        // The destination is read from the purchase editor's header. Portugal, Angola and France
        // need a control code before the fiscal module is called.
        if (purchaseEditor.getDocument().getHeader().destinationWarehouseId == 0) {
            sendException(new Exception(MsgCloud.getMessage("DestinationWarehouseIsMandatory")));
        } else {
            String controlCode = transferEditor.startTotalizationWithFiscalPrinter();
            if ((configuration.isPortugal() || configuration.isAngola() || configuration.isFrance())
                    && (controlCode == null || controlCode.isEmpty())) {
                sendException(new Exception(MsgCloud.getMessage("CodeControlNotFound")));
            } else if (listener != null) {
                listener.onTransferMustBeSendToFiscalModule(getCurrentDocument(), controlCode);
            }
        }
    }

    public void startPurchaseTotalWithFiscalPrinter(boolean addAsRefund) {
        if (purchaseEditor.getDocument().getHeader().providerId == null || purchaseEditor.getDocument().getHeader().providerId == 0) {
            sendException(new Exception(MsgCloud.getMessage("ProviderIsMandatory")));
        } else {
            // Needs a provider; Portugal, Angola and France also need a control code, and a refund
            // is generated first when requested.
            String controlCode = purchaseEditor.startTotalizationWithFiscalPrinter(5);
            if ((configuration.isPortugal() || configuration.isAngola() || configuration.isFrance())
                    && (controlCode == null || controlCode.isEmpty())) {
                sendException(new Exception(MsgCloud.getMessage("CodeControlNotFound")));
            } else {
                if (addAsRefund) {
                    purchaseEditor.generateRefundFromPurchase();
                }

                if (listener != null) {
                    listener.onPurchaseMustBeSendToFiscalModule(getCurrentDocument(), controlCode);
                }
            }
        }
    }

    public boolean finalizeTransferWithFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterResult) {
        return transferEditor.endTotalizationWithFiscalPrinter(fiscalPrinterResult);
    }

    public boolean totalizePurchase(boolean addAsRefund) {
        // Returns false when the provider is missing.
        if (purchaseEditor.getDocument().getHeader().providerId == null || purchaseEditor.getDocument().getHeader().providerId == 0) {
            sendException(new Exception(MsgCloud.getMessage("ProviderIsMandatory")));
        } else {
            if (addAsRefund) {
                purchaseEditor.generateRefundFromPurchase();
            }

            return purchaseEditor.totalize();
        }

        return false;
    }

    public void startSaleWithFiscalPrinter(Document document) {
        document.getHeader().shop = fiscalPrinterHelper.getShop(document.getHeader().shopId);
    }
    //endregion

    //region Inventory
    public boolean totalizeInventory() {
        // Closes the inventory and returns the save result.
        inventoryEditor.getDocument().getHeader().isClosed = true;
        return inventoryEditor.save();
    }
    //endregion

    public boolean isGetDocumentOnHoldAvailable() {
        // Not offered under a schedule licence, nor with premium hairdresser features unless
        // passing by. A table sale allows it only as the seller's single sale; otherwise every
        // split must be empty.
        boolean enabled = !configuration.usePremiumHairDresserFeatures() || isPassingBy;
        if (getCurrentDocument() != null && enabled && !configuration.isHioScheduleLicense()) {
            if (getCurrentDocument().getHeader().isTableAssigned() && !documentIsSingleSaleBySeller()) {
                return false;
            } else {
                return splitManager != null && splitManager.areAllDocumentsEmpty();
            }
        }

        return false;
    }

    public void loadLoyaltyCard(String cardNumber) {
        // When no card types are known yet they load first, and onLoyaltyCardTypesLoaded then
        // loads the card stored here.
        isLoadingLoyaltyCard = true;
        loyaltyCardAlias = cardNumber;

        if (loyaltyCardLoader.getLoyaltyCardTypes().isEmpty()) {
            loyaltyCardLoader.loadShopLoyaltyCardTypes();
        } else {
            loyaltyCardLoader.loadLoyaltyCard(cardNumber);
        }
    }

    public void reloadLoyaltyCard() {
        if (loyaltyCard != null) {
            // Reloads the current card synchronously by alias and applies it again.
            setLoyaltyCard(loyaltyCardLoader.loadLoyaltyCardSync(loyaltyCard.getAlias()));
        }
    }

    public void clearLoyaltyCardTypes() {
        loyaltyCardLoader.getLoyaltyCardTypes().clear();
    }

    public boolean isLoyaltyCardAssociated() {
        return getCurrentDocument().getHeader().loyaltyCardNumber != null && !getCurrentDocument().getHeader().loyaltyCardNumber.isEmpty();
    }

    public String getLoyaltyCardAlias() {
        return getCurrentDocument().getHeader().loyaltyCardNumber == null ? "" : getCurrentDocument().getHeader().loyaltyCardNumber;
    }

    public LoyaltyCard getLoyaltyCard() {
        return loyaltyCard;
    }

    public List<LoyaltyCardType> getLoyaltyCardTypes() {
        return loyaltyCardLoader.getLoyaltyCardTypes();
    }

    public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
        // Only mode 1. Under hairdresser or schedule licences the card must belong to the sale's
        // customer (no customer counts as 0), and any card must be unexpired and valid.
        if (mode == 1) {
            Document currentDocument = getCurrentDocument();
            int customerId = currentDocument != null && currentDocument.getHeader().customerId != null ? currentDocument.getHeader().customerId : 0;

            if ((configuration.isHairDresserLicense() || configuration.isHioScheduleLicense()) && customerId != loyaltyCard.getCustomerId()) {
                sendException(new Exception(MsgCloud.getMessage("InvalidCustomerForCard")));
            } else {
                if (loyaltyCard.isExpired()) {
                    sendException(new Exception(MsgCloud.getMessage("ExpiredCard")));
                } else if (!loyaltyCard.isValid()) {
                    sendException(new Exception(MsgCloud.getMessage("InvalidCard")));
                } else {
                    this.loyaltyCard = loyaltyCard;
                    saleEditor.setLoyaltyCardData(loyaltyCard, false);
                    if (loyaltyCard.getCustomer() != null && loyaltyCard.getCustomer().applyLinkedTax) applyLinkedTaxes();
                }
            }
        }
    }

    @Override
    public void onLoyaltyCardNotExist(String cardAlias) {
        isLoadingLoyaltyCard = false;
        loyaltyCardAlias = null;

        if (listener != null) {
            listener.onLoyaltyCardNotExists(cardAlias);
        }
    }

    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
        // Applies the same checks plus the delivery rule, then only relays the card;
        // setLoyaltyCard attaches it.
        isLoadingLoyaltyCard = false;
        loyaltyCardAlias = null;

        Document currentDocument = getCurrentDocument();
        int customerId = currentDocument != null && currentDocument.getHeader().customerId != null ? currentDocument.getHeader().customerId : 0;

        if ((configuration.isHairDresserLicense() || configuration.isHioScheduleLicense() || isDelivery) && customerId != loyaltyCard.getCustomerId()) {
            sendException(new Exception(MsgCloud.getMessage("InvalidCustomerForCard")));
        } else {
            if (loyaltyCard.isExpired()) {
                sendException(new Exception(MsgCloud.getMessage("ExpiredCard")));
            } else if (!loyaltyCard.isValid()) {
                sendException(new Exception(MsgCloud.getMessage("InvalidCard")));
            } else {
                if (listener != null) {
                    listener.onLoyaltyCardLoaded(loyaltyCard);
                }
            }
        }
    }

    public void removeLoyaltyCard() {
        saleEditor.removeLoyaltyCard();
        loyaltyCard = null;
        loyaltyCardAlias = null;
    }

    @Override
    public void onLoyaltyCardTypesLoaded(List<LoyaltyCardType> loyaltyCardTypeList) {
        // Continues a card load that waited for the card types.
        if (isLoadingLoyaltyCard && loyaltyCardAlias != null && !loyaltyCardAlias.isEmpty()) {
            loyaltyCardLoader.loadLoyaltyCard(loyaltyCardAlias);
        }
    }


    public LoyaltyCard createNewLoyaltyCardForTable() {
        LoyaltyCard loyaltyCard;
        String documentId = getCurrentDocument().getHeader().getDocumentId().toString();
        // Creates a gift-type card synchronously tied to the sale id; an empty sale is set to hub
        // state 5, which deleteEmptyDocument skips. Null when no gift card type exists.
        LoyaltyCardType loyaltyCardType = loyaltyCardLoader.loadGiftCardTypeSync();

        if (loyaltyCardType != null) {
            loyaltyCardEditor.createNewLoyaltyCard(-1, null, documentId, loyaltyCardType);

            loyaltyCard = loyaltyCardEditor.saveNewLoyaltyCardSync();

            if (getCurrentDocument().getLines().isEmpty() && getCurrentDocument().getHeader().hubSaleStateId != 5) {
                getCurrentDocument().getHeader().hubSaleStateId = 5;
            }

            return loyaltyCard;
        } else {
            return null;
        }
    }

    public void registerLoyaltyCard(int id, String alias, String documentId, LoyaltyCardType loyaltyCardType) {
        loyaltyCardEditor.createNewLoyaltyCard(id, alias, documentId, loyaltyCardType);
        loyaltyCardEditor.saveCurrentLoyaltyCard();
    }

    public void registerLoyaltyCard(String documentId, LoyaltyCardType loyaltyCardType) {
        loyaltyCardEditor.createNewLoyaltyCard(-1, null, documentId, loyaltyCardType);
        loyaltyCardEditor.saveCurrentLoyaltyCard();
    }

    public void updateLoyaltyCardCustomer() {
        loyaltyCardEditor.updateLoyaltyCardCustomer(getLoyaltyCard());
    }

    public void addSalePoints(LoyaltyCard loyaltyCard) {
        loyaltyCardEditor.addSalePoints(getCurrentDocument().getHeader().getDocumentId(), loyaltyCard);
    }

    public void changePointsByGift(LoyaltyCard loyaltyCard) {
        loyaltyCardEditor.changePointsByGift(getCurrentDocument().getHeader().getDocumentId(), loyaltyCard);
    }

    @Override
    public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
        if (listener != null) {
            listener.onLoyaltyCardRegistered(loyaltyCard.getAlias());
        }
    }

    @Override
    public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double extraPoints) {
        if (listener != null) {
            listener.onLoyaltyCardPointsUpdated(loyaltyCard, extraPoints);
        }
    }

    @Override
    public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {
        sendLineChanged(changeType, line);
    }

    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {
        sendDocumentChanged(changeType, document);
    }

    @Override
    public void onPriceListChanged(int priceListId) {
        // Tax inclusion is looked up in the label list editor; an unknown list counts as not tax
        // included.
        if (priceListId != lineBuilder.getPriceListId()) {
            PriceList priceList = labelsListEditor.getPriceList(priceListId);
            boolean taxIncluded = priceList != null && priceList.isTaxIncluded;
            lineBuilder.setPriceListId(priceListId);
            lineBuilder.setTaxIncluded(taxIncluded);
        }
        sendPriceListChanged(priceListId);
    }

    @Override
    public void onPriceEnterRequired(DocumentLine documentLine) {
        sendPriceEnterRequired();
    }

    @Override
    public void onException(Exception exception) {
        // Drops pending units and any e-commerce search before relaying.
        if (unitsAfterLoadingProduct > 0) {
            unitsAfterLoadingProduct = -1;
        }
        setSearchingProductToOpenInEcommerce(false);
        sendException(exception);
    }

    public void onHubUnreachable() {
        sendHubUnreachable();
    }
    //endregion

    public void sendException(Exception exception) {
        //We check if any error happened while loading the loyalty card information
        if (isLoadingLoyaltyCard && hasProducedAConnectionException(exception)) {
            // On a connection failure during a card load, the card number is kept on the sale.
            saleEditor.setLoyaltyCardAlias(loyaltyCardAlias);
            isLoadingLoyaltyCard = false;
            loyaltyCardAlias = null;
        }

        // Any exception ends the after-load card load and the reload.
        loadingLoyaltyCardAfterLoadDocument = false;
        isReloadingDocument = false;

        if (listener != null) {
            listener.onException(exception);
        }
    }

    /**
     * Matches the localized unreachable-server text inside the message.
     */
    private boolean hasProducedAConnectionException(Exception exception) {
        return exception.getMessage() != null && exception.getMessage().contains(MsgCloud.getMessage("CloudServerUnreachable"));
    }

    private void sendHubUnreachable() {
        if (listener != null) {
            listener.onHubUnreachable();
        }
    }

    private void sendDocumentLoaded(Document document) {
        if (listener != null) {
            listener.onDocumentLoaded(document);
        }
    }

    private void sendLineChanged(DocumentChangeType changeType, DocumentLine line) {
        if (listener != null) {
            listener.onLineChanged(changeType, line);
        }
    }

    private void sendDocumentChanged(DocumentChangeType changeType, Document document) {
        if (listener != null) {
            listener.onDocumentChanged(changeType, document);
        }
    }

    private void sendEditingLineChanged(DocumentLine line) {
        if (listener != null) {
            listener.onEditingLineChanged(line);
        }
    }

    /**
     * The second argument carries a message, not always an alias.
     */
    private void sendDocumentOnHoldEvent(SaleOnHoldState state, String alias) {
        if (listener != null) {
            listener.onDocumentOnHoldEvent(state, alias);
        }
    }

    private void sendPriceListChanged(int priceListId) {
        if (listener != null) {
            listener.onPriceListChanged(priceListId);
        }
    }

    private void sendDocumentFinished() {
        if (listener != null) {
            listener.onDocumentFinished();
        }
    }

    private void sendEmptyDocumentsDeleted() {
        if (listener != null) {
            listener.onEmptyDocumentDeleted();
        }
    }

    private void sendBlockUserInterface() {
        if (listener != null) {
            listener.onBlockUserInterface();
        }
    }

    private void sendonSaleOnHoldWithSameAliasFound(boolean alreadyExistsOnServer, UUID saleOnHoldId, UUID alreadyExistingSaleOnHoldId) {
        if (listener != null) {
            listener.onSaleOnHoldWithSameAliasFound(alreadyExistsOnServer, saleOnHoldId, alreadyExistingSaleOnHoldId);
        }
    }

    private void sendPriceEnterRequired() {
        if (listener != null) {
            listener.onPriceEnterRequired();
        }
    }

    @Override
    public void onSendDataToKitchenPrinterFails(Map<Integer, KitchenTaskError> kitchenTasksErrors) {
        if (listener != null) {
            listener.onKitchenPrinterException(kitchenTasksErrors);
        }
    }

    @Override
    public void onSendDataToKitchenScreenFails(Map<Integer, KitchenTaskError> kitchenTasksErrors) {
        if (listener != null) {
            listener.onKitchenScreenException(kitchenTasksErrors);
        }
    }


    public void setProductLabelPrintingConfiguration(ProductLabelPrintingConfiguration productLabelPrintingConfiguration) {
        this.productLabelPrintingConfiguration = productLabelPrintingConfiguration;
    }

    public ProductLabelPrintingConfiguration getProductLabelPrintingConfiguration() {
        return productLabelPrintingConfiguration;
    }

    public void loadLabelDesigns() {
        labelDesigns.clear();
        // Pages of 45 designs are requested one after another from index 0.
        labelDesignLoader.loadLabelDesignsPage(filter, 0, 45);
    }

    @Override
    public void onLabelDesignLoaded(LabelDesign labelDesign) {
        if (listener != null) {
            listener.onLabelDesignLoaded(labelDesign);
        }
    }

    @Override
    public void onLabelDesignsPageLoaded(List<LabelDesign> pageLabelDesigns, int pageIndex, int totalPages, int totalResults) {

        // The listener receives the last page's list, while labelDesigns holds every page; paging
        // stops at the last index or when no pages are reported.
        labelDesigns.addAll(pageLabelDesigns);

        if (totalPages <= 0 || pageIndex == totalPages - 1) {
            if (listener != null) {
                final List<LabelDesign> unmodifiableLabelDesigns = Collections.unmodifiableList(pageLabelDesigns);
                listener.onLabelDesignsLoaded(unmodifiableLabelDesigns);
            }
        } else {
            labelDesignLoader.loadLabelDesignsPage(filter, pageIndex + 1, 45);
        }
    }

    private List<LabelDesign> getLabelDesigns() {
        return Collections.unmodifiableList(labelDesigns);
    }

    public LabelDesign getConfiguredLabelDesign() {

        // Matches the design description to the configured template;
        // productLabelPrintingConfiguration must be set first.
        for (LabelDesign labelDesign : getLabelDesigns()) {
            if (labelDesign.getDescription().equals(productLabelPrintingConfiguration.getLabelTemplate())) {
                return labelDesignLoader.getLabelDesignFromLocal(labelDesign.labelDesignId);
            }
        }
        return null;
    }

    public void registerCashdrawerOpening(boolean manualOpen) {
        Pos pos = configuration.getPos();
        // Registered under the cash count POS when set, else this POS, with the next number from
        // daoCashType for type 6.
        int cashCountPosId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
        int sellerId = user.getSellerId();

        try {

            daoCashDrawerControl.registerCashdrawerOpening(cashCountPosId, sellerId, manualOpen, daoCashType.getNextNumber(6, cashCountPosId));
            cashCountBuilder.execute();

        } catch (Exception ex) {
            if (listener != null) {
                listener.onException(ex);
            }
        }
    }

    public boolean cashRequiresCustomer() {

        // Hairdresser sales with bonus lines always need a customer; otherwise the cash payment
        // mean decides, and a lookup failure means no.
        if (configuration.isHairDresserLicense() && getCurrentDocument().hasBonusLines()) {
            return true;
        }

        try {
            return daoPaymentMean.getCashPaymentMean().isCustomerRequired;
        } catch (ConnectionException ex) {
            return false;
        }
    }

    @Override
    public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards) {

        // Exactly one card is passed on as loaded; zero or several go as a list.
        if (loyaltyCards.size() != 1) {
            listener.onLoyaltyCardsLoaded(loyaltyCards);
        } else {
            listener.onLoyaltyCardLoaded(loyaltyCards.get(0));
        }
    }

    public void loadCustomerLoyaltyCards(int customerId) {
        loyaltyCardLoader.loadCustomerLoyaltyCards(customerId);
    }

    public void setBonusSoldList(List<BonusSold> bonusSoldList) {
        this.bonusSoldList = bonusSoldList;
    }

    public boolean canCustomerBonusCanBeAppliedToCurrentDocument() {

        if (getCurrentDocument() == null) {
            return false;
        }

        // False without a document or when no bonus matches a free line.
        for (BonusSold bonusSold : bonusSoldList) {
            if (canBonusBeAppliedOnCurrentDocument(bonusSold)) {
                return true;
            }
        }

        return false;
    }

    private boolean canBonusBeAppliedOnCurrentDocument(BonusSold bonusSold) {

        // A line counts only when it has lineType 0, is not in the pending or confirmed
        // consumption lists (matched by line number), and its size is one the bonus can consume.
        for (DocumentLine line : getCurrentDocument().getLines()) {
            if (line.lineType == 0) {
                boolean hasToBeConsumed = false;

                for (BonusSoldConsumption consumption : bonusConsumptionListToConsume) {
                    if (consumption.consumptionLineNumber == line.lineNumber) {
                        hasToBeConsumed = true;
                        break;
                    }
                }

                if (!hasToBeConsumed) {
                    for (BonusSoldConsumption consumption : bonusConsumptionListConsumed) {
                        if (consumption.consumptionLineNumber == line.lineNumber) {
                            hasToBeConsumed = true;
                            break;
                        }
                    }
                }

                if (hasToBeConsumed) {
                    continue;
                }

                for (BonusProduct bonusProduct : bonusSold.getProductsCanBeConsumed()) {
                    if (bonusProduct.productSizeId == line.productSizeId) {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    public void applyCustomerBonusToCurrentDocument() {

        if (getCurrentDocument() == null)
            return;

        // Each bonus's consumptions join the pending list before the next bonus is checked, so a
        // later bonus skips lines an earlier one claimed.
        bonusConsumptionListToConsume.clear();

        for (BonusSold bonusSold : bonusSoldList) {
            if (canBonusBeAppliedOnCurrentDocument(bonusSold)) {

                List<BonusSoldConsumption> consumptionList = buildBonusSoldConsumptions(bonusSold);
                bonusConsumptionListToConsume.addAll(consumptionList);
            }
        }

        bonusService.consumeBonus(bonusConsumptionListToConsume);
    }

    public void clearCustomerBonusServices() {

        if (getCurrentDocument() == null)
            return;

        // Builds the same consumptions without adding them to the pending list, and asks the
        // service to clear them.
        List<BonusSoldConsumption> bonusListToClear = new ArrayList<>();
        for (BonusSold bonusSold : bonusSoldList) {
            if (canBonusBeAppliedOnCurrentDocument(bonusSold)) {
                bonusListToClear.addAll(buildBonusSoldConsumptions(bonusSold));
            }
        }

        bonusService.clearBonusServices(bonusListToClear);
    }

    private List<BonusSoldConsumption> buildBonusSoldConsumptions(BonusSold bonusSold) {

        List<BonusSoldConsumption> consumptionList = new ArrayList<>();
        Document currentDocument = getCurrentDocument();
        double bonusConsumptionUnits = 0;

        for (DocumentLine line : currentDocument.getLines()) {
            if (line.lineType == 0) {
                boolean hasToBeConsumed = false;

                for (BonusSoldConsumption consumption : bonusConsumptionListToConsume) {
                    if (consumption.consumptionLineNumber == line.lineNumber) {
                        hasToBeConsumed = true;
                        break;
                    }
                }

                if (!hasToBeConsumed) {
                    for (BonusSoldConsumption consumption : bonusConsumptionListConsumed) {
                        if (consumption.consumptionLineNumber == line.lineNumber) {
                            hasToBeConsumed = true;
                            break;
                        }
                    }
                }

                if (hasToBeConsumed) {
                    continue;
                }

                for (BonusProduct bonusProduct : bonusSold.getProductsCanBeConsumed()) {
                    if (bonusProduct.productSizeId == line.productSizeId) {
                        BonusSoldConsumption consumption = new BonusSoldConsumption();
                        consumption.bonusSoldId = bonusSold.bonusSoldId;
                        consumption.consumptionSaleGuid = currentDocument.getHeader().getDocumentId();
                        consumption.consumptionCustomerId = currentDocument.getHeader().customerId;
                        consumption.consumptionLineNumber = line.lineNumber;
                        // Units are truncated to whole units: 2.5 becomes 2.
                        bonusConsumptionUnits = line.getUnits();

                        consumption.consumptionUnits = (int) bonusConsumptionUnits;
                        consumptionList.add(consumption);

                        break;
                    }
                }
            }
        }

        return consumptionList;
    }

    @Override
    public void onBonusSoldConsumptionListConsumed(BonusSoldConsumptionList bonusSoldConsumptionList) {
        // Full consumption zeroes the line's price and adds a bonus comment. Partial consumption
        // splits it: the original keeps the consumed units at price 0 and a copy keeps the rest at
        // its price. Example: a line of 3 with 2 consumed gives 2 at 0 and a new line of 1.
        synchronized (this) {
            bonusConsumptionListConsumed.addAll(bonusSoldConsumptionList.bonusSoldConsumptionList);
            bonusConsumptionListToConsume.clear();

            isApplyingBonus = false;

            Document document = getCurrentDocument();

            BonusSoldConsumption consumption;
            BonusSold bonusSold;
            List<DocumentLine> newLines = new ArrayList<>();

            for (DocumentLine line : document.getLines()) {
                if (line.lineType == 0) {
                    consumption = getDocumentLineRelatedBonusSoldConsumption(line);
                    bonusSold = getBonusSoldRelated(consumption);

                    if (bonusSold != null && consumption.responseConsumedUnits > 0 && bonusSoldConsumptionList.bonusSoldConsumptionList.contains(consumption)) {
                        consumption.consumptionUnits = consumption.responseConsumedUnits; //Build the consumedUnits to be closed

                        if (consumption.consumptionUnits == (int) line.getUnits()) {
                            line.setPrice(BigDecimal.ZERO);
                            saleEditor.calculateLine(line);
                            addBonusCommentToLine(document, line, bonusSold);
                        } else if (consumption.consumptionUnits > 0) {
                            int requiredUnits = consumption.consumptionUnits;

                            DocumentLine lineNoBonus = new DocumentLine(line);
                            lineNoBonus.setNew(true);
                            lineNoBonus.setModified(true);
                            lineNoBonus.setUnits(line.getUnits() - requiredUnits);
                            lineNoBonus.lineId = UUID.randomUUID(); //generate new UUID

                            newLines.add(lineNoBonus);

                            line.setUnits(requiredUnits);
                            line.setPrice(BigDecimal.ZERO);
                            line.setModified(true);
                            saleEditor.calculateLine(line);
                            addBonusCommentToLine(document, line, bonusSold);
                        }
                    }
                }
            }

            // New lines are numbered after the current highest number and have their taxes cleared
            // before recalculation.
            int lineNumber = document.getLines().getMaxLineNumber();

            for (DocumentLine line : newLines) {
                lineNumber++;
                line.lineNumber = lineNumber;

                line.getTaxes().clear();
                document.getLines().add(line);
                saleEditor.calculateLine(line);
            }

            // Payments are checked against the new total, the sale is saved, and every bonus list
            // is emptied.
            saleEditor.recalculate();

            saleEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
            saleEditor.save();

            bonusSoldList.clear();
            bonusConsumptionListToConsume.clear();
            bonusConsumptionListConsumed.clear();

            if (listener != null) {
                listener.onBonusApplied();
            }
        }
    }

    private BonusSold getBonusSoldRelated(BonusSoldConsumption consumption) {

        if (consumption == null)
            return null;

        for (BonusSold bonusSold : bonusSoldList) {
            if (bonusSold.bonusSoldId == consumption.bonusSoldId) {
                return bonusSold;
            }
        }

        return null;
    }

    private BonusSoldConsumption getDocumentLineRelatedBonusSoldConsumption(DocumentLine line) {
        for (BonusSoldConsumption consumption : bonusConsumptionListConsumed) {
            if (consumption.consumptionLineNumber == line.lineNumber) {
                return consumption;
            }
        }

        return null;
    }

    /**
     * The comment is a 1-unit modifier of type 4 at level 1 carrying the bonus name.
     */
    private void addBonusCommentToLine(Document document, DocumentLine line, BonusSold bonusSold) {
        DocumentLine modifier = new DocumentLine();
        modifier.setNew(true);
        modifier.setModified(true);
        modifier.lineType = 0;
        modifier.modifierType = 4;
        modifier.modifierParentLineNumber = line.lineNumber;
        modifier.modifierLevel = 1;
        modifier.setDocumentId(document.getHeader().getDocumentId());
        modifier.lineId = UUID.randomUUID();
        modifier.lineNumber = document.getLines().getMaxLineNumber() + 1;
        modifier.setProductName(bonusSold.getBonusName());

        modifier.setUnits(1);

        line.getModifiers().add(modifier);

    }

    @Override
    public void onBonusServicesCleared() {
        synchronized (this) {
            if (listener != null) {
                listener.onBonusServicesCleared();
            }
        }
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stack, ServiceErrorType errorType, String errorDetail) {
        // Bonus state is discarded only while isApplyingBonus is set; the error is always relayed.
        synchronized (this) {
            if (isApplyingBonus) {
                bonusSoldList.clear();
                bonusConsumptionListToConsume.clear();
                bonusConsumptionListConsumed.clear();
                isApplyingBonus = false;
            }

            if (listener != null) {
                listener.onException(new Exception(errorMessage));
            }
        }
    }

    public void getStockByLineProductAndSize(DocumentLine line) {
        DocumentLineList lines = new DocumentLineList();
        lines.list = new ArrayList<>();
        lines.list.add(line);
        getStockByLineProductAndSize((lines));
    }

    public void getStockByLineProductAndSize(DocumentLineList lines) {
        productSearchCloud.servicegetStockByLineProductAndSize(lines.list);
    }

    @Override
    public void onStockByLineLoaded(List<DocumentLine> lines) {
        // The first document line with the same product and size takes the loaded units; 0 or less
        // becomes 1.
        for (DocumentLine line : lines) {
            for (DocumentLine documentLine : getCurrentDocument().getLines()) {
                if (documentLine.productId == line.productId && documentLine.productSizeId == line.productSizeId) {
                    if (line.getUnits() > 0) {
                        documentLine.setUnits(line.getUnits());
                    } else {
                        documentLine.setUnits(1);
                    }
                    break;
                }
            }
        }
        listener.onStockByLineLoaded();
    }

    public void isLineSendedToKitchen(DocumentLine line) {
        String lineId = line.lineId.toString();
        hioScreenService.isLineSendedToKitchen(configuration.getLocalConfiguration().getLocalConfigurationId(), lineId);
    }

    public void loadTableQrId() {
        int roomId = getCurrentDocument().getHeader().roomId;
        int tableId = getCurrentDocument().getHeader().tableId;

        // Without a table, success with an empty QR id is reported at once.
        if (roomId > 0 && tableId > 0) {
            hubProxy.getTableQR(roomId, tableId);
        } else {
            onTableQRLoaded(true, "", "");
        }
    }

    @Override
    public void onTableQRLoaded(boolean success, String qrId, String exceptionMessage) {
        if (success) {
            listener.onQrIdLoaded(qrId);
        } else {
            listener.onException(new Exception(exceptionMessage));
        }
    }

    public void getNextAlias() {
        // Without automatic aliases the listener gets an empty alias at once.
        if (configuration.getPosConfiguration().saleOnHoldAutomaticAlias || configuration.getPosTypeConfiguration().autoAssignAliasSaleOnHold) {
            hubProxy.getNextAlias();
        } else {
            //if there is no automatic alias generation use empty string instead
            if (listener != null) {
                listener.onNextAliasLoaded("");
            }
        }
    }

    @Override
    public void onNextAliasLoaded(boolean isAliasFound, String nextAlias) {
        if (listener != null) {
            // A missing alias is passed on as an empty string.
            if (!isAliasFound) {
                nextAlias = "";
            }

            listener.onNextAliasLoaded(nextAlias);
        }
    }

	public void applyReturnDocument(Document document) {
		// Null or empty documents are ignored; a sale is started when none exists. The
		// invoice-return flag, once true, stays true until a new sale.
		if (document != null && !document.isEmpty()) {
			if (getCurrentDocument() == null)
				newSale();

			documentMerger.mergeAsReturn(getCurrentDocument(), document);
			saleEditor.save();
			sendDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, saleEditor.getDocument());

			if (!applyiedReturnDocumentIsInvoice) {
				applyiedReturnDocumentIsInvoice = document.getHeader().documentTypeId == 2
						|| document.getHeader().documentTypeId == 4
						|| document.getHeader().documentTypeId == 26
						|| document.getHeader().documentTypeId == 28
						|| document.getHeader().documentTypeId == 27;
			}
		}
	}

	public void saveOutOfServiceImage(byte[] blobValue) {
		// Stored as POS parameter 51 locally and through the config service; failures are ignored.
		SystemParameterRecord record = new SystemParameterRecord();
		record.blobValue = blobValue;
		record.configurationId = 51;
		try {
			daoPos.savePosParameterBlob(configuration.getPos().posId, 51, blobValue);
			configService.savePosConfiguration(configuration.getPos().posId, record);
		} catch (Exception e) {
		}
	}

	public int getPriceListValid(int priceListId) {
		return this.saleEditor.getPriceListValid(priceListId);
	}

	public boolean hasTableSelected(){
		return this.saleEditor.getDocument() != null
				&& this.saleEditor.getDocument().getHeader().tableId > 0
				&& this.saleEditor.getDocument().getHeader().roomId > 0;
	}

	public ProductAndUnitsPacket getProducsOutsideMenu(){
		// Groups product lines outside menus by product id, keeping the first line's size.
		// Example: two lines of product 7 with 1 and 2 units give one item with 3 total and 3
		// available.
		ProductAndUnitsPacket packet = new ProductAndUnitsPacket();
		Document document = this.getCurrentDocument();

		if(document != null)
		{
			for(DocumentLine line : document.getLines())
			{
				if(line.lineType == 0 && !line.isMenu)
				{
					boolean exists = false;
					for(ProductAndUnitsPacket item : packet.getItems())
					{
						if(item.productId == line.productId)
						{
							exists = true;
							item.totalUnits += line.getUnits();
							item.availableUnits += line.getUnits();
						}
					}
					if(!exists)
					{
						ProductAndUnitsPacket item = new ProductAndUnitsPacket();
						item.productId = line.productId;
						item.productSizeId = line.productSizeId;
						item.totalUnits = line.getUnits();
						item.availableUnits = line.getUnits();
						packet.getItems().add(item);
					}
				}
			}
		}

		return packet;
	}

	public boolean mergeDocumentWithMenus(ProductAndUnitsPacket packet){
		// For each line whose product still has packet units, units the kitchen already printed
		// are marked on menu modifiers of that product, then the line is reduced or removed.
		// Returns whether anything changed.
		List<DocumentLine> alreadyPrintedLines = kitchenPrintManager.getAlreadySendLinesWithoutModifiers(getCurrentDocument().getHeader().getDocumentId());
		boolean needUpdateDocument = false;
		boolean lineRemoveI = false;

		for(int i = 0; i < getCurrentDocument().getLines().size(); i++)
		{
			DocumentLine currentLine = getCurrentDocument().getLines().get(i);
			ProductAndUnitsPacket item = this.getAddedLineToMenu(currentLine, packet);
			if(item != null)
			{
				//We add alreadyPrinted state in items
				for(DocumentLine alreadyPrinted : alreadyPrintedLines)
				{
					if(alreadyPrinted.productId == item.productId)
					{
						double alreadyPrintedUnits = alreadyPrinted.getUnits();
						if(item.totalUnits < alreadyPrintedUnits)
							alreadyPrintedUnits = item.totalUnits;

						// Printed units are capped at the packet's units and spread over menu
						// modifiers. Example: 3 printed and modifiers of 2 and 2 units mark 2 and
						// then 1.
						while(alreadyPrintedUnits > 0)
						{
							//We search modifiers of menu lines
							for(DocumentLine menuLine : getCurrentDocument().getLines())
							{
								if(menuLine.isMenu)
								{
									for(DocumentLine modifier : menuLine.getModifiers())
									{
										if(modifier.productId == item.productId)
										{
											if(modifier.getUnits() >= alreadyPrintedUnits)
											{
												modifier.setUnitsAlreadyPrinted(alreadyPrintedUnits);
												modifier.setModified(true);
												alreadyPrintedUnits = 0;
												break;
											}
											else {
												modifier.setUnitsAlreadyPrinted(modifier.getUnits());
												alreadyPrintedUnits -= modifier.getUnits();
												modifier.setModified(true);
											}
										}
									}
								}
								if(alreadyPrintedUnits <= 0)
									break;
							}
						}
					}
				}


				//Now we remove from sale
				if(item.totalUnits < currentLine.getUnits())
				{
                    //update line with less units
					currentLine.setUnits(currentLine.getUnits() - item.totalUnits);
					// Example: a line of 5 with packet item 3 keeps 2 units and the item drops to
					// 0.
					currentLine.setModified(true);
					item.totalUnits = 0;
					saleEditor.calculateLine(currentLine);

					//In kitchen state persist must know what line was pressent and add the menu products as modifiers
					kitchenPrintManager.alterAddedMenuLinesFromStartLines(getCurrentDocument().getHeader().getDocumentId(), getCurrentDocument().getLines().get(i));

				}
				else {
					//In kitchen state persist must alter the lines
					kitchenPrintManager.alterAddedMenuLinesFromStartLines(getCurrentDocument().getHeader().getDocumentId(), getCurrentDocument().getLines().get(i));

					//We remove current line
					getCurrentDocument().getLines().remove(i);
					// Stepping back keeps the line that moved into this index from being skipped.
					i--;
					lineRemoveI = true;
				}
				needUpdateDocument = true;
			}
		}

		// After a removal, lines are renumbered from 1 through the modifier tree.
		if(lineRemoveI) {
			saleEditor.removeSaleLines();
			recalculateLineNumbers(getCurrentDocument().getLines(), 1, null);
		}
		if(needUpdateDocument) {
			saleEditor.recalculate();
			getCurrentDocument().setModified(true);
			saleEditor.save();
		}
		return needUpdateDocument;
	}

	private ProductAndUnitsPacket getAddedLineToMenu(DocumentLine line, ProductAndUnitsPacket packet)
	{
		for(ProductAndUnitsPacket item : packet.getItems())
		{
			if(item.productId == line.productId && item.totalUnits > 0)
			{
				return item;
			}
		}
		return null;
	}

	private int recalculateLineNumbers(DocumentLines modifiers, int lineNumber, DocumentLine menuLine) {
		// Depth-first numbering, each line followed by its modifiers. Example: lines A (modifiers
		// a1, a2) and B give A=1, a1=2, a2=3, B=4, with a1 and a2 pointing to parent 1; every line
		// is marked new.
		for (DocumentLine modifierLine : modifiers) {
			//aqui asignamos a todas las lineas cual es el padre
			modifierLine.setNew(true);
			modifierLine.setLineNumber(lineNumber);
			if(menuLine != null) {
				modifierLine.modifierParentLineNumber = menuLine.lineNumber;
				modifierLine.depositParentLineNumber = menuLine.lineNumber;
			}
			lineNumber++;
			if(!modifierLine.getModifiers().isEmpty())
			{
				lineNumber = recalculateLineNumbers(modifierLine.getModifiers(), lineNumber, modifierLine);
			}
		}
		return lineNumber;
	}

	public boolean isTicketEnabled()
	{
		// No document means no ticket; otherwise the amount must not exceed the shop's ticket
		// maximum.
		if(getCurrentDocument() == null)
			return false;

		return !configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(getCurrentDocument().getAmountToGenerateTicket(configuration.isColombia()));
	}

    public void setHioScaleQRLinesIntoCurrentDocument(List<DocumentCodeLineInfo> hioScaleQRLines) {
		for (DocumentCodeLineInfo hioScaleQRLine : hioScaleQRLines) {
			int productId = hioScaleQRLine.getProductId();
			int productSizeId = hioScaleQRLine.getProductSizeId();
			BigDecimal price = hioScaleQRLine.getPrice();
			BigDecimal units = hioScaleQRLine.getUnits();
			lineBuilder.setLineFromHioScaleQR(getCurrentDocument(), productId, productSizeId, price, units);
		}
    }

	public void setDocumentTypeId() {
		saleEditor.updateDocumentType();
	}

	public void loadOrderToReceiveHeaders(final int optionsPage) {
		orderToReceiveEditor.loadOrderToReceiveHeaders(optionsPage);
	}

	@Override
	public void onOrderToReceiveHeadersLoaded(List<DocumentHeader> headers) {
		if (listener != null)
		  listener.onOrderToReceiveHeadersLoaded(headers);
	}

	public void loadOrderTemplate(int orderTemplateId, int priceListId) {
		// Only positive price lists replace the builder's list.
		if(priceListId > 0)
		{
			lineBuilder.setPriceListId(priceListId);
		}

		productSearchCloud.getFullProductList(orderTemplateId, priceListId);
	}

	public List<Document> getOrderTicketsAsDocuments() {
		return orderTickets;
	}

  public List<OrderTicket> getOrderTickets() {
		return orderTicketEditor.getOrderTickets();
  }

	public void updateOrderTicketsBlocksToPrint(List<OrderTicket> orderTickets){
		orderTicketEditor.updateBlocksToPrint(orderTickets);
	}

  public void setActionAfterOrderTickets(int action){
		orderTicketEditor.setActionAfterOrderTicket(action);
	}

	public int getActionAfterOrderTicket(){
		return orderTicketEditor.getActionAfterOrderTicket();
	}

	public void setCanPrintOrderTickets(boolean canPrintOrderTickets){
		orderTicketEditor.canPrintOrderTickets = canPrintOrderTickets;
	}

	public boolean shouldCheckProductDeposit() {
		return shouldCheckProductDeposit;
	}

	public void setShouldCheckProductDeposit(boolean shouldCheckProductDeposit) {
		// Turning it off also replaces the remembered line with an empty one.
		this.shouldCheckProductDeposit = shouldCheckProductDeposit;
		if (!shouldCheckProductDeposit)
			lastLine = new DocumentLine();
	}

	public void recalculateDocument(){
		saleEditor.recalculate();
	}

	public void loadSingleSaleBySeller(final int sellerId) {
		// Hub call on a new thread: 145 starts a seller sale, 140 opens the first returned sale
		// with all of them as splits, 150 and 200 report a lock. No document-loaded or on-hold
		// event is sent here.
		new Thread(() -> {
			HubProxy.SaleOnHoldResult saleOnHoldResult = this.hubProxy.getSaleOnHoldBySeller(sellerId);
			if(saleOnHoldResult != null)
				switch (saleOnHoldResult.state.state) {
					case 145:
						saleEditor.newSingleSaleBySeller(sellerId);
						splitManager.clear();
						splitManager.reset(saleEditor.getDocument());
						initializeLineBuilder();
						break;
					case 140:
						saleEditor.setDocument(saleOnHoldResult.saleList.get(0), null);
						splitManager.clear();
						splitManager.reset(saleOnHoldResult.saleList, 0);
						initializeLineBuilder();
						break;
					case 150:
						if(this.listener != null)
							this.listener.onDocumentLocked(MsgCloud.getMessage("DocumentAlreadyOpened"));
						break;
					case 200:
						if(this.listener != null)
							this.listener.onDocumentLocked(saleOnHoldResult.errorMessage);
						break;
					default:
						break;
				}
		}).start();
	}

	private boolean documentIsSingleSaleBySeller()
	{
		// Requires single sale by seller and a header belonging to the logged-in seller.
		return configuration.getPosTypeConfiguration().singleSaleBySeller && getCurrentDocument().getHeader().isSingleSaleBySeller(user.getSellerId());
	}

	public double getLastDiscountToApply()
	{
		return this.lastDiscountToApply;
	}

	public void setLastDiscountToApply(double lastDiscountToApply)
	{
		this.lastDiscountToApply = lastDiscountToApply;
	}

	public void reloadZAndPos()
	{
		reloadZAndPos(getCurrentDocument());
	}

	private void reloadZAndPos(Document document) {
		// Failures are ignored.
		try {
			daoSale.reloadZAndPos(document.getHeader());
		} catch (Exception e) {
			return;
		}
	}

	public int getLastCustomerLoadedId() {
		return lastCustomerLoadedId;
	}

	public void setLastCustomerLoadedId(int lastCustomerLoadedId) {
		this.lastCustomerLoadedId = lastCustomerLoadedId;
	}

	public int getDocumentTypeSerieId(){
		return saleEditor.getDocumentTypeSerieId();
	}

	public String getSerieName() {
		return saleEditor.getSerieName();
	}

	public void setResolutionNumber(ResolutionNumber resolutionNumber) {
		saleEditor.updateDocumentType(getDocumentTypeToTotalize(true), resolutionNumber);
	}

	public boolean hasDeliveryNoteSerieConfigured() {
		// Needs document type 10 with a non-empty serie.
		DocumentType documentType = saleEditor.getDocumentType(10);
		if (documentType != null)
			return documentType.serie != null && !documentType.serie.isEmpty();
		return false;
	}

	public boolean mustAskBatchNumbers(int productId) {
		// Modes not listed, sales included, ask the sale editor.
		switch (mode) {
			case 3:
				return inventoryEditor.mustAskBatchNumbers(productId);
			case 4:
				return false;
			case 8:
			case 9:
				return purchaseEditor.mustAskBatchNumbers(productId);
			case 7:
				return transferEditor.mustAskBatchNumbers(productId);
			default:
				return saleEditor.mustAskBatchNumbers(productId);
		}
	}

	/**
	 * Reads only whether the product exists locally; a failed lookup counts as missing.
	 */
	private boolean existsProductAndPrice(int productId){
		boolean productExists;
		try {
			productExists = daoProduct.existsProduct(productId);
		} catch (Exception e) {
			productExists = false;
		}
		return productExists;
	}

	/**
	 * These callbacks are required by the listener interfaces and are not used by this controller.
	 */
	@Override
	public void onConnectionHasChecked(int state) {

	}

	@Override
	public void onProductsPageLoaded(List<Product> products, int numProducts, int numPricesVisible) {

	}

	@Override
	public void onProductImagesLoaded(List<Product> products) {

	}

	@Override
	public void onBonusSaved(BonusResponse response) {

	}

	@Override
	public void onBonusSoldLoaded(BonusSold bonusSold) {

	}

	@Override
	public void onCustomerBonusSoldListLoaded(List<BonusSold> bonusSoldList) {

	}

	@Override
	public void onCustomerExpiredBonusSoldListLoaded(List<BonusSold> bonusSoldList) {

	}

	@Override
	public void onSaleBonusSoldList(Document document, List<BonusSold> bonusSoldList) {

	}

	@Override
	public void onBonusProductsLoaded(int idCustomer, List<BonusProduct> bonusProducts) {

	}

	@Override
	public void onBonusSoldConsumptionListReverted() {

	}

	@Override
	public void onRFIDLocateFinished(ProductLocatorResult result) {

	}

	@Override
	public void onDocumentTracked(DocumentHeader header, UUID merchantTransactionId) {

	}

	@Override
	public void onCommentsSaved(boolean result) {

	}

	@Override
	public void onSaleInfoLoaded(boolean result, SaleOnHoldInfo saleInfo, String errorMessage) {

	}

	@Override
	public void onHeadersLoaded(List<DocumentHeader> documentHeaders, int currentPage, int totalPages, int totalRecords) {

	}

	@Override
	public void onSalesOnHoldHeadersLoaded(boolean result, List<DocumentHeader> headers, String errorMessage) {

	}

	@Override
	public void onSalesOnHoldCounted(boolean result, CashCountSalesOnHold data, String errorMessage) {

	}

	@Override
	public void onTableStateLoaded(boolean result, TableState tableState, String errorMessage) {

	}

	@Override
	public void onTableQRAssigned(boolean result, QrData qrData, String errorMessage) {

	}

	@Override
	public void onDeliveryDateChanged() {

	}

	@Override
	public void onKitchenStateLoaded(SaleKitchenState kitchenState) {

	}

	@Override
	public void onProductsCostsLoaded(int numberOfProductsUpdated) {
	}

	@Override
	public void onCustomersLoaded(List<Customer> customers, int currentPage, int pageCount, int customerCount) {

	}

	@Override
	public void onReservationsLoaded(ReservationList reservationList, boolean resetLoad) {

	}

	@Override
	public void onDoorControlConnectionError() {

	}

	@Override
	public void onSalesHistoryLoaded(boolean result, CashCountSalesHistory data, String errorMessage) {

	}

	@Override
	public void onSalesOnHoldChecked(int documentType, boolean result) {

	}

	@Override
	public void onProductLoaded(Product product) {

	}

	@Override
	public void onCashCountSent() {

	}

	@Override
	public void onCashCountDepositChecked(boolean result) {

	}

	@Override
	public void onCashCountLoaded(CashCount cashCount) {

	}

	@Override
	public void onCashCountsLoaded(List<CashCount> cashCounts, int currentPage, int pageCount, int recordCount) {

	}



	@Override
	public void onLoyaltyCardBalanceIncremented(LoyaltyCard loyaltyCard, double increase) {

	}

	@Override
	public void onLoyaltyCardsLoaded(List<LoyaltyCard> loyaltyCards) {

	}

	@Override
	public void onLoyaltyCardAliasExists(String alias, boolean exists) {

	}

	@Override
	public void onCashTransactionsLoaded(List<Document> documentHeaders, int currentPage, int totalPages, int totalRecords) {

	}

	@Override
	public void onPaymentMeanChanged(DocumentChangeType reason, DocumentPaymentMean paymentMean) {

	}

	@Override
	public void onProductsSizeLoaded(List<ProductSize> productSizeList) {

	}

	@Override
	public void onMultipleProductsFound(String code, List<Product> productList) {

	}

	@Override
	public void onProductSizedFound(Product product, List<ProductSize> productSizeList) {

	}

	@Override
	public void onMessage(int messageType, String message) {

	}

	@Override
	public void onProductFound(int productId, int productSizeId, BigDecimal uniqueUnits, String lot) {

	}

	@Override
	public void onProductNotFound(String code) {

	}

	@Override
	public void onFiscalInformationXmlLoaded(String xml) {

	}

	@Override
	public void onProductFoundForConsult(Product product, ModifierProduct modifierGroup) {

	}

	/**
	 * The sale returns lines of a sale this POS does not hold (made elsewhere); such a return is
	 * paid back only in cash. A sale that cannot be looked up counts as held here.
	 */
	public boolean isExternalReturnOnlyCash() {
		// Any failure is reported and counts as false.
		try {
			for (DocumentLine line : getCurrentDocument().getLines())
				if (line.returnSaleId != null && !daoSale.existsSale(line.returnSaleId))
					return true;
		} catch (Exception e) {
			sendException(e);
		}
		return false;
	}

	/** A line billed by time still has no units: its time is billed when the sale is totalized. */
	public boolean existsPendingLinesAreBilledByTime() {
		// Any line with a non-zero time billing type and exactly 0 units counts.
		for (DocumentLine line : getCurrentDocument().getLines())
			if (line.timeBillingType != 0 && line.getUnits() == 0)
				return true;
		return false;
	}
}
