package icg.guice;
import icg.android.database.models.loyalty.pointsRedeem.PointsRedeemSelectionController;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.seller.DaoSeller;
import icg.android.kiosk.noticeCustomerActivity.KioskNoticeCustomerActivity;
import icg.android.kiosk.webApi.WebApiActivity;
import icg.android.kiosk.webApi.WebApiActivity_MembersInjector;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.kioskApp.KioskAppActivity_MembersInjector;
import icg.android.kit.KitActivity;
import icg.android.kit.KitActivity_MembersInjector;
import icg.android.kitchenPrinters.KitchenPrintersActivity;
import icg.android.kitchenPrinters.KitchenPrintersActivity_MembersInjector;
import icg.android.label.design.LabelDesignActivity;
import icg.android.label.design.LabelDesignActivity_MembersInjector;
import icg.android.label.list.LabelDesignListActivity;
import icg.android.label.list.LabelDesignListActivity_MembersInjector;
import icg.android.labelsList.LabelsListActivity;
import icg.android.labelsList.LabelsListActivity_MembersInjector;
import icg.android.license.LicenseAgreementActivity;
import icg.android.login.LoginActivity;
import icg.android.login.LoginActivity_MembersInjector;
import icg.android.loyalty.management.LoyaltyCardActivity;
import icg.android.loyalty.management.LoyaltyCardActivity_MembersInjector;
import icg.android.loyalty.management.LoyaltyCardSelectionActivity;
import icg.android.loyalty.management.LoyaltyCardSelectionActivity_MembersInjector;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity_MembersInjector;
import icg.android.loyalty.pointsRedeem.PointsRedeemSelectionActivity;
import icg.android.loyalty.pointsRedeem.PointsRedeemSelectionActivity_MembersInjector;

