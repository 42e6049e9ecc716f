/*
 * Fills the injectable fields of a SaleOrderReturnActivity through Dagger's MembersInjector
 * interface, drawing each value from a javax.inject provider. The eight providers are fixed when
 * the injector is built, either directly or through create. injectMembers fetches one value from
 * each provider per call. Seven of those values are delegated to the static helpers shared with
 * other activities in GuiceActivity_MembersInjector. The eighth, the SaleOrderReturnController
 * from the purchase return business package, is stored by this class's own injectController.
 * Instance sharing across activities is decided entirely by the providers, since no value is kept
 * here.
 */
package icg.android.documentReturn;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.documentReturn.purchase.SaleOrderReturnController;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class SaleOrderReturnActivity_MembersInjector implements MembersInjector<SaleOrderReturnActivity> {
    /**
     * One provider per dependency, all final. A null provider is not rejected at construction and
     * surfaces only when injectMembers calls get on it.
     */
    private final Provider<IConfiguration> configurationProvider;
    private final Provider<GlobalAuditManager> globalAuditManagerProvider;
    private final Provider<User> userProvider;
    private final Provider<ExternalModuleProvider> externalModuleProvider;
    private final Provider<DocumentDataProvider> dataProvider;
    private final Provider<ServicesMonitor> servicesMonitorProvider;
    private final Provider<ActionAuditManager> auditManagerProvider;
    private final Provider<SaleOrderReturnController> controllerProvider;

    public SaleOrderReturnActivity_MembersInjector(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<SaleOrderReturnController> controllerProvider) {
        this.configurationProvider = configurationProvider;
        this.globalAuditManagerProvider = globalAuditManagerProvider;
        this.userProvider = userProvider;
        this.externalModuleProvider = externalModuleProvider;
        this.dataProvider = dataProvider;
        this.servicesMonitorProvider = servicesMonitorProvider;
        this.auditManagerProvider = auditManagerProvider;
        this.controllerProvider = controllerProvider;
    }

    /**
     * Static factory that forwards its arguments unchanged to the constructor, with no checks or
     * caching.
     */
    public static MembersInjector<SaleOrderReturnActivity> create(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<SaleOrderReturnController> controllerProvider) {
        return new SaleOrderReturnActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, controllerProvider);
    }

    /**
     * Calls get on each provider exactly once and in a fixed order: the base helpers first, then
     * the controller last. If a provider throws, the fields after it stay unset for this activity.
     */
    @Override
    public void injectMembers(SaleOrderReturnActivity instance) {
        GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
        GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
        GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
        GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
        GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
        GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
        GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
        injectController(instance, controllerProvider.get());
    }

    /**
     * Writes straight into the activity's controller field, which must therefore be visible within
     * this package. As a public static method, it can also set just the controller without running
     * the other injections.
     */
    public static void injectController(SaleOrderReturnActivity instance, SaleOrderReturnController controller) {
        instance.controller = controller;
    }
}
