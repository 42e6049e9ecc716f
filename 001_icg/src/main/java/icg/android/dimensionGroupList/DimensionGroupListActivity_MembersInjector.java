/*
 * Injects dependencies into a DimensionGroupListActivity by implementing Dagger's MembersInjector.
 * It is built through its constructor or through create from eight Providers, which it keeps in
 * final fields without calling them. injectMembers resolves them in a fixed order. Seven go to
 * GuiceActivity_MembersInjector helpers that fill the fields every such activity shares, and the
 * eighth, a DimensionLoader, goes through the local injectDimensionLoader. Because only the
 * providers are stored, the same injector can be reused for several activity instances.
 */
package icg.android.dimensionGroupList;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.dimension.DimensionLoader;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class DimensionGroupListActivity_MembersInjector implements MembersInjector<DimensionGroupListActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * The only provider specific to this activity; it feeds dimensionLoader and is not called until
   * injectMembers.
   */
  private final Provider<DimensionLoader> dimensionLoaderProvider;

  /**
   * Parameter order must match create and the field assignments below. Since every type is
   * distinct, a misplaced argument is rejected at compile time.
   */
  public DimensionGroupListActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<DimensionLoader> dimensionLoaderProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.dimensionLoaderProvider = dimensionLoaderProvider;
  }

  /**
   * Factory form of the constructor, typed as the MembersInjector interface so callers never
   * reference this class directly.
   */
  public static MembersInjector<DimensionGroupListActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<DimensionLoader> dimensionLoaderProvider) {
    return new DimensionGroupListActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, dimensionLoaderProvider);
  }

  @Override
  public void injectMembers(DimensionGroupListActivity instance) {
    // get() is invoked once per provider for each call. If any of them throws, the fields after it
    // in this sequence stay unassigned.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // Runs after the shared base fields, so dimensionLoader is the last field written for this
    // activity.
    injectDimensionLoader(instance, dimensionLoaderProvider.get());
  }

  /**
   * Writes to the field from outside the activity class, which requires dimensionLoader to be
   * accessible within this package. A null activity raises NullPointerException, and a null loader
   * is stored as it is.
   */
  public static void injectDimensionLoader(DimensionGroupListActivity instance,
      DimensionLoader dimensionLoader) {
    instance.dimensionLoader = dimensionLoader;
  }
}
