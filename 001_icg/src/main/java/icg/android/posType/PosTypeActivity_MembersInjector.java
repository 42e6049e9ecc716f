/*
 * Fills the dependency fields of a PosTypeActivity through Dagger's MembersInjector contract. The
 * constructor or create keeps twelve providers. Seven of them serve the fields of the Guice-based
 * base activity, and five serve fields declared on the activity itself: a controller, a
 * sale-on-hold loader, a hub proxy, a service-type manager and a service-type DAO. On each
 * injectMembers call every provider is asked for a value once. The base fields are written first
 * through the base injector's static helpers, then the activity's own fields through the static
 * setters below.
 */
package icg.android.posType;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.SaleOnHoldLoader;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.android.database.models.systemConfiguration.PosTypeController;
import icg.tpv.business.models.user.User;
import icg.tpv.services.ServiceType.DaoServiceType;
import icg.tpv.services.ServiceType.ServiceTypeManager;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Stores providers, not instances, so resolution is deferred to injectMembers and repeated for
 * each activity injected.
 */
public final class PosTypeActivity_MembersInjector implements MembersInjector<PosTypeActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * The controller type here is PosTypeController from the database systemConfiguration package,
   * so a change to that class changes what this injector supplies.
   */
  private final Provider<PosTypeController> controllerProvider;

  /**
   * This provider and the three after it supply fields that only PosTypeActivity declares; the
   * base activity has no counterpart.
   */
  private final Provider<SaleOnHoldLoader> saleOnHoldLoaderProvider;

  private final Provider<HubProxy> hubProxyProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  private final Provider<DaoServiceType> daoServiceTypeProvider;

  /**
   * Every parameter has a distinct Provider type, so passing arguments in the wrong order fails to
   * compile rather than silently cross-wiring fields. A null provider is accepted here and only
   * fails when get is called.
   */
  public PosTypeActivity_MembersInjector(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<PosTypeController> controllerProvider, Provider<SaleOnHoldLoader> saleOnHoldLoaderProvider, Provider<HubProxy> hubProxyProvider, Provider<ServiceTypeManager> serviceTypeManagerProvider, Provider<DaoServiceType> daoServiceTypeProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.controllerProvider = controllerProvider;
    this.saleOnHoldLoaderProvider = saleOnHoldLoaderProvider;
    this.hubProxyProvider = hubProxyProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.daoServiceTypeProvider = daoServiceTypeProvider;
  }

  /**
   * Delegates straight to the constructor with the same twelve providers in the same order.
   */
  public static MembersInjector<PosTypeActivity> create(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<PosTypeController> controllerProvider, Provider<SaleOnHoldLoader> saleOnHoldLoaderProvider, Provider<HubProxy> hubProxyProvider, Provider<ServiceTypeManager> serviceTypeManagerProvider, Provider<DaoServiceType> daoServiceTypeProvider) {
    return new PosTypeActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, controllerProvider, saleOnHoldLoaderProvider, hubProxyProvider, serviceTypeManagerProvider, daoServiceTypeProvider);
  }

  @Override
  public void injectMembers(PosTypeActivity instance) {
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // The activity-specific fields are written only after all seven base fields, in the order
    // controller, loader, hub proxy, service-type manager, DAO.
    injectController(instance, controllerProvider.get());
    injectSaleOnHoldLoader(instance, saleOnHoldLoaderProvider.get());
    injectHubProxy(instance, hubProxyProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    injectDaoServiceType(instance, daoServiceTypeProvider.get());
  }

  /**
   * Each static setter from here down writes one field directly without checks, so a null argument
   * leaves that field null. The fields must stay accessible from this package.
   */
  public static void injectController(PosTypeActivity instance, PosTypeController controller) {
    instance.controller = controller;
  }

  public static void injectSaleOnHoldLoader(PosTypeActivity instance, SaleOnHoldLoader saleOnHoldLoader) {
    instance.saleOnHoldLoader = saleOnHoldLoader;
  }

  public static void injectHubProxy(PosTypeActivity instance, HubProxy hubProxy) {
    instance.hubProxy = hubProxy;
  }

  /**
   * Lets code that already holds a ServiceTypeManager wire it into the activity without building a
   * provider.
   */
  public static void injectServiceTypeManager(PosTypeActivity instance,
      ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  /**
   * Last field assigned by injectMembers, so it is set only when every earlier provider succeeded.
   */
  public static void injectDaoServiceType(PosTypeActivity instance, DaoServiceType daoServiceType) {
    instance.daoServiceType = daoServiceType;
  }
}
