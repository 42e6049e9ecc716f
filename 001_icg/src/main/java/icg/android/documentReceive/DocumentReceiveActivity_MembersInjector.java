/*
 * Fills the dependency fields of a DocumentReceiveActivity through Dagger's MembersInjector
 * contract. The constructor, or create, captures eight providers and resolves none of them.
 * injectMembers then pulls one value from each provider, hands seven to the static setters of
 * GuiceActivity_MembersInjector and stores the last in the controller field through
 * injectController. Because nothing is fetched until injectMembers runs, the providers only have
 * to be able to supply values at that moment, not when the injector is built.
 */
package icg.android.documentReceive;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.documentReceive.DocumentReceiveController;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class DocumentReceiveActivity_MembersInjector implements MembersInjector<DocumentReceiveActivity> {
  /**
   * Each field holds a source rather than a value, and get() is called on it once per
   * injectMembers call, so a later injection asks every provider again.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<DocumentReceiveController> controllerProvider;

  /**
   * Only stores the eight providers without checking them, so a null provider goes unnoticed until
   * injectMembers calls get() on it.
   */
  public DocumentReceiveActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<DocumentReceiveController> controllerProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.controllerProvider = controllerProvider;
  }

  /**
   * Static factory taking the same arguments in the same order as the constructor and adding
   * nothing else, so either way of building the injector behaves the same.
   */
  public static MembersInjector<DocumentReceiveActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<DocumentReceiveController> controllerProvider) {
    return new DocumentReceiveActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, controllerProvider);
  }

  @Override
  public void injectMembers(DocumentReceiveActivity instance) {
    // The seven setters run first and the controller is set last, in this fixed order; if any
    // provider throws, injection stops there and every field after it stays unset.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    injectController(instance, controllerProvider.get());
  }

  /**
   * Writes the field directly, so the field must be reachable from this package; whatever value is
   * passed, null included, is stored unchanged, and callers can use this without any provider.
   */
  public static void injectController(DocumentReceiveActivity instance,
      DocumentReceiveController controller) {
    instance.controller = controller;
  }
}
