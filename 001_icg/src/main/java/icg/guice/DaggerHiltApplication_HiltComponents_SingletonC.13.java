package icg.guice;

import com.google.common.collect.ImmutableSet;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

import icg.android.addressSelection.AddressSelectionActivity;
import icg.android.area.AreaActivity;
import icg.android.areaList.AreaListActivity;
import icg.android.bakery.BakeryActivity;
import icg.android.bakery.delivery.DeliveryActivity;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity;
import icg.android.bakery.production.ProductionActivity;
import icg.android.barDocuments.BarDocumentsActivity;
import icg.android.barcode.BarcodeConfigurationActivity;
import icg.android.barcode.ean13.EAN13ConfigurationActivity;
import icg.android.cashdroPayment.CashTransactionGenerator;
import icg.android.database.models.ServiceType.ServiceTypeController;
import icg.android.database.models.country.CountryLoader;
import icg.android.database.models.customer.screen.CustomerScreenEditor;
import icg.android.database.models.document.BrokenSalesCleaner;
import icg.android.database.models.document.DocumentsCounter;
import icg.android.database.models.document.productSearch.ProductBatchSearch;
import icg.android.database.models.document.productSearch.ProductSerialNumberSearch;
import icg.android.database.models.document.saleOnHoldAccess.LockEraser;
import icg.android.database.models.fiscalModule.FiscalModuleController;
import icg.android.database.models.hioschedule.ScheduleMobileController;
import icg.android.database.models.measuringFormat.MeasuringFormatLoader;
import icg.android.database.models.migration.MigrationManager;
import icg.android.database.models.paymentCondition.PaymentConditionBuilder;
import icg.android.database.models.product.ProductExpirationDaysLoader;
import icg.android.database.models.salesGoals.SalesGoalsEditor;
import icg.android.database.models.salesOnHoldConflicts.SalesOnHoldConflictsController;
import icg.android.database.models.scaleConfiguration.ScaleConfigurationController;
import icg.android.database.models.schedule.ScheduleController;
import icg.android.database.models.schedule.ScheduleEditor;
import icg.android.database.models.schedule.ServicesCounter;
import icg.android.database.models.seller.SellerGroupEditor;
import icg.android.database.models.seller.SellerProfileEditor;
import icg.android.database.models.setup.AccountAccess;
import icg.android.database.models.shift.EmployeePlanningEditor;
import icg.android.database.models.shift.ShiftEditor;
import icg.android.database.models.shift.ShiftExceptionEditor;
import icg.android.database.models.shop.ShopGroupEditor;
import icg.android.database.models.shop.ShopListController;
import icg.android.database.models.shrinkageReason.ShrinkageReasonEditor;
import icg.android.database.models.shrinkageReason.ShrinkageReasonLoader;
import icg.android.database.models.sizeTable.SizeTableEditor;
import icg.android.database.models.sizeTable.SizeTableLoader;
import icg.android.database.models.startAppValidation.StartAppValidation;
import icg.android.database.models.statistics.ReportFactory;
import icg.android.database.models.sync.GroupExport;
import icg.android.database.models.systemConfiguration.ProfileFrameController;
import icg.android.database.models.tax.TaxEditor;
import icg.android.database.models.tax.TaxLoader;
import icg.android.database.models.timeclock.TimeClockEditor;
import icg.android.database.models.total.TotalController;
import icg.android.database.models.transferReason.TransferReasonEditor;
import icg.android.database.models.transferReason.TransferReasonLoader;
import icg.android.database.models.translation.TranslationEditor;
import icg.android.database.models.unavailableproducts.UnavailableProductsController;
import icg.android.database.models.validation.VersionValidator;
import icg.android.database.models.vehicle.VehicleEditor;
import icg.android.database.models.zone.ZoneEditor;
import icg.android.database.models.zone.ZoneLoader;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.cancellationReasons.DaoCancellationReasons;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.label.DaoLabel;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.modules.DaoModules;
import icg.android.database.services.paymentCondition.DaoPaymentCondition;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.posSqlExecution.DaoPosSqlExecution;
import icg.android.database.services.product.DaoMenu;
import icg.android.database.services.product.DaoModifiersGroup;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.database.services.product.DaoUnavailableProducts;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.sync.LogExportDAO;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;
import icg.android.database.services.vehicle.DaoVehicle;
import icg.android.database.services.zone.DaoZone;
import icg.android.delivery.DeliveryPrerequisites;
import icg.android.posSqlExecution.PosSqlExecutionController;
import icg.android.saleOrderProcessor.SaleOrderProcessorController;
import icg.android.saleRegister.SaleRegisterController;
import icg.android.schedule.WeekViewController;
import icg.android.selfCheckout.weightInput.WeightInputController;
import icg.android.shiftConfiguration.employeePlanning.AbsencesController;
import icg.android.shiftConfiguration.employeePlanning.DeletePlanningController;
import icg.android.shiftConfiguration.employeePlanning.PlanningController;
import icg.android.timeBilling.TimeBillingEditor;
import icg.android.totalization.riskModel.RiskModel;
import java.util.Set;
import src.icg.android.hioscreen.activities.hioscreen.HioScreenController;
import src.icg.android.hioscreen.controllers.Hsc__OrderListController;
import src.icg.android.hioscreen.database.DaoScreenOrder;
import src.icg.android.hioscreen.database.DaoScreenOrderConfiguration;
import src.icg.android.hioscreen.database.DaoScreenOrderHeader;
import src.icg.android.hioscreen.database.DaoScreenOrderLine;
import src.icg.android.hioscreen.database.DaoScreenOrderLineModifier;

