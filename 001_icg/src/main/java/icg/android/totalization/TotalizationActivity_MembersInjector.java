/*
 * Fills the dependency fields of a TotalizationActivity from a fixed set of javax.inject
 * Providers, implementing Dagger's MembersInjector interface. The constructor and the static
 * create factory only store the forty-two providers. Nothing is resolved until injectMembers runs:
 * it calls each provider's get() once and hands the value to a setter. The first seven values go
 * through GuiceActivity_MembersInjector's static setters. The other thirty-five go through this
 * class's own static setters, which assign TotalizationActivity fields directly. Until
 * injectMembers has run on an activity, every field it fills keeps whatever value it had before.
 */
package icg.android.totalization;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashdro.CashdroInbox;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.customer.CustomerEditor;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.display.DisplayManager;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.tpv.business.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.tpv.business.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.mailing.EMailService;
import icg.tpv.business.models.mixAndMatch.MixAndMatch;
import icg.tpv.business.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentCondition.PaymentConditionBuilder;
import icg.android.database.models.sync.GroupExport;
import icg.tpv.business.models.total.TotalController;
import icg.tpv.business.models.user.User;
import icg.tpv.services.ServiceType.ServiceTypeManager;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.external.DaoDynamicFields;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.product.DaoProduct;
import icg.android.database.services.sync.GroupExportDAOBuilder;
import icg.tpv.services.taxes.DaoTax;
import icg.android.document.EPaymentReturnController;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.totalization.riskModel.RiskModel;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Holds only providers and no per-activity state, so one injector can inject any number of
 * activities; separate injectMembers calls share only what the providers themselves choose to
 * return.
 */
public final class TotalizationActivity_MembersInjector implements MembersInjector<TotalizationActivity> {
  /**
   * This provider and the six below it are used only by the GuiceActivity_MembersInjector setters,
   * called in the same order as these fields are declared.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Passed to GuiceActivity_MembersInjector.injectDataProvider. It is distinct from dataProvider2,
   * which has the same type but feeds this class's own injectDataProvider.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  /**
   * Shares the ActionAuditManager type with auditManagerProvider2. This one goes to
   * GuiceActivity_MembersInjector.injectAuditManager, the other to this class's
   * injectAuditManager.
   */
  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * First of the providers whose values are written by this class's own static setters. From here
   * down, the field order matches the order of calls in injectMembers.
   */
  private final Provider<TotalController> controllerProvider;

  private final Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<DisplayManager> displayManagerProvider;

  /**
   * A second provider for the DocumentDataProvider type. Whether its get() returns the same object
   * as dataProvider.get() depends on how the two are bound and scoped, not on anything in this
   * class.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  /**
   * PaymentMeanPicker needs no import because it is in the same package as this class.
   */
  private final Provider<PaymentMeanPicker> paymentMeanPickerProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<PaymentConditionBuilder> paymentConditionBuilderProvider;

  private final Provider<RiskModel> riskModelProvider;

  private final Provider<DaoPaymentMean> daoPaymentMeanProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  /**
   * Second ActionAuditManager provider; see auditManagerProvider for how the two are routed.
   */
  private final Provider<ActionAuditManager> auditManagerProvider2;

  private final Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider;

  private final Provider<TaxFreeReceiptProcessor> taxFreeReceiptProcessorProvider;

  private final Provider<MixAndMatchERP> mixAndMatchERPProvider;

  private final Provider<DaoDynamicFields> daoDynamicFieldsProvider;

  private final Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider;

  private final Provider<HubConfigLoader> hubConfigLoaderProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<DaoProduct> daoProductProvider;

  private final Provider<DaoDiscountReasons> daoDiscountReasonsProvider;

  private final Provider<GroupExport> groupExportProvider;

  private final Provider<GroupExportDAOBuilder> groupExportDAOBuilderProvider;

  private final Provider<DaoTax> daoTaxProvider;

  private final Provider<ProductSearch> productSearchProvider;

  private final Provider<CurrencyChanger> currencyChangerProvider;

  private final Provider<CashdroInbox> cashdroInboxProvider;

  private final Provider<MixAndMatch> mixAndMatchProvider;

