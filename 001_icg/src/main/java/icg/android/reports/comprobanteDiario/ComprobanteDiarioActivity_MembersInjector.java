/*
 * Fills the injectable fields of a ComprobanteDiarioActivity from nine javax.inject providers
 * under Dagger's members-injection contract. The constructor, or create, captures the providers.
 * injectMembers then draws one value from each provider. It writes the seven common fields through
 * GuiceActivity_MembersInjector's static helpers and the loader and e-mail service through the two
 * static setters at the end of this class. Because only providers are stored, a single injector
 * can populate many activities.
 */
package icg.android.reports.comprobanteDiario;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.android.database.models.comprobanteDiario.ComprobanteDiarioLoader;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.mailing.EMailService;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class ComprobanteDiarioActivity_MembersInjector implements MembersInjector<ComprobanteDiarioActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * Supplies the loader that the activity receives; it is resolved on every injection rather than
   * once when the injector is built.
   */
  private final Provider<ComprobanteDiarioLoader> loaderProvider;

  /**
   * Supplies the e-mail service, injected after the loader.
   */
  private final Provider<EMailService> eMailServiceProvider;

  /**
   * The parameter order matches the argument list in create; the nine Provider types all differ,
   * so a swapped pair would not compile.
   */
  public ComprobanteDiarioActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ComprobanteDiarioLoader> loaderProvider,
      Provider<EMailService> eMailServiceProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.loaderProvider = loaderProvider;
    this.eMailServiceProvider = eMailServiceProvider;
  }

  /**
   * A thin factory that adds nothing beyond the constructor call, so a new injector is produced
   * each time.
   */
  public static MembersInjector<ComprobanteDiarioActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ComprobanteDiarioLoader> loaderProvider,
      Provider<EMailService> eMailServiceProvider) {
    return new ComprobanteDiarioActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, loaderProvider, eMailServiceProvider);
  }

  @Override
  public void injectMembers(ComprobanteDiarioActivity instance) {
    // The shared fields are assigned before the activity-specific ones. Each get() is called
    // exactly once per injectMembers call, and instance is used without a null check.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // The loader and e-mail service are set last. Code that depends on them must wait until
    // injectMembers has returned.
    injectLoader(instance, loaderProvider.get());
    injectEMailService(instance, eMailServiceProvider.get());
  }

  /**
   * Public and static so a caller can set the loader alone without running the full injection; the
   * field is written directly, so it needs package visibility.
   */
  public static void injectLoader(ComprobanteDiarioActivity instance,
      ComprobanteDiarioLoader loader) {
    instance.loader = loader;
  }

  /**
   * Writes the e-mail service straight into the activity field, with no null check or copying.
   */
  public static void injectEMailService(ComprobanteDiarioActivity instance,
      EMailService eMailService) {
    instance.eMailService = eMailService;
  }
}
