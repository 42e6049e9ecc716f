package icg.guice;

import icg.android.bakery.delivery.DeliveryController;
import icg.android.bakery.delivery.model.OrderProcessor;
import icg.android.blindReception.ProductHelperBatches;
import icg.android.carrierSelection.CarrierLoader;
import icg.android.database.models.area.AreaEditor;
import icg.android.database.models.area.AreaLoader;
import icg.android.database.models.barDocuments.BarDocumentsController;
import icg.android.database.models.barcode.BarcodeConfigurationController;
import icg.android.database.models.barcode.DocumentBarcodeConfigurationController;
import icg.android.database.models.barcode.ProductBarcodeConfigurationController;
import icg.android.database.models.blinOrderReception.OrderReceptionModule;
import icg.android.database.models.bonus.BonusEditor;
import icg.android.database.models.bonus.BonusLoader;
import icg.android.database.models.cancellationReason.CancellationReasonEditor;
import icg.android.database.models.cashBox.CashBoxAdjustController;
import icg.android.database.models.cashOutReason.CashOutReasonEditor;
import icg.android.database.models.cashOutReason.CashOutReasonLoader;
import icg.android.database.models.cashTransaction.CashTransactionController;
import icg.android.database.models.cashTransaction.CashTransactionEditor;
import icg.android.database.models.cashdro.CashdroStandaloneOperationsBuilder;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.cost.CostLoader;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.devices.ProductLabelPrintingConfigEditor;
import icg.android.database.models.document.ChargeDiscountEditor;
import icg.android.database.models.document.DocumentLineGrouper;
import icg.android.database.models.document.DocumentResolutionNumbers;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.PricesCalculator;
import icg.android.database.models.document.documentEditor.ProRatedPricesCalculator;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.SummaryLinesCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.CloudDocumentUpdater;
import icg.android.database.models.document.documentLoader.DocumentCopy;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.productLocator.PriceGetter;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.documentReturn.ReturnFactory;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.family.FamilyLoader;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.paymentMean.PaymentMeanLoader;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.priceList.PriceListLoader;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.SaleRestorer;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.services.bonus.DaoBonus;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.android.database.services.cloud.central.CustomersLocalService;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoDeposit;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.room.DaoArea;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.room.DaoRoomState;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.service.DaoService;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.shop.DaoCashBox;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;
import icg.android.database.services.zone.DaoZone;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;

