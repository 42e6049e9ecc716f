/*
 * Fills an AreaListActivity's injectable fields from eight providers. Seven of the values go into
 * fields that the base activity declares, through the static inject methods of
 * GuiceActivity_MembersInjector. The eighth, the area loader, is written straight into the
 * activity's own field by injectAreaLoader. The providers are only stored at construction and are
 * not asked for values until injectMembers runs, so each injection gets whatever its provider
 * returns at that moment.
 */
package icg.android.areaList;

import dagger.MembersInjector;

import icg.android.database.models.area.AreaLoader;
import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class AreaListActivity_MembersInjector implements MembersInjector<AreaListActivity> {
  /**
   * Each field holds a provider, not a value, so the constructor never builds any dependency;
   * get() is called once per field for each injectMembers call.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<AreaLoader> areaLoaderProvider;

  public AreaListActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<AreaLoader> areaLoaderProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.areaLoaderProvider = areaLoaderProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; callers that go through
   * create never call the constructor themselves.
   */
  public static MembersInjector<AreaListActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<AreaLoader> areaLoaderProvider) {
    return new AreaListActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, areaLoaderProvider);
  }

  @Override
  public void injectMembers(AreaListActivity instance) {
    // Base-class fields are filled first and the subclass's area loader last, so all inherited
    // fields are already set when the activity's own field is written.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // This is the only dependency that belongs to AreaListActivity itself rather than to its base
    // class.
    injectAreaLoader(instance, areaLoaderProvider.get());
  }

  /**
   * Public and static so that the field can be set from outside injectMembers as well. It writes
   * the field directly, which works only while areaLoader is not private and this class stays in
   * AreaListActivity's package.
   */
  public static void injectAreaLoader(AreaListActivity instance, AreaLoader areaLoader) {
    instance.areaLoader = areaLoader;
  }
}
