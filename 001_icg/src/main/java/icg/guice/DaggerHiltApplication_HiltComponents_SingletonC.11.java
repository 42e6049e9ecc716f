package icg.guice;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.bonus.BonusConsumptionManager;
import icg.android.database.models.brokenSale.BrokenSaleController;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.cashCountSummary.CashCountChecker;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.consumption.ConsumptionBuilder;
import icg.android.database.models.deposit.DepositConsumptionChecker;
import icg.android.database.models.deposit.DepositConsumptionGenerator;
import icg.android.database.models.document.ApplyCustomerTaxes;
import icg.android.database.models.document.BrokenSalesRecover;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.DocumentMerger;
import icg.android.database.models.document.LostSalesRecover;
import icg.android.database.models.document.PurchaseReceptionManager;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.TaxesManager;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.productLocator.ProductSetter;
import icg.android.database.models.document.queuedOrder.QueuedOrderLoader;
import icg.android.database.models.document.stockchecker.StockChecker;
import icg.android.database.models.document.stockchecker.StockSynchronizer;
import icg.android.database.models.documentModifier.DocumentModifierController;
import icg.android.database.models.documentReturn.ReturnEditor;
import icg.android.database.models.lostSale.LostSaleController;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.modifierSelection.CommentTreeBuilder;
import icg.android.database.models.modifierSelection.ModifierTreeBuilder;
import icg.android.database.models.orderReceive.OrderToReceiveEditor;
import icg.android.database.models.orderTicket.OrderTicketEditor;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.saleOnHold.TimeClockProxy;
import icg.android.database.models.seller.SellerLoader;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.sellerSelection.SellerRegister;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.timeBilling.TimeBillingModel;
import icg.android.database.models.total.TableMinAmountTester;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitter;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.services.audit.DaoAudit;
import icg.android.database.services.cashCount.DaoCashCountCalculator;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.cashdro.DaoCashdroInbox;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.label.DaoLabel;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.orderTicket.DaoOrderTicket;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.print.DaoPrintManager;
import icg.android.database.services.product.DaoDeposit;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.database.services.product.DaoUnavailableProducts;
import icg.android.database.services.product.ProductAssociationManager;
import icg.android.database.services.returnReasons.DaoReturnReasons;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.subtotal.DaoSubTotal;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.timeClock.DaoTimeClock;
import icg.android.discountReason.DiscountReasonChecker;
import icg.android.document.EPaymentReturnController;
import icg.android.document.HairDresserLogic;
import icg.android.document.deposit.DepositManager;
import icg.android.documentList.raw.generator.RawDocumentGenerator;
import icg.android.documentReturn.DocumentReturnController;
import icg.android.documentReturn.ICGDocumentReturn.ICGDocumentReturnManager;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.logs.LogHelper;
import icg.android.purchase.logic.PurchaseProductLocator;
import icg.android.sale.documentLineBuilder.DocumentLineBuilder;
import icg.android.sale.model.productImageLoader.ProductImageLoader;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;

