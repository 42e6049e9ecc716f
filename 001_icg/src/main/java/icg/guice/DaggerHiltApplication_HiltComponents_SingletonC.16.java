package icg.guice;

import icg.android.addressSelection.AddressSelectionActivity;
import icg.android.addressSelection.AddressSelectionActivity_MembersInjector;
import icg.android.area.AreaActivity;
import icg.android.area.AreaActivity_MembersInjector;
import icg.android.areaList.AreaListActivity;
import icg.android.areaList.AreaListActivity_MembersInjector;
import icg.android.bakery.BakeryActivity;
import icg.android.bakery.BakeryActivity_MembersInjector;
import icg.android.bakery.delivery.DeliveryActivity;
import icg.android.bakery.delivery.DeliveryActivity_MembersInjector;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity;
import icg.android.bakery.production.ProductionActivity;
import icg.android.bakery.production.ProductionActivity_MembersInjector;
import icg.android.barDocuments.BarDocumentsActivity;
import icg.android.barDocuments.BarDocumentsActivity_MembersInjector;
import icg.android.barcode.BarcodeConfigurationActivity;
import icg.android.barcode.BarcodeConfigurationActivity_MembersInjector;
import icg.android.barcode.ean13.EAN13ConfigurationActivity;
import icg.android.barcode.ean13.EAN13ConfigurationActivity_MembersInjector;
import icg.android.barcode.ean13Document.EAN13DocumentConfigurationActivity;
import icg.android.barcode.ean13Document.EAN13DocumentConfigurationActivity_MembersInjector;
import icg.android.blindReception.BlindReceptionActivity;
import icg.android.blindReception.BlindReceptionActivity_MembersInjector;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.statistics.StatisticsActivity;
import icg.android.stockReport.StockReportActivity;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.tableRangeSelector.TableRangeSelectorActivity;
import icg.android.tableShift.TableShiftActivity;
import icg.android.tax.TaxActivity;
import icg.android.taxAssignment.TaxAssignmentActivity;
import icg.android.taxList.TaxListActivity;
import icg.android.testSignatureFrance.TestSignatureFranceActivity;
import icg.android.theftControl.TheftControlActivity;
import icg.android.timeBilling.TimeBillingActivity;
import icg.android.timeClockEditor.TimeClockEditorActivity;
import icg.android.tipsSelector.TipsSelectorActivity;
import icg.android.totalization.TotalizationActivity;
import icg.android.transferOrder.TransferOrderActivity;
import icg.android.transferReason.TransferReasonActivity;
import icg.android.transferReasonList.TransferReasonListActivity;
import icg.android.translationEditor.TranslationEditorActivity;
import icg.android.unavailableProducts.UnavailableProductsActivity;
import icg.android.vehicle.VehicleActivity;
import icg.android.vehicleList.VehicleListActivity;
import icg.android.warehouseSelection.WarehouseSelectionActivity;
import icg.android.web.CustomWebActivity;
import icg.android.zone.ZoneActivity;
import icg.android.zoneList.ZoneListActivity;

import src.icg.android.hioscreen.activities.configuration.HioScreenConfigurationActivity;
import src.icg.android.hioscreen.activities.hioscreen.HioScreenActivity;
import src.icg.android.hioscreen.activities.start.HioScreenStartActivity;

