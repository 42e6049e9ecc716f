/*
 * Fills the dependency fields of a ReservationListActivity under Dagger's MembersInjector
 * contract. Ten providers are held, and injectMembers calls get on each one once. The seven
 * base-activity values go through GuiceActivity_MembersInjector first. A second configuration, a
 * CloudDocumentLoader and a ReservationEditor are then written straight into the activity's own
 * fields.
 */
package icg.android.reservationList;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.reservationService.ReservationEditor;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class ReservationListActivity_MembersInjector implements MembersInjector<ReservationListActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * A second IConfiguration provider, separate from configurationProvider. The first feeds the
   * inherited field through GuiceActivity_MembersInjector, and this one feeds
   * ReservationListActivity.configuration through the local injectConfiguration.
   */
  private final Provider<IConfiguration> configurationProvider2;

  private final Provider<CloudDocumentLoader> documentLoaderProvider;

  private final Provider<ReservationEditor> editorProvider;

  /**
   * Arguments are stored by position, and create relies on the same order. The two IConfiguration
   * parameters share a type, so swapping them still compiles but sends each provider to the other
   * field.
   */
  public ReservationListActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<IConfiguration> configurationProvider2,
      Provider<CloudDocumentLoader> documentLoaderProvider,
      Provider<ReservationEditor> editorProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.configurationProvider2 = configurationProvider2;
    this.documentLoaderProvider = documentLoaderProvider;
    this.editorProvider = editorProvider;
  }

  /**
   * Returns the injector through the MembersInjector interface and only forwards to the
   * constructor.
   */
  public static MembersInjector<ReservationListActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<IConfiguration> configurationProvider2,
      Provider<CloudDocumentLoader> documentLoaderProvider,
      Provider<ReservationEditor> editorProvider) {
    return new ReservationListActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, configurationProvider2, documentLoaderProvider, editorProvider);
  }

  @Override
  public void injectMembers(ReservationListActivity instance) {
    // Base-activity fields come first. A provider that throws here leaves every later field,
    // including the three activity-specific ones, unset.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // Runs after the inherited configuration setter. If both setters write the same field, the
    // value from configurationProvider2 is the one that remains.
    injectConfiguration(instance, configurationProvider2.get());
    injectDocumentLoader(instance, documentLoaderProvider.get());
    injectEditor(instance, editorProvider.get());
  }

  /**
   * Writes the activity's configuration field directly, so that field must stay non-private. It
   * shares its name with the base setter, but the two are separate static methods on different
   * classes.
   */
  public static void injectConfiguration(ReservationListActivity instance,
      IConfiguration configuration) {
    instance.configuration = configuration;
  }

  public static void injectDocumentLoader(ReservationListActivity instance,
      CloudDocumentLoader documentLoader) {
    instance.documentLoader = documentLoader;
  }

  /**
   * Public and static like the other setters, so one field can be assigned without going through
   * injectMembers.
   */
  public static void injectEditor(ReservationListActivity instance, ReservationEditor editor) {
    instance.editor = editor;
  }
}