/**
 * Wires the application's singleton component. The nested ActivityCImpl fills the injectable
 * members of each activity type listed here.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

  /**
   * Activity-level component. Shared services are read through singletonCImpl providers. The
   * no-argument helpers such as documentDataProvider() and actionAuditManager() are called afresh
   * at every injection site, so each call site gets whatever that helper returns on that call.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {

    /**
     * Final, so it stays fixed for the life of this component. Every inject method dereferences
     * it.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * Fills a KioskAppActivity in two passes and returns the same instance it was given. The seven
     * GuiceActivity members come first, then the kiosk members. Any kiosk setter that overlaps a
     * base member is therefore written last. The base block is identical in every method below, so
     * a change to it must be repeated in each one.
     */
    private KioskAppActivity injectKioskAppActivity2(KioskAppActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      // This documentDataProvider() call feeds the base member only. The kiosk data provider
      // further down comes from a second, separate call.
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      KioskAppActivity_MembersInjector.injectLanguageEditor(instance, languageEditor());
      KioskAppActivity_MembersInjector.injectProductImageSearch(instance, productImageSearch());
      KioskAppActivity_MembersInjector.injectProductLoader(instance, kioskProductLoader());
      KioskAppActivity_MembersInjector.injectKioskLanguageEditor(instance, kioskSelectLanguageEditor());
      KioskAppActivity_MembersInjector.injectController(instance, kioskSaleController());
      KioskAppActivity_MembersInjector.injectCashTransactionController(instance, kioskCashTransactionController());
      KioskAppActivity_MembersInjector.injectKioskLiteralsEditor(instance, kioskLiteralsEditor());
      KioskAppActivity_MembersInjector.injectModifierController(instance, kioskModifierSelectionController());
      KioskAppActivity_MembersInjector.injectCashdroController(instance, cashdroPaymentManager());
      KioskAppActivity_MembersInjector.injectEpaymentNumberFactory(instance, ePaymentNumberFactory());
      KioskAppActivity_MembersInjector.injectGateWayController(instance, gatewayPaymentController());
      KioskAppActivity_MembersInjector.injectCashdroOperationsImporter(instance, kioskCashdroImporter());
      KioskAppActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      KioskAppActivity_MembersInjector.injectReceiptProcessor(instance, externalReceiptProcessor());
      // The external module provider, data provider and services monitor are set a second time
      // below for the kiosk level, each by a separate call. Whether the base and kiosk references
      // end up as the same object depends on what the provider or helper returns. Keep both sides
      // in step when replacing either one.
      KioskAppActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      KioskAppActivity_MembersInjector.injectSelfCheckoutController(instance, selfCheckoutController());
      KioskAppActivity_MembersInjector.injectLogHelper(instance, logHelper());
      // hubConfigLoader() is a method on the singleton component, not a provider field. It is
      // invoked each time a KioskAppActivity is injected.
      KioskAppActivity_MembersInjector.injectHubConfigLoader(instance, singletonCImpl.hubConfigLoader());
      // The DAOs here (cash type, device, pos, prices, seller) are built directly with new. Each
      // injected activity gets its own DAO objects, and those objects receive nothing from this
      // component.
      KioskAppActivity_MembersInjector.injectDaoCashType(instance, new DaoCashType());
      KioskAppActivity_MembersInjector.injectCloudLicenseMailingManager(instance, mailingManager());
      KioskAppActivity_MembersInjector.injectLoyaltyBalanceUpdater(instance, loyaltyBalanceUpdater());
      KioskAppActivity_MembersInjector.injectLoyaltyPrerequisites(instance, loyaltyPrerequisites());
      KioskAppActivity_MembersInjector.injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessor());
      KioskAppActivity_MembersInjector.injectPriceListGetter(instance, priceListGetter());
      KioskAppActivity_MembersInjector.injectSellerAuthentication(instance, sellerAuthentication());
      KioskAppActivity_MembersInjector.injectUserLoader(instance, userLoader());
      KioskAppActivity_MembersInjector.injectEMailService(instance, eMailService());
      KioskAppActivity_MembersInjector.injectUnavailableProductsSynchronizer(instance, unavailableProductsSynchronizer());
      KioskAppActivity_MembersInjector.injectServiceTypeLoader(instance, serviceTypeLoader());
      KioskAppActivity_MembersInjector.injectDaoDevice(instance, new DaoDevice());
      KioskAppActivity_MembersInjector.injectDaoPos(instance, new DaoPos());
      KioskAppActivity_MembersInjector.injectDaoPrices(instance, new DaoPrices());
      KioskAppActivity_MembersInjector.injectSubTotalEditor(instance, subTotalEditor());
      KioskAppActivity_MembersInjector.injectDocumentLoader(instance, localDocumentLoader());
      // This is the second documentDataProvider() call for the same activity, stored in the
      // kiosk-level member.
      KioskAppActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      KioskAppActivity_MembersInjector.injectProductConfirmationManager(instance, productConfirmationManager());
      KioskAppActivity_MembersInjector.injectDaoSeller(instance, new DaoSeller());
      KioskAppActivity_MembersInjector.injectDocumentAPIEditor(instance, documentAPIEditor());
      KioskAppActivity_MembersInjector.injectDocumentApiController(instance, documentApiController());
      KioskAppActivity_MembersInjector.injectCustomerEditor(instance, customerEditor());
      KioskAppActivity_MembersInjector.injectMixAndMatchERP(instance, mixAndMatchERP());
      KioskAppActivity_MembersInjector.injectProductAvailabilityManager(instance, productAvailabilityManager());
      // This is the services monitor again, read from the same singleton provider as the base
      // member above.
      KioskAppActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      KioskAppActivity_MembersInjector.injectInvoiceBuilder(instance, invoiceBuilder());
      return instance;
    }

    /**
     * Fills a WebApiActivity. The only member beyond the base block is a DaoPos, which is created
     * per activity.
     */
    private WebApiActivity injectWebApiActivity2(WebApiActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // The DaoPos is created with new, so it is not shared with the kiosk activity's DaoPos.
      WebApiActivity_MembersInjector.injectDaoPos(instance, new DaoPos());
      return instance;
    }

    /**
     * Fills a KioskNoticeCustomerActivity. It has no members of its own, so only the base block
     * runs.
     */
    private KioskNoticeCustomerActivity injectKioskNoticeCustomerActivity2(KioskNoticeCustomerActivity instance) {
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
     * Fills a KitActivity with the base block plus its controller and measuring-format editor.
     */
    private KitActivity injectKitActivity2(KitActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      KitActivity_MembersInjector.injectController(instance, kitController());
      KitActivity_MembersInjector.injectFormatEditor(instance, measuringFormatEditor());
      return instance;
    }

    /**
     * Fills a KitchenPrintersActivity with the base block plus its controller.
     */
    private KitchenPrintersActivity injectKitchenPrintersActivity2(KitchenPrintersActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      KitchenPrintersActivity_MembersInjector.injectController(instance, kitchenPrintersController());
      return instance;
    }

    /**
     * Fills a LabelDesignActivity. Configuration is injected twice: once into the base member and
     * once into the LabelDesignActivity member.
     */
    private LabelDesignActivity injectLabelDesignActivity2(LabelDesignActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LabelDesignActivity_MembersInjector.injectLabelDesignEditor(instance, labelDesignEditor());
      // This reads provideIConfigurationProvider a second time. The two configuration references
      // are the same object only if that provider returns one.
      LabelDesignActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    /**
     * Fills a LabelDesignListActivity with the base block plus the design loader and the shop list
     * loader.
     */
    private LabelDesignListActivity injectLabelDesignListActivity2(LabelDesignListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LabelDesignListActivity_MembersInjector.injectLoader(instance, labelDesignLoader());
      LabelDesignListActivity_MembersInjector.injectShopListLoader(instance, shopListLoader());
      return instance;
    }

    /**
     * Fills a LabelsListActivity with the base block plus the cloud product loader.
     */
    private LabelsListActivity injectLabelsListActivity2(LabelsListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LabelsListActivity_MembersInjector.injectProductCloudLoader(instance, productLoaderCloud());
      return instance;
    }

    /**
     * Fills a LicenseAgreementActivity. Only the base block runs.
     */
    private LicenseAgreementActivity injectLicenseAgreementActivity2(LicenseAgreementActivity instance) {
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
     * Fills a LoginActivity with the base block plus its login model.
     */
    private LoginActivity injectLoginActivity2(LoginActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LoginActivity_MembersInjector.injectLoginModel(instance, loginModel());
      return instance;
    }

    /**
     * Fills a LoyaltyCardActivity with the base block plus its card controller.
     */
    private LoyaltyCardActivity injectLoyaltyCardActivity2(LoyaltyCardActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LoyaltyCardActivity_MembersInjector.injectController(instance, loyaltyCardController());
      return instance;
    }

    /**
     * Fills a LoyaltyCardSelectionActivity with the base block plus the card loader.
     */
    private LoyaltyCardSelectionActivity injectLoyaltyCardSelectionActivity2(LoyaltyCardSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LoyaltyCardSelectionActivity_MembersInjector.injectLoyaltyCardLoader(instance, loyaltyCardLoader());
      return instance;
    }

    /**
     * Fills a LoyaltyCardMovementsActivity with the base block plus the movements loader.
     */
    private LoyaltyCardMovementsActivity injectLoyaltyCardMovementsActivity2(LoyaltyCardMovementsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      LoyaltyCardMovementsActivity_MembersInjector.injectLoader(instance, loyaltyCardMovementsLoader());
      return instance;
    }

    /**
     * Fills a PointsRedeemSelectionActivity with the base block plus a controller and two product
     * loaders, one local and one cloud.
     */
    private PointsRedeemSelectionActivity injectPointsRedeemSelectionActivity2(PointsRedeemSelectionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, documentDataProvider());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, actionAuditManager());
      // The controller is constructed with new rather than obtained from the component. Every
      // activity instance gets its own controller, and that controller receives nothing from this
      // component.
      PointsRedeemSelectionActivity_MembersInjector.injectController(instance, new PointsRedeemSelectionController());
      PointsRedeemSelectionActivity_MembersInjector.injectProductLoader(instance, productLoader());
      // This is a separate productLoaderCloud() call from the one used for LabelsListActivity.
      // Sharing depends on what that helper returns.
      PointsRedeemSelectionActivity_MembersInjector.injectProductCloudLoader(instance, productLoaderCloud());
      return instance;
    }
  }
}
