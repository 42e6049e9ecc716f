/*
 * Dagger members injector for ModifierSelectionActivity, taking eleven providers and turning them
 * into field values when injectMembers runs. Resolution happens in a fixed order: the seven
 * inherited members through GuiceActivity_MembersInjector, then the controller, a second
 * configuration, the services loader and the product confirmation manager through the static
 * setters here. Construction and create only capture providers, so any failure from a provider
 * surfaces during injection, not when the injector is built. Fields not yet injected keep their
 * Java default values.
 */
package icg.android.modifierSelection;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.modifierSelection.ModifierSelectionController;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.tpv.business.models.schedule.ServicesLoader;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class ModifierSelectionActivity_MembersInjector implements MembersInjector<ModifierSelectionActivity> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * Supplies the controller, the first of four values set by setters in this class rather than by
   * the base-class injector.
   */
  private final Provider<ModifierSelectionController> controllerProvider;

  /**
   * Separate from configurationProvider even though both produce IConfiguration; its value is
   * assigned after the base-class one, so if both target the same field this one is kept.
   */
  private final Provider<IConfiguration> configurationProvider2;

  private final Provider<ServicesLoader> servicesLoaderProvider;

  private final Provider<ProductConfirmationManager> productConfirmationManagerProvider;

  /**
   * Captures the providers in parameter order; the two IConfiguration parameters are
   * interchangeable to the compiler, so a swap here or in create would go unnoticed at build time.
   */
  public ModifierSelectionActivity_MembersInjector(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<ModifierSelectionController> controllerProvider, Provider<IConfiguration> configurationProvider2, Provider<ServicesLoader> servicesLoaderProvider, Provider<ProductConfirmationManager> productConfirmationManagerProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.controllerProvider = controllerProvider;
    this.configurationProvider2 = configurationProvider2;
    this.servicesLoaderProvider = servicesLoaderProvider;
    this.productConfirmationManagerProvider = productConfirmationManagerProvider;
  }

  /**
   * Factory entry point that only delegates to the constructor with identical argument order.
   */
  public static MembersInjector<ModifierSelectionActivity> create(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<ModifierSelectionController> controllerProvider, Provider<IConfiguration> configurationProvider2, Provider<ServicesLoader> servicesLoaderProvider, Provider<ProductConfirmationManager> productConfirmationManagerProvider) {
    return new ModifierSelectionActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, controllerProvider, configurationProvider2, servicesLoaderProvider, productConfirmationManagerProvider);
  }

  /**
   * A single pass that calls get() on every provider exactly once; an exception from any provider
   * stops the pass and leaves the later fields unassigned.
   */
  @Override
  public void injectMembers(ModifierSelectionActivity instance) {
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // Fields owned by this activity are written only after all inherited members are in place.
    injectController(instance, controllerProvider.get());
    injectConfiguration(instance, configurationProvider2.get());
    injectServicesLoader(instance, servicesLoaderProvider.get());
    injectProductConfirmationManager(instance, productConfirmationManagerProvider.get());
  }

  /**
   * Each setter below is a bare assignment with no validation; null values are stored as given,
   * and the target fields must be accessible from this package.
   */
  public static void injectController(ModifierSelectionActivity instance,
      ModifierSelectionController controller) {
    instance.controller = controller;
  }

  public static void injectConfiguration(ModifierSelectionActivity instance,
      IConfiguration configuration) {
    instance.configuration = configuration;
  }

  public static void injectServicesLoader(ModifierSelectionActivity instance,
      ServicesLoader servicesLoader) {
    instance.servicesLoader = servicesLoader;
  }

  /**
   * Last field written during injection, so it is still unset if any earlier provider throws.
   */
  public static void injectProductConfirmationManager(ModifierSelectionActivity instance,
      ProductConfirmationManager productConfirmationManager) {
    instance.productConfirmationManager = productConfirmationManager;
  }
}
