package icg.guice;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashTransaction.defaultValuesLoader.CashTransactionDefaultValuesLoader;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.defaultValuesLoader.SaleDefaultValuesLoader;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.documentDesign.ReceiptDesignLoader;
import icg.android.database.models.documentReturn.IICGDocumentReturnManager;
import icg.android.database.models.dynamic.DynamicSync;
import icg.android.database.models.gateway.loader.PaymentGatewayLoader;
import icg.android.database.models.modules.ModuleLoader;
import icg.android.database.models.product.CostCalculator;
import icg.android.database.models.product.old.ProductBuilder;
import icg.android.database.models.sync.SyncParametersManager;
import icg.android.database.models.sync.ThreadDataSyncExport;
import icg.android.database.models.sync.ThreadDataSyncImport;
import icg.android.database.models.user.User;
import icg.android.database.models.validation.LicenseValidator;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.audit.DaoGlobalAudit;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.documentDesign.DaoDocumentDesign;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.hub.SalesOnHoldServiceLocal;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.print.DaoPrintManager;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.room.DaoRoomState;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.database.services.sync.ProductWeightTableImportDAO;
import icg.android.database.services.sync.PromoProductTableImportDAO;
import icg.android.database.services.sync.PromoTableImportDAO;
import icg.android.database.services.sync.PromoTypeTableImportDAO;
import icg.android.database.services.sync.PromoWhatTableImportDAO;
import icg.android.database.services.sync.ProviderChargeDiscountTableImportDAO;
import icg.android.database.services.sync.PurchasesGroupExportDAO;
import icg.android.database.services.sync.ReceiptDesignConditionTableImportDAO;
import icg.android.database.services.sync.ReceiptDesignTableImportDAO;
import icg.android.database.services.sync.ReceiptQrDesignTableImportDAO;
import icg.android.database.services.sync.ReferenceTableImportDAO;
import icg.android.database.services.sync.ReturnReasonTableImportDAO;
import icg.android.database.services.sync.RoomElementTableImportDAO;
import icg.android.database.services.sync.RoomTableImportDAO;
import icg.android.database.services.sync.RouteCustomerTableImportDAO;
import icg.android.database.services.sync.RouteHistoricalExportDAO;
import icg.android.database.services.sync.RouteTableImportDAO;
import icg.android.database.services.sync.SalesGroupExportDAO;
import icg.android.database.services.sync.SellerGroupByProductTableImportDAO;
import icg.android.database.services.sync.SellerGroupBySellerTableImportDAO;
import icg.android.database.services.sync.SellerGroupTableImportDAO;
import icg.android.database.services.sync.SellerImageTableImportDAO;
import icg.android.database.services.sync.SellerProfileDashboardTableImportDAO;
import icg.android.database.services.sync.SellerProfileDiscountReasonTableImportDAO;
import icg.android.database.services.sync.SellerProfilePermissionTableImportDAO;
import icg.android.database.services.sync.SellerProfileTableImportDAO;
import icg.android.database.services.sync.SellerScheduleExceptionTableImportDAO;
import icg.android.database.services.sync.SellerScheduleTableImportDAO;
import icg.android.database.services.sync.SellerTableImportDAO;
import icg.android.database.services.sync.SerieTableImportDAO;
import icg.android.database.services.sync.ServiceTableImportDAO;
import icg.android.database.services.sync.ServiceTypeImageTableImportDAO;
import icg.android.database.services.sync.ServiceTypeTableImportDAO;
import icg.android.database.services.sync.ServiceTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ServicesGroupExportDAO;
import icg.android.database.services.sync.ShiftExceptionTableImportDAO;
import icg.android.database.services.sync.ShiftScheduleTableImportDAO;
import icg.android.database.services.sync.ShiftTableImportDAO;
import icg.android.database.services.sync.ShopAddressRequiredAttributeTableImportDAO;
import icg.android.database.services.sync.ShopCancellationReasonTableImportDAO;
import icg.android.database.services.sync.ShopCashBoxTableImportDAO;
import icg.android.database.services.sync.ShopCashOutReasonTableImportDAO;
import icg.android.database.services.sync.ShopChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ShopConfigurationTableImportDAO;
import icg.android.database.services.sync.ShopDiscountReasonTableImportDAO;
import icg.android.database.services.sync.ShopKioskFamilyTableImportDAO;
import icg.android.database.services.sync.ShopLanguageTableImportDAO;
import icg.android.database.services.sync.ShopPaymentConditionTableImportDAO;
import icg.android.database.services.sync.ShopPaymentMeanTableImportDAO;
import icg.android.database.services.sync.ShopReturnReasonTableImportDAO;
import icg.android.database.services.sync.ShopSituationDeviceTableImportDAO;
import icg.android.database.services.sync.ShopTableImportDAO;
import icg.android.database.services.sync.ShopVehicleTableImportDAO;
import icg.android.database.services.sync.ShopWarehouseTableImportDao;
import icg.android.database.services.sync.ShopZoneTableImportDAO;
import icg.android.database.services.sync.SittingTranslationTableImportDAO;
import icg.android.database.services.sync.SituationByTableTableImportDAO;
import icg.android.database.services.sync.SituationTableImportDAO;
import icg.android.database.services.sync.SubtotalsGroupExportDAO;
import icg.android.database.services.sync.TaxTableImportDAO;
import icg.android.database.services.sync.TimeClocksGroupExportDAO;
import icg.android.database.services.sync.UnavailableFamiliesTableImportDAO;
import icg.android.database.services.sync.UnavailableProductsTableImportDAO;
import icg.android.database.services.sync.VehicleSellerTableImportDAO;
import icg.android.database.services.sync.VehicleTableImportDAO;
import icg.android.database.services.sync.ZoneCoordinateTableImportDAO;
import icg.android.database.services.sync.ZonePostalCodeTableImportDAO;
import icg.android.database.services.sync.ZoneTableImportDAO;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;
import icg.android.document.ICGDocument.ICGDocumentBuilder;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModuleLoader;
import icg.android.external.module.ExternalModuleUpdater;
import icg.android.services.KitchenPrintJobsBuilder;

