/*
 * Fills a BakeryActivity's injectable fields from ten providers. The first seven values go into
 * base-class fields through GuiceActivity_MembersInjector. After that, user, configuration and
 * daoShopWarehouse are assigned to BakeryActivity's own public fields. User and IConfiguration
 * each come from two separate providers, one for the base-class field and one for the subclass
 * field of the same name, so the two fields hold whatever each provider returns and may be
 * different objects.
 */
package icg.android.bakery;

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

public final class BakeryActivity_MembersInjector implements MembersInjector<BakeryActivity> {
  /**
   * These first seven providers serve the fields that GuiceActivity_MembersInjector sets on the
   * base class.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * This is a second User provider; it feeds BakeryActivity.user, not the field set through
   * GuiceActivity_MembersInjector.injectUser.
   */
  private final Provider<User> userProvider2;

  /**
   * This is a second IConfiguration provider, for BakeryActivity.configuration, which onCreate
   * reads to find the sale warehouse id.
   */
  private final Provider<IConfiguration> configurationProvider2;

  private final Provider<DaoShopWarehouse> daoShopWarehouseProvider;

  public BakeryActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider, Provider<User> userProvider2,
      Provider<IConfiguration> configurationProvider2,
      Provider<DaoShopWarehouse> daoShopWarehouseProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.userProvider2 = userProvider2;
    this.configurationProvider2 = configurationProvider2;
    this.daoShopWarehouseProvider = daoShopWarehouseProvider;
  }

  /**
   * The arguments must follow the constructor's order. The two User providers and the two
   * IConfiguration providers share a type, so swapping them would still compile but would fill the
   * wrong fields.
   */
  public static MembersInjector<BakeryActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider, Provider<User> userProvider2,
      Provider<IConfiguration> configurationProvider2,
      Provider<DaoShopWarehouse> daoShopWarehouseProvider) {
    return new BakeryActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, userProvider2, configurationProvider2, daoShopWarehouseProvider);
  }

  @Override
  public void injectMembers(BakeryActivity instance) {
    // Base-class fields are filled before the subclass fields, following the class hierarchy.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // After this point BakeryActivity's own user, configuration and daoShopWarehouse fields are
    // non-null only if their providers returned non-null values.
    injectUser(instance, userProvider2.get());
    injectConfiguration(instance, configurationProvider2.get());
    injectDaoShopWarehouse(instance, daoShopWarehouseProvider.get());
  }

  /**
   * The parameter is typed BakeryActivity, so the assignment goes to the user field that
   * BakeryActivity declares.
   */
  public static void injectUser(BakeryActivity instance, User user) {
    instance.user = user;
  }

  /**
   * The value written here is the one BakeryActivity.onCreate and BakeryController's constructor
   * read.
   */
  public static void injectConfiguration(BakeryActivity instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }

  /**
   * Sets the DAO that onCreate uses to look up the warehouse name for the title.
   */
  public static void injectDaoShopWarehouse(BakeryActivity instance,
      DaoShopWarehouse daoShopWarehouse) {
    instance.daoShopWarehouse = daoShopWarehouse;
  }
}
