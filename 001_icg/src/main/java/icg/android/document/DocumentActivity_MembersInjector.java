/*
 * Fills the dependency fields of a DocumentActivity from javax.inject Provider objects, as a
 * dagger MembersInjector. The fifty-three providers are passed in by position through create or
 * the constructor and kept in final fields. Nothing else is stored, so one injector can serve many
 * activities. Each injectMembers call asks every provider for a value once, in a fixed order.
 * Seven values go through static methods of GuiceActivity_MembersInjector, and the other forty-six
 * go through this class's public static setters, each of which writes one activity field directly
 * and can also be called on its own.
 */
package icg.android.document;

import dagger.MembersInjector;

import icg.android.dallasKey.DallasKeyController;
import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.android.database.models.brokenSale.BrokenSaleController;
import icg.android.database.models.cashCount.CashControl;
import icg.tpv.business.models.cashCount.DepositEntryEditor;
import icg.tpv.business.models.cashCountSummary.CashCountChecker;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.configuration.PriceListGetter;
import icg.tpv.business.models.customer.CustomerLoader;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.document.BrokenSalesRecover;
import icg.tpv.business.models.document.DocumentController;
import icg.android.database.models.document.PurchaseReceptionManager;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.ObservationsEditor;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.lostSale.LostSaleController;
import icg.android.database.models.mailing.EMailService;
import icg.tpv.business.models.mixAndMatch.MixAndMatch;
import icg.tpv.business.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.seller.SellerLoader;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.total.TableMinAmountTester;
import icg.tpv.business.models.user.User;
import icg.tpv.services.ServiceType.ServiceTypeManager;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.android.discountReason.DiscountReasonChecker;
import icg.android.document.deposit.DepositManager;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.logs.LogHelper;
import icg.android.sale.documentLineBuilder.DocumentLineBuilder;
import icg.android.sale.model.productImageLoader.ProductImageLoader;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.slide.SlideController;
import icg.android.totalization.PaymentMeanPicker;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * The only state is the final provider fields, so the injector cannot be re-pointed after
 * construction. Activities injected by the same injector share providers, and whether they also
 * share the provided objects depends on what each provider's get returns.
 */
public final class DocumentActivity_MembersInjector implements MembersInjector<DocumentActivity> {
  /**
   * Supplies the value for GuiceActivity_MembersInjector.injectConfiguration. This provider and
   * the next six feed the GuiceActivity_MembersInjector steps, not this class's setters.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * First of the two DocumentDataProvider providers. Its value goes through
   * GuiceActivity_MembersInjector.injectDataProvider, while dataProvider2 feeds this class's
   * injectDataProvider.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * First provider served by this class's own setters. From here to the last field, each provider
   * pairs with one inject method below, in the same order.
   */
  private final Provider<DocumentController> controllerProvider;

  private final Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<CustomerLoader> customerLoaderProvider;

  private final Provider<DisplayManager> displayManagerProvider;

  private final Provider<LogHelper> logHelperProvider;

  private final Provider<BrokenSalesRecover> brokenSalesRecoverProvider;

  /**
   * Has the same type as dataProvider. Its value is written to instance.dataProvider by this
   * class's injectDataProvider, after the GuiceActivity_MembersInjector data-provider step has
   * run.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<PriceListGetter> priceListGetterProvider;

  private final Provider<SellerLoader> sellerLoaderProvider;

  private final Provider<SlideController> slideControllerProvider;

  private final Provider<SellerSelectionController> sellerSelectionControllerProvider;

  private final Provider<SubTotalEditor> subTotalEditorProvider;

  private final Provider<CloudDocumentLoader> documentLoaderProvider;

  private final Provider<DaoFamily> daoFamilyProvider;

  private final Provider<DaoPrices> daoPricesProvider;

  /**
   * HairDresserLogic is not imported, so it resolves to a type in this same package.
   */
  private final Provider<HairDresserLogic> hairDresserLogicProvider;