/**
 * This outer type holds only the nested SingletonCImpl and declares no members of its own.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

  // The generated implementation of the application component.
  private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {
    /**
     * The helper methods below call get() on these provider fields each time they build an object
     * and never check for null. Every field must therefore be assigned before any helper runs.
     * None of them is final, and the constructor body assigns none of them itself.
     */
    private dagger.internal.Provider<DynamicSync> getDynamicSyncProvider;

    private dagger.internal.Provider<GlobalAuditManager> getGlobalAuditProvider;

    /**
     * This provider yields a User. totalsCalculator passes it as its fourth constructor argument.
     */
    private dagger.internal.Provider<User> getSingletonComponentProvider;

    private dagger.internal.Provider<ProductWeightTableImportDAO> productWeightTableImportDAOProvider;

    private dagger.internal.Provider<PromoProductTableImportDAO> promoProductTableImportDAOProvider;

    private dagger.internal.Provider<PromoTableImportDAO> promoTableImportDAOProvider;

    private dagger.internal.Provider<PromoTypeTableImportDAO> promoTypeTableImportDAOProvider;

    private dagger.internal.Provider<PromoWhatTableImportDAO> promoWhatTableImportDAOProvider;

    /**
     * Most builders below take their IConfiguration from here. The value is fetched on every call,
     * not held, so each builder gets whatever this provider returns at that moment.
     */
    private dagger.internal.Provider<IConfiguration> provideIConfigurationProvider;

    private dagger.internal.Provider<SyncParametersManager> provideSyncParametersManagerProvider;

    private dagger.internal.Provider<ProviderChargeDiscountTableImportDAO> providerChargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<PurchasesGroupExportDAO> purchasesGroupExportDAOProvider;

    private dagger.internal.Provider<ReceiptDesignConditionTableImportDAO> receiptDesignConditionTableImportDAOProvider;

    private dagger.internal.Provider<ReceiptDesignTableImportDAO> receiptDesignTableImportDAOProvider;

    private dagger.internal.Provider<ReceiptQrDesignTableImportDAO> receiptQrDesignTableImportDAOProvider;

    private dagger.internal.Provider<ReferenceTableImportDAO> referenceTableImportDAOProvider;

    private dagger.internal.Provider<ReturnReasonTableImportDAO> returnReasonTableImportDAOProvider;

    private dagger.internal.Provider<RoomElementTableImportDAO> roomElementTableImportDAOProvider;

    private dagger.internal.Provider<RoomTableImportDAO> roomTableImportDAOProvider;

    private dagger.internal.Provider<RouteCustomerTableImportDAO> routeCustomerTableImportDAOProvider;

    private dagger.internal.Provider<RouteHistoricalExportDAO> routeHistoricalExportDAOProvider;

    private dagger.internal.Provider<RouteTableImportDAO> routeTableImportDAOProvider;

    private dagger.internal.Provider<SalesGroupExportDAO> salesGroupExportDAOProvider;

    private dagger.internal.Provider<SellerGroupByProductTableImportDAO> sellerGroupByProductTableImportDAOProvider;

    private dagger.internal.Provider<SellerGroupBySellerTableImportDAO> sellerGroupBySellerTableImportDAOProvider;

    private dagger.internal.Provider<SellerGroupTableImportDAO> sellerGroupTableImportDAOProvider;

    private dagger.internal.Provider<SellerImageTableImportDAO> sellerImageTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfileDashboardTableImportDAO> sellerProfileDashboardTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfileDiscountReasonTableImportDAO> sellerProfileDiscountReasonTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfilePermissionTableImportDAO> sellerProfilePermissionTableImportDAOProvider;

    private dagger.internal.Provider<SellerProfileTableImportDAO> sellerProfileTableImportDAOProvider;

    private dagger.internal.Provider<SellerScheduleExceptionTableImportDAO> sellerScheduleExceptionTableImportDAOProvider;

    private dagger.internal.Provider<SellerScheduleTableImportDAO> sellerScheduleTableImportDAOProvider;

    private dagger.internal.Provider<SellerTableImportDAO> sellerTableImportDAOProvider;

    private dagger.internal.Provider<SerieTableImportDAO> serieTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTableImportDAO> serviceTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTypeImageTableImportDAO> serviceTypeImageTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTypeTableImportDAO> serviceTypeTableImportDAOProvider;

    private dagger.internal.Provider<ServiceTypeTranslationTableImportDAO> serviceTypeTranslationTableImportDAOProvider;

    private dagger.internal.Provider<ServicesGroupExportDAO> servicesGroupExportDAOProvider;

    private dagger.internal.Provider<ShiftExceptionTableImportDAO> shiftExceptionTableImportDAOProvider;

    private dagger.internal.Provider<ShiftScheduleTableImportDAO> shiftScheduleTableImportDAOProvider;

    private dagger.internal.Provider<ShiftTableImportDAO> shiftTableImportDAOProvider;

    private dagger.internal.Provider<ShopAddressRequiredAttributeTableImportDAO> shopAddressRequiredAttributeTableImportDAOProvider;

    private dagger.internal.Provider<ShopCancellationReasonTableImportDAO> shopCancellationReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopCashBoxTableImportDAO> shopCashBoxTableImportDAOProvider;

    private dagger.internal.Provider<ShopCashOutReasonTableImportDAO> shopCashOutReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopChargeDiscountTableImportDAO> shopChargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<ShopConfigurationTableImportDAO> shopConfigurationTableImportDAOProvider;

    private dagger.internal.Provider<ShopDiscountReasonTableImportDAO> shopDiscountReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopKioskFamilyTableImportDAO> shopKioskFamilyTableImportDAOProvider;

    private dagger.internal.Provider<ShopLanguageTableImportDAO> shopLanguageTableImportDAOProvider;

    private dagger.internal.Provider<ShopPaymentConditionTableImportDAO> shopPaymentConditionTableImportDAOProvider;

    private dagger.internal.Provider<ShopPaymentMeanTableImportDAO> shopPaymentMeanTableImportDAOProvider;

    private dagger.internal.Provider<ShopReturnReasonTableImportDAO> shopReturnReasonTableImportDAOProvider;

    private dagger.internal.Provider<ShopSituationDeviceTableImportDAO> shopSituationDeviceTableImportDAOProvider;

    private dagger.internal.Provider<ShopTableImportDAO> shopTableImportDAOProvider;

    private dagger.internal.Provider<ShopVehicleTableImportDAO> shopVehicleTableImportDAOProvider;

    private dagger.internal.Provider<ShopWarehouseTableImportDao> shopWarehouseTableImportDaoProvider;

    private dagger.internal.Provider<ShopZoneTableImportDAO> shopZoneTableImportDAOProvider;

    private dagger.internal.Provider<SittingTranslationTableImportDAO> sittingTranslationTableImportDAOProvider;

    private dagger.internal.Provider<SituationByTableTableImportDAO> situationByTableTableImportDAOProvider;

    private dagger.internal.Provider<SituationTableImportDAO> situationTableImportDAOProvider;

    private dagger.internal.Provider<SubtotalsGroupExportDAO> subtotalsGroupExportDAOProvider;

    private dagger.internal.Provider<TaxTableImportDAO> taxTableImportDAOProvider;

    private dagger.internal.Provider<ThreadDataSyncExport> threadDataSyncExportProvider;

    private dagger.internal.Provider<ThreadDataSyncImport> threadDataSyncImportProvider;

    private dagger.internal.Provider<TimeClocksGroupExportDAO> timeClocksGroupExportDAOProvider;

    private dagger.internal.Provider<UnavailableFamiliesTableImportDAO> unavailableFamiliesTableImportDAOProvider;

    private dagger.internal.Provider<UnavailableProductsTableImportDAO> unavailableProductsTableImportDAOProvider;

    private dagger.internal.Provider<VehicleSellerTableImportDAO> vehicleSellerTableImportDAOProvider;

    private dagger.internal.Provider<VehicleTableImportDAO> vehicleTableImportDAOProvider;

    private dagger.internal.Provider<ZoneCoordinateTableImportDAO> zoneCoordinateTableImportDAOProvider;

    private dagger.internal.Provider<ZonePostalCodeTableImportDAO> zonePostalCodeTableImportDAOProvider;

    private dagger.internal.Provider<ZoneTableImportDAO> zoneTableImportDAOProvider;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * This module instance is passed as the first argument to the static factory calls in
     * lineCalculator, iICGDocumentReturnManager, productBuilder and salesOnHoldServiceLocal.
     */
    private final Dependencies.Provider provider;

    private SingletonCImpl(Dependencies.Provider providerParam) {

      // The module is stored before initialize runs, so any helper reached while the providers are
      // being set up already sees a non-null module.
      this.provider = providerParam;
      // Both initialize steps must finish before the constructor returns, because the helpers
      // dereference the provider fields directly.
      initialize(providerParam);
      initialize2(providerParam);

    }

    /**
     * Every helper in this class builds a new object on each call and caches nothing. Two calls
     * return two distinct instances, each with its own DAOs.
     */
    private ReceiptDesignLoader receiptDesignLoader() {
      return new ReceiptDesignLoader(new DaoDocumentDesign());
    }

    private ModuleLoader moduleLoader() {
      return new ModuleLoader(new DaoDevice());
    }

    private HubConfigLoader hubConfigLoader() {
      return new HubConfigLoader(new DaoShop(), new DaoConfiguration());
    }

    private ServiceTypeManager serviceTypeManager() {
      return new ServiceTypeManager(new DaoServiceType());
    }

    private ExternalModuleLoader externalModuleLoader() {
      return new ExternalModuleLoader(new DaoDevice(), provideIConfigurationProvider.get());
    }

    /**
     * The audit manager comes from getGlobalAuditProvider at call time. It is not built from a new
     * DaoGlobalAudit the way daoSale does it.
     */
    private ExternalModuleUpdater externalModuleUpdater() {
      return new ExternalModuleUpdater(getGlobalAuditProvider.get());
    }

    private DaoDynamicFields daoDynamicFields() {
      return new DaoDynamicFields(new DaoCustomer());
    }

    /**
     * daoDynamicFields() builds a new DaoCustomer on every call, so this provider does not share a
     * customer DAO with any other helper.
     */
    private DynamicProvider dynamicProvider() {
      return new DynamicProvider(daoDynamicFields(),
                  getDynamicSyncProvider.get());
    }

    /**
     * daoProduct calls this, so every DaoProduct carries its own DaoFamily and its own DaoPrices.
     */
    private DaoFamily daoFamily() {
      return new DaoFamily(new DaoPrices());
    }

    private DaoProduct daoProduct() {
      return new DaoProduct(daoFamily(), new DaoTax());
    }

    private DaoSale daoSale() {
      // Java evaluates these arguments left to right, so the DAO constructors run in the listed
      // order. Reordering them changes the order of any constructor side effects. One call creates
      // two DaoTax objects and two DaoCustomer-free chains: one DaoTax is passed directly and one
      // sits inside daoProduct().
      return new DaoSale(new DaoDocumentType(), new DaoCurrency(), new DaoPaymentMean(), new DaoCustomer(), new DaoPos(), new DaoSeller(), daoProduct(), new DaoCashType(), new DaoGlobalAudit(), new DaoTax(), serviceTypeManager(), new DaoShopWarehouse());
    }

    private PaymentGatewayLoader paymentGatewayLoader() {
      return new PaymentGatewayLoader(provideIConfigurationProvider.get(), new DaoDevice(), new DaoPaymentMean());
    }

    /**
     * The object comes from the static factory with the module instance, not from a direct
     * constructor call. The module therefore decides which LineCalculator is returned.
     */
    private LineCalculator lineCalculator() {
      return Dependencies_Provider_GetLineCalculatorFactory.getLineCalculator(provider, new DaoTax(), provideIConfigurationProvider.get());
    }

    private LicenseValidator licenseValidator() {
      return new LicenseValidator(provideIConfigurationProvider.get(), new DaoPos(), new DaoConfiguration());
    }

    private DaoKitchenPrint daoKitchenPrint() {
      return new DaoKitchenPrint(new DaoShift());
    }

    /**
     * One call creates two DaoTax objects, one passed directly and one inside daoProduct(). A new
     * ServiceTypeManager is also built rather than shared with daoSale.
     */
    private KitchenPrintJobsBuilder kitchenPrintJobsBuilder() {
      return new KitchenPrintJobsBuilder(provideIConfigurationProvider.get(), daoProduct(), new DaoPrintManager(), new DaoLog(), new DaoRoom(), daoKitchenPrint(), new DaoModifier(), new DaoTax(), serviceTypeManager());
    }

    private SaleDefaultValuesLoader saleDefaultValuesLoader() {
      return new SaleDefaultValuesLoader(new DaoCashType(), provideIConfigurationProvider.get());
    }

    private CashTransactionDefaultValuesLoader cashTransactionDefaultValuesLoader() {
      return new CashTransactionDefaultValuesLoader(provideIConfigurationProvider.get(), new DaoCashType());
    }

    /**
     * DaoHub gets its own DaoProduct chain and its own DaoCustomer, separate from those built by
     * any other helper.
     */
    private DaoHub daoHub() {
      return new DaoHub(new DaoCustomer(), daoProduct(), new DaoCashCountGetter(), new DaoCashCountSetter(), new DaoRoomState(), new DaoHioScreen(), new DaoCashType());
    }

    private ICGDocumentBuilder iCGDocumentBuilder() {
      return new ICGDocumentBuilder(provideIConfigurationProvider.get());
    }

    /**
     * The declared type is an interface, so the concrete class comes from the factory and the
     * module, not from this method. The ICGDocumentBuilder passed in is new on each call.
     */
    private IICGDocumentReturnManager iICGDocumentReturnManager() {
      return Dependencies_Provider_GetICGDocumentReturnManagerFactory.getICGDocumentReturnManager(provider, provideIConfigurationProvider.get(), iCGDocumentBuilder());
    }

    private CostCalculator costCalculator() {
      return new CostCalculator(provideIConfigurationProvider.get());
    }

    /**
     * Worked count for one call: daoProduct() brings one DaoFamily and one DaoPrices, daoFamily()
     * brings a second pair, and a third DaoPrices is passed directly. The result is two DaoFamily,
     * three DaoPrices and two DaoTax objects. Code that expects these arguments to share state
     * would not get it.
     */
    private ProductBuilder productBuilder() {
      return Dependencies_Provider_GetProductBuilderFactory.getProductBuilder(provider, provideIConfigurationProvider.get(), daoProduct(), daoFamily(), new DaoTax(), new DaoBarCode(), new DaoPrices(), new DaoTranslation(), new DaoModifier(), new DaoChargeDiscount(), costCalculator());
    }

    /**
     * daoSale() and daoHub() each build their own DaoProduct. This service therefore receives two
     * unrelated product DAOs, plus the one that daoSale's own arguments hold.
     */
    private SalesOnHoldServiceLocal salesOnHoldServiceLocal() {
      return Dependencies_Provider_GetSalesOnHoldServiceLocalFactory.getSalesOnHoldServiceLocal(provider, daoSale(), daoHub());
    }

    private DocumentTypeLoader documentTypeLoader() {
      return new DocumentTypeLoader(new DaoDocumentType(), provideIConfigurationProvider.get());
    }

    /**
     * DaoDocumentType is created twice here: once directly and once inside documentTypeLoader().
     * ServiceTypeManager is also new for this selector.
     */
    private DocumentTypeSelector documentTypeSelector() {
      return new DocumentTypeSelector(new DaoDocumentType(), documentTypeLoader(), new DaoCustomer(), serviceTypeManager());
    }

    private CurrencyChanger currencyChanger() {
      return new CurrencyChanger(new DaoCurrency());
    }

    /**
     * A new CurrencyChanger and a new DaoProduct chain are built on every call. DaoTax appears
     * twice, once directly and once inside daoProduct(). The configuration and the User are both
     * read from their providers when this method runs, not when the component is constructed.
     */
    private TotalsCalculator totalsCalculator() {
      return new TotalsCalculator(provideIConfigurationProvider.get(), currencyChanger(), new DaoPaymentMean(), getSingletonComponentProvider.get(), new DaoTax(), new DaoDiscountReasons(), daoProduct());
    }
  }
}
