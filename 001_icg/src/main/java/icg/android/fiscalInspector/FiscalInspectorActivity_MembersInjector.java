/*
 * Fills a FiscalInspectorActivity's injected fields from twelve providers. injectMembers first
 * sets the seven base-class members through GuiceActivity_MembersInjector, then the five fields
 * the activity declares. It calls get() on each provider once per injection. Two providers share
 * the type ExternalModuleProvider: the first feeds the base-class setter and
 * externalModuleProvider2 feeds the activity's own field. The static inject methods let any one
 * activity field be set alone.
 */
package icg.android.fiscalInspector;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.fiscalizer.Fiscalizer;
import icg.tpv.business.models.pos.PosLoader;
import icg.tpv.business.models.shop.ShopListLoader;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FiscalInspectorActivity_MembersInjector implements MembersInjector<FiscalInspectorActivity> {
  // The first seven providers serve members set through GuiceActivity_MembersInjector.
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  // This provider and those after it serve fields declared in FiscalInspectorActivity itself.
  private final Provider<PosLoader> posLoaderProvider;

  private final Provider<ShopListLoader> shopLoaderProvider;

  private final Provider<CloudDocumentLoader> documentLoaderProvider;

  // Same type as externalModuleProvider; only the position in the argument list tells them apart,
  // so swapping them would route the instances to the wrong field without any error.
  private final Provider<ExternalModuleProvider> externalModuleProvider2;

  private final Provider<Fiscalizer> fiscalizerProvider;

  // Argument order must match create and the mapping in injectMembers one to one.
  public FiscalInspectorActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider, Provider<PosLoader> posLoaderProvider,
      Provider<ShopListLoader> shopLoaderProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider,
      Provider<ExternalModuleProvider> externalModuleProvider2,
      Provider<Fiscalizer> fiscalizerProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.posLoaderProvider = posLoaderProvider;
    this.shopLoaderProvider = shopLoaderProvider;
    this.documentLoaderProvider = documentLoaderProvider;
    this.externalModuleProvider2 = externalModuleProvider2;
    this.fiscalizerProvider = fiscalizerProvider;
  }

  // Static factory that passes its arguments unchanged to the constructor, in the same order.
  public static MembersInjector<FiscalInspectorActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider, Provider<PosLoader> posLoaderProvider,
      Provider<ShopListLoader> shopLoaderProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider,
      Provider<ExternalModuleProvider> externalModuleProvider2,
      Provider<Fiscalizer> fiscalizerProvider) {
    return new FiscalInspectorActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, posLoaderProvider, shopLoaderProvider, documentLoaderProvider, externalModuleProvider2, fiscalizerProvider);
  }

  @Override
  public void injectMembers(FiscalInspectorActivity instance) {
    // Base-class members go in first, then the activity's own fields, so both are set before the
    // activity uses them in onCreate.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // The activity's fields are protected, so these direct assignments rely on sharing its
    // package.
    injectPosLoader(instance, posLoaderProvider.get());
    injectShopLoader(instance, shopLoaderProvider.get());
    injectDocumentLoader(instance, documentLoaderProvider.get());
    // Fills the activity's own externalModuleProvider field, which onCreate reads to obtain the
    // fiscal printer.
    injectExternalModuleProvider(instance, externalModuleProvider2.get());
    injectFiscalizer(instance, fiscalizerProvider.get());
  }

  public static void injectPosLoader(FiscalInspectorActivity instance, PosLoader posLoader) {
    instance.posLoader = posLoader;
  }

  public static void injectShopLoader(FiscalInspectorActivity instance, ShopListLoader shopLoader) {
    instance.shopLoader = shopLoader;
  }

  public static void injectDocumentLoader(FiscalInspectorActivity instance,
      CloudDocumentLoader documentLoader) {
    instance.documentLoader = documentLoader;
  }

  public static void injectExternalModuleProvider(FiscalInspectorActivity instance,
      ExternalModuleProvider externalModuleProvider) {
    // Writes the field declared in FiscalInspectorActivity, separate from the setter of the same
    // name on GuiceActivity_MembersInjector.
    instance.externalModuleProvider = externalModuleProvider;
  }

  public static void injectFiscalizer(FiscalInspectorActivity instance, Fiscalizer fiscalizer) {
    instance.fiscalizer = fiscalizer;
  }
}
