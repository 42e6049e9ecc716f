/*
 * Fills the injectable fields of a DeliveryActivity from ten providers. injectMembers first passes
 * seven values to GuiceActivity_MembersInjector for the fields on the GuiceActivity side. It then
 * sets the activity's own configuration, user and controller through the static inject methods.
 * IConfiguration and User each have two providers, one for the GuiceActivity fields and one for
 * DeliveryActivity's, so each pair can resolve to different objects. The create factory and the
 * constructor take the providers in the same order.
 */
package icg.android.bakery.delivery;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class DeliveryActivity_MembersInjector implements MembersInjector<DeliveryActivity> {
    /**
     * Providers for the GuiceActivity fields, kept in the order injectMembers uses them.
     */
    private final Provider<IConfiguration> configurationProvider;
    private final Provider<GlobalAuditManager> globalAuditManagerProvider;
    private final Provider<User> userProvider;
    private final Provider<ExternalModuleProvider> externalModuleProvider;
    private final Provider<DocumentDataProvider> dataProvider;
    private final Provider<ServicesMonitor> servicesMonitorProvider;
    private final Provider<ActionAuditManager> auditManagerProvider;
    /**
     * The second IConfiguration and User providers, used only for the DeliveryActivity fields.
     */
    private final Provider<IConfiguration> configurationProvider2;
    private final Provider<User> userProvider2;
    private final Provider<DeliveryController> controllerProvider;

    public DeliveryActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
                                            Provider<GlobalAuditManager> globalAuditManagerProvider,
                                            Provider<User> userProvider,
                                            Provider<ExternalModuleProvider> externalModuleProvider,
                                            Provider<DocumentDataProvider> dataProvider,
                                            Provider<ServicesMonitor> servicesMonitorProvider,
                                            Provider<ActionAuditManager> auditManagerProvider,
                                            Provider<IConfiguration> configurationProvider2,
                                            Provider<User> userProvider2,
                                            Provider<DeliveryController> controllerProvider) {
        this.configurationProvider = configurationProvider;
        this.globalAuditManagerProvider = globalAuditManagerProvider;
        this.userProvider = userProvider;
        this.externalModuleProvider = externalModuleProvider;
        this.dataProvider = dataProvider;
        this.servicesMonitorProvider = servicesMonitorProvider;
        this.auditManagerProvider = auditManagerProvider;
        this.configurationProvider2 = configurationProvider2;
        this.userProvider2 = userProvider2;
        this.controllerProvider = controllerProvider;
    }

    /**
     * Passes its arguments to the constructor in the same positions. Several parameters share a
     * type, so swapping two of them would still compile but inject the wrong values.
     */
    public static MembersInjector<DeliveryActivity> create(Provider<IConfiguration> configurationProvider,
                                                           Provider<GlobalAuditManager> globalAuditManagerProvider,
                                                           Provider<User> userProvider,
                                                           Provider<ExternalModuleProvider> externalModuleProvider,
                                                           Provider<DocumentDataProvider> dataProvider,
                                                           Provider<ServicesMonitor> servicesMonitorProvider,
                                                           Provider<ActionAuditManager> auditManagerProvider,
                                                           Provider<IConfiguration> configurationProvider2,
                                                           Provider<User> userProvider2,
                                                           Provider<DeliveryController> controllerProvider) {
        return new DeliveryActivity_MembersInjector(
                configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider,
                dataProvider, servicesMonitorProvider, auditManagerProvider,
                configurationProvider2, userProvider2, controllerProvider);
    }

    @Override
    public void injectMembers(DeliveryActivity instance) {
        GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
        GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
        GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
        GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
        GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
        GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
        GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
        injectConfiguration(instance, configurationProvider2.get());
        injectUser(instance, userProvider2.get());
        injectController(instance, controllerProvider.get());
    }

    /**
     * These static setters assign a single field without running the full injector, writing the
     * activity's public fields directly.
     */
    public static void injectConfiguration(DeliveryActivity instance, IConfiguration configuration) {
        instance.configuration = configuration;
    }

    public static void injectUser(DeliveryActivity instance, User user) {
        instance.user = user;
    }

    /**
     * The controller is the last field injectMembers sets.
     */
    public static void injectController(DeliveryActivity instance, DeliveryController controller) {
        instance.controller = controller;
    }
}
