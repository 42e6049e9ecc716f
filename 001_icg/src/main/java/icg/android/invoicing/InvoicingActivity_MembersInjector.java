/*
 * Fills an InvoicingActivity's dependencies. It keeps one Provider per dependency and, in
 * injectMembers, asks each for a value and assigns it: first the seven members of the base
 * GuiceActivity through GuiceActivity_MembersInjector, then the activity's own four @Inject
 * fields. The activity's onCreate reads both groups, so injection has to run before it.
 */
package icg.android.invoicing;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.invoicing.InvoicingModule;
import icg.tpv.business.models.shop.ShopListLoader;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * One injector serves every InvoicingActivity it is given. Each injectMembers call asks the
 * providers anew, so whether instances are shared depends on how each Provider is bound.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class InvoicingActivity_MembersInjector implements MembersInjector<InvoicingActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<ShopListLoader> shopLoaderProvider;

  private final Provider<InvoicingController> controllerProvider;

  private final Provider<InvoicingModule> invoicingModuleProvider;

  private final Provider<CloudDocumentLoader> documentLoaderProvider;

  // The providers are only stored; no dependency is created until injectMembers calls get().
  public InvoicingActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ShopListLoader> shopLoaderProvider, Provider<InvoicingController> controllerProvider,
      Provider<InvoicingModule> invoicingModuleProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.shopLoaderProvider = shopLoaderProvider;
    this.controllerProvider = controllerProvider;
    this.invoicingModuleProvider = invoicingModuleProvider;
    this.documentLoaderProvider = documentLoaderProvider;
  }

  // The static factory takes the same eleven providers in the same order as the constructor and
  // just forwards them.
  public static MembersInjector<InvoicingActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ShopListLoader> shopLoaderProvider, Provider<InvoicingController> controllerProvider,
      Provider<InvoicingModule> invoicingModuleProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider) {
    return new InvoicingActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, shopLoaderProvider, controllerProvider, invoicingModuleProvider, documentLoaderProvider);
  }

  @Override
  public void injectMembers(InvoicingActivity instance) {
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    injectShopLoader(instance, shopLoaderProvider.get());
    injectController(instance, controllerProvider.get());
    injectInvoicingModule(instance, invoicingModuleProvider.get());
    injectDocumentLoader(instance, documentLoaderProvider.get());
  }

  // These setters write the activity's fields directly, so the @Inject fields in InvoicingActivity
  // must stay visible within the package.
  public static void injectShopLoader(InvoicingActivity instance, ShopListLoader shopLoader) {
    instance.shopLoader = shopLoader;
  }

  // Sets the controller that onCreate later registers this activity with as listener.
  public static void injectController(InvoicingActivity instance, InvoicingController controller) {
    instance.controller = controller;
  }

  // Sets the module that onCreate configures with its listener and fiscal printer flag.
  public static void injectInvoicingModule(InvoicingActivity instance,
      InvoicingModule invoicingModule) {
    instance.invoicingModule = invoicingModule;
  }

  public static void injectDocumentLoader(InvoicingActivity instance,
      CloudDocumentLoader documentLoader) {
    instance.documentLoader = documentLoader;
  }
}
