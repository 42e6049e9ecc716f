/*
 * Populates the dependencies of a DimensionListActivity under Dagger's MembersInjector interface.
 * Nine Providers come in through the constructor or create and are held in final fields, untouched
 * until injection. injectMembers then calls get() on them in order: the first seven results go to
 * GuiceActivity_MembersInjector helpers for the base activity's shared fields. The loader and the
 * editor go last, through the two local setters, with the loader before the editor. Only providers
 * are stored, so one injector serves repeated injections of different activities.
 */
package icg.android.dimensionList;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.dimension.DimensionEditor;
import icg.tpv.business.models.dimension.DimensionLoader;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class DimensionListActivity_MembersInjector implements MembersInjector<DimensionListActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * Two activity-specific providers are held here, one for the DimensionLoader and one for the
   * DimensionEditor, each feeding a separate field on the activity.
   */
  private final Provider<DimensionLoader> loaderProvider;

  private final Provider<DimensionEditor> editorProvider;

  /**
   * The nine parameters have distinct types, so reordering loaderProvider and editorProvider or
   * any other pair is caught by the compiler.
   */
  public DimensionListActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider, Provider<DimensionLoader> loaderProvider,
      Provider<DimensionEditor> editorProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.loaderProvider = loaderProvider;
    this.editorProvider = editorProvider;
  }

  /**
   * Static factory that wraps the constructor and exposes the result only as MembersInjector of
   * DimensionListActivity.
   */
  public static MembersInjector<DimensionListActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider, Provider<DimensionLoader> loaderProvider,
      Provider<DimensionEditor> editorProvider) {
    return new DimensionListActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, loaderProvider, editorProvider);
  }

  @Override
  public void injectMembers(DimensionListActivity instance) {
    // Each call to injectMembers resolves every provider anew through get(). The order is fixed,
    // and an exception from one provider leaves the later fields, including loader and editor,
    // unset.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // loader is assigned before editor. Neither setter reads the other field, so the order only
    // matters when a provider fails partway.
    injectLoader(instance, loaderProvider.get());
    injectEditor(instance, editorProvider.get());
  }

  /**
   * Sets the loader field directly, so that field must not be private in DimensionListActivity. A
   * null instance throws NullPointerException, and a null value is accepted.
   */
  public static void injectLoader(DimensionListActivity instance, DimensionLoader loader) {
    instance.loader = loader;
  }

  /**
   * Same direct assignment for editor, which must be visible from this package. A null editor
   * passes through unchecked.
   */
  public static void injectEditor(DimensionListActivity instance, DimensionEditor editor) {
    instance.editor = editor;
  }
}
