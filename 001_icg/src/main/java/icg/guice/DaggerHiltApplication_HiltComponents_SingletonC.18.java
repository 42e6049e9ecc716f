package icg.guice;
import icg.android.database.models.pendingPayments.PendingPaymentsFiscalEditor;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.room.DaoRoom;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.pendingPayments.PendingPaymentsActivity_MembersInjector;
import icg.android.pickingTeam.PickingTeamActivity;
import icg.android.pickingTeam.PickingTeamActivity_MembersInjector;
import icg.android.pickingTeamList.PickingTeamListActivity;
import icg.android.pickingTeamList.PickingTeamListActivity_MembersInjector;
import icg.android.portalRest.PortalRestActivity;
import icg.android.portalRest.PortalRestActivity_MembersInjector;
import icg.android.posList.PosListActivity;
import icg.android.posList.PosListActivity_MembersInjector;
import icg.android.posSituations.PosSituationsActivity;
import icg.android.posSituations.PosSituationsActivity_MembersInjector;
import icg.android.posType.PosTypeActivity;
import icg.android.posType.PosTypeActivity_MembersInjector;
import icg.android.posTypePaymentMean.PosTypePaymentMeanActivity;
import icg.android.posTypePaymentMean.PosTypePaymentMeanActivity_MembersInjector;
import icg.android.priceListEditor.PriceListEditorActivity;
import icg.android.priceListEditor.PriceListEditorActivity_MembersInjector;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.priceListSelection.PriceListSelectionActivity_MembersInjector;
import icg.android.print.jobs.management.PrintJobsManagementActivity;
import icg.android.print.jobs.management.PrintJobsManagementActivity_MembersInjector;
import icg.android.product.ProductCardActivity;
import icg.android.product.ProductCardActivity_MembersInjector;
import icg.android.productBrowser.ProductBrowserActivity;
import icg.android.productBrowser.ProductBrowserActivity_MembersInjector;

