/*
 * Fills the dependency fields of an existing OrderNoticerAppActivity from nine javax.inject
 * providers, as a Dagger MembersInjector. The providers are captured once, through the constructor
 * or the static create factory. Each injectMembers call then asks every provider for a value and
 * stores it on the activity. Seven values are handed to the static inject methods of
 * GuiceActivity_MembersInjector, which fill the fields the activity inherits. The last two are
 * written straight onto the activity's own fields.
 */
package icg.android.orderNoticerApp;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.sellerSelection.SellerAuthentication;
import icg.tpv.business.models.user.User;
import icg.tpv.business.models.user.UserLoader;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class OrderNoticerAppActivity_MembersInjector implements MembersInjector<OrderNoticerAppActivity> {
  /**
   * Providers are held unresolved, and get is called only inside injectMembers, never at
   * construction time.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<SellerAuthentication> sellerAuthenticationProvider;

  private final Provider<UserLoader> userLoaderProvider;

  public OrderNoticerAppActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<SellerAuthentication> sellerAuthenticationProvider,
      Provider<UserLoader> userLoaderProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.sellerAuthenticationProvider = sellerAuthenticationProvider;
    this.userLoaderProvider = userLoaderProvider;
  }

  /**
   * Returns the interface type, so callers depend only on MembersInjector and not on this concrete
   * class.
   */
  public static MembersInjector<OrderNoticerAppActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<SellerAuthentication> sellerAuthenticationProvider,
      Provider<UserLoader> userLoaderProvider) {
    return new OrderNoticerAppActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, sellerAuthenticationProvider, userLoaderProvider);
  }

  /**
   * Each call resolves all nine providers again, so injecting a second instance triggers fresh get
   * calls rather than reusing earlier results.
   */
  @Override
  public void injectMembers(OrderNoticerAppActivity instance) {
    // The inherited fields are delegated to the superclass's injector, so changes to those fields
    // belong there rather than here.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // Only these two fields belong to OrderNoticerAppActivity itself, so they use this class's own
    // helpers.
    injectSellerAuthentication(instance, sellerAuthenticationProvider.get());
    injectUserLoader(instance, userLoaderProvider.get());
  }

  /**
   * Public and static so other code can set this one field without building a full injector. The
   * value is assigned as given, with no null check, so the field must stay visible to this
   * package.
   */
  public static void injectSellerAuthentication(OrderNoticerAppActivity instance,
      SellerAuthentication sellerAuthentication) {
    instance.sellerAuthentication = sellerAuthentication;
  }

  /**
   * Same pattern as injectSellerAuthentication: a plain field write with no validation of the
   * loader passed in.
   */
  public static void injectUserLoader(OrderNoticerAppActivity instance, UserLoader userLoader) {
    instance.userLoader = userLoader;
  }
}
