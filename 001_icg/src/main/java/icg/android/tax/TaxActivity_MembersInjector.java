/*
 * Fills a TaxActivity's injected fields from Dagger Provider instances handed in at construction.
 * injectMembers calls get() on each provider once per call. It passes the first seven results to
 * the static setters of GuiceActivity_MembersInjector for the inherited fields, then writes the
 * tax editor and dynamic provider straight into the activity. The two static inject methods set
 * just one of those two fields from a value the caller already has.
 */
package icg.android.tax;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.tax.TaxEditor;
import icg.tpv.business.models.user.User;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Keeps the providers rather than their values, so each injection asks every provider again for
 * what it supplies.
 */
public final class TaxActivity_MembersInjector implements MembersInjector<TaxActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<TaxEditor> taxEditorProvider;

  private final Provider<DynamicProvider> dynamicProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is resolved until
   * injectMembers runs.
   */
  public TaxActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<TaxEditor> taxEditorProvider, Provider<DynamicProvider> dynamicProvider) {  
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.taxEditorProvider = taxEditorProvider;
    this.dynamicProvider = dynamicProvider;
  }

  /**
   * Static factory that forwards every argument to the constructor in the same order, returning
   * the injector through the MembersInjector interface.
   */
  public static MembersInjector<TaxActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<TaxEditor> taxEditorProvider, Provider<DynamicProvider> dynamicProvider) {  
    return new TaxActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, taxEditorProvider, dynamicProvider);
  }

  /**
   * The inherited setters run before the TaxActivity fields are assigned. Whether a second
   * injection gets the same objects or new ones depends on each provider's own scope, because
   * get() is called afresh every time.
   */
  @Override
  public void injectMembers(TaxActivity instance) {
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // Assigned directly rather than through a setter, so these two fields must stay non-private
    // and visible from this package.
    instance.taxEditor = taxEditorProvider.get();
    instance.dynamicProvider = dynamicProvider.get();
  }

  /**
   * Sets only the tax editor and leaves every other field of the activity as it was.
   */
  public static void injectTaxEditor(TaxActivity instance, TaxEditor taxEditor) {
    instance.taxEditor = taxEditor;
  }

  /**
   * Sets only the dynamic provider field, bypassing the provider held by this injector.
   */
  public static void injectDynamicProvider(TaxActivity instance,
      DynamicProvider dynamicProvider) {
    instance.dynamicProvider = dynamicProvider;
  }
}