/**
 * Holds the activity-level construction code. The only state shown is the link to the
 * singleton-level component; every object below is built on demand from it.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {
    /**
     * Nothing here is cached. Each private method returns a new instance on every call, so two
     * callers never share an object made by this class. Only values taken from singletonCImpl
     * providers or helpers can be shared, depending on how those are provided.
     */
    private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
        /**
         * Source of configuration, audit, external-module and other app-wide dependencies. Each
         * provider get() is called when an object is built, so that object keeps the value
         * returned at that moment, not the provider.
         */
        private final SingletonCImpl singletonCImpl;

        /**
         * Each ConsumptionBuilder gets its own DaoConsumption. Only the configuration and audit
         * values come from the singleton side.
         */
        private ConsumptionBuilder consumptionBuilder() {
            return new ConsumptionBuilder(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private DepositConsumptionGenerator depositConsumptionGenerator() {
            return new DepositConsumptionGenerator(singletonCImpl.provideIConfigurationProvider.get(), new DaoDeposit(), new DaoConsumption());
        }

        /**
         * Heaviest builder in this class. One call also builds a ConsumptionBuilder, a
         * DepositConsumptionGenerator and several other helpers, plus new DAO objects. Arguments
         * are positional, so reordering them must follow the constructor's parameter list exactly.
         */
        private TotalGenerator totalGenerator() {
            // Takes the return manager from singletonCImpl.iICGDocumentReturnManager(), not from
            // this class's iCGDocumentReturnManager(). A TotalGenerator and a
            // DocumentReturnController built here therefore do not share that object through this
            // code.
            return new TotalGenerator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), totalValidator(), hubChecker(), documentLineGrouper(), new DaoPaymentMean(), new DaoDocumentType(), new DaoTax(), new DaoCashType(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), singletonCImpl.daoDynamicFields(), singletonCImpl.getGlobalAuditProvider.get(), mixAndMatchERP(), saleOrderController(), consumptionBuilder(), documentResolutionNumbers(), summaryLinesCalculator(), singletonCImpl.iICGDocumentReturnManager(), depositConsumptionGenerator(), new DaoCurrency());
        }

        private OrderTicketEditor orderTicketEditor() {
            return new OrderTicketEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoOrderTicket(), new DaoCashType(), new DaoDocumentType(), singletonCImpl.lineCalculator());
        }

        private ConsumptionApplier consumptionApplier() {
            return new ConsumptionApplier(singletonCImpl.provideIConfigurationProvider.get(), new DaoConsumption(), new DaoPrices(), totalsCalculator(), new DaoModifier(), singletonCImpl.lineCalculator(), singletonCImpl.daoProduct());
        }

        private DocumentMerger documentMerger() {
            return new DocumentMerger(singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator());
        }

        private OrderToReceiveEditor orderToReceiveEditor() {
            return new OrderToReceiveEditor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private ModifierTreeBuilder modifierTreeBuilder() {
            return new ModifierTreeBuilder(new DaoModifier(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoTax(), singletonCImpl.provideIConfigurationProvider.get(), modifierGroupsLoader2(), new CommentTreeBuilder(), productLocator(), singletonCImpl.getSingletonComponentProvider.get());
        }

        /**
         * Builds its own TotalGenerator by calling totalGenerator() again. A TotalSplitter never
         * shares its generator with another caller.
         */
        private TotalSplitter totalSplitter() {
            return new TotalSplitter(totalGenerator(), singletonCImpl.getGlobalAuditProvider.get(), new DaoPaymentMean(), singletonCImpl.lineCalculator(), totalsCalculator(), singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private BrokenSalesRecover brokenSalesRecover() {
            return new BrokenSalesRecover(singletonCImpl.daoSale(), new DaoCashdroInbox(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private ProductSetter productSetter() {
            return new ProductSetter(singletonCImpl.provideIConfigurationProvider.get(), productLocator(), singletonCImpl.daoProduct(), singletonCImpl.getSingletonComponentProvider.get());
        }

        private ApplyCustomerTaxes applyCustomerTaxes() {
            return new ApplyCustomerTaxes(new DaoTax());
        }

        private VoucherManager voucherManager() {
            return new VoucherManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
        }

        private StockChecker stockChecker() {
            return new StockChecker(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale());
        }

        private StockSynchronizer stockSynchronizer() {
            return new StockSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), new DaoUnavailableProducts(), new DaoSync());
        }

        private TimeBillingModel timeBillingModel() {
            return new TimeBillingModel(singletonCImpl.provideIConfigurationProvider.get(), new DaoTimeBilling(), new DaoPrices());
        }

        private BonusConsumptionManager bonusConsumptionManager() {
            return new BonusConsumptionManager(singletonCImpl.provideIConfigurationProvider.get());
        }

        private ProductAssociationManager productAssociationManager() {
            return new ProductAssociationManager(singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * A single DocumentController call creates many separate helpers. totalGenerator() runs
         * once directly and once more inside totalSplitter(), so the controller and its splitter
         * hold two distinct TotalGenerator instances. State kept in one is not seen by the other.
         */
        private DocumentController documentController() {
            // The argument list is positional and long. Several entries are fresh DAO objects of
            // the same kind that other helpers in this list also create, such as DaoPrices, DaoTax
            // and DaoCashType. Each helper ends up with its own copy.
            return new DocumentController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), splitManager(), saleEditor(), purchaseEditor(), inventoryEditor(), transferEditor(), barCodeEditor(), productSearchCloud(), productLoader(), lineBuilder(), customerLoader(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getKitchenScreenManagerProvider.get(), documentBlender(), labelDesignLoader(), labelsListEditor(), loyaltyCardLoader(), loyaltyCardEditor(), new DaoCashdrawerControl(), new DaoDiscountReasons(), new DaoSeller(), new DaoPos(), new DaoPrices(), new DaoTax(), singletonCImpl.daoSale(), singletonCImpl.getGlobalAuditProvider.get(), actionAuditManager(), cloudCustomerInfoLoader(), new DaoPaymentMean(), warehouseLoader(), hubProxy(), localProxy(), totalGenerator(), singletonCImpl.getCashCountBuilderProvider.get(), fiscalPrinterTotalizationHelper(), modifierGroupsLoader2(), orderTicketEditor(), consumptionApplier(), documentMerger(), orderToReceiveEditor(), new DaoCashType(), productLocator(), cloudDocumentLoader(), localDocumentLoader(), modifierTreeBuilder(), totalSplitter(), singletonCImpl.daoProduct(), brokenSalesRecover(), productSetter(), applyCustomerTaxes(), new DaoRoom(), voucherManager(), stockChecker(), stockSynchronizer(), timeBillingModel(), new DaoLabel(), new DaoDocumentType(), bonusConsumptionManager(), singletonCImpl.serviceTypeManager(), productAssociationManager());
        }

        private LogHelper logHelper() {
            return new LogHelper(new DaoLog());
        }

        private SellerLoader sellerLoader() {
            return new SellerLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
        }

        private TimeClockProxy timeClockProxy() {
            return new TimeClockProxy(singletonCImpl.provideIConfigurationProvider.get(), new DaoTimeClock());
        }

        /**
         * The SellerRegister gets one DaoTimeClock directly. The TimeClockProxy it receives builds
         * a second one, so the two hold different DaoTimeClock objects.
         */
        private SellerRegister sellerRegister() {
            return new SellerRegister(new DaoSeller(), singletonCImpl.provideIConfigurationProvider.get(), new DaoTimeClock(), timeClockProxy());
        }

        private SellerAuthentication sellerAuthentication() {
            return new SellerAuthentication(new DaoSeller());
        }

        /**
         * sellerRegister() and this call each create a DaoSeller, so a SellerSelectionController
         * and its register do not share one through this code. The same holds for
         * sellerAuthentication().
         */
        private SellerSelectionController sellerSelectionController() {
            return new SellerSelectionController(sellerRegister(), sellerAuthentication(), new DaoSeller(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private SubTotalEditor subTotalEditor() {
            return new SubTotalEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), new DaoSubTotal(), new DaoTax(), singletonCImpl.daoSale(), fiscalPrinterTotalizationHelper(), singletonCImpl.getSingletonComponentProvider.get(), totalsCalculator(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoDynamicFields());
        }

        private HairDresserLogic hairDresserLogic() {
            return new HairDresserLogic(customerLoader(), hubProxy(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private MixAndMatch mixAndMatch() {
            return new MixAndMatch(new DaoPrices(), documentLineGrouper(), totalsCalculator(), singletonCImpl.lineCalculator(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private LoyaltyModuleController loyaltyModuleController() {
            return new LoyaltyModuleController(singletonCImpl.getExternalModuleProvider.get());
        }

        private HotelApiController hotelApiController() {
            // Also builds its own TotalGenerator, separate from any used by a DocumentController
            // in the same activity.
            return new HotelApiController(singletonCImpl.getExternalModuleProvider.get(), totalGenerator(), singletonCImpl.getGlobalAuditProvider.get(), documentAPIEditor(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.provideIConfigurationProvider.get(), customerEditor());
        }

        private CashCountChecker cashCountChecker() {
            return new CashCountChecker(singletonCImpl.hubConfigLoader(), singletonCImpl.provideIConfigurationProvider.get(), new DaoCashCountGetter(), new DaoCashType());
        }

        private DepositEntryEditor depositEntryEditor() {
            return new DepositEntryEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoCashType(), new DaoCashCountCalculator(), cloudDocumentLoader());
        }

        private PurchaseReceptionManager purchaseReceptionManager() {
            return new PurchaseReceptionManager(singletonCImpl.provideIConfigurationProvider.get());
        }

        private TableMinAmountTester tableMinAmountTester() {
            return new TableMinAmountTester(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoProduct(), totalsCalculator(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.lineCalculator());
        }

        private ReopenCheckEditor reopenCheckEditor() {
            return new ReopenCheckEditor(singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator(), new DaoPrices());
        }

        private ProductImageLoader productImageLoader() {
            return new ProductImageLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
        }

        /**
         * The BrokenSalesRecover passed here is new. It is not the one created inside
         * documentController().
         */
        private BrokenSaleController brokenSaleController() {
            return new BrokenSaleController(singletonCImpl.provideIConfigurationProvider.get(), brokenSalesRecover(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoSale(), new DaoDocumentType());
        }

        private LostSalesRecover lostSalesRecover() {
            return new LostSalesRecover(singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * LostSaleController depends only on a newly built LostSalesRecover. That recover object
         * takes the sale DAO and configuration from the singleton side.
         */
        private LostSaleController lostSaleController() {
            return new LostSaleController(lostSalesRecover());
        }

        private TaxesManager taxesManager() {
            return new TaxesManager(singletonCImpl.provideIConfigurationProvider.get(), new DaoTax(), singletonCImpl.serviceTypeManager());
        }

        private DepositConsumptionChecker depositConsumptionChecker() {
            return new DepositConsumptionChecker(singletonCImpl.provideIConfigurationProvider.get(), new DaoDeposit(), new DaoConsumption());
        }

        /**
         * taxesManager() and this call each ask singletonCImpl.serviceTypeManager() for a value.
         * Whether both get the same object depends on that method, not on this class.
         */
        private DepositManager depositManager() {
            return new DepositManager(singletonCImpl.provideIConfigurationProvider.get(), new DaoDeposit(), new DaoPrices(), taxesManager(), depositConsumptionChecker(), singletonCImpl.serviceTypeManager());
        }

        private ProductConfirmationManager productConfirmationManager() {
            return new ProductConfirmationManager(singletonCImpl.daoProduct());
        }

        private RawDocumentGenerator rawDocumentGenerator() {
            return new RawDocumentGenerator(documentDataProvider());
        }

        /**
         * Arguments are positional, and the order must match ReturnEditor's constructor.
         * voucherManager() and loyaltyCardLoader() here are new instances, not shared with a
         * DocumentReturnController built elsewhere.
         */
        private ReturnEditor returnEditor() {
            return new ReturnEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), documentTypeLoader(), singletonCImpl.daoSale(), new DaoPaymentMean(), daoCashTransaction(), new DaoTax(), new DaoSeller(), fiscalPrinterTotalizationHelper(), singletonCImpl.daoProduct(), new DaoCurrency(), new DaoDocumentType(), singletonCImpl.getGlobalAuditProvider.get(), documentResolutionNumbers(), proRatedPricesCalculator(), currencyChanger(), new DaoShift(), summaryLinesCalculator(), singletonCImpl.serviceTypeManager(), voucherManager(), loyaltyCardLoader());
        }

        private ICGDocumentReturnManager iCGDocumentReturnManager() {
            return new ICGDocumentReturnManager(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.iCGDocumentBuilder());
        }

        /**
         * Creates its own ReturnEditor and its own ICGDocumentReturnManager from this class. The
         * manager is built from singletonCImpl.iCGDocumentBuilder().
         */
        private DocumentReturnController documentReturnController() {
            return new DocumentReturnController(singletonCImpl.provideIConfigurationProvider.get(), returnEditor(), cloudDocumentLoader(), localDocumentLoader(), singletonCImpl.daoSale(), new DaoPaymentMean(), new DaoReturnReasons(), voucherManager(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), saleOrderController(), consumptionApplier(), iCGDocumentReturnManager(), singletonCImpl.lineCalculator(), totalsCalculator());
        }

        /**
         * Building one PortalRestOrderProcessor also builds a full DocumentReturnController. That
         * in turn builds a ReturnEditor, so one call creates a deep set of new objects.
         */
        private PortalRestOrderProcessor portalRestOrderProcessor() {
            return new PortalRestOrderProcessor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), new DaoCashType(), new DaoCurrency(), new DaoPrintManager(), rawDocumentGenerator(), singletonCImpl.kitchenPrintJobsBuilder(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), fiscalPrinterTotalizationHelper(), subTotalEditor(), saleEditor(), singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), documentReturnController(), actionAuditManager(), hubProxy(), singletonCImpl.getCashCountBuilderProvider.get(), documentResolutionNumbers(), singletonCImpl.serviceTypeManager());
        }

        /**
         * The ReturnEditor and the cloud loader passed here are separate from those inside any
         * DocumentReturnController. Both are created again on this call.
         */
        private PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor() {
            return new PaymentGatewayBroadcastProcessor(returnFactory(), singletonCImpl.getGlobalAuditProvider.get(), cloudDocumentLoader(), singletonCImpl.provideIConfigurationProvider.get(), returnEditor(), singletonCImpl.getCashCountBuilderProvider.get());
        }

        private PurchaseProductLocator purchaseProductLocator() {
            return new PurchaseProductLocator(singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices());
        }

        /**
         * The PurchaseProductLocator is created fresh for each DocumentLineBuilder. It holds its
         * own DaoPrices, distinct from the DaoPrices passed directly in the same call.
         */
        private DocumentLineBuilder documentLineBuilder() {
            return new DocumentLineBuilder(singletonCImpl.provideIConfigurationProvider.get(), purchaseProductLocator(), priceListGetter(), singletonCImpl.daoProduct(), new DaoTax(), new DaoPrices(), singletonCImpl.serviceTypeManager());
        }

        private DiscountReasonChecker discountReasonChecker() {
            return new DiscountReasonChecker(new DaoDiscountReasons(), singletonCImpl.daoFamily());
        }

        private QueuedOrderLoader queuedOrderLoader() {
            return new QueuedOrderLoader(singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * Payment gateway utilities, configuration and audit come from singletonCImpl providers.
         * Every other argument is created for this controller alone.
         */
        private DocumentModifierController documentModifierController() {
            return new DocumentModifierController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), cloudDocumentLoader(), localDocumentLoader(), singletonCImpl.daoSale(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), paymentMeanEditor(), saleEditor(), new DaoPaymentMean(), new DaoCashdrawerControl(), singletonCImpl.getSingletonComponentProvider.get(), new DaoCashType(), singletonCImpl.serviceTypeManager());
        }

        private PrintAuditManager printAuditManager() {
            return new PrintAuditManager(singletonCImpl.getSingletonComponentProvider.get(), new DaoAudit());
        }

        private DocumentCloudEditor documentCloudEditor() {
            return new DocumentCloudEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale());
        }

        private EPaymentReturnController ePaymentReturnController() {
            return new EPaymentReturnController(singletonCImpl.provideIConfigurationProvider.get());
        }
    }
}
