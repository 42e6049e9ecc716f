/*
 * Fills the dependency fields of a DimensionGroupGroupActivity through Dagger's MembersInjector
 * contract. The constructor, or the static create factory, stores eight javax.inject Providers,
 * and nothing is resolved yet. When injectMembers runs, it calls get() on every provider and
 * passes each result to a setter. Seven setters are shared helpers on
 * GuiceActivity_MembersInjector for the base activity's fields; the last is the local
 * injectDimensionGroupEditor. The injector holds no state beyond its final provider fields, so one
 * instance can inject any number of activities.
 */
package icg.android.dimensionGroup;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.dimension.DimensionGroupEditor;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class DimensionGroupGroupActivity_MembersInjector implements MembersInjector<DimensionGroupGroupActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * Read only inside injectMembers, so the editor is obtained at injection time; whether it is a
   * fresh object or a shared one is decided by the provider's binding, not here.
   */
  private final Provider<DimensionGroupEditor> dimensionGroupEditorProvider;

  /**
   * All eight parameter types differ, so passing providers in the wrong position fails to compile
   * rather than crossing two dependencies.
   */
  public DimensionGroupGroupActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<DimensionGroupEditor> dimensionGroupEditorProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.dimensionGroupEditorProvider = dimensionGroupEditorProvider;
  }

  /**
   * Does the same as the constructor but returns the interface type, so callers depend only on
   * MembersInjector and not on this concrete class.
   */
  public static MembersInjector<DimensionGroupGroupActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<DimensionGroupEditor> dimensionGroupEditorProvider) {
    return new DimensionGroupGroupActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, dimensionGroupEditorProvider);
  }

  @Override
  public void injectMembers(DimensionGroupGroupActivity instance) {
    // The seven inherited fields are set first and the activity's own editor last; a provider
    // whose get() throws stops the sequence, leaving later fields unset.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    injectDimensionGroupEditor(instance, dimensionGroupEditorProvider.get());
  }

  /**
   * Assigns the field directly, so dimensionGroupEditor must not be private in
   * DimensionGroupGroupActivity. A null instance throws NullPointerException here, and a null
   * editor is stored without a check.
   */
  public static void injectDimensionGroupEditor(DimensionGroupGroupActivity instance,
      DimensionGroupEditor dimensionGroupEditor) {
    instance.dimensionGroupEditor = dimensionGroupEditor;
  }
}
