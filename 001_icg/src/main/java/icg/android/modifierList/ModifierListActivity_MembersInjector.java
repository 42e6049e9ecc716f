/*
 * Dagger members injector for ModifierListActivity that resolves eight providers when
 * injectMembers is called and writes the results into the activity. Seven values pass through the
 * GuiceActivity_MembersInjector setters for the inherited members, and the last, the modifier
 * loader, is assigned by injectLoader. The constructor and create only store providers, so no
 * dependency is obtained until injection.
 */
package icg.android.modifierList;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.modifier.ModifierLoader;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class ModifierListActivity_MembersInjector implements MembersInjector<ModifierListActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * The only dependency set by a setter in this class; all other providers serve the shared
   * base-class members.
   */
  private final Provider<ModifierLoader> loaderProvider;

  /**
   * Stores each provider as given without null checks; a null provider shows up only as a
   * NullPointerException when injectMembers calls its get().
   */
  public ModifierListActivity_MembersInjector(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<ModifierLoader> loaderProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.loaderProvider = loaderProvider;
  }

  /**
   * Thin factory that forwards the same argument list to the constructor.
   */
  public static MembersInjector<ModifierListActivity> create(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<ModifierLoader> loaderProvider) {
    return new ModifierListActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, loaderProvider);
  }

  /**
   * Each call asks every provider for a value again, so injecting twice may hand the activity
   * different instances, depending on how the providers are scoped.
   */
  @Override
  public void injectMembers(ModifierListActivity instance) {
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // Runs after the base-class setters, so the loader is the last field written.
    injectLoader(instance, loaderProvider.get());
  }

  /**
   * Direct assignment to the loader field, which must be reachable from this package; null is
   * stored unchanged.
   */
  public static void injectLoader(ModifierListActivity instance, ModifierLoader loader) {
    instance.loader = loader;
  }
}