/**
 * This is the outer holder for the singleton component. ActivityCImpl is nested inside it and
 * reaches application-wide bindings through its singletonCImpl field.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {
  // Activity component: each inject method forwards the activity to a helper that fills in its members.
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    /**
     * This is the link to the enclosing singleton component. Most base GuiceActivity members are
     * read through it, as is the service type manager for the delivery screen.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * Each public inject method forwards to a private helper with the same name plus a suffix. The
     * helper sets the members and returns the instance it was given.
     */
    @Override
    public void injectStatisticsActivity(StatisticsActivity statisticsActivity) {
      injectStatisticsActivity2(statisticsActivity);
    }

    @Override
    public void injectStockReportActivity(StockReportActivity stockReportActivity) {
      injectStockReportActivity2(stockReportActivity);
    }

    @Override
    public void injectSynchronizationActivity(SynchronizationActivity synchronizationActivity) {
      injectSynchronizationActivity2(synchronizationActivity);
    }

    @Override
    public void injectTableRangeSelectorActivity(
        TableRangeSelectorActivity tableRangeSelectorActivity) {
      injectTableRangeSelectorActivity2(tableRangeSelectorActivity);
    }

    @Override
    public void injectTableShiftActivity(TableShiftActivity tableShiftActivity) {
      injectTableShiftActivity2(tableShiftActivity);
    }

    @Override
    public void injectTaxActivity(TaxActivity taxActivity) {
      injectTaxActivity2(taxActivity);
    }

    @Override
    public void injectTaxAssignmentActivity(TaxAssignmentActivity taxAssignmentActivity) {
      injectTaxAssignmentActivity2(taxAssignmentActivity);
    }

    @Override
    public void injectTaxListActivity(TaxListActivity taxListActivity) {
      injectTaxListActivity2(taxListActivity);
    }

    @Override
    public void injectTestSignatureFranceActivity(
        TestSignatureFranceActivity testSignatureFranceActivity) {
      injectTestSignatureFranceActivity2(testSignatureFranceActivity);
    }

    @Override
    public void injectTheftControlActivity(TheftControlActivity theftControlActivity) {
      injectTheftControlActivity2(theftControlActivity);
    }

    @Override
    public void injectTimeBillingActivity(TimeBillingActivity timeBillingActivity) {
      injectTimeBillingActivity2(timeBillingActivity);
    }

    @Override
    public void injectTimeClockEditorActivity(TimeClockEditorActivity timeClockEditorActivity) {
      injectTimeClockEditorActivity2(timeClockEditorActivity);
    }

    @Override
    public void injectTipsSelectorActivity(TipsSelectorActivity tipsSelectorActivity) {
      injectTipsSelectorActivity2(tipsSelectorActivity);
    }

    @Override
    public void injectTotalizationActivity(TotalizationActivity totalizationActivity) {
      injectTotalizationActivity2(totalizationActivity);
    }

    @Override
    public void injectTransferOrderActivity(TransferOrderActivity transferOrderActivity) {
      injectTransferOrderActivity2(transferOrderActivity);
    }

    @Override
    public void injectTransferReasonActivity(TransferReasonActivity transferReasonActivity) {
      injectTransferReasonActivity2(transferReasonActivity);
    }

    @Override
    public void injectTransferReasonListActivity(
        TransferReasonListActivity transferReasonListActivity) {
      injectTransferReasonListActivity2(transferReasonListActivity);
    }

    @Override
    public void injectTranslationEditorActivity(TranslationEditorActivity translationEditorActivity) {
      injectTranslationEditorActivity2(translationEditorActivity);
    }

    @Override
    public void injectUnavailableProductsActivity(
        UnavailableProductsActivity unavailableProductsActivity) {
      injectUnavailableProductsActivity2(unavailableProductsActivity);
    }

    @Override
    public void injectVehicleActivity(VehicleActivity vehicleActivity) {
      injectVehicleActivity2(vehicleActivity);
    }

    @Override
    public void injectVehicleListActivity(VehicleListActivity vehicleListActivity) {
      injectVehicleListActivity2(vehicleListActivity);
    }

    @Override
    public void injectWarehouseSelectionActivity(
        WarehouseSelectionActivity warehouseSelectionActivity) {
      injectWarehouseSelectionActivity2(warehouseSelectionActivity);
    }

    @Override
    public void injectCustomWebActivity(CustomWebActivity customWebActivity) {
      injectCustomWebActivity2(customWebActivity);
    }

    @Override
    public void injectZoneActivity(ZoneActivity zoneActivity) {
      injectZoneActivity2(zoneActivity);
    }

    @Override
    public void injectZoneListActivity(ZoneListActivity zoneListActivity) {
      injectZoneListActivity2(zoneListActivity);
    }

    /**
     * GuiceActivity is the base class whose seven members every helper below sets through
     * GuiceActivity_MembersInjector.
     */
    @Override
    public void injectGuiceActivity(GuiceActivity guiceActivity) {
      injectGuiceActivity2(guiceActivity);
    }

    /**
     * The HioScreen activities live under the src.icg package root, but this component injects
     * them just like the icg.android activities.
     */
    @Override
    public void injectHioScreenConfigurationActivity(
        HioScreenConfigurationActivity hioScreenConfigurationActivity) {
      injectHioScreenConfigurationActivity2(hioScreenConfigurationActivity);
    }

    @Override
    public void injectHioScreenActivity(HioScreenActivity hioScreenActivity) {
      injectHioScreenActivity2(hioScreenActivity);
    }

    @Override
    public void injectHioScreenStartActivity(HioScreenStartActivity hioScreenStartActivity) {
      injectHioScreenStartActivity2(hioScreenStartActivity);
    }

    /**
     * AddressSelectionActivity adds a carrier loader on top of the base members, and that loader
     * is built by a method of this component.
     */
    private AddressSelectionActivity injectAddressSelectionActivity2(
        AddressSelectionActivity instance) {
      // In every helper, the seven GuiceActivity members are set first, always in this order, and
      // the activity-specific members come after them. When adding a helper, keep that order so
      // that subclass setters run on an instance whose base members are already in place.
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      // The values read through singletonCImpl come from application-wide providers. The data
      // provider and the action audit manager are the only base members obtained from methods of
      // this activity component instead.
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      AddressSelectionActivity_MembersInjector.injectCarrierLoader(instance, carrierLoader());
      // The same instance that was passed in is returned after its members are set. It is not
      // wrapped or replaced.
      return instance;
    }

    /**
     * AreaActivity adds an area editor, built here, after the base members.
     */
    private AreaActivity injectAreaActivity2(AreaActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      AreaActivity_MembersInjector.injectAreaEditor(instance, areaEditor());
      return instance;
    }

    /**
     * AreaListActivity adds an area loader, built here, after the base members.
     */
    private AreaListActivity injectAreaListActivity2(AreaListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      AreaListActivity_MembersInjector.injectAreaLoader(instance, areaLoader());
      return instance;
    }

    /**
     * BakeryActivity receives the base members, then its own user and configuration fields, then a
     * warehouse DAO created on the spot.
     */
    private BakeryActivity injectBakeryActivity2(BakeryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // BakeryActivity has its own user and configuration fields alongside the ones GuiceActivity
      // holds. Both sets are filled here from the same providers used above. Removing either pair
      // leaves one of the two fields unset while the other looks populated.
      BakeryActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      BakeryActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      // A new DaoShopWarehouse is built on every injection, so each BakeryActivity gets its own
      // instance. It is not shared with ProductionActivity or with a later BakeryActivity.
      BakeryActivity_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      return instance;
    }

    /**
     * The bakery DeliveryActivity receives the base members, then its own configuration and user
     * fields, then the delivery controller.
     */
    private DeliveryActivity injectDeliveryActivity2(DeliveryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // DeliveryActivity sets its own configuration and user fields in addition to the base ones.
      // They use the same providers as the base fields, so the two fields get the same kind of
      // value.
      DeliveryActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      DeliveryActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      DeliveryActivity_MembersInjector.injectController(instance, deliveryController());
      return instance;
    }

    /**
     * This helper handles icg.android.delivery.DeliveryActivity. That is a different class from
     * the bakery DeliveryActivity imported above, although both have the same simple name. Fully
     * qualified names avoid an import clash, and the 3 suffix keeps this helper's name apart from
     * injectDeliveryActivity2.
     */
    private icg.android.delivery.DeliveryActivity injectDeliveryActivity3(
        icg.android.delivery.DeliveryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // This class gets deliveryController2(), while the bakery DeliveryActivity gets
      // deliveryController(). Keep each helper paired with its own activity class when editing
      // either one.
      icg.android.delivery.DeliveryActivity_MembersInjector.injectController(instance, deliveryController2());
      // The global audit manager is set twice. It goes once into the base field above and once
      // into this class's injectGlobalAudiManager target, and both values come from
      // getGlobalAuditProvider.
      icg.android.delivery.DeliveryActivity_MembersInjector.injectGlobalAudiManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      icg.android.delivery.DeliveryActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      icg.android.delivery.DeliveryActivity_MembersInjector.injectShopListLoader(instance, shopListLoader());
      // The service type manager comes from a method on singletonCImpl, not from this activity
      // component. Every other activity-specific dependency in this helper is built by a method of
      // this component.
      icg.android.delivery.DeliveryActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    /**
     * FormulaCalculatorActivity receives only the seven GuiceActivity members, and nothing
     * specific to it is set.
     */
    private FormulaCalculatorActivity injectFormulaCalculatorActivity2(
        FormulaCalculatorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      return instance;
    }

    /**
     * ProductionActivity adds only a warehouse DAO. Unlike BakeryActivity, it takes no extra user
     * or configuration fields.
     */
    private ProductionActivity injectProductionActivity2(ProductionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // As with BakeryActivity, every injection builds a new DaoShopWarehouse, so no instance is
      // shared between activities.
      ProductionActivity_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      return instance;
    }

    /**
     * BarDocumentsActivity gets its controller from barDocumentsController() and then a second
     * configuration value.
     */
    private BarDocumentsActivity injectBarDocumentsActivity2(BarDocumentsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      BarDocumentsActivity_MembersInjector.injectController(instance, barDocumentsController());
      // Configuration is injected a second time into BarDocumentsActivity's own field, after its
      // controller. The first injection went into the GuiceActivity field, and both come from
      // provideIConfigurationProvider.
      BarDocumentsActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    /**
     * BarcodeConfigurationActivity takes two components built here: its own controller and the
     * document API controller.
     */
    private BarcodeConfigurationActivity injectBarcodeConfigurationActivity2(
        BarcodeConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      BarcodeConfigurationActivity_MembersInjector.injectController(instance, barcodeConfigurationController());
      // documentApiController() also feeds icg.android.delivery.DeliveryActivity. Both activities
      // take it from the same method of this component.
      BarcodeConfigurationActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      return instance;
    }

    private EAN13ConfigurationActivity injectEAN13ConfigurationActivity2(
        EAN13ConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // EAN13ConfigurationActivity also takes configuration into a field of its own, from the same
      // provider as the base field above.
      EAN13ConfigurationActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      // This activity gets the product barcode controller. EAN13DocumentConfigurationActivity
      // below gets the document barcode controller, so the two EAN13 screens are not wired to the
      // same controller.
      EAN13ConfigurationActivity_MembersInjector.injectController(instance, productBarcodeConfigurationController());
      return instance;
    }

    /**
     * EAN13DocumentConfigurationActivity gets no configuration field of its own. Unlike
     * EAN13ConfigurationActivity, it relies on the base field set above.
     */
    private EAN13DocumentConfigurationActivity injectEAN13DocumentConfigurationActivity2(
        EAN13DocumentConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      EAN13DocumentConfigurationActivity_MembersInjector.injectController(instance, documentBarcodeConfigurationController());
      return instance;
    }

    /**
     * BlindReceptionActivity adds the order reception module and the batch product helper after
     * the base members.
     */
    private BlindReceptionActivity injectBlindReceptionActivity2(BlindReceptionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // Both blind reception dependencies come from methods of this component, and neither is read
      // through singletonCImpl.
      BlindReceptionActivity_MembersInjector.injectOrderReceptionModule(instance, orderReceptionModule());
      BlindReceptionActivity_MembersInjector.injectProductHelperBatches(instance, productHelperBatches());
      return instance;
    }
  }
}