public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * Per-activity component. Each injectXxx2 method fills the members of an activity that already
   * exists and returns that same object, so none of them creates an activity. As a static nested
   * class it has no implicit outer reference, so it reaches application-wide bindings only through
   * singletonCImpl.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    /**
     * Assigned once and never changed. Every shared binding below is read through it, so it must
     * point at the application component the activity belongs to.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * Every method here uses the same order: the seven GuiceActivity members first, then the
     * subclass members. Keep that order, so anything a subclass injector sets on top of the base
     * state is applied last.
     */
    private ProductCardActivity injectProductCardActivity2(ProductCardActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      // documentDataProvider() and actionAuditManager() are methods of this component, called
      // again for every activity. Values from the singletonCImpl provider fields come through
      // get() instead.
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      ProductCardActivity_MembersInjector.injectController(instance, productController());
      // Constructed with new on each injection, so every ProductCardActivity gets its own DaoLog
      // and shares it with no other activity.
      ProductCardActivity_MembersInjector.injectDaoLog(instance, new DaoLog());
      ProductCardActivity_MembersInjector.injectProductCloudSearch(instance, productSearchCloud());
      return instance;
    }

    private ProductBrowserActivity injectProductBrowserActivity2(ProductBrowserActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // productBuilder() and dynamicProvider() are methods on singletonCImpl, not provider fields,
      // so they are called directly rather than through get().
      ProductBrowserActivity_MembersInjector.injectProductBuilder(instance, singletonCImpl.productBuilder());
      ProductBrowserActivity_MembersInjector.injectDynamicProvider(instance, singletonCImpl.dynamicProvider());
      ProductBrowserActivity_MembersInjector.injectHiddenFamilyEditor(instance, hiddenFamilyEditor());
      ProductBrowserActivity_MembersInjector.injectFamilyEditor(instance, familyEditor());
      ProductBrowserActivity_MembersInjector.injectGroupRelationsEditor(instance, sellerGroupRelationsEditor());
      ProductBrowserActivity_MembersInjector.injectMeasuringUnitLoader(instance, measuringUnitLoader());
      ProductBrowserActivity_MembersInjector.injectUserLoader(instance, userLoader());
      ProductBrowserActivity_MembersInjector.injectSorter(instance, productSizeSorter());
      // A fresh DaoChargeDiscount for each ProductBrowserActivity; none is shared across
      // activities.
      ProductBrowserActivity_MembersInjector.injectDaoChargeDiscount(instance, new DaoChargeDiscount());
      return instance;
    }

    /**
     * This activity has the most dependencies. Most come from this component's own methods. Only
     * hubConfigLoader, the payment gateway utils and the cash count builder come from
     * singletonCImpl.
     */
    private PendingPaymentsActivity injectPendingPaymentsActivity2(PendingPaymentsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PendingPaymentsActivity_MembersInjector.injectHubConfigLoader(instance, singletonCImpl.hubConfigLoader());
      PendingPaymentsActivity_MembersInjector.injectPaymentMeanPicker(instance, paymentMeanPicker());
      // Both DAOs are created per activity instance with no arguments, so they depend on nothing
      // in the component graph.
      PendingPaymentsActivity_MembersInjector.injectDaoCashdrawerControl(instance, new DaoCashdrawerControl());
      PendingPaymentsActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      PendingPaymentsActivity_MembersInjector.injectController(instance, pendingPaymentsController());
      PendingPaymentsActivity_MembersInjector.injectEpaymentNumberFactory(instance, ePaymentNumberFactory());
      PendingPaymentsActivity_MembersInjector.injectEMailService(instance, eMailService());
      PendingPaymentsActivity_MembersInjector.injectCloudLicenseMailingManager(instance, mailingManager());
      // documentDataProvider() is called a second time here, separately from the base step. The
      // subclass member receives the result of its own call, not the value handed to
      // GuiceActivity_MembersInjector.
      PendingPaymentsActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      PendingPaymentsActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      PendingPaymentsActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      PendingPaymentsActivity_MembersInjector.injectGiftCardController(instance, giftCardController());
      PendingPaymentsActivity_MembersInjector.injectVoucherManager(instance, voucherManager());
      PendingPaymentsActivity_MembersInjector.injectCashCountBuilder(instance, singletonCImpl.getCashCountBuilderProvider.get());
      // Built directly with no constructor arguments, so the fiscal editor needs nothing from
      // either component.
      PendingPaymentsActivity_MembersInjector.injectFiscalEditor(instance, new PendingPaymentsFiscalEditor());
      PendingPaymentsActivity_MembersInjector.injectDeliveryController(instance, deliverManagementController());
      PendingPaymentsActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      PendingPaymentsActivity_MembersInjector.injectCloudDocumentLoader(instance, cloudDocumentLoader());
      PendingPaymentsActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoader());
      PendingPaymentsActivity_MembersInjector.injectEPaymentNumberFactory(instance, ePaymentNumberFactory());
      return instance;
    }

    private PickingTeamActivity injectPickingTeamActivity2(PickingTeamActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PickingTeamActivity_MembersInjector.injectEditor(instance, pickingTeamEditor());
      return instance;
    }

    /**
     * The base members come first, then the subclass's own configuration and loader.
     */
    private PickingTeamListActivity injectPickingTeamListActivity2(PickingTeamListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // Configuration is requested again with a separate get() call on the same provider the base
      // step used. PosTypePaymentMeanActivity and PriceListEditorActivity do the same below.
      PickingTeamListActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      PickingTeamListActivity_MembersInjector.injectLoader(instance, pickingTeamLoader());
      return instance;
    }

    private PortalRestActivity injectPortalRestActivity2(PortalRestActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PortalRestActivity_MembersInjector.injectPortalRestLoader(instance, portalRestLoader());
      return instance;
    }

    /**
     * Mixes component bindings with several DAOs built on the spot. Each DAO created with new here
     * belongs to this activity instance alone.
     */
    private PosListActivity injectPosListActivity2(PosListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PosListActivity_MembersInjector.injectController(instance, posController());
      PosListActivity_MembersInjector.injectCashdroLinker(instance, cashdroLinker());
      // DaoPos, DaoDocumentType, DaoRoom and DaoServiceType below are all constructed per
      // injection, so state held in one PosListActivity's DAO is not seen by another activity.
      PosListActivity_MembersInjector.injectDaoPos(instance, new DaoPos());
      PosListActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      PosListActivity_MembersInjector.injectCashCountChecker(instance, cashCountChecker());
      PosListActivity_MembersInjector.injectLanguageEditor(instance, languageEditor());
      PosListActivity_MembersInjector.injectRoomLoader(instance, roomLoader());
      PosListActivity_MembersInjector.injectDocumentType(instance, new DaoDocumentType());
      PosListActivity_MembersInjector.injectDaoRoom(instance, new DaoRoom());
      // serviceTypeManager() comes from singletonCImpl, while the DaoServiceType passed next is a
      // fresh local instance. The two are obtained independently.
      PosListActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      PosListActivity_MembersInjector.injectDaoServiceType(instance, new DaoServiceType());
      return instance;
    }

    private PosSituationsActivity injectPosSituationsActivity2(PosSituationsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PosSituationsActivity_MembersInjector.injectController(instance, posSituationsController());
      return instance;
    }

    private PosTypeActivity injectPosTypeActivity2(PosTypeActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // Controller, sale-on-hold loader and hub proxy come from this component's methods and are
      // obtained anew for each PosTypeActivity.
      PosTypeActivity_MembersInjector.injectController(instance, posTypeController());
      PosTypeActivity_MembersInjector.injectSaleOnHoldLoader(instance, saleOnHoldLoader());
      PosTypeActivity_MembersInjector.injectHubProxy(instance, hubProxy());
      PosTypeActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      // A new DaoServiceType, separate from the one PosListActivity receives. The two activities
      // never share it.
      PosTypeActivity_MembersInjector.injectDaoServiceType(instance, new DaoServiceType());
      return instance;
    }

    private PosTypePaymentMeanActivity injectPosTypePaymentMeanActivity2(PosTypePaymentMeanActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PosTypePaymentMeanActivity_MembersInjector.injectEditor(instance, posTypePaymentMeanEditor());
      // The editor is injected before configuration for this subclass. The configuration value
      // comes from its own get() call, not the one used in the base step.
      PosTypePaymentMeanActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PriceListEditorActivity injectPriceListEditorActivity2(PriceListEditorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PriceListEditorActivity_MembersInjector.injectPriceListEditor(instance, priceListEditor());
      // Configuration is injected again between the editor and the sorter, through a separate
      // get() on the shared provider.
      PriceListEditorActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      // productSizeSorter() is called again for this activity, as it is for
      // ProductBrowserActivity. Each activity receives the value from its own call.
      PriceListEditorActivity_MembersInjector.injectSorter(instance, productSizeSorter());
      return instance;
    }

    private PriceListSelectionActivity injectPriceListSelectionActivity2(PriceListSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PriceListSelectionActivity_MembersInjector.injectLoader(instance, priceListLoader());
      return instance;
    }

    /**
     * Only the controller is specific to this activity. The other members are the same base set
     * every activity here receives.
     */
    private PrintJobsManagementActivity injectPrintJobsManagementActivity2(PrintJobsManagementActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      PrintJobsManagementActivity_MembersInjector.injectController(instance, printJobManagementController());
      return instance;
    }
  }
}