  private final Provider<DocumentAPIEditor> documentAPIEditorProvider;

  private final Provider<LocalDocumentLoader> documentLoaderProvider;

  private final Provider<CustomerEditor> customerEditorProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<LoyaltyModuleController> loyaltyModuleControllerProvider;

  private final Provider<HotelApiController> hotelApiControllerProvider;

  private final Provider<EPaymentReturnController> ePaymentReturnControllerProvider;

  /**
   * Stores the providers without calling get() on any of them, so building the injector never
   * creates a dependency and cannot fail because one is unavailable. A null provider is not
   * checked here; it only shows up as a NullPointerException when injectMembers reaches it.
   */
  public TotalizationActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider, 
      Provider<GlobalAuditManager> globalAuditManagerProvider, 
      Provider<User> userProvider, 
      Provider<ExternalModuleProvider> externalModuleProvider, 
      Provider<DocumentDataProvider> dataProvider, 
      Provider<ServicesMonitor> servicesMonitorProvider, 
      Provider<ActionAuditManager> auditManagerProvider, 
      Provider<TotalController> controllerProvider, 
      Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider, 
      Provider<EMailService> eMailServiceProvider, 
      Provider<DisplayManager> displayManagerProvider, 
      Provider<DocumentDataProvider> dataProvider2, 
      Provider<PaymentMeanPicker> paymentMeanPickerProvider, 
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider, 
      Provider<PaymentConditionBuilder> paymentConditionBuilderProvider, 
      Provider<RiskModel> riskModelProvider, 
      Provider<DaoPaymentMean> daoPaymentMeanProvider, 
      Provider<ServiceTypeManager> serviceTypeManagerProvider, 
      Provider<ActionAuditManager> auditManagerProvider2, 
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider, 
      Provider<TaxFreeReceiptProcessor> taxFreeReceiptProcessorProvider, 
      Provider<MixAndMatchERP> mixAndMatchERPProvider, 
      Provider<DaoDynamicFields> daoDynamicFieldsProvider, 
      Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider, 
      Provider<HubConfigLoader> hubConfigLoaderProvider, 
      Provider<DaoCashType> daoCashTypeProvider, 
      Provider<DaoProduct> daoProductProvider, 
      Provider<DaoDiscountReasons> daoDiscountReasonsProvider, 
      Provider<GroupExport> groupExportProvider, 
      Provider<GroupExportDAOBuilder> groupExportDAOBuilderProvider, 
      Provider<DaoTax> daoTaxProvider, 
      Provider<ProductSearch> productSearchProvider, 
      Provider<CurrencyChanger> currencyChangerProvider, 
      Provider<CashdroInbox> cashdroInboxProvider, 
      Provider<MixAndMatch> mixAndMatchProvider, 
      Provider<DocumentAPIEditor> documentAPIEditorProvider, 
      Provider<LocalDocumentLoader> documentLoaderProvider, 
      Provider<CustomerEditor> customerEditorProvider, 
      Provider<DocumentApiController> documentApiControllerProvider, 
      Provider<LoyaltyModuleController> loyaltyModuleControllerProvider, 
      Provider<HotelApiController> hotelApiControllerProvider, 
      Provider<EPaymentReturnController> ePaymentReturnControllerProvider) {  
    // Each assignment pairs a parameter with the field of the same name.
    // dataProvider/dataProvider2 and auditManagerProvider/auditManagerProvider2 share types, so
    // the compiler would accept a swapped pair. These two pairs must stay matched by name.
    this.configurationProvider = configurationProvider;  
    this.globalAuditManagerProvider = globalAuditManagerProvider;  
    this.userProvider = userProvider;  
    this.externalModuleProvider = externalModuleProvider;  
    this.dataProvider = dataProvider;  
    this.servicesMonitorProvider = servicesMonitorProvider;  
    this.auditManagerProvider = auditManagerProvider;  
    this.controllerProvider = controllerProvider;  
    this.epaymentNumberFactoryProvider = epaymentNumberFactoryProvider;  
    this.eMailServiceProvider = eMailServiceProvider;  
    this.displayManagerProvider = displayManagerProvider;  
    this.dataProvider2 = dataProvider2;  
    this.paymentMeanPickerProvider = paymentMeanPickerProvider;  
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;  
    this.paymentConditionBuilderProvider = paymentConditionBuilderProvider;  
    this.riskModelProvider = riskModelProvider;  
    this.daoPaymentMeanProvider = daoPaymentMeanProvider;  
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;  
    this.auditManagerProvider2 = auditManagerProvider2;  
    this.paymentGatewayReceiptProcessorProvider = paymentGatewayReceiptProcessorProvider;  
    this.taxFreeReceiptProcessorProvider = taxFreeReceiptProcessorProvider;  
    this.mixAndMatchERPProvider = mixAndMatchERPProvider;  
    this.daoDynamicFieldsProvider = daoDynamicFieldsProvider;  
    this.paymentGatewayBroadcastProcessorProvider = paymentGatewayBroadcastProcessorProvider;  
    this.hubConfigLoaderProvider = hubConfigLoaderProvider;  
    this.daoCashTypeProvider = daoCashTypeProvider;  
    this.daoProductProvider = daoProductProvider;  
    this.daoDiscountReasonsProvider = daoDiscountReasonsProvider;  
    this.groupExportProvider = groupExportProvider;  
    this.groupExportDAOBuilderProvider = groupExportDAOBuilderProvider;  
    this.daoTaxProvider = daoTaxProvider;  
    this.productSearchProvider = productSearchProvider;  
    this.currencyChangerProvider = currencyChangerProvider;  
    this.cashdroInboxProvider = cashdroInboxProvider;  
    this.mixAndMatchProvider = mixAndMatchProvider;  
    this.documentAPIEditorProvider = documentAPIEditorProvider;  
    this.documentLoaderProvider = documentLoaderProvider;  
    this.customerEditorProvider = customerEditorProvider;  
    this.documentApiControllerProvider = documentApiControllerProvider;  
    this.loyaltyModuleControllerProvider = loyaltyModuleControllerProvider;  
    this.hotelApiControllerProvider = hotelApiControllerProvider;  
    this.ePaymentReturnControllerProvider = ePaymentReturnControllerProvider;
  }

  /**
   * Static factory with exactly the constructor's parameter list, forwarding every argument by
   * position. It adds no checks or caching, so each call yields a new, independent injector.
   */
  public static MembersInjector<TotalizationActivity> create(
      Provider<IConfiguration> configurationProvider, 
      Provider<GlobalAuditManager> globalAuditManagerProvider, 
      Provider<User> userProvider, 
      Provider<ExternalModuleProvider> externalModuleProvider, 
      Provider<DocumentDataProvider> dataProvider, 
      Provider<ServicesMonitor> servicesMonitorProvider, 
      Provider<ActionAuditManager> auditManagerProvider, 
      Provider<TotalController> controllerProvider, 
      Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider, 
      Provider<EMailService> eMailServiceProvider, 
      Provider<DisplayManager> displayManagerProvider, 
      Provider<DocumentDataProvider> dataProvider2, 
      Provider<PaymentMeanPicker> paymentMeanPickerProvider, 
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider, 
      Provider<PaymentConditionBuilder> paymentConditionBuilderProvider, 
      Provider<RiskModel> riskModelProvider, 
      Provider<DaoPaymentMean> daoPaymentMeanProvider, 
      Provider<ServiceTypeManager> serviceTypeManagerProvider, 
      Provider<ActionAuditManager> auditManagerProvider2, 
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider, 
      Provider<TaxFreeReceiptProcessor> taxFreeReceiptProcessorProvider, 
      Provider<MixAndMatchERP> mixAndMatchERPProvider, 
      Provider<DaoDynamicFields> daoDynamicFieldsProvider, 
      Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider, 
      Provider<HubConfigLoader> hubConfigLoaderProvider, 
      Provider<DaoCashType> daoCashTypeProvider, 
      Provider<DaoProduct> daoProductProvider, 
      Provider<DaoDiscountReasons> daoDiscountReasonsProvider, 
      Provider<GroupExport> groupExportProvider, 
      Provider<GroupExportDAOBuilder> groupExportDAOBuilderProvider, 
      Provider<DaoTax> daoTaxProvider, 
      Provider<ProductSearch> productSearchProvider, 
      Provider<CurrencyChanger> currencyChangerProvider, 
      Provider<CashdroInbox> cashdroInboxProvider, 
      Provider<MixAndMatch> mixAndMatchProvider, 
      Provider<DocumentAPIEditor> documentAPIEditorProvider, 
      Provider<LocalDocumentLoader> documentLoaderProvider, 
      Provider<CustomerEditor> customerEditorProvider, 
      Provider<DocumentApiController> documentApiControllerProvider, 
      Provider<LoyaltyModuleController> loyaltyModuleControllerProvider, 
      Provider<HotelApiController> hotelApiControllerProvider, 
      Provider<EPaymentReturnController> ePaymentReturnControllerProvider) {
    // Arguments are forwarded in declaration order. Reordering this list or the constructor's
    // would shift values into the wrong fields, and for the two repeated types no type error would
    // reveal it.
    return new TotalizationActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, controllerProvider, epaymentNumberFactoryProvider, eMailServiceProvider, displayManagerProvider, dataProvider2, paymentMeanPickerProvider, paymentGatewayUtilsProvider, paymentConditionBuilderProvider, riskModelProvider, daoPaymentMeanProvider, serviceTypeManagerProvider, auditManagerProvider2, paymentGatewayReceiptProcessorProvider, taxFreeReceiptProcessorProvider, mixAndMatchERPProvider, daoDynamicFieldsProvider, paymentGatewayBroadcastProcessorProvider, hubConfigLoaderProvider, daoCashTypeProvider, daoProductProvider, daoDiscountReasonsProvider, groupExportProvider, groupExportDAOBuilderProvider, daoTaxProvider, productSearchProvider, currencyChangerProvider, cashdroInboxProvider, mixAndMatchProvider, documentAPIEditorProvider, documentLoaderProvider, customerEditorProvider, documentApiControllerProvider, loyaltyModuleControllerProvider, hotelApiControllerProvider, ePaymentReturnControllerProvider);
  }

  /**
   * Resolves every provider once per call, in the order listed, and writes each result into the
   * activity. Calling it twice on the same activity fetches fresh values and overwrites the
   * earlier ones; for unscoped bindings that means new objects.
   */
  @Override
  public void injectMembers(TotalizationActivity instance) {
    // Provider get() calls happen in exactly this sequence, so the seven values for
    // GuiceActivity_MembersInjector are fetched and set before any of the thirty-five below. A
    // provider whose get() has side effects therefore runs after every provider above it.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // From here on, each value is written by a static setter declared further down in this class
    // rather than by GuiceActivity_MembersInjector.
    injectController(instance, controllerProvider.get());
    injectEpaymentNumberFactory(instance, epaymentNumberFactoryProvider.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectDisplayManager(instance, displayManagerProvider.get());
    // Uses dataProvider2, not dataProvider. This setter assigns instance.dataProvider; if that
    // name resolves to the same field GuiceActivity_MembersInjector.injectDataProvider set above,
    // this later write is the one that remains.
    injectDataProvider(instance, dataProvider2.get());
    injectPaymentMeanPicker(instance, paymentMeanPickerProvider.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectPaymentConditionBuilder(instance, paymentConditionBuilderProvider.get());
    injectRiskModel(instance, riskModelProvider.get());
    injectDaoPaymentMean(instance, daoPaymentMeanProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    // Same pattern for ActionAuditManager: auditManagerProvider2 supplies the value. If
    // instance.auditManager is the field written earlier by
    // GuiceActivity_MembersInjector.injectAuditManager, the value set here is the final one.
    injectAuditManager(instance, auditManagerProvider2.get());
    injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessorProvider.get());
    injectTaxFreeReceiptProcessor(instance, taxFreeReceiptProcessorProvider.get());
    injectMixAndMatchERP(instance, mixAndMatchERPProvider.get());
    injectDaoDynamicFields(instance, daoDynamicFieldsProvider.get());
    injectPaymentGatewayBroadcastProcessor(instance, paymentGatewayBroadcastProcessorProvider.get());
    injectHubConfigLoader(instance, hubConfigLoaderProvider.get());
    injectDaoCashType(instance, daoCashTypeProvider.get());
    injectDaoProduct(instance, daoProductProvider.get());
    injectDaoDiscountReasons(instance, daoDiscountReasonsProvider.get());
    injectGroupExport(instance, groupExportProvider.get());
    injectGroupExportDAOBuilder(instance, groupExportDAOBuilderProvider.get());
    injectDaoTax(instance, daoTaxProvider.get());
    injectProductSearch(instance, productSearchProvider.get());
    injectCurrencyChanger(instance, currencyChangerProvider.get());
    injectCashdroInbox(instance, cashdroInboxProvider.get());
    injectMixAndMatch(instance, mixAndMatchProvider.get());
    injectDocumentAPIEditor(instance, documentAPIEditorProvider.get());
    injectDocumentLoader(instance, documentLoaderProvider.get());
    injectCustomerEditor(instance, customerEditorProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectLoyaltyModuleController(instance, loyaltyModuleControllerProvider.get());
    injectHotelApiController(instance, hotelApiControllerProvider.get());
    // Last step. An exception from any get() above aborts the method: later fields stay unset
    // while earlier ones keep their new values, since nothing is rolled back.
    injectEPaymentReturnController(instance, ePaymentReturnControllerProvider.get());
  }

  /**
   * Public and static so any code holding a TotalizationActivity can set this one field without a
   * whole injector, the same way GuiceActivity_MembersInjector's setters are reused above. It
   * writes the field directly, so TotalizationActivity.controller cannot be private.
   */
  public static void injectController(TotalizationActivity instance, TotalController controller) {
    instance.controller = controller;
  }

  public static void injectEpaymentNumberFactory(TotalizationActivity instance,
      EPaymentNumberFactory epaymentNumberFactory) {
    instance.epaymentNumberFactory = epaymentNumberFactory;
  }

  /**
   * Like every setter in this class, it stores the reference as passed, with no null check and no
   * copy, so the activity shares the instance the provider returned.
   */
  public static void injectEMailService(TotalizationActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  public static void injectDisplayManager(TotalizationActivity instance,
      DisplayManager displayManager) {
    instance.displayManager = displayManager;
  }

  /**
   * Writes the activity field named dataProvider. The name matches this injector's provider field
   * dataProvider, but injectMembers feeds this setter from dataProvider2.
   */
  public static void injectDataProvider(TotalizationActivity instance,
      DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  public static void injectPaymentMeanPicker(TotalizationActivity instance,
      PaymentMeanPicker paymentMeanPicker) {
    instance.paymentMeanPicker = paymentMeanPicker;
  }

  public static void injectPaymentGatewayUtils(TotalizationActivity instance,
      PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  public static void injectPaymentConditionBuilder(TotalizationActivity instance,
      PaymentConditionBuilder paymentConditionBuilder) {
    instance.paymentConditionBuilder = paymentConditionBuilder;
  }

  /**
   * A null RiskModel is stored as is. Any failure from a missing model appears only when the
   * activity uses the field, not here.
   */
  public static void injectRiskModel(TotalizationActivity instance, RiskModel riskModel) {
    instance.riskModel = riskModel;
  }

  public static void injectDaoPaymentMean(TotalizationActivity instance,
      DaoPaymentMean daoPaymentMean) {
    instance.daoPaymentMean = daoPaymentMean;
  }

  public static void injectServiceTypeManager(TotalizationActivity instance,
      ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  /**
   * Fed from auditManagerProvider2 in injectMembers. The GuiceActivity_MembersInjector method of
   * the same name is a separate setter fed from auditManagerProvider.
   */
  public static void injectAuditManager(TotalizationActivity instance,
      ActionAuditManager auditManager) {
    instance.auditManager = auditManager;
  }

  public static void injectPaymentGatewayReceiptProcessor(TotalizationActivity instance,
      PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor) {
    instance.paymentGatewayReceiptProcessor = paymentGatewayReceiptProcessor;
  }

  public static void injectTaxFreeReceiptProcessor(TotalizationActivity instance,
      TaxFreeReceiptProcessor taxFreeReceiptProcessor) {
    instance.taxFreeReceiptProcessor = taxFreeReceiptProcessor;
  }

  public static void injectMixAndMatchERP(TotalizationActivity instance,
      MixAndMatchERP mixAndMatchERP) {
    instance.mixAndMatchERP = mixAndMatchERP;
  }

  public static void injectDaoDynamicFields(TotalizationActivity instance,
      DaoDynamicFields daoDynamicFields) {
    instance.daoDynamicFields = daoDynamicFields;
  }

  public static void injectPaymentGatewayBroadcastProcessor(TotalizationActivity instance,
      PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor) {
    instance.paymentGatewayBroadcastProcessor = paymentGatewayBroadcastProcessor;
  }

  public static void injectHubConfigLoader(TotalizationActivity instance,
      HubConfigLoader hubConfigLoader) {
    instance.hubConfigLoader = hubConfigLoader;
  }

  public static void injectDaoCashType(TotalizationActivity instance, DaoCashType daoCashType) {
    instance.daoCashType = daoCashType;
  }

  public static void injectDaoProduct(TotalizationActivity instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }

  public static void injectDaoDiscountReasons(TotalizationActivity instance,
      DaoDiscountReasons daoDiscountReasons) {
    instance.daoDiscountReasons = daoDiscountReasons;
  }

  public static void injectGroupExport(TotalizationActivity instance, GroupExport groupExport) {
    instance.groupExport = groupExport;
  }

  /**
   * groupExport and groupExportDAOBuilder are set by separate calls from separate providers, and
   * nothing here ties one value to the other.
   */
  public static void injectGroupExportDAOBuilder(TotalizationActivity instance,
      GroupExportDAOBuilder groupExportDAOBuilder) {
    instance.groupExportDAOBuilder = groupExportDAOBuilder;
  }

  public static void injectDaoTax(TotalizationActivity instance, DaoTax daoTax) {
    instance.daoTax = daoTax;
  }

  public static void injectProductSearch(TotalizationActivity instance,
      ProductSearch productSearch) {
    instance.productSearch = productSearch;
  }

  public static void injectCurrencyChanger(TotalizationActivity instance,
      CurrencyChanger currencyChanger) {
    instance.currencyChanger = currencyChanger;
  }

  public static void injectCashdroInbox(TotalizationActivity instance, CashdroInbox cashdroInbox) {
    instance.cashdroInbox = cashdroInbox;
  }

  public static void injectMixAndMatch(TotalizationActivity instance, MixAndMatch mixAndMatch) {
    instance.mixAndMatch = mixAndMatch;
  }

  public static void injectDocumentAPIEditor(TotalizationActivity instance,
      DocumentAPIEditor documentAPIEditor) {
    instance.documentAPIEditor = documentAPIEditor;
  }

  /**
   * The value's type is LocalDocumentLoader, while both the field and the provider are named
   * documentLoader. Search by type when tracing where this binding comes from.
   */
  public static void injectDocumentLoader(TotalizationActivity instance,
      LocalDocumentLoader documentLoader) {
    instance.documentLoader = documentLoader;
  }

  public static void injectCustomerEditor(TotalizationActivity instance,
      CustomerEditor customerEditor) {
    instance.customerEditor = customerEditor;
  }

  public static void injectDocumentApiController(TotalizationActivity instance,
      DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  public static void injectLoyaltyModuleController(TotalizationActivity instance,
      LoyaltyModuleController loyaltyModuleController) {
    instance.loyaltyModuleController = loyaltyModuleController;
  }

  public static void injectHotelApiController(TotalizationActivity instance,
      HotelApiController hotelApiController) {
    instance.hotelApiController = hotelApiController;
  }

  /**
   * Last setter, matching the last call in injectMembers. A new dependency needs five matching
   * pieces: a provider field, a constructor and create parameter at the same position, an
   * assignment, a get() call in injectMembers, and a setter like this one.
   */
  public static void injectEPaymentReturnController(TotalizationActivity instance,
      EPaymentReturnController ePaymentReturnController) {
    instance.ePaymentReturnController = ePaymentReturnController;
  }
}
