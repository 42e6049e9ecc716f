/*
 * Dagger-style member injector for ResolutionNumbersActivity, built from one javax.inject Provider
 * per dependency. Construction, either direct or through create, only keeps the providers.
 * injectMembers resolves each provider with get() and passes the seven inherited values to
 * GuiceActivity_MembersInjector's static setters. It then assigns the activity's own
 * resolutionNumbersEditor field. The wiring matches the new-resolution activity's injector, but it
 * targets a different activity type.
 */
package icg.android.resolutionNumbers;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.resolutionNumbers.ResolutionNumbersEditor;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class ResolutionNumbersActivity_MembersInjector implements MembersInjector<ResolutionNumbersActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<ResolutionNumbersEditor> resolutionNumbersEditorProvider;

  /**
   * Holding the providers defers every lookup until injection, so building this object triggers
   * none of them.
   */
  public ResolutionNumbersActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ResolutionNumbersEditor> resolutionNumbersEditorProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.resolutionNumbersEditorProvider = resolutionNumbersEditorProvider;
  }

  /**
   * Static factory that simply forwards to the constructor, keeping the same parameter order.
   */
  public static MembersInjector<ResolutionNumbersActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ResolutionNumbersEditor> resolutionNumbersEditorProvider) {
    return new ResolutionNumbersActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, resolutionNumbersEditorProvider);
  }

  @Override
  public void injectMembers(ResolutionNumbersActivity instance) {
    // Each provider is queried at injection time, once per injectMembers call, so a second
    // injection repeats every lookup.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // The class's own field is filled only after the inherited ones are in place.
    injectResolutionNumbersEditor(instance, resolutionNumbersEditorProvider.get());
  }

  /**
   * Sets just resolutionNumbersEditor by direct field assignment, so the field must stay visible
   * to this package; it can be called on its own without running the other injections.
   */
  public static void injectResolutionNumbersEditor(ResolutionNumbersActivity instance,
      ResolutionNumbersEditor resolutionNumbersEditor) {
    instance.resolutionNumbersEditor = resolutionNumbersEditor;
  }
}