/**
 * Holds the singleton-level component. Activity-level objects are built by the nested
 * ActivityCImpl, which takes its shared dependencies from SingletonCImpl.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

  /**
   * Every factory method below uses `new` and keeps no field, so each call builds a fresh object
   * graph and nothing is cached per activity. Anything that must be shared between two objects has
   * to come from a singletonCImpl provider, not from one of these methods.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    /**
     * The only source of shared dependencies for this class; every `provide...Provider` and
     * `get...Provider` is read through it.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * The configuration is taken from the singleton provider on each call, not captured once.
     * Whether repeated get() calls return the same instance is decided by that provider's binding.
     */
    private CarrierLoader carrierLoader() {
      return new CarrierLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private AreaEditor areaEditor() {
      return new AreaEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoArea());
    }

    private AreaLoader areaLoader() {
      return new AreaLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoArea());
    }

    private TotalsCalculator totalsCalculator() {
      // Arguments are positional and must follow the TotalsCalculator constructor order. Several
      // parameters have related types (configuration, DAOs), so a swapped argument might not fail
      // at compile time.
      return new TotalsCalculator(singletonCImpl.provideIConfigurationProvider.get(), currencyChanger(), new DaoPaymentMean(), singletonCImpl.getSingletonComponentProvider.get(), new DaoTax(), new DaoDiscountReasons(), singletonCImpl.daoProduct());
    }

    private OrderProcessor orderProcessor() {
      // Builds its own TotalsCalculator through totalsCalculator(), so calculator state is not
      // shared with any other consumer built here.
      return new OrderProcessor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(), new DaoDocumentType(), singletonCImpl.daoSale(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private DeliveryController deliveryController() {
      // Each call also builds a new OrderProcessor and TotalsCalculator.
      return new DeliveryController(orderProcessor());
    }

    private CustomersLocalService customersLocalService() {
      return new CustomersLocalService(new DaoCustomer());
    }

    private CustomerLoader customerLoader() {
      return new CustomerLoader(singletonCImpl.provideIConfigurationProvider.get(), customersLocalService());
    }

    private CloudDocumentLoader cloudDocumentLoader() {
      return new CloudDocumentLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoDiscountReasons(), singletonCImpl.serviceTypeManager(), new DaoConsumption());
    }

    private CloudDocumentUpdater cloudDocumentUpdater() {
      return new CloudDocumentUpdater(singletonCImpl.provideIConfigurationProvider.get());
    }

    private LocalDocumentLoader localDocumentLoader() {
      return new LocalDocumentLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), singletonCImpl.serviceTypeManager());
    }

    private DocumentTypeLoader documentTypeLoader() {
      return new DocumentTypeLoader(new DaoDocumentType(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private DocumentResolutionNumbers documentResolutionNumbers() {
      return new DocumentResolutionNumbers(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType());
    }

    private ReturnFactory returnFactory() {
      // Builds a separate TotalsCalculator, DocumentTypeLoader and DocumentResolutionNumbers for
      // this ReturnFactory. Each of these owns its own new DaoDocumentType instance.
      return new ReturnFactory(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), documentTypeLoader(), singletonCImpl.daoSale(), new DaoTax(), new DaoPaymentMean(), singletonCImpl.getGlobalAuditProvider.get(), documentResolutionNumbers(), singletonCImpl.serviceTypeManager());
    }

    private FiscalPrinterTotalizationHelper fiscalPrinterTotalizationHelper() {
      return new FiscalPrinterTotalizationHelper(new DaoDocumentType(), new DaoSeller(), new DaoShop(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private CustomerEditor customerEditor() {
      return new CustomerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices(), new DaoCustomer(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoDynamicFields());
    }

    /**
     * Fully qualified because the imported DeliveryController lives in a different package. The
     * "2" suffix keeps this method apart from deliveryController().
     */
    private icg.android.delivery.DeliveryController deliveryController2() {
      // Argument order must match the icg.android.delivery.DeliveryController constructor. Among
      // the direct arguments, a new DaoCustomer is passed alongside customerEditor(), which
      // creates another DaoCustomer of its own.
      return new icg.android.delivery.DeliveryController(customerLoader(), cloudDocumentLoader(), cloudDocumentUpdater(), localDocumentLoader(), returnFactory(), fiscalPrinterTotalizationHelper(), new DaoShift(), singletonCImpl.provideIConfigurationProvider.get(), new DaoCustomer(), customerEditor(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getCashCountBuilderProvider.get(), new DaoZone(), singletonCImpl.serviceTypeManager());
    }

    /**
     * Fully qualified name, kept as it stands. productSearch() and documentAPIEditor() each call
     * this and get distinct loader instances.
     */
    private icg.android.database.models.modifierSelection.ModifierGroupsLoader modifierGroupsLoader2() {
      return new icg.android.database.models.modifierSelection.ModifierGroupsLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoModifier());
    }

    private ProductSearch productSearch() {
      return new ProductSearch(singletonCImpl.daoProduct(), new DaoBarCode(), singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices(), new DaoModifier(), modifierGroupsLoader2());
    }

    private DaoService daoService() {
      return new DaoService(new DaoCustomer());
    }

    private PaymentMeanEditor paymentMeanEditor() {
      return new PaymentMeanEditor(new DaoPaymentMean(), currencyChanger(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.serviceTypeManager());
    }

    private DocumentTypeSelector documentTypeSelector() {
      return new DocumentTypeSelector(new DaoDocumentType(), documentTypeLoader(), new DaoCustomer(), singletonCImpl.serviceTypeManager());
    }

    private CostLoader costLoader() {
      return new CostLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private RoomLoader roomLoader() {
      return new RoomLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom());
    }

    private PriceListGetter priceListGetter() {
      // Takes fresh DaoRoom, DaoShift and DaoPrices instances. saleEditor() and lineBuilder() each
      // get their own PriceListGetter.
      return new PriceListGetter(singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom(), new DaoShift(), new DaoPrices(), singletonCImpl.serviceTypeManager());
    }

    private DocumentCopy documentCopy() {
      return new DocumentCopy(cloudDocumentLoader(), new DaoTax(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PricesCalculator pricesCalculator() {
      return new PricesCalculator(new DaoPrices(), new DaoModifier());
    }

    private ProRatedPricesCalculator proRatedPricesCalculator() {
      return new ProRatedPricesCalculator(pricesCalculator(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private ChargeDiscountEditor chargeDiscountEditor() {
      return new ChargeDiscountEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoChargeDiscount(), new DaoTax(), singletonCImpl.daoProduct());
    }

    private SummaryLinesCalculator summaryLinesCalculator() {
      return new SummaryLinesCalculator(new DaoTax(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private LineBuilder lineBuilder() {
      // Gets its own priceListGetter(). A LineBuilder built inside saleEditor() does not share
      // that getter with the SaleEditor's own.
      return new LineBuilder(singletonCImpl.daoProduct(), new DaoDeposit(), new DaoTimeBilling(), new DaoModifier(), new DaoPrices(), new DaoTax(), new DaoBonus(), new DaoDocType(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), priceListGetter(), singletonCImpl.lineCalculator(), new DaoDiscountReasons(), singletonCImpl.serviceTypeManager());
    }

    private SaleEditor saleEditor() {
      // The largest graph in this class, with constructor arguments that must stay in the declared
      // order. One call constructs many objects indirectly. For example, DaoTax is created six
      // times: directly, and inside totalsCalculator(), documentCopy(), chargeDiscountEditor(),
      // summaryLinesCalculator() and lineBuilder(). Adding a parameter here means adding it at the
      // matching position.
      return new SaleEditor(singletonCImpl.daoSale(), new DaoTax(), new DaoPrices(), new DaoModifier(), new DaoRoom(), new DaoDocumentType(), new DaoDiscountReasons(), new DaoCustomer(), new DaoPaymentMean(), new DaoCashType(), new DaoSeller(), daoService(), paymentMeanEditor(), documentTypeSelector(), singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.getSingletonComponentProvider.get(), costLoader(), roomLoader(), singletonCImpl.daoProduct(), new DaoTimeBilling(), new DaoCurrency(), fiscalPrinterTotalizationHelper(), priceListGetter(), documentCopy(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.saleDefaultValuesLoader(), proRatedPricesCalculator(), pricesCalculator(), chargeDiscountEditor(), new DaoBonus(), serviceTypeLoader(), singletonCImpl.lineCalculator(), summaryLinesCalculator(), new DaoShift(), new DaoShopWarehouse(), documentResolutionNumbers(), lineBuilder(), singletonCImpl.serviceTypeManager());
    }

    private DocumentAPIEditor documentAPIEditor() {
      // Calls saleEditor(), so every DocumentAPIEditor carries its own complete SaleEditor graph.
      return new DocumentAPIEditor(productSearch(), saleEditor(), customerLoader(), modifierGroupsLoader2(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoPaymentMean(), singletonCImpl.provideIConfigurationProvider.get(), new DaoTax(), singletonCImpl.lineCalculator(), singletonCImpl.serviceTypeManager());
    }

    private DocumentApiController documentApiController() {
      // Its constructor is reached through documentAPIEditor(), so each DocumentApiController
      // builds a full SaleEditor graph as well.
      return new DocumentApiController(singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), documentAPIEditor(), localDocumentLoader(), customerEditor(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private ShopListLoader shopListLoader() {
      return new ShopListLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private DaoHub daoHub() {
      // Every collaborator is created inline except the product DAO, which comes from
      // singletonCImpl.daoProduct().
      return new DaoHub(new DaoCustomer(), singletonCImpl.daoProduct(), new DaoCashCountGetter(), new DaoCashCountSetter(), new DaoRoomState(), new DaoHioScreen(), new DaoCashType());
    }

    private SaleRestorer saleRestorer() {
      return new SaleRestorer(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoSeller(), new DaoRoom());
    }

    private DocumentLineGrouper documentLineGrouper() {
      // Builds a new SaleEditor for each DocumentLineGrouper; it is not the SaleEditor used by any
      // other object here.
      return new DocumentLineGrouper(singletonCImpl.daoSale(), saleEditor(), singletonCImpl.lineCalculator(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private HubProxy hubProxy() {
      // Goes through documentLineGrouper(), so one HubProxy call builds a full SaleEditor graph
      // plus a separate DaoHub and SaleRestorer.
      return new HubProxy(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), daoHub(), singletonCImpl.daoSale(), saleRestorer(), new DaoHioScreen(), new DaoCurrency(), documentLineGrouper(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private BarDocumentsController barDocumentsController() {
      // Creating a BarDocumentsController pulls in hubProxy(), and therefore the whole SaleEditor
      // graph as well.
      return new BarDocumentsController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoSale(), hubProxy());
    }

    private BarcodeConfigurationController barcodeConfigurationController() {
      return new BarcodeConfigurationController(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
    }

    private ProductLabelPrintingConfigEditor productLabelPrintingConfigEditor() {
      return new ProductLabelPrintingConfigEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
    }

    private ProductBarcodeConfigurationController productBarcodeConfigurationController() {
      // The controller receives its own ProductLabelPrintingConfigEditor. That editor and
      // barcodeConfigurationController() each hold a different DaoDevice.
      return new ProductBarcodeConfigurationController(singletonCImpl.provideIConfigurationProvider.get(), productLabelPrintingConfigEditor());
    }

    private DocumentBarcodeConfigurationController documentBarcodeConfigurationController() {
      return new DocumentBarcodeConfigurationController(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PriceGetter priceGetter() {
      return new PriceGetter(new DaoPrices());
    }

    private ProductLocator productLocator() {
      // PriceGetter gets one DaoPrices and ProductLocator gets another. The two do not share a DAO
      // instance.
      return new ProductLocator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoBarCode(), new DaoPrices(), priceGetter(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private OrderReceptionModule orderReceptionModule() {
      // Each OrderReceptionModule builds a new ProductLocator and PriceGetter.
      return new OrderReceptionModule(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), productLocator());
    }

    private ProductHelperBatches productHelperBatches() {
      return new ProductHelperBatches(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct());
    }

    private BonusEditor bonusEditor() {
      return new BonusEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoBonus(), new DaoPrices(), singletonCImpl.daoProduct(), new DaoTranslation());
    }

    private BonusLoader bonusLoader() {
      return new BonusLoader(new DaoBonus(), singletonCImpl.daoProduct(), new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private FamilyLoader familyLoader() {
      return new FamilyLoader(singletonCImpl.daoFamily(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PriceListLoader priceListLoader() {
      return new PriceListLoader(new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private CancellationReasonEditor cancellationReasonEditor() {
      return new CancellationReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private DaoPurchase daoPurchase() {
      // DaoPurchase is built from three fresh DAOs, so it shares no DAO with sale-side objects.
      return new DaoPurchase(new DaoDocumentType(), new DaoDocType(), new DaoCurrency());
    }

    private CashBoxAdjustController cashBoxAdjustController() {
      return new CashBoxAdjustController(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private PosLoader posLoader() {
      return new PosLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CashOutReasonEditor cashOutReasonEditor() {
      return new CashOutReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CashOutReasonLoader cashOutReasonLoader() {
      return new CashOutReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private DaoCashTransaction daoCashTransaction() {
      // Each call wraps a new DaoCashType. cashTransactionEditor() and
      // cashdroStandaloneOperationsBuilder() therefore never share a DaoCashTransaction.
      return new DaoCashTransaction(new DaoCashType());
    }

    private CashTransactionEditor cashTransactionEditor() {
      // Default values come from singletonCImpl.cashTransactionDefaultValuesLoader(). The
      // totalization helper is a new instance, separate from the one inside any SaleEditor.
      return new CashTransactionEditor(new DaoCurrency(), new DaoPaymentMean(), daoCashTransaction(), new DaoSeller(), singletonCImpl.cashTransactionDefaultValuesLoader(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), fiscalPrinterTotalizationHelper(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private PaymentMeanLoader paymentMeanLoader() {
      // The payment gateway utilities come from a singleton provider, while the gateway loader
      // comes from a singletonCImpl method call.
      return new PaymentMeanLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.paymentGatewayLoader());
    }

    private CashTransactionController cashTransactionController() {
      // Builds a new CashTransactionEditor and PaymentMeanLoader on every call.
      return new CashTransactionController(singletonCImpl.provideIConfigurationProvider.get(), cashTransactionEditor(), paymentMeanLoader(), new DaoCashBox());
    }

    private CashdroStandaloneOperationsBuilder cashdroStandaloneOperationsBuilder() {
      // Uses its own daoCashTransaction() and DaoCashdro. Argument order must match the
      // constructor, which takes several DAOs in a row.
      return new CashdroStandaloneOperationsBuilder(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), new DaoCurrency(), new DaoSeller(), new DaoCashdro(), singletonCImpl.cashTransactionDefaultValuesLoader(), daoCashTransaction(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    private EPaymentNumberFactory ePaymentNumberFactory() {
      // Each factory gets its own DaoCashType; it is not shared with daoCashTransaction() or
      // daoHub().
      return new EPaymentNumberFactory(new DaoCashType(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private EMailService eMailService() {
      return new EMailService(singletonCImpl.provideIConfigurationProvider.get());
    }
  }
}
