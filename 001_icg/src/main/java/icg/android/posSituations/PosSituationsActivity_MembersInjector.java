/*
 * Fills the dependency fields of a PosSituationsActivity through Dagger's MembersInjector
 * contract. The constructor or the create factory stores eight providers, and injectMembers later
 * asks each one for a value and writes it into the activity. The seven fields the activity shares
 * with its Guice-based base activity are set first, through the base injector's static helpers.
 * The activity's own controller is set last.
 */
package icg.android.posSituations;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Holds providers rather than resolved objects, so nothing is built until injectMembers runs, and
 * one injector can serve several activity instances.
 */
public final class PosSituationsActivity_MembersInjector implements MembersInjector<PosSituationsActivity> {
  /**
   * The providers from here through auditManagerProvider feed the seven base-activity fields; only
   * controllerProvider feeds a field declared on PosSituationsActivity itself.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<PosSituationsController> controllerProvider;

  /**
   * References are stored without null checks, so a null provider only fails later, when
   * injectMembers calls get on it.
   */
  public PosSituationsActivity_MembersInjector(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<PosSituationsController> controllerProvider) {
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
   * Same wiring as the constructor, returned as the interface type so callers depend only on
   * injectMembers.
   */
  public static MembersInjector<PosSituationsActivity> create(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<PosSituationsController> controllerProvider) {
    return new PosSituationsActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, controllerProvider);
  }

  @Override
  public void injectMembers(PosSituationsActivity instance) {
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // Runs after the base-class fields are in place, so by the end of this method every field the
    // injector covers has been assigned.
    injectController(instance, controllerProvider.get());
  }

  /**
   * Static so code holding a ready controller can set the field without a provider; it assigns
   * directly, null included, which requires the field to stay visible from this package.
   */
  public static void injectController(PosSituationsActivity instance, PosSituationsController controller) {
    instance.controller = controller;
  }
}