/**
 * Generated singleton component. The activity-level component implementation builds
 * controllers, editors and loaders from the singleton and retained components, and
 * forwards the injection calls for activities to their detailed injectors.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * Activity-level component. Every binding method here builds a fresh object on each call and
   * keeps nothing between calls. Editors, loaders and DAOs created in this class are therefore
   * never shared between two callers. Only values read from singletonCImpl providers can be
   * shared, and whether they are depends on those providers.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    /**
     * Self reference handed to the fragment and view builders, so their components can reach the
     * bindings of this activity component.
     */
    private final ActivityCImpl activityCImpl = this;
    /**
     * Parent components. Both are passed on to every child builder created below.
     */
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Collaborators are passed in constructor parameter order. Swapping two arguments of the same
     * type would still compile but would wire them wrongly.
     */
    private SaleOrderProcessorController saleOrderProcessorController() {
      return new SaleOrderProcessorController(singletonCImpl.provideIConfigurationProvider.get(), cloudDocumentLoader(), barCodeLocator(), documentBuilder(), warehouseLoader());
    }

    private SaleRegisterController saleRegisterController() {
      return new SaleRegisterController(localDocumentLoader());
    }

    private SalesGoalsEditor salesGoalsEditor() {
      return new SalesGoalsEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SalesOnHoldConflictsController salesOnHoldConflictsController() {
      // The seller and POS DAOs are created directly with new, so this controller holds its own
      // instances rather than ones shared with other controllers.
      return new SalesOnHoldConflictsController(singletonCImpl.daoSale(), new DaoSeller(), new DaoPos(), singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator(), hubProxy());
    }

    private ScaleConfigurationController scaleConfigurationController() {
      return new ScaleConfigurationController(singletonCImpl.provideIConfigurationProvider.get(), scaleEditor());
    }

    private ScheduleEditor scheduleEditor() {
      // The configuration is fetched from its provider on every call rather than kept in a field.
      // A provider that hands out a new value is therefore re-read each time a ScheduleEditor is
      // built.
      return new ScheduleEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoShift(), new DaoSeller(), new DaoCancellationReasons());
    }

    /**
     * scheduleEditor() is called here, so this controller's editor is a separate instance from the
     * one ScheduleMobileController or any other caller receives.
     */
    private ScheduleController scheduleController() {
      return new ScheduleController(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(), singletonCImpl.daoProduct(), shiftLocalService(), scheduleEditor(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private WeekViewController weekViewController() {
      // Building a WeekViewController builds a whole new ScheduleController and, through it, a new
      // ScheduleEditor and a new DaoShift, DaoSeller and DaoCancellationReasons.
      return new WeekViewController(scheduleController());
    }

    private ScheduleMobileController scheduleMobileController() {
      return new ScheduleMobileController(singletonCImpl.provideIConfigurationProvider.get(), shiftLocalService(), scheduleEditor());
    }

    private WeightInputController weightInputController() {
      return new WeightInputController(singletonCImpl.provideIConfigurationProvider.get(), scaleManager(), productSearch2(), productImageSearch(), singletonCImpl.daoProduct());
    }

    private SellerGroupEditor sellerGroupEditor() {
      return new SellerGroupEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private SellerProfileEditor sellerProfileEditor() {
      return new SellerProfileEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private ProfileFrameController profileFrameController() {
      // The SellerProfileEditor built here has its own DaoSeller, and the controller gets a
      // second, separate DaoSeller. One call creates two seller DAOs.
      return new ProfileFrameController(sellerProfileEditor(), userLoader(), singletonCImpl.getSingletonComponentProvider.get(), new DaoSeller(), singletonCImpl.provideIConfigurationProvider.get(), new DaoModules());
    }

    private DocumentsCounter documentsCounter() {
      return new DocumentsCounter(hubProxy());
    }

    private ServicesCounter servicesCounter() {
      return new ServicesCounter(shiftLocalService());
    }

    private DeliveryPrerequisites deliveryPrerequisites() {
      return new DeliveryPrerequisites(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(), new DaoDiscountReasons());
    }

    private PosSqlExecutionController posSqlExecutionController() {
      return new PosSqlExecutionController(new DaoPosSqlExecution(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ProductBatchSearch productBatchSearch() {
      return new ProductBatchSearch(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductExpirationDaysLoader productExpirationDaysLoader() {
      return new ProductExpirationDaysLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductSerialNumberSearch productSerialNumberSearch() {
      return new ProductSerialNumberSearch(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ServiceTypeController serviceTypeController() {
      return new ServiceTypeController(singletonCImpl.provideIConfigurationProvider.get(), new DaoServiceType(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private VersionValidator versionValidator() {
      return new VersionValidator(singletonCImpl.provideIConfigurationProvider.get());
    }

    private AccountAccess accountAccess() {
      return new AccountAccess(new DaoConfiguration(), singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom(), singletonCImpl.licenseValidator());
    }

    private GroupExport groupExport() {
      return new GroupExport(singletonCImpl.provideSyncParametersManagerProvider.get(), new LogExportDAO(), singletonCImpl.groupExportDAOBuilder());
    }

    private ShiftEditor shiftEditor() {
      return new ShiftEditor(new DaoShift(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private ShiftExceptionEditor shiftExceptionEditor() {
      return new ShiftExceptionEditor(new DaoShift(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * Called once by each of the three planning controllers below. Each controller therefore holds
     * its own editor and its own DaoShift, and state kept inside one editor is not seen by the
     * others.
     */
    private EmployeePlanningEditor employeePlanningEditor() {
      return new EmployeePlanningEditor(new DaoShift(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PlanningController planningController() {
      return new PlanningController(employeePlanningEditor());
    }

    private AbsencesController absencesController() {
      return new AbsencesController(employeePlanningEditor());
    }

    private DeletePlanningController deletePlanningController() {
      return new DeletePlanningController(employeePlanningEditor());
    }

    private ShopGroupEditor shopGroupEditor() {
      return new ShopGroupEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CustomerScreenEditor customerScreenEditor() {
      return new CustomerScreenEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoLog(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ShopListController shopListController() {
      return new ShopListController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), shopEditor(), customerScreenEditor(), new DaoLabel());
    }

    private ShrinkageReasonEditor shrinkageReasonEditor() {
      return new ShrinkageReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ShrinkageReasonLoader shrinkageReasonLoader() {
      return new ShrinkageReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CountryLoader countryLoader() {
      return new CountryLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SizeTableEditor sizeTableEditor() {
      return new SizeTableEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SizeTableLoader sizeTableLoader() {
      return new SizeTableLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private MeasuringFormatLoader measuringFormatLoader() {
      return new MeasuringFormatLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private BrokenSalesCleaner brokenSalesCleaner() {
      return new BrokenSalesCleaner(singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private StartAppValidation startAppValidation() {
      return new StartAppValidation(singletonCImpl.daoSale());
    }

    private CashTransactionGenerator cashTransactionGenerator() {
      return new CashTransactionGenerator(singletonCImpl.provideIConfigurationProvider.get(), new DaoCashType(), new DaoSeller(), new DaoPaymentMean(), daoCashTransaction(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private ReportFactory reportFactory() {
      return new ReportFactory(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private MigrationManager migrationManager() {
      return new MigrationManager(new DaoConfiguration(), new DaoSync(), new DaoPos(), new DaoDevice(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private LockEraser lockEraser() {
      return new LockEraser(singletonCImpl.provideIConfigurationProvider.get(), brokenSalesRecover());
    }

    private TaxEditor taxEditor() {
      return new TaxEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoTax());
    }

    private TaxLoader taxLoader() {
      return new TaxLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private FiscalModuleController fiscalModuleController() {
      return new FiscalModuleController(singletonCImpl.provideIConfigurationProvider.get());
    }

    private TimeBillingEditor timeBillingEditor() {
      return new TimeBillingEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoTimeBilling());
    }

    private TimeClockEditor timeClockEditor() {
      return new TimeClockEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * The argument list must follow the TotalController constructor exactly. Most arguments are
     * distinct types, so a misplaced one fails to compile, but two calls returning the same type
     * would not. Every call builds all of these collaborators anew: the sale editor, customer and
     * loyalty helpers, totalizers and the directly created DAOs.
     */
    private TotalController totalController() {
      return new TotalController(saleEditor(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), new DaoDiscountReasons(), new DaoCashdrawerControl(), new DaoPrices(), new DaoTax(), hubProxy(), customerLoader(), customerEditor(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), loyaltyCardLoader(), loyaltyCardEditor(), voucherManager(), totalGenerator(), totalSplitter(), singletonCImpl.getCashCountBuilderProvider.get(), fiscalPrinterTotalizationHelper(), lineBuilder(), new DaoCashType(), documentCloudEditor(), tableMinAmountTester(), new DaoCurrency(), new DaoPaymentMean(), applyCustomerTaxes(), bonusConsumptionManager(), singletonCImpl.serviceTypeManager(), orderTicketEditor(), new DaoDocumentType());
    }

    private PaymentConditionBuilder paymentConditionBuilder() {
      return new PaymentConditionBuilder(new DaoPaymentMean(), new DaoPaymentCondition());
    }

    private RiskModel riskModel() {
      return new RiskModel(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean());
    }

    private TransferReasonEditor transferReasonEditor() {
      return new TransferReasonEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private TransferReasonLoader transferReasonLoader() {
      return new TransferReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private TranslationEditor translationEditor() {
      return new TranslationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoTranslation(), new DaoMenu(), singletonCImpl.daoFamily(), new DaoModifiersGroup());
    }

    private UnavailableProductsController unavailableProductsController() {
      return new UnavailableProductsController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoFamily(), singletonCImpl.daoProduct(), new DaoUnavailableProducts());
    }

    private VehicleEditor vehicleEditor() {
      return new VehicleEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoVehicle());
    }

    private ZoneEditor zoneEditor() {
      return new ZoneEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoZone());
    }

    private ZoneLoader zoneLoader() {
      return new ZoneLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * The modifier DAO is created here and handed only to this line DAO. Nothing else in this
     * class holds that instance.
     */
    private DaoScreenOrderLine daoScreenOrderLine() {
      return new DaoScreenOrderLine(new DaoScreenOrderLineModifier());
    }

    private DaoScreenOrderHeader daoScreenOrderHeader() {
      return new DaoScreenOrderHeader(daoScreenOrderLine());
    }

    /**
     * daoScreenOrderHeader() builds its own line DAO and daoScreenOrderLine() builds another. The
     * header DAO and the order DAO therefore work through different DaoScreenOrderLine instances.
     * One call here creates two line DAOs and two modifier DAOs.
     */
    private DaoScreenOrder daoScreenOrder() {
      return new DaoScreenOrder(singletonCImpl.provideIConfigurationProvider.get(), daoScreenOrderHeader(), daoScreenOrderLine());
    }

    /**
     * Adds a third line DAO on top of the two inside daoScreenOrder(). The configuration DAO is
     * also separate from the one HioScreenController receives directly.
     */
    private Hsc__OrderListController hsc__OrderListController() {
      return new Hsc__OrderListController(daoScreenOrder(), daoScreenOrderLine(), new DaoScreenOrderConfiguration());
    }

    private HioScreenController hioScreenController() {
      return new HioScreenController(singletonCImpl.provideIConfigurationProvider.get(), new DaoScreenOrderConfiguration(), hsc__OrderListController());
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The key set given to the factory must match getViewModelKeys(). Both are empty, so no view
      // model key is registered with Hilt's keyed factory. The builder passed alongside is a new
      // instance per call.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableSet.<String>of(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Empty set. Keep it in step with the set passed to the factory above; a key listed in one
      // and not the other makes the two disagree about which view models Hilt supplies.
      return ImmutableSet.<String>of();
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new builder per call. It receives only the singleton and retained components, so view
      // models built from it cannot depend on activity-level bindings.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragment and view builders also receive this component, so their bindings can depend on
      // activity-level objects, unlike the view model builder above.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectAddressSelectionActivity(AddressSelectionActivity address_selection_activity) {
      // The public injection entry points only forward to the matching private injector, where the
      // members are actually set.
      injectAddressSelectionActivity2(address_selection_activity);
    }

    @Override
    public void injectAreaActivity(AreaActivity areaActivity) {
      injectAreaActivity2(areaActivity);
    }

    @Override
    public void injectAreaListActivity(AreaListActivity areaListActivity) {
      injectAreaListActivity2(areaListActivity);
    }

    @Override
    public void injectBakeryActivity(BakeryActivity bakeryActivity) {
      injectBakeryActivity2(bakeryActivity);
    }

    @Override
    public void injectDeliveryActivity(DeliveryActivity deliveryActivity) {
      injectDeliveryActivity2(deliveryActivity);
    }

    @Override
    public void injectDeliveryActivity(icg.android.delivery.DeliveryActivity deliveryActivity) {
      // Overload for the DeliveryActivity in the delivery package; the method above takes the
      // bakery one. The fully qualified name avoids a clash with the imported class of the same
      // simple name. The overload is chosen from the argument's static type at compile time, and
      // each one forwards to its own injector, the suffix 2 versus 3.
      injectDeliveryActivity3(deliveryActivity);
    }

    @Override
    public void injectFormulaCalculatorActivity(FormulaCalculatorActivity formulaCalculatorActivity) {
      injectFormulaCalculatorActivity2(formulaCalculatorActivity);
    }

    @Override
    public void injectProductionActivity(ProductionActivity productionActivity) {
      injectProductionActivity2(productionActivity);
    }

    @Override
    public void injectBarDocumentsActivity(BarDocumentsActivity barDocumentsActivity) {
      injectBarDocumentsActivity2(barDocumentsActivity);
    }

    @Override
    public void injectBarcodeConfigurationActivity(BarcodeConfigurationActivity barcodeConfigurationActivity) {
      injectBarcodeConfigurationActivity2(barcodeConfigurationActivity);
    }

    @Override
    public void injectEAN13ConfigurationActivity(EAN13ConfigurationActivity e_a_n13_configuration_activity) {
      injectEAN13ConfigurationActivity2(e_a_n13_configuration_activity);
    }
  }
}
