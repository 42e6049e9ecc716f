package icg.guice;
import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.cost.CostLoader;
import icg.android.database.models.devices.CardReaderEditor;
import icg.android.database.models.devices.CashDrawerEditor;
import icg.android.database.models.devices.DeviceController;
import icg.android.database.models.devices.DisplayEditor;
import icg.android.database.models.devices.GatewayEditor;
import icg.android.database.models.devices.InvoicePrinterEditor;
import icg.android.database.models.devices.LabelsPrinterEditor;
import icg.android.database.models.devices.LedDisplayEditor;
import icg.android.database.models.devices.PosDeviceEditor;
import icg.android.database.models.devices.PrinterEditor;
import icg.android.database.models.devices.RFIDCardReaderEditor;
import icg.android.database.models.devices.RFIDEditor;
import icg.android.database.models.devices.ScaleEditor;
import icg.android.database.models.devices.ScannerEditor;
import icg.android.database.models.document.ChargeDiscountEditor;
import icg.android.database.models.document.DocumentLineGrouper;
import icg.android.database.models.document.DocumentResolutionNumbers;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.PricesCalculator;
import icg.android.database.models.document.documentEditor.ProRatedPricesCalculator;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.SummaryLinesCalculator;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.DocumentCopy;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.saleCombine.SaleCombineEditor;
import icg.android.database.models.document.split.SplitDocumentEditor;
import icg.android.database.models.family.FamilyEditor;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.models.product.allergen.ProductAllergensEditor;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.LocalProxy;
import icg.android.database.models.saleOnHold.SaleRestorer;
import icg.android.database.models.seller.SellerEditor;
import icg.android.database.models.shop.ShopEditor;
import icg.android.database.models.sync.SyncParametersManager;
import icg.android.database.models.sync.SyncReportRequest;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.bonus.DaoBonus;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoDeposit;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.service.DaoService;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.database.services.sync.ActionAuditTableExportDAO;
import icg.android.database.services.sync.CashCountsGroupExportDAO;
import icg.android.database.services.sync.CashInsGroupExportDAO;
import icg.android.database.services.sync.CashOutsGroupExportDAO;
import icg.android.database.services.sync.CashdrawerCtrlGroupExportDAO;
import icg.android.database.services.sync.ConsumptionExportDAO;
import icg.android.database.services.sync.ContainerChangeTableExportDAO;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.sync.DeletedServicesGroupExportDAO;
import icg.android.database.services.sync.DynamicDocumentGroupExportDAO;
import icg.android.database.services.sync.GlobalAuditTableExportDAO;
import icg.android.database.services.sync.GroupExportDAOBuilder;
import icg.android.database.services.sync.InventoriesGroupExportDAO;
import icg.android.database.services.sync.LogGroupExportDAO;
import icg.android.database.services.sync.OrderTicketExportDAO;
import icg.android.database.services.sync.PaymentReceiptExportDAO;
import icg.android.database.services.sync.PrintAuditTableExportDAO;
import icg.android.database.services.sync.PrintCountCtrlGroupExportDAO;
import icg.android.database.services.sync.PurchasesGroupExportDAO;
import icg.android.database.services.sync.RouteHistoricalExportDAO;
import icg.android.database.services.sync.SalesGroupExportDAO;
import icg.android.database.services.sync.ServicesGroupExportDAO;
import icg.android.database.services.sync.SubtotalsGroupExportDAO;
import icg.android.database.services.sync.TimeClocksGroupExportDAO;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.setup.SetupController;
import icg.webservice.central.client.facades.SyncRemote;

public final class DaggerHiltApplication_HiltComponents_SingletonC {