  private final Provider<ObservationsEditor> observationsEditorProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<MixAndMatch> mixAndMatchProvider;

  private final Provider<MixAndMatchERP> mixAndMatchERPProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<LoyaltyModuleController> loyaltyModuleControllerProvider;

  private final Provider<HotelApiController> hotelApiControllerProvider;

  private final Provider<CashCountChecker> cashCountCheckerProvider;

  private final Provider<CashControl> cashControlProvider;

  private final Provider<DepositEntryEditor> depositEntryEditorProvider;

  private final Provider<PurchaseReceptionManager> purchaseReceptionManagerProvider;

  private final Provider<HubConfigLoader> hubConfigLoaderProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<TableMinAmountTester> tableMinAmountTesterProvider;

  private final Provider<ReopenCheckEditor> reopenCheckEditorProvider;

  private final Provider<DaoProduct> daoProductProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  private final Provider<ProductImageLoader> productImageLoaderProvider;

  private final Provider<BrokenSaleController> brokenSaleControllerProvider;

  private final Provider<LostSaleController> lostSaleControllerProvider;

  private final Provider<DepositManager> depositManagerProvider;

  private final Provider<ProductConfirmationManager> productConfirmationManagerProvider;

  private final Provider<DocumentAPIEditor> documentAPIEditorProvider;

  private final Provider<PortalRestOrderProcessor> portalRestOrderProcessorProvider;

  private final Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider;

  private final Provider<DallasKeyController> dallasKeyControllerProvider;

  private final Provider<DocumentLineBuilder> documentLineBuilderProvider;

  private final Provider<PaymentMeanPicker> paymentMeanPickerProvider;

  /**
   * Last provider held; its value is the final one written by injectMembers.
   */
  private final Provider<DiscountReasonChecker> discountReasonCheckerProvider;

