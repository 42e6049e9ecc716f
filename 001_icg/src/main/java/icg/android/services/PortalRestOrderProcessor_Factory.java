/*
 * Dagger Factory that builds a PortalRestOrderProcessor from 21 injected Providers, one for each
 * constructor argument. create() wraps the providers in a factory. get() asks every provider for a
 * value and passes them to newInstance, which calls the constructor. Because arguments are matched
 * by position, the parameter order in the constructor, create, get and newInstance must stay
 * identical to PortalRestOrderProcessor's constructor. Adding, removing or reordering a dependency
 * there means changing all four the same way.
 */
package icg.android.services;

import dagger.internal.Factory;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.DocumentResolutionNumbers;
import icg.tpv.business.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.kitchenScreen.KitchenScreenManager;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.tpv.services.ServiceType.ServiceTypeManager;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.print.DaoPrintManager;
import icg.tpv.services.sale.DaoSale;
import icg.android.documentList.raw.generator.RawDocumentGenerator;
import icg.android.documentReturn.DocumentReturnController;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;

import javax.inject.Provider;

/**
 * Implements dagger.internal.Factory, so the object graph calls get() each time it needs a
 * PortalRestOrderProcessor; whether the result is reused is decided by the binding's scope, not by
 * this class.
 */
public final class PortalRestOrderProcessor_Factory implements Factory<PortalRestOrderProcessor> {
  /**
   * Each field holds a Provider rather than a value, so nothing is resolved until get() runs and
   * every call to get() asks again.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<DaoDocumentType> daoDocumentTypeProvider;

  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<DaoCurrency> daoCurrencyProvider;

  private final Provider<DaoPrintManager> daoPrintManagerProvider;

  private final Provider<RawDocumentGenerator> documentGeneratorProvider;

  /**
   * Field names follow the constructor parameter names, not the types: this provider supplies a
   * KitchenPrintJobsBuilder.
   */
  private final Provider<KitchenPrintJobsBuilder> kitchenDocumentFactoryProvider;

  private final Provider<KitchenScreenManager> kitchenScreenManagerProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  /**
   * Supplies the FiscalPrinterTotalizationHelper given to the processor's fiscalPrinterHelper
   * parameter.
   */
  private final Provider<FiscalPrinterTotalizationHelper> fiscalPrinterHelperProvider;

  private final Provider<SubTotalEditor> subTotalEditorProvider;

  private final Provider<SaleEditor> saleEditorProvider;

  /**
   * Supplies the ExternalModuleProvider given to the processor's moduleProvider parameter.
   */
  private final Provider<ExternalModuleProvider> moduleProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<DocumentReturnController> documentReturnControllerProvider;

  private final Provider<ActionAuditManager> actionAuditManagerProvider;

  private final Provider<HubProxy> hubProxyProvider;

  private final Provider<CashCountBuilder> cashCountBuilderProvider;

  private final Provider<DocumentResolutionNumbers> documentResolutionNumbersProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  /**
   * Only stores the 21 providers in order; no provider is called here, so building the factory
   * creates no dependency.
   */
  public PortalRestOrderProcessor_Factory(
      Provider<IConfiguration> configurationProvider,
      Provider<DaoDocumentType> daoDocumentTypeProvider,
      Provider<DaoSale> daoSaleProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<DaoCurrency> daoCurrencyProvider,
      Provider<DaoPrintManager> daoPrintManagerProvider,
      Provider<RawDocumentGenerator> documentGeneratorProvider,
      Provider<KitchenPrintJobsBuilder> kitchenDocumentFactoryProvider,
      Provider<KitchenScreenManager> kitchenScreenManagerProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<FiscalPrinterTotalizationHelper> fiscalPrinterHelperProvider,
      Provider<SubTotalEditor> subTotalEditorProvider,
      Provider<SaleEditor> saleEditorProvider,
      Provider<ExternalModuleProvider> moduleProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<DocumentReturnController> documentReturnControllerProvider,
      Provider<ActionAuditManager> actionAuditManagerProvider,
      Provider<HubProxy> hubProxyProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<DocumentResolutionNumbers> documentResolutionNumbersProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider) {
    // Plain field assignments with no null checks; a null provider would only fail later, when
    // get() calls it.
    this.configurationProvider = configurationProvider;
    this.daoDocumentTypeProvider = daoDocumentTypeProvider;
    this.daoSaleProvider = daoSaleProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.daoCurrencyProvider = daoCurrencyProvider;
    this.daoPrintManagerProvider = daoPrintManagerProvider;
    this.documentGeneratorProvider = documentGeneratorProvider;
    this.kitchenDocumentFactoryProvider = kitchenDocumentFactoryProvider;
    this.kitchenScreenManagerProvider = kitchenScreenManagerProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.fiscalPrinterHelperProvider = fiscalPrinterHelperProvider;
    this.subTotalEditorProvider = subTotalEditorProvider;
    this.saleEditorProvider = saleEditorProvider;
    this.moduleProvider = moduleProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.documentReturnControllerProvider = documentReturnControllerProvider;
    this.actionAuditManagerProvider = actionAuditManagerProvider;
    this.hubProxyProvider = hubProxyProvider;
    this.cashCountBuilderProvider = cashCountBuilderProvider;
    this.documentResolutionNumbersProvider = documentResolutionNumbersProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
  }

