/*
 * Fills the injectable fields of a ReceiptDesignConditionActivity from eight javax.inject
 * providers, using the same scheme as the ReceiptDesignActivity injector but without a shop
 * configuration helper. The providers are fixed at construction. Each injectMembers call pulls one
 * value from every provider and assigns it: the seven common fields through
 * GuiceActivity_MembersInjector's static helpers, and the editor through this class's
 * injectEditor. No per-activity state is kept, so the injector can be reused.
 */
package icg.android.receiptDesign;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.documentDesign.ReceiptDesignEditor;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class ReceiptDesignConditionActivity_MembersInjector implements MembersInjector<ReceiptDesignConditionActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * The only dependency specific to this activity; injectMembers reads it last, after all seven
   * shared fields are in place.
   */
  private final Provider<ReceiptDesignEditor> editorProvider;

  /**
   * Every provider type is distinct, so an argument-order mistake here or in create is a compile
   * error instead of a silent mix-up.
   */
  public ReceiptDesignConditionActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ReceiptDesignEditor> editorProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.editorProvider = editorProvider;
  }

  /**
   * Builds a new injector on each call; nothing is cached or checked.
   */
  public static MembersInjector<ReceiptDesignConditionActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ReceiptDesignEditor> editorProvider) {
    return new ReceiptDesignConditionActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, editorProvider);
  }

  @Override
  public void injectMembers(ReceiptDesignConditionActivity instance) {
    // Calls get() once per provider per injection, in a fixed order. If a provider throws, the
    // fields before it are already set and the ones after it stay unassigned.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    injectEditor(instance, editorProvider.get());
  }

  /**
   * Static so that the editor field can be set on its own, outside injectMembers; the direct field
   * write means editor must not be private.
   */
  public static void injectEditor(ReceiptDesignConditionActivity instance,
      ReceiptDesignEditor editor) {
    instance.editor = editor;
  }
}
