/*
 * Injects dependencies into ProductionActivity for Dagger. It holds one Provider per dependency,
 * and injectMembers calls get() on each in turn. It sets the seven fields inherited from
 * GuiceActivity through GuiceActivity_MembersInjector's static setters, then sets daoShopWarehouse
 * itself. The constructor and create take the eight providers in the same order.
 */
package icg.android.bakery.production;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.user.User;
import icg.tpv.services.shopWarehouse.DaoShopWarehouse;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Declared final and built only from providers, so each injector instance is fixed to one set of
 * dependency sources.
 */
public final class ProductionActivity_MembersInjector implements MembersInjector<ProductionActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<DaoShopWarehouse> daoShopWarehouseProvider;

  /**
   * Parameter order is positional. Reordering it here without also changing create would pass
   * providers into the wrong fields where their types allow it.
   */
  public ProductionActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<DaoShopWarehouse> daoShopWarehouseProvider) {  
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.daoShopWarehouseProvider = daoShopWarehouseProvider;
  }

  /**
   * Static factory that only forwards its arguments to the constructor, in the same order.
   */
  public static MembersInjector<ProductionActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<DaoShopWarehouse> daoShopWarehouseProvider) {  
      return new ProductionActivity_MembersInjector(
          configurationProvider,
          globalAuditManagerProvider,
          userProvider,
          externalModuleProvider,
          dataProvider,
          servicesMonitorProvider,
          auditManagerProvider,
          daoShopWarehouseProvider);
  }

  /**
   * Fields declared on the base activity are set first and this class's own field last, mirroring
   * the class hierarchy. Each call to injectMembers calls get() on every provider again.
   */
  @Override
  public void injectMembers(ProductionActivity instance) {
    // This configuration is what ProductionActivity.onCreate uses for the sale warehouse id and
    // what BakeryPrintManagement receives for printing.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(
        instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(
        instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    injectDaoShopWarehouse(instance, daoShopWarehouseProvider.get());
  }

  public static void injectDaoShopWarehouse(
      ProductionActivity instance, DaoShopWarehouse daoShopWarehouse) {
    instance.daoShopWarehouse = daoShopWarehouse;
  }

}