  /**
   * Component that builds the object graph by hand. Each private method below constructs a new
   * instance on every call and caches nothing, so two callers never share an editor, loader or
   * calculator built here. Only values read through the Provider fields can be shared, and only if
   * those providers return the same instance.
   */
  private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {

    /**
     * Module instance passed to the Dependencies_Provider_*Factory calls. SaleCombineEditor,
     * SetupController, SplitDocumentEditor and the gallery loader are built by that module rather
     * than by a direct constructor call here.
     */
    private final Dependencies.Provider provider;

    private dagger.internal.Provider<IConfiguration> provideIConfigurationProvider;

    private dagger.internal.Provider<ActionAuditTableExportDAO> actionAuditTableExportDAOProvider;

    private dagger.internal.Provider<PrintAuditTableExportDAO> printAuditTableExportDAOProvider;

    private dagger.internal.Provider<GlobalAuditTableExportDAO> globalAuditTableExportDAOProvider;

    private dagger.internal.Provider<ContainerChangeTableExportDAO> containerChangeTableExportDAOProvider;

    private dagger.internal.Provider<CashInsGroupExportDAO> cashInsGroupExportDAOProvider;

    private dagger.internal.Provider<CashOutsGroupExportDAO> cashOutsGroupExportDAOProvider;

    private dagger.internal.Provider<CashCountsGroupExportDAO> cashCountsGroupExportDAOProvider;

    private dagger.internal.Provider<PurchasesGroupExportDAO> purchasesGroupExportDAOProvider;

    private dagger.internal.Provider<SalesGroupExportDAO> salesGroupExportDAOProvider;

    private dagger.internal.Provider<CashdrawerCtrlGroupExportDAO> cashdrawerCtrlGroupExportDAOProvider;

    private dagger.internal.Provider<InventoriesGroupExportDAO> inventoriesGroupExportDAOProvider;

    private dagger.internal.Provider<ServicesGroupExportDAO> servicesGroupExportDAOProvider;

    private dagger.internal.Provider<SubtotalsGroupExportDAO> subtotalsGroupExportDAOProvider;

    private dagger.internal.Provider<DeletedServicesGroupExportDAO> deletedServicesGroupExportDAOProvider;

    private dagger.internal.Provider<LogGroupExportDAO> logGroupExportDAOProvider;

    private dagger.internal.Provider<TimeClocksGroupExportDAO> timeClocksGroupExportDAOProvider;

    private dagger.internal.Provider<OrderTicketExportDAO> orderTicketExportDAOProvider;

    private dagger.internal.Provider<ConsumptionExportDAO> consumptionExportDAOProvider;

    private dagger.internal.Provider<PrintCountCtrlGroupExportDAO> printCountCtrlGroupExportDAOProvider;

    private dagger.internal.Provider<PaymentReceiptExportDAO> paymentReceiptExportDAOProvider;

    private dagger.internal.Provider<RouteHistoricalExportDAO> routeHistoricalExportDAOProvider;

    private dagger.internal.Provider<SyncParametersManager> provideSyncParametersManagerProvider;

    private dagger.internal.Provider<SyncRemote> getSyncRemoteProvider;

    private dagger.internal.Provider<CashCountBuilder> getCashCountBuilderProvider;

    private dagger.internal.Provider<ExternalModuleProvider> getExternalModuleProvider;

    private dagger.internal.Provider<GlobalAuditManager> getGlobalAuditProvider;

    /**
     * Typed as User despite its name. Its value is what LineBuilder, SaleEditor, HubProxy,
     * SellerEditor, PosEditor and SplitDocumentEditor receive in their User position.
     */
    private dagger.internal.Provider<User> getSingletonComponentProvider;

    private SaleRestorer saleRestorer() {
      // A new DaoSeller and a new DaoRoom are created per restorer. Nothing here shares DAO
      // instances between consumers.
      return new SaleRestorer(provideIConfigurationProvider.get(), daoSale(), new DaoSeller(), new DaoRoom());
    }

    private DaoService daoService() {
      return new DaoService(new DaoCustomer());
    }

    private PaymentMeanEditor paymentMeanEditor() {
      // currencyChanger() and serviceTypeManager() are called again for every editor, so each
      // PaymentMeanEditor gets its own instances of both.
      return new PaymentMeanEditor(new DaoPaymentMean(), currencyChanger(), provideIConfigurationProvider.get(), getGlobalAuditProvider.get(), serviceTypeManager());
    }

    private CostLoader costLoader() {
      return new CostLoader(provideIConfigurationProvider.get());
    }

    private RoomLoader roomLoader() {
      return new RoomLoader(provideIConfigurationProvider.get(), new DaoRoom());
    }

    private FiscalPrinterTotalizationHelper fiscalPrinterTotalizationHelper() {
      return new FiscalPrinterTotalizationHelper(new DaoDocumentType(), new DaoSeller(), new DaoShop(), provideIConfigurationProvider.get());
    }

    private PriceListGetter priceListGetter() {
      return new PriceListGetter(provideIConfigurationProvider.get(), new DaoRoom(), new DaoShift(), new DaoPrices(), serviceTypeManager());
    }

    private CloudDocumentLoader cloudDocumentLoader() {
      return new CloudDocumentLoader(provideIConfigurationProvider.get(), new DaoDiscountReasons(), serviceTypeManager(), new DaoConsumption());
    }

    private DocumentCopy documentCopy() {
      return new DocumentCopy(cloudDocumentLoader(), new DaoTax(), provideIConfigurationProvider.get());
    }

    private PricesCalculator pricesCalculator() {
      return new PricesCalculator(new DaoPrices(), new DaoModifier());
    }

    private ProRatedPricesCalculator proRatedPricesCalculator() {
      return new ProRatedPricesCalculator(pricesCalculator(), provideIConfigurationProvider.get());
    }

    private ChargeDiscountEditor chargeDiscountEditor() {
      return new ChargeDiscountEditor(provideIConfigurationProvider.get(), new DaoChargeDiscount(), new DaoTax(), daoProduct());
    }

    private ServiceTypeLoader serviceTypeLoader() {
      return new ServiceTypeLoader(provideIConfigurationProvider.get(), new DaoServiceType());
    }

    private SummaryLinesCalculator summaryLinesCalculator() {
      return new SummaryLinesCalculator(new DaoTax(), provideIConfigurationProvider.get());
    }

    private DocumentResolutionNumbers documentResolutionNumbers() {
      return new DocumentResolutionNumbers(provideIConfigurationProvider.get(), new DaoDocumentType());
    }

    private LineBuilder lineBuilder() {
      // Arguments are positional and must match the LineBuilder constructor order exactly.
      // priceListGetter() builds its own serviceTypeManager(), separate from the one passed last
      // here.
      return new LineBuilder(daoProduct(), new DaoDeposit(), new DaoTimeBilling(), new DaoModifier(), new DaoPrices(), new DaoTax(), new DaoBonus(), new DaoDocType(), provideIConfigurationProvider.get(), getSingletonComponentProvider.get(), priceListGetter(), lineCalculator(), new DaoDiscountReasons(), serviceTypeManager());
    }

    /**
     * This builds the largest graph in the component. Every call creates new PaymentMeanEditor,
     * PriceListGetter, DocumentCopy (with its CloudDocumentLoader), LineBuilder and the other
     * helpers, so call it only where a fresh SaleEditor is wanted.
     */
    private SaleEditor saleEditor() {
      // Forty positional arguments. Several are DAOs of distinct types, so a reordering that swaps
      // two of the same type would still compile. Keep the order aligned with the SaleEditor
      // constructor.
      return new SaleEditor(daoSale(), new DaoTax(), new DaoPrices(), new DaoModifier(), new DaoRoom(), new DaoDocumentType(), new DaoDiscountReasons(), new DaoCustomer(), new DaoPaymentMean(), new DaoCashType(), new DaoSeller(), daoService(), paymentMeanEditor(), documentTypeSelector(), provideIConfigurationProvider.get(), totalsCalculator(), getSingletonComponentProvider.get(), costLoader(), roomLoader(), daoProduct(), new DaoTimeBilling(), new DaoCurrency(), fiscalPrinterTotalizationHelper(), priceListGetter(), documentCopy(), getGlobalAuditProvider.get(), getCashCountBuilderProvider.get(), saleDefaultValuesLoader(), proRatedPricesCalculator(), pricesCalculator(), chargeDiscountEditor(), new DaoBonus(), serviceTypeLoader(), lineCalculator(), summaryLinesCalculator(), new DaoShift(), new DaoShopWarehouse(), documentResolutionNumbers(), lineBuilder(), serviceTypeManager());
    }

    private DocumentLineGrouper documentLineGrouper() {
      // Calls saleEditor(), so every DocumentLineGrouper, and every HubProxy built through it,
      // carries its own full SaleEditor graph.
      return new DocumentLineGrouper(daoSale(), saleEditor(), lineCalculator(), provideIConfigurationProvider.get());
    }

    private HubProxy hubProxy() {
      // Builds both saleRestorer() and documentLineGrouper(), so one HubProxy holds a separate
      // SaleRestorer and SaleEditor from any other object in this component.
      return new HubProxy(provideIConfigurationProvider.get(), getSingletonComponentProvider.get(), daoHub(), daoSale(), saleRestorer(), new DaoHioScreen(), new DaoCurrency(), documentLineGrouper(), getGlobalAuditProvider.get());
    }

    private LocalProxy localProxy() {
      // This SaleRestorer is distinct from the one inside hubProxy(), even when both proxies are
      // built for the same saleCombineEditor() call.
      return new LocalProxy(daoSale(), saleRestorer());
    }

    private SaleCombineEditor saleCombineEditor() {
      // hubProxy() and localProxy() each create their own SaleRestorer, so one SaleCombineEditor
      // ends up with two restorers and one SaleEditor inside the hub proxy's grouper.
      return Dependencies_Provider_GetSaleCombineEditorFactory.getSaleCombineEditor(provider, provideIConfigurationProvider.get(), daoSale(), new DaoCurrency(), new DaoDocumentType(), new DaoTax(), new DaoPrices(), documentTypeSelector(), lineCalculator(), totalsCalculator(), hubProxy(), localProxy(), daoService());
    }

    private ProductAllergensEditor productAllergensEditor() {
      return new ProductAllergensEditor(daoProduct(), provideIConfigurationProvider.get());
    }

    private FamilyEditor familyEditor() {
      // productAllergensEditor() calls daoProduct() again, so the family editor and its allergens
      // editor each receive their own daoProduct() result.
      return new FamilyEditor(provideIConfigurationProvider.get(), daoFamily(), daoProduct(), new DaoPrices(), new DaoTranslation(), productAllergensEditor());
    }

    private SellerEditor sellerEditor() {
      return new SellerEditor(provideIConfigurationProvider.get(), new DaoSeller(), getSingletonComponentProvider.get());
    }

    private PosEditor posEditor() {
      return new PosEditor(provideIConfigurationProvider.get(), getSingletonComponentProvider.get(), new DaoDocumentType(), new DaoPos(), getGlobalAuditProvider.get());
    }

    private PosDeviceEditor posDeviceEditor() {
      return new PosDeviceEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private PrinterEditor printerEditor() {
      return new PrinterEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private CashDrawerEditor cashDrawerEditor() {
      return new CashDrawerEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private DisplayEditor displayEditor() {
      return new DisplayEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private ScannerEditor scannerEditor() {
      return new ScannerEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private GatewayEditor gatewayEditor() {
      return new GatewayEditor(provideIConfigurationProvider.get(), new DaoDevice(), paymentGatewayLoader());
    }

    private CardReaderEditor cardReaderEditor() {
      return new CardReaderEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private LabelsPrinterEditor labelsPrinterEditor() {
      return new LabelsPrinterEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private ScaleEditor scaleEditor() {
      return new ScaleEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private InvoicePrinterEditor invoicePrinterEditor() {
      return new InvoicePrinterEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private LedDisplayEditor ledDisplayEditor() {
      return new LedDisplayEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private RFIDEditor rFIDEditor() {
      return new RFIDEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private RFIDCardReaderEditor rFIDCardReaderEditor() {
      return new RFIDCardReaderEditor(provideIConfigurationProvider.get(), new DaoDevice());
    }

    private DeviceController deviceController() {
      // Positional arguments follow the DeviceController constructor order. Each editor method
      // returns a new instance, so every slot receives its own object, including the two
      // printerEditor() calls.
      return new DeviceController(provideIConfigurationProvider.get(), posDeviceEditor(), printerEditor(), cashDrawerEditor(), displayEditor(), scannerEditor(), gatewayEditor(), cardReaderEditor(), labelsPrinterEditor(), scaleEditor(), invoicePrinterEditor(), ledDisplayEditor(), rFIDEditor(), rFIDCardReaderEditor(), printerEditor());
    }

    private ShopEditor shopEditor() {
      return new ShopEditor(provideIConfigurationProvider.get());
    }

    private SetupController setupController() {
      // getGalleryLoader is called per setupController() call, so each SetupController gets the
      // loader the module returns at that moment. Each one also triggers a full deviceController()
      // build with fourteen editors.
      return Dependencies_Provider_GetSetupControllerFactory.getSetupController(provider, provideIConfigurationProvider.get(), Dependencies_Provider_GetGalleryLoaderFactory.getGalleryLoader(provider), productBuilder(), familyEditor(), sellerEditor(), posEditor(), deviceController(), shopEditor(), getExternalModuleProvider.get());
    }

    private DynamicDocumentGroupExportDAO dynamicDocumentGroupExportDAO() {
      return new DynamicDocumentGroupExportDAO(daoDynamicFields());
    }

    private DaoPurchase daoPurchase() {
      return new DaoPurchase(new DaoDocumentType(), new DaoDocType(), new DaoCurrency());
    }

    private GroupExportDAOBuilder groupExportDAOBuilder() {
      // Passes the Provider objects themselves, not instances, so the builder decides when, and
      // whether, each export DAO is obtained. The order here differs from the field order and must
      // match the GroupExportDAOBuilder constructor. With 21 parameters of distinct Provider
      // types, a swap of two same-typed ones cannot happen, but any added group needs a new
      // position here.
      return new GroupExportDAOBuilder(timeClocksGroupExportDAOProvider, salesGroupExportDAOProvider, purchasesGroupExportDAOProvider, cashInsGroupExportDAOProvider, cashOutsGroupExportDAOProvider, cashCountsGroupExportDAOProvider, inventoriesGroupExportDAOProvider, logGroupExportDAOProvider, cashdrawerCtrlGroupExportDAOProvider, servicesGroupExportDAOProvider, deletedServicesGroupExportDAOProvider, actionAuditTableExportDAOProvider, printAuditTableExportDAOProvider, subtotalsGroupExportDAOProvider, globalAuditTableExportDAOProvider, containerChangeTableExportDAOProvider, orderTicketExportDAOProvider, consumptionExportDAOProvider, printCountCtrlGroupExportDAOProvider, paymentReceiptExportDAOProvider, routeHistoricalExportDAOProvider);
    }

    private SplitDocumentEditor splitDocumentEditor() {
      // Holds two separate SaleEditor graphs: one passed directly as the last argument and one
      // inside hubProxy() via documentLineGrouper(). State changed through one editor is not
      // visible through the other unless they share it through objects obtained from the Provider
      // fields.
      return Dependencies_Provider_GetSplitDocumentEditorFactory.getSplitDocumentEditor(provider, daoSale(), new DaoCurrency(), new DaoDocumentType(), new DaoTax(), new DaoPrices(), documentTypeSelector(), lineCalculator(), totalsCalculator(), hubProxy(), new DaoPos(), provideIConfigurationProvider.get(), getSingletonComponentProvider.get(), saleEditor());
    }

    private SyncReportRequest syncReportRequest() {
      // Both Provider values are read once here, so the request keeps the SyncParametersManager
      // and SyncRemote current at construction time. A new DaoSync is created per request.
      return new SyncReportRequest(provideSyncParametersManagerProvider.get(), getSyncRemoteProvider.get(), new DaoSync());
    }
  }
}