  /**
   * Every call builds a new processor: each provider's get() supplies one argument, and
   * newInstance calls the constructor.
   */
  @Override
  public PortalRestOrderProcessor get() {
    // Providers are called left to right in constructor order; if one throws, the later providers
    // are not called and no processor is created.
    return newInstance(configurationProvider.get(), daoDocumentTypeProvider.get(), daoSaleProvider.get(), daoCashTypeProvider.get(), daoCurrencyProvider.get(), daoPrintManagerProvider.get(), documentGeneratorProvider.get(), kitchenDocumentFactoryProvider.get(), kitchenScreenManagerProvider.get(), globalAuditManagerProvider.get(), fiscalPrinterHelperProvider.get(), subTotalEditorProvider.get(), saleEditorProvider.get(), moduleProvider.get(), paymentGatewayUtilsProvider.get(), documentReturnControllerProvider.get(), actionAuditManagerProvider.get(), hubProxyProvider.get(), cashCountBuilderProvider.get(), documentResolutionNumbersProvider.get(), serviceTypeManagerProvider.get());
  }

  /**
   * Static entry point that wraps the given providers; it behaves exactly like the constructor.
   */
  public static PortalRestOrderProcessor_Factory create(
      Provider<IConfiguration> configurationProvider,
      Provider<DaoDocumentType> daoDocumentTypeProvider,
      Provider<DaoSale> daoSaleProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<DaoCurrency> daoCurrencyProvider,
      Provider<DaoPrintManager> daoPrintManagerProvider,
      Provider<RawDocumentGenerator> documentGeneratorProvider,
      Provider<KitchenPrintJobsBuilder> kitchenDocumentFactoryProvider,
      Provider<KitchenScreenManager> kitchenScreenManagerProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<FiscalPrinterTotalizationHelper> fiscalPrinterHelperProvider,
      Provider<SubTotalEditor> subTotalEditorProvider,
      Provider<SaleEditor> saleEditorProvider,
      Provider<ExternalModuleProvider> moduleProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<DocumentReturnController> documentReturnControllerProvider,
      Provider<ActionAuditManager> actionAuditManagerProvider,
      Provider<HubProxy> hubProxyProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<DocumentResolutionNumbers> documentResolutionNumbersProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider) {
    // Passes the providers through in the same order they were received, keeping the positional
    // match with the fields.
    return new PortalRestOrderProcessor_Factory(configurationProvider, daoDocumentTypeProvider, daoSaleProvider, daoCashTypeProvider, daoCurrencyProvider, daoPrintManagerProvider, documentGeneratorProvider, kitchenDocumentFactoryProvider, kitchenScreenManagerProvider, globalAuditManagerProvider, fiscalPrinterHelperProvider, subTotalEditorProvider, saleEditorProvider, moduleProvider, paymentGatewayUtilsProvider, documentReturnControllerProvider, actionAuditManagerProvider, hubProxyProvider, cashCountBuilderProvider, documentResolutionNumbersProvider, serviceTypeManagerProvider);
  }

  /**
   * Builds a processor directly from already-resolved values, with no providers involved; get()
   * delegates here, so this is the single place that calls the constructor.
   */
  public static PortalRestOrderProcessor newInstance(IConfiguration configuration,
      DaoDocumentType daoDocumentType, DaoSale daoSale, DaoCashType daoCashType,
      DaoCurrency daoCurrency, DaoPrintManager daoPrintManager,
      RawDocumentGenerator documentGenerator, KitchenPrintJobsBuilder kitchenDocumentFactory,
      KitchenScreenManager kitchenScreenManager, GlobalAuditManager globalAuditManager,
      FiscalPrinterTotalizationHelper fiscalPrinterHelper, SubTotalEditor subTotalEditor,
      SaleEditor saleEditor, ExternalModuleProvider moduleProvider,
      PaymentGatewayUtils paymentGatewayUtils, DocumentReturnController documentReturnController,
      ActionAuditManager actionAuditManager, HubProxy hubProxy, CashCountBuilder cashCountBuilder,
      DocumentResolutionNumbers documentResolutionNumbers, ServiceTypeManager serviceTypeManager) {
    // Arguments are passed by position, so two parameters of the same type in the wrong order
    // would still compile; the order must match the constructor's signature exactly.
    return new PortalRestOrderProcessor(configuration, daoDocumentType, daoSale, daoCashType, daoCurrency, daoPrintManager, documentGenerator, kitchenDocumentFactory, kitchenScreenManager, globalAuditManager, fiscalPrinterHelper, subTotalEditor, saleEditor, moduleProvider, paymentGatewayUtils, documentReturnController, actionAuditManager, hubProxy, cashCountBuilder, documentResolutionNumbers, serviceTypeManager);
  }
}
