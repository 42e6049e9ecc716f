/*
 * Fills the injected fields of a ShiftSelectionActivity from eight Dagger providers. The
 * constructor or create stores the providers, and injectMembers then takes one value from each. It
 * passes the first seven to the shared GuiceActivity_MembersInjector setters for the base activity
 * fields and sets shiftEditor through this class's own static setter.
 */
package icg.android.shiftSelection;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.shift.ShiftEditor;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class ShiftSelectionActivity_MembersInjector implements MembersInjector<ShiftSelectionActivity> {
  /**
   * The eight provider fields are final and assigned once; injectMembers reads them on every call,
   * so one injector can serve any number of activity instances.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<ShiftEditor> shiftEditorProvider;

  /**
   * Keeps the providers as given, without checks; a null one only fails when injectMembers calls
   * get on it.
   */
  public ShiftSelectionActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ShiftEditor> shiftEditorProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.shiftEditorProvider = shiftEditorProvider;
  }

  /**
   * Forwards the providers to the constructor in the same order; each parameter type is distinct,
   * so swapping two arguments is a compile error rather than a silent mix-up.
   */
  public static MembersInjector<ShiftSelectionActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ShiftEditor> shiftEditorProvider) {
    return new ShiftSelectionActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, shiftEditorProvider);
  }

  @Override
  public void injectMembers(ShiftSelectionActivity instance) {
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    injectShiftEditor(instance, shiftEditorProvider.get());
  }

  /**
   * Writes straight to the activity's field, so shiftEditor must remain accessible from this
   * package; it is public so the editor can be set without the other providers.
   */
  public static void injectShiftEditor(ShiftSelectionActivity instance, ShiftEditor shiftEditor) {
    instance.shiftEditor = shiftEditor;
  }
}
