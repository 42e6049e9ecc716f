/*
 * Dagger members injector that fills the fields of an already constructed ModifierEditorActivity.
 * The constructor only stores the ten providers, and nothing is resolved until injectMembers runs,
 * which calls get() on each provider once per call and assigns the results. The first seven values
 * go through the static setters of GuiceActivity_MembersInjector for the inherited members, and
 * the last three go through the static setters declared here. Callers must invoke injectMembers
 * before the activity reads any of these fields, since until then they keep their default values.
 */
package icg.android.modifierEditor;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.measuringFormat.MeasuringUnitLoader;
import icg.android.database.models.modifier.ModifiersGroupEditor;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class ModifierEditorActivity_MembersInjector implements MembersInjector<ModifierEditorActivity> {
  /**
   * Feeds the base-class configuration setter; configurationProvider2 below is a separate provider
   * for the same type.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<ModifiersGroupEditor> modifiersGroupEditorProvider;

  /**
   * Second IConfiguration provider, resolved after all the base-class values; if
   * instance.configuration is the same field the base setter writes, this later value is the one
   * that remains.
   */
  private final Provider<IConfiguration> configurationProvider2;

  private final Provider<MeasuringUnitLoader> measuringLoaderProvider;

  /**
   * Keeps the providers without calling them, so building the injector creates no dependency.
   * Argument order must match create and the field assignments, because two parameters share the
   * IConfiguration type and swapping them would still compile.
   */
  public ModifierEditorActivity_MembersInjector(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<ModifiersGroupEditor> modifiersGroupEditorProvider, Provider<IConfiguration> configurationProvider2, Provider<MeasuringUnitLoader> measuringLoaderProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.modifiersGroupEditorProvider = modifiersGroupEditorProvider;
    this.configurationProvider2 = configurationProvider2;
    this.measuringLoaderProvider = measuringLoaderProvider;
  }

  /**
   * Static factory that only forwards its arguments, in the same order, to the constructor.
   */
  public static MembersInjector<ModifierEditorActivity> create(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<ModifiersGroupEditor> modifiersGroupEditorProvider, Provider<IConfiguration> configurationProvider2, Provider<MeasuringUnitLoader> measuringLoaderProvider) {
    return new ModifierEditorActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, modifiersGroupEditorProvider, configurationProvider2, measuringLoaderProvider);
  }

  /**
   * Order matters: base-class members are set first and the activity's own fields last, so a later
   * assignment to a shared field name wins.
   */
  @Override
  public void injectMembers(ModifierEditorActivity instance) {
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // Fields written by the setters below follow; each provider's get() is called here, once per
    // injectMembers call.
    injectModifiersGroupEditor(instance, modifiersGroupEditorProvider.get());
    injectConfiguration(instance, configurationProvider2.get());
    injectMeasuringLoader(instance, measuringLoaderProvider.get());
  }

  /**
   * Plain field assignment with no null check, so whatever the provider returned, null included,
   * is stored; the field must be visible from this package.
   */
  public static void injectModifiersGroupEditor(ModifierEditorActivity instance,
      ModifiersGroupEditor modifiersGroupEditor) {
    instance.modifiersGroupEditor = modifiersGroupEditor;
  }

  public static void injectConfiguration(ModifierEditorActivity instance,
      IConfiguration configuration) {
    instance.configuration = configuration;
  }

  public static void injectMeasuringLoader(ModifierEditorActivity instance,
      MeasuringUnitLoader measuringLoader) {
    instance.measuringLoader = measuringLoader;
  }
}
