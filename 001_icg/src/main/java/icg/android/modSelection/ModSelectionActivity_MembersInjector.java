/*
 * Injects eleven dependencies into a ModSelectionActivity from javax.inject Providers. The
 * constructor, or the static create factory, stores one Provider per dependency. injectMembers
 * then calls get() on each Provider in a fixed order. The first seven values go through static
 * setters of GuiceActivity_MembersInjector, and the last four through this class's own static
 * setters, which assign fields of the activity directly. Every injectMembers call makes fresh
 * get() calls, so whether instances are shared between activities depends entirely on each
 * Provider.
 */
package icg.android.modSelection;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.tpv.business.models.schedule.ServicesLoader;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.modSelection.model.ModifierBuilder;
import icg.android.modifierSelection.ModifierScaleController;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state besides the Providers, so one injector can serve any number of
 * ModSelectionActivity instances.
 */
public final class ModSelectionActivity_MembersInjector implements MembersInjector<ModSelectionActivity> {
  /**
   * One Provider per injected dependency, each queried exactly once per injectMembers call.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<ServicesLoader> servicesLoaderProvider;

  private final Provider<ModifierScaleController> scaleControllerProvider;

  private final Provider<ModifierBuilder> modifierBuilderProvider;

  private final Provider<ProductConfirmationManager> productConfirmationManagerProvider;

  /**
   * Only stores the Providers without calling get(), so no dependency is built until injectMembers
   * runs.
   */
  public ModSelectionActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ServicesLoader> servicesLoaderProvider,
      Provider<ModifierScaleController> scaleControllerProvider,
      Provider<ModifierBuilder> modifierBuilderProvider,
      Provider<ProductConfirmationManager> productConfirmationManagerProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.servicesLoaderProvider = servicesLoaderProvider;
    this.scaleControllerProvider = scaleControllerProvider;
    this.modifierBuilderProvider = modifierBuilderProvider;
    this.productConfirmationManagerProvider = productConfirmationManagerProvider;
  }

  /**
   * Static factory with the same parameters as the constructor, passed through in the same order.
   */
  public static MembersInjector<ModSelectionActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ServicesLoader> servicesLoaderProvider,
      Provider<ModifierScaleController> scaleControllerProvider,
      Provider<ModifierBuilder> modifierBuilderProvider,
      Provider<ProductConfirmationManager> productConfirmationManagerProvider) {
    return new ModSelectionActivity_MembersInjector(configurationProvider, 
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, servicesLoaderProvider, scaleControllerProvider, modifierBuilderProvider, productConfirmationManagerProvider);
  }

  @Override
  public void injectMembers(ModSelectionActivity instance) {
    // These seven dependencies are handed to GuiceActivity_MembersInjector, whose setters decide
    // how each is stored on the instance.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // The remaining four dependencies are assigned by this class's setters below.
    injectServicesLoader(instance, servicesLoaderProvider.get());
    injectScaleController(instance, scaleControllerProvider.get());
    injectModifierBuilder(instance, modifierBuilderProvider.get());
    injectProductConfirmationManager(instance, productConfirmationManagerProvider.get());
  }

  /**
   * Assigns straight to the activity field, so that field must be visible from this package. There
   * is no null check, so a null from a Provider is stored as it is.
   */
  public static void injectServicesLoader(ModSelectionActivity instance,
      ServicesLoader servicesLoader) {
    instance.servicesLoader = servicesLoader;
  }

  public static void injectScaleController(ModSelectionActivity instance,
      ModifierScaleController scaleController) {
    instance.scaleController = scaleController;
  }

  public static void injectModifierBuilder(ModSelectionActivity instance,
      ModifierBuilder modifierBuilder) {
    instance.modifierBuilder = modifierBuilder;
  }

  public static void injectProductConfirmationManager(ModSelectionActivity instance,
      ProductConfirmationManager productConfirmationManager) {
    instance.productConfirmationManager = productConfirmationManager;
  }
}