  /**
   * Stores the providers without checking or calling them, so no dependency object is built until
   * injectMembers runs. Arguments are positional. Because dataProvider and dataProvider2 share a
   * type, passing them in swapped order still compiles but changes which injection step gets which
   * provider.
   */
  public DocumentActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<DocumentController> controllerProvider,
      Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider,
      Provider<EMailService> eMailServiceProvider, Provider<CustomerLoader> customerLoaderProvider,
      Provider<DisplayManager> displayManagerProvider, Provider<LogHelper> logHelperProvider,
      Provider<BrokenSalesRecover> brokenSalesRecoverProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<PriceListGetter> priceListGetterProvider,
      Provider<SellerLoader> sellerLoaderProvider,
      Provider<SlideController> slideControllerProvider,
      Provider<SellerSelectionController> sellerSelectionControllerProvider,
      Provider<SubTotalEditor> subTotalEditorProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider, Provider<DaoFamily> daoFamilyProvider,
      Provider<DaoPrices> daoPricesProvider,
      Provider<HairDresserLogic> hairDresserLogicProvider,
      Provider<ObservationsEditor> observationsEditorProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<MixAndMatch> mixAndMatchProvider, Provider<MixAndMatchERP> mixAndMatchERPProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<LoyaltyModuleController> loyaltyModuleControllerProvider,
      Provider<HotelApiController> hotelApiControllerProvider,
      Provider<CashCountChecker> cashCountCheckerProvider,
      Provider<CashControl> cashControlProvider,
      Provider<DepositEntryEditor> depositEntryEditorProvider,
      Provider<PurchaseReceptionManager> purchaseReceptionManagerProvider,
      Provider<HubConfigLoader> hubConfigLoaderProvider, Provider<DaoCashType> daoCashTypeProvider,
      Provider<TableMinAmountTester> tableMinAmountTesterProvider,
      Provider<ReopenCheckEditor> reopenCheckEditorProvider,
      Provider<DaoProduct> daoProductProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<ProductImageLoader> productImageLoaderProvider,
      Provider<BrokenSaleController> brokenSaleControllerProvider,
      Provider<LostSaleController> lostSaleControllerProvider,
      Provider<DepositManager> depositManagerProvider,
      Provider<ProductConfirmationManager> productConfirmationManagerProvider,
      Provider<DocumentAPIEditor> documentAPIEditorProvider,
      Provider<PortalRestOrderProcessor> portalRestOrderProcessorProvider,
      Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider,
      Provider<DallasKeyController> dallasKeyControllerProvider,
      Provider<DocumentLineBuilder> documentLineBuilderProvider,
      Provider<PaymentMeanPicker> paymentMeanPickerProvider,
      Provider<DiscountReasonChecker> discountReasonCheckerProvider) {
    // Each parameter goes to the field of the same name. The order of these assignments has no
    // effect, since nothing here calls get.
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.controllerProvider = controllerProvider;
    this.ePaymentNumberFactoryProvider = ePaymentNumberFactoryProvider;
    this.eMailServiceProvider = eMailServiceProvider;
    this.customerLoaderProvider = customerLoaderProvider;
    this.displayManagerProvider = displayManagerProvider;
    this.logHelperProvider = logHelperProvider;
    this.brokenSalesRecoverProvider = brokenSalesRecoverProvider;
    this.dataProvider2 = dataProvider2;
    this.priceListGetterProvider = priceListGetterProvider;
    this.sellerLoaderProvider = sellerLoaderProvider;
    this.slideControllerProvider = slideControllerProvider;
    this.sellerSelectionControllerProvider = sellerSelectionControllerProvider;
    this.subTotalEditorProvider = subTotalEditorProvider;
    this.documentLoaderProvider = documentLoaderProvider;
    this.daoFamilyProvider = daoFamilyProvider;
    this.daoPricesProvider = daoPricesProvider;
    this.hairDresserLogicProvider = hairDresserLogicProvider;
    this.observationsEditorProvider = observationsEditorProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.mixAndMatchProvider = mixAndMatchProvider;
    this.mixAndMatchERPProvider = mixAndMatchERPProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.loyaltyModuleControllerProvider = loyaltyModuleControllerProvider;
    this.hotelApiControllerProvider = hotelApiControllerProvider;
    this.cashCountCheckerProvider = cashCountCheckerProvider;
    this.cashControlProvider = cashControlProvider;
    this.depositEntryEditorProvider = depositEntryEditorProvider;
    this.purchaseReceptionManagerProvider = purchaseReceptionManagerProvider;
    this.hubConfigLoaderProvider = hubConfigLoaderProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.tableMinAmountTesterProvider = tableMinAmountTesterProvider;
    this.reopenCheckEditorProvider = reopenCheckEditorProvider;
    this.daoProductProvider = daoProductProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.productImageLoaderProvider = productImageLoaderProvider;
    this.brokenSaleControllerProvider = brokenSaleControllerProvider;
    this.lostSaleControllerProvider = lostSaleControllerProvider;
    this.depositManagerProvider = depositManagerProvider;
    this.productConfirmationManagerProvider = productConfirmationManagerProvider;
    this.documentAPIEditorProvider = documentAPIEditorProvider;
    this.portalRestOrderProcessorProvider = portalRestOrderProcessorProvider;
    this.paymentGatewayBroadcastProcessorProvider = paymentGatewayBroadcastProcessorProvider;
    this.dallasKeyControllerProvider = dallasKeyControllerProvider;
    this.documentLineBuilderProvider = documentLineBuilderProvider;
    this.paymentMeanPickerProvider = paymentMeanPickerProvider;
    this.discountReasonCheckerProvider = discountReasonCheckerProvider;
  }

  /**
   * Forwards every argument unchanged to the constructor and returns a new injector on each call.
   * Nothing is cached or shared between the injectors it returns.
   */
  public static MembersInjector<DocumentActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<DocumentController> controllerProvider,
      Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider,
      Provider<EMailService> eMailServiceProvider, Provider<CustomerLoader> customerLoaderProvider,
      Provider<DisplayManager> displayManagerProvider, Provider<LogHelper> logHelperProvider,
      Provider<BrokenSalesRecover> brokenSalesRecoverProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<PriceListGetter> priceListGetterProvider,
      Provider<SellerLoader> sellerLoaderProvider,
      Provider<SlideController> slideControllerProvider,
      Provider<SellerSelectionController> sellerSelectionControllerProvider,
      Provider<SubTotalEditor> subTotalEditorProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider, Provider<DaoFamily> daoFamilyProvider,
      Provider<DaoPrices> daoPricesProvider,
      Provider<HairDresserLogic> hairDresserLogicProvider,
      Provider<ObservationsEditor> observationsEditorProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<MixAndMatch> mixAndMatchProvider, Provider<MixAndMatchERP> mixAndMatchERPProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<LoyaltyModuleController> loyaltyModuleControllerProvider,
      Provider<HotelApiController> hotelApiControllerProvider,
      Provider<CashCountChecker> cashCountCheckerProvider,
      Provider<CashControl> cashControlProvider,
      Provider<DepositEntryEditor> depositEntryEditorProvider,
      Provider<PurchaseReceptionManager> purchaseReceptionManagerProvider,
      Provider<HubConfigLoader> hubConfigLoaderProvider, Provider<DaoCashType> daoCashTypeProvider,
      Provider<TableMinAmountTester> tableMinAmountTesterProvider,
      Provider<ReopenCheckEditor> reopenCheckEditorProvider,
      Provider<DaoProduct> daoProductProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<ProductImageLoader> productImageLoaderProvider,
      Provider<BrokenSaleController> brokenSaleControllerProvider,
      Provider<LostSaleController> lostSaleControllerProvider,
      Provider<DepositManager> depositManagerProvider,
      Provider<ProductConfirmationManager> productConfirmationManagerProvider,
      Provider<DocumentAPIEditor> documentAPIEditorProvider,
      Provider<PortalRestOrderProcessor> portalRestOrderProcessorProvider,
      Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider,
      Provider<DallasKeyController> dallasKeyControllerProvider,
      Provider<DocumentLineBuilder> documentLineBuilderProvider,
      Provider<PaymentMeanPicker> paymentMeanPickerProvider,
      Provider<DiscountReasonChecker> discountReasonCheckerProvider) {
    // The argument order must match the constructor's parameter list exactly. The compiler rejects
    // a type mismatch but not a swap of the two DocumentDataProvider providers.
    return new DocumentActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, controllerProvider, ePaymentNumberFactoryProvider, eMailServiceProvider, customerLoaderProvider, displayManagerProvider, logHelperProvider, brokenSalesRecoverProvider, dataProvider2, priceListGetterProvider, sellerLoaderProvider, slideControllerProvider, sellerSelectionControllerProvider, subTotalEditorProvider, documentLoaderProvider, daoFamilyProvider, daoPricesProvider, hairDresserLogicProvider, observationsEditorProvider, paymentGatewayUtilsProvider, mixAndMatchProvider, mixAndMatchERPProvider, documentApiControllerProvider, loyaltyModuleControllerProvider, hotelApiControllerProvider, cashCountCheckerProvider, cashControlProvider, depositEntryEditorProvider, purchaseReceptionManagerProvider, hubConfigLoaderProvider, daoCashTypeProvider, tableMinAmountTesterProvider, reopenCheckEditorProvider, daoProductProvider, serviceTypeManagerProvider, productImageLoaderProvider, brokenSaleControllerProvider, lostSaleControllerProvider, depositManagerProvider, productConfirmationManagerProvider, documentAPIEditorProvider, portalRestOrderProcessorProvider, paymentGatewayBroadcastProcessorProvider, dallasKeyControllerProvider, documentLineBuilderProvider, paymentMeanPickerProvider, discountReasonCheckerProvider);
  }

  /**
   * Sets fifty-three values on the given activity, calling get on each provider exactly once per
   * call. The seven GuiceActivity_MembersInjector steps run first, then this class's forty-six
   * setters. If a get call throws, the sequence stops there: fields set before it keep their new
   * values and later fields keep whatever they held. Calling this again on the same activity
   * overwrites every field with fresh get results.
   */
  @Override
  public void injectMembers(DocumentActivity instance) {
    // These seven calls go to static setters of GuiceActivity_MembersInjector, and all of them
    // complete before any of this class's setters runs.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    // Fed by dataProvider. A value of the same type is written again further down, from
    // dataProvider2.
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // From here on, each value passes through a setter of this class that assigns one
    // DocumentActivity field.
    injectController(instance, controllerProvider.get());
    injectEPaymentNumberFactory(instance, ePaymentNumberFactoryProvider.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectCustomerLoader(instance, customerLoaderProvider.get());
    injectDisplayManager(instance, displayManagerProvider.get());
    injectLogHelper(instance, logHelperProvider.get());
    injectBrokenSalesRecover(instance, brokenSalesRecoverProvider.get());
    // Second DocumentDataProvider write, taken from dataProvider2. It runs after the earlier
    // data-provider step, so if both steps end in the same field, this value is the one kept.
    injectDataProvider(instance, dataProvider2.get());
    injectPriceListGetter(instance, priceListGetterProvider.get());
    injectSellerLoader(instance, sellerLoaderProvider.get());
    injectSlideController(instance, slideControllerProvider.get());
    injectSellerSelectionController(instance, sellerSelectionControllerProvider.get());
    injectSubTotalEditor(instance, subTotalEditorProvider.get());
    injectDocumentLoader(instance, documentLoaderProvider.get());
    injectDaoFamily(instance, daoFamilyProvider.get());
    injectDaoPrices(instance, daoPricesProvider.get());
    injectHairDresserLogic(instance, hairDresserLogicProvider.get());
    injectObservationsEditor(instance, observationsEditorProvider.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectMixAndMatch(instance, mixAndMatchProvider.get());
    injectMixAndMatchERP(instance, mixAndMatchERPProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectLoyaltyModuleController(instance, loyaltyModuleControllerProvider.get());
    injectHotelApiController(instance, hotelApiControllerProvider.get());
    injectCashCountChecker(instance, cashCountCheckerProvider.get());
    injectCashControl(instance, cashControlProvider.get());
    injectDepositEntryEditor(instance, depositEntryEditorProvider.get());
    injectPurchaseReceptionManager(instance, purchaseReceptionManagerProvider.get());
    injectHubConfigLoader(instance, hubConfigLoaderProvider.get());
    injectDaoCashType(instance, daoCashTypeProvider.get());
    injectTableMinAmountTester(instance, tableMinAmountTesterProvider.get());
    injectReopenCheckEditor(instance, reopenCheckEditorProvider.get());
    injectDaoProduct(instance, daoProductProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    injectProductImageLoader(instance, productImageLoaderProvider.get());
    injectBrokenSaleController(instance, brokenSaleControllerProvider.get());
    injectLostSaleController(instance, lostSaleControllerProvider.get());
    injectDepositManager(instance, depositManagerProvider.get());
    injectProductConfirmationManager(instance, productConfirmationManagerProvider.get());
    injectDocumentAPIEditor(instance, documentAPIEditorProvider.get());
    injectPortalRestOrderProcessor(instance, portalRestOrderProcessorProvider.get());
    injectPaymentGatewayBroadcastProcessor(instance, paymentGatewayBroadcastProcessorProvider.get());
    injectDallasKeyController(instance, dallasKeyControllerProvider.get());
    injectDocumentLineBuilder(instance, documentLineBuilderProvider.get());
    injectPaymentMeanPicker(instance, paymentMeanPickerProvider.get());
    // Last step. Once it returns, all fifty-three values have been fetched and assigned.
    injectDiscountReasonChecker(instance, discountReasonCheckerProvider.get());
  }

  /**
   * First of this class's setters called by injectMembers, fed by controllerProvider. No null
   * check is made, so a null argument simply clears the field.
   */
  public static void injectController(DocumentActivity instance, DocumentController controller) {
    instance.controller = controller;
  }

  /**
   * Second setter in the injectMembers sequence. As a public static method, it can set this one
   * field without building an injector.
   */
  public static void injectEPaymentNumberFactory(DocumentActivity instance,
      EPaymentNumberFactory ePaymentNumberFactory) {
    instance.ePaymentNumberFactory = ePaymentNumberFactory;
  }

  /**
   * Plain assignment, so a later call replaces whatever value an earlier call left.
   */
  public static void injectEMailService(DocumentActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  /**
   * This direct write only compiles while the activity's customerLoader field stays visible from
   * this package.
   */
  public static void injectCustomerLoader(DocumentActivity instance,
      CustomerLoader customerLoader) {
    instance.customerLoader = customerLoader;
  }

  /**
   * Fifth of this class's setters in injectMembers, fed by displayManagerProvider.
   */
  public static void injectDisplayManager(DocumentActivity instance,
      DisplayManager displayManager) {
    instance.displayManager = displayManager;
  }

  /**
   * The activity keeps the very reference it is given; no copy is made here.
   */
  public static void injectLogHelper(DocumentActivity instance, LogHelper logHelper) {
    instance.logHelper = logHelper;
  }

  /**
   * The argument is stored as given, null included. This is separate from the brokenSaleController
   * field, which is set much later.
   */
  public static void injectBrokenSalesRecover(DocumentActivity instance,
      BrokenSalesRecover brokenSalesRecover) {
    instance.brokenSalesRecover = brokenSalesRecover;
  }

  /**
   * Writes instance.dataProvider from the second DocumentDataProvider provider. Do not confuse it
   * with GuiceActivity_MembersInjector.injectDataProvider, which injectMembers calls earlier with
   * the first.
   */
  public static void injectDataProvider(DocumentActivity instance,
      DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  /**
   * Ninth setter in the sequence. It touches only the priceListGetter field and returns nothing.
   */
  public static void injectPriceListGetter(DocumentActivity instance,
      PriceListGetter priceListGetter) {
    instance.priceListGetter = priceListGetter;
  }

  /**
   * Receives sellerLoaderProvider.get() from injectMembers, just before slideController is set.
   */
  public static void injectSellerLoader(DocumentActivity instance, SellerLoader sellerLoader) {
    instance.sellerLoader = sellerLoader;
  }

  /**
   * Leaves every other field untouched, like each setter in this class.
   */
  public static void injectSlideController(DocumentActivity instance,
      SlideController slideController) {
    instance.slideController = slideController;
  }

  /**
   * Runs twelfth, after sellerLoader and slideController have been assigned in the same
   * injectMembers call.
   */
  public static void injectSellerSelectionController(DocumentActivity instance,
      SellerSelectionController sellerSelectionController) {
    instance.sellerSelectionController = sellerSelectionController;
  }

  /**
   * Fed by subTotalEditorProvider, and called right after the seller selection controller is set.
   */
  public static void injectSubTotalEditor(DocumentActivity instance,
      SubTotalEditor subTotalEditor) {
    instance.subTotalEditor = subTotalEditor;
  }

  /**
   * The field is named documentLoader although its type is CloudDocumentLoader. Its provider field
   * is documentLoaderProvider.
   */
  public static void injectDocumentLoader(DocumentActivity instance,
      CloudDocumentLoader documentLoader) {
    instance.documentLoader = documentLoader;
  }

  /**
   * On each injectMembers call a fresh get from daoFamilyProvider happens just before this write.
   */
  public static void injectDaoFamily(DocumentActivity instance, DaoFamily daoFamily) {
    instance.daoFamily = daoFamily;
  }

  /**
   * Written immediately after daoFamily, as the sixteenth of this class's steps.
   */
  public static void injectDaoPrices(DocumentActivity instance, DaoPrices daoPrices) {
    instance.daoPrices = daoPrices;
  }

  /**
   * Takes the package-local HairDresserLogic type, so changing that type's package also means
   * changing the imports here.
   */
  public static void injectHairDresserLogic(DocumentActivity instance,
      HairDresserLogic hairDresserLogic) {
    instance.hairDresserLogic = hairDresserLogic;
  }

  /**
   * Fed by observationsEditorProvider, and called between the hair dresser and payment gateway
   * steps.
   */
  public static void injectObservationsEditor(DocumentActivity instance,
      ObservationsEditor observationsEditor) {
    instance.observationsEditor = observationsEditor;
  }

  /**
   * Nineteenth setter. The activity receives whatever paymentGatewayUtilsProvider returned.
   */
  public static void injectPaymentGatewayUtils(DocumentActivity instance,
      PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  /**
   * The ERP variant has its own field and setter just below. The two are filled independently from
   * separate providers.
   */
  public static void injectMixAndMatch(DocumentActivity instance,
      MixAndMatch mixAndMatch) {
    instance.mixAndMatch = mixAndMatch;
  }

  /**
   * Called immediately after injectMixAndMatch, from mixAndMatchERPProvider.
   */
  public static void injectMixAndMatchERP(DocumentActivity instance,
      MixAndMatchERP mixAndMatchERP) {
    instance.mixAndMatchERP = mixAndMatchERP;
  }

  /**
   * A separate DocumentAPIEditor field is set much later by injectDocumentAPIEditor. The two
   * values come from different providers.
   */
  public static void injectDocumentApiController(DocumentActivity instance,
      DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  /**
   * Twenty-third setter, fed by loyaltyModuleControllerProvider.
   */
  public static void injectLoyaltyModuleController(DocumentActivity instance,
      LoyaltyModuleController loyaltyModuleController) {
    instance.loyaltyModuleController = loyaltyModuleController;
  }

  /**
   * Fed by hotelApiControllerProvider, directly after the loyalty controller.
   */
  public static void injectHotelApiController(DocumentActivity instance,
      HotelApiController hotelApiController) {
    instance.hotelApiController = hotelApiController;
  }

  /**
   * The related cashControl field is set by the very next step in injectMembers.
   */
  public static void injectCashCountChecker(DocumentActivity instance,
      CashCountChecker cashCountChecker) {
    instance.cashCountChecker = cashCountChecker;
  }

  /**
   * Written twenty-sixth, right after the cash count checker.
   */
  public static void injectCashControl(DocumentActivity instance, CashControl cashControl) {
    instance.cashControl = cashControl;
  }

  /**
   * The DepositManager field is filled separately by injectDepositManager, later in the sequence.
   */
  public static void injectDepositEntryEditor(DocumentActivity instance,
      DepositEntryEditor depositEntryEditor) {
    instance.depositEntryEditor = depositEntryEditor;
  }

  /**
   * Fed by purchaseReceptionManagerProvider. It leaves deposit fields as they are.
   */
  public static void injectPurchaseReceptionManager(DocumentActivity instance,
      PurchaseReceptionManager purchaseReceptionManager) {
    instance.purchaseReceptionManager = purchaseReceptionManager;
  }

  /**
   * Twenty-ninth setter, called just before the cash type DAO is set.
   */
  public static void injectHubConfigLoader(DocumentActivity instance,
      HubConfigLoader hubConfigLoader) {
    instance.hubConfigLoader = hubConfigLoader;
  }

  /**
   * One of four Dao-typed fields this class sets, with daoFamily, daoPrices and daoProduct, each
   * from its own provider.
   */
  public static void injectDaoCashType(DocumentActivity instance, DaoCashType daoCashType) {
    instance.daoCashType = daoCashType;
  }

  /**
   * Fed by tableMinAmountTesterProvider, thirty-first in the injectMembers order.
   */
  public static void injectTableMinAmountTester(DocumentActivity instance,
      TableMinAmountTester tableMinAmountTester) {
    instance.tableMinAmountTester = tableMinAmountTester;
  }

  /**
   * Called right after the table minimum tester and before the DaoProduct step.
   */
  public static void injectReopenCheckEditor(DocumentActivity instance,
      ReopenCheckEditor reopenCheckEditor) {
    instance.reopenCheckEditor = reopenCheckEditor;
  }

  /**
   * Last of the four Dao-typed fields in the sequence, set thirty-third.
   */
  public static void injectDaoProduct(DocumentActivity instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }

  /**
   * Fed by serviceTypeManagerProvider, directly after daoProduct.
   */
  public static void injectServiceTypeManager(DocumentActivity instance,
      ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  /**
   * Thirty-fifth setter. Only the productImageLoader field changes.
   */
  public static void injectProductImageLoader(DocumentActivity instance,
      ProductImageLoader productImageLoader) {
    instance.productImageLoader = productImageLoader;
  }

  /**
   * Distinct from the brokenSalesRecover field set earlier. Each holds its own provider's value.
   */
  public static void injectBrokenSaleController(DocumentActivity instance,
      BrokenSaleController brokenSaleController) {
    instance.brokenSaleController = brokenSaleController;
  }

  /**
   * Called right after the broken sale controller, from lostSaleControllerProvider.
   */
  public static void injectLostSaleController(DocumentActivity instance,
      LostSaleController lostSaleController) {
    instance.lostSaleController = lostSaleController;
  }

  /**
   * Set independently of depositEntryEditor. Neither setter reads the other field.
   */
  public static void injectDepositManager(DocumentActivity instance,
      DepositManager depositManager) {
    instance.depositManager = depositManager;
  }

  /**
   * Thirty-ninth step, fed by productConfirmationManagerProvider.
   */
  public static void injectProductConfirmationManager(DocumentActivity instance,
      ProductConfirmationManager productConfirmationManager) {
    instance.productConfirmationManager = productConfirmationManager;
  }

  /**
   * Separate from documentApiController. The two fields are set from different providers at
   * different points in injectMembers.
   */
  public static void injectDocumentAPIEditor(DocumentActivity instance,
      DocumentAPIEditor documentAPIEditor) {
    instance.documentAPIEditor = documentAPIEditor;
  }

  /**
   * Fed by portalRestOrderProcessorProvider, forty-first in the sequence.
   */
  public static void injectPortalRestOrderProcessor(DocumentActivity instance,
      PortalRestOrderProcessor portalRestOrderProcessor) {
    instance.portalRestOrderProcessor = portalRestOrderProcessor;
  }

  /**
   * Called just before the DallasKeyController step, from
   * paymentGatewayBroadcastProcessorProvider.
   */
  public static void injectPaymentGatewayBroadcastProcessor(DocumentActivity instance,
      PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor) {
    instance.paymentGatewayBroadcastProcessor = paymentGatewayBroadcastProcessor;
  }

  /**
   * Forty-third setter. The value is stored with no check.
   */
  public static void injectDallasKeyController(DocumentActivity instance,
      DallasKeyController dallasKeyController) {
    instance.dallasKeyController = dallasKeyController;
  }

  /**
   * Fed by documentLineBuilderProvider, and followed only by the payment mean picker and discount
   * reason checker steps.
   */
  public static void injectDocumentLineBuilder(DocumentActivity instance,
      DocumentLineBuilder documentLineBuilder) {
    instance.documentLineBuilder = documentLineBuilder;
  }

  /**
   * Second-to-last step of injectMembers.
   */
  public static void injectPaymentMeanPicker(DocumentActivity instance,
      PaymentMeanPicker paymentMeanPicker) {
    instance.paymentMeanPicker = paymentMeanPicker;
  }

  /**
   * Last setter called by injectMembers. When it returns, the activity has received every provided
   * value.
   */
  public static void injectDiscountReasonChecker(DocumentActivity instance,
      DiscountReasonChecker discountReasonChecker) {
    instance.discountReasonChecker = discountReasonChecker;
  }
}
