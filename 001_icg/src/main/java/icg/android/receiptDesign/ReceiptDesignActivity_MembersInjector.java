/*
 * Fills the injectable fields of a ReceiptDesignActivity from nine javax.inject providers,
 * following Dagger's members-injection contract. The constructor, or create, stores the providers
 * once. injectMembers then calls get() on each provider and writes the result into the activity.
 * The seven common fields go through the static helpers of GuiceActivity_MembersInjector, and the
 * editor and shop configuration helper go through this class's own static setters. The injector
 * keeps no per-activity state, so one instance can inject any number of activities.
 */
package icg.android.receiptDesign;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.documentDesign.ReceiptDesignEditor;
import icg.tpv.business.models.shop.ShopConfigurationHelper;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class ReceiptDesignActivity_MembersInjector implements MembersInjector<ReceiptDesignActivity> {
  /**
   * Providers are held instead of values so that each injectMembers call asks for the dependency
   * anew; whether get() hands back a new or a shared object depends on the binding's scope, not on
   * this class.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<ReceiptDesignEditor> editorProvider;

  private final Provider<ShopConfigurationHelper> shopConfigurationHelperProvider;

  /**
   * All nine parameters have distinct Provider types, so passing them in the wrong order fails to
   * compile rather than wiring a provider to the wrong field.
   */
  public ReceiptDesignActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ReceiptDesignEditor> editorProvider,
      Provider<ShopConfigurationHelper> shopConfigurationHelperProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.editorProvider = editorProvider;
    this.shopConfigurationHelperProvider = shopConfigurationHelperProvider;
  }

  /**
   * Only forwards to the constructor with no caching, so each call yields a separate but
   * equivalent injector.
   */
  public static MembersInjector<ReceiptDesignActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ReceiptDesignEditor> editorProvider,
      Provider<ShopConfigurationHelper> shopConfigurationHelperProvider) {
    return new ReceiptDesignActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, editorProvider, shopConfigurationHelperProvider);
  }

  @Override
  public void injectMembers(ReceiptDesignActivity instance) {
    // The seven shared fields are set first and the two fields specific to this activity last;
    // each provider's get() runs exactly once per call, and nothing here checks instance for null.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    injectEditor(instance, editorProvider.get());
    injectShopConfigurationHelper(instance, shopConfigurationHelperProvider.get());
  }

  /**
   * Public and static so that code which already holds an editor can set just this field without a
   * full injection; the field is assigned directly, so it must stay visible to this package.
   */
  public static void injectEditor(ReceiptDesignActivity instance, ReceiptDesignEditor editor) {
    instance.editor = editor;
  }

  public static void injectShopConfigurationHelper(ReceiptDesignActivity instance,
      ShopConfigurationHelper shopConfigurationHelper) {
    // Stores whatever it is given, including null, with no validation.
    instance.shopConfigurationHelper = shopConfigurationHelper;
  }
}
