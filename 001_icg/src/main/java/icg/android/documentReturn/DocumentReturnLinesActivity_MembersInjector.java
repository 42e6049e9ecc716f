/*
 * Fills the injectable fields of a DocumentReturnLinesActivity from eight javax.inject providers,
 * following Dagger's MembersInjector contract. The providers are captured once, through the
 * constructor or the static create factory, and kept for the injector's lifetime. On each
 * injectMembers call, every provider is asked for one value. The first seven values go to the
 * shared static helpers on GuiceActivity_MembersInjector, and this class sets the
 * activity-specific controller itself. Nothing is cached between calls, so whether two activities
 * share an object depends only on the providers supplied.
 */
package icg.android.documentReturn;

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

public final class DocumentReturnLinesActivity_MembersInjector implements MembersInjector<DocumentReturnLinesActivity> {
    /**
     * Holds one provider per injected dependency. None is checked for null here, so a null
     * provider fails only when injectMembers calls get on it.
     */
    private final Provider<IConfiguration> configurationProvider;
    private final Provider<GlobalAuditManager> globalAuditManagerProvider;
    private final Provider<User> userProvider;
    private final Provider<ExternalModuleProvider> externalModuleProvider;
    private final Provider<DocumentDataProvider> dataProvider;
    private final Provider<ServicesMonitor> servicesMonitorProvider;
    private final Provider<ActionAuditManager> auditManagerProvider;
    private final Provider<DocumentReturnController> controllerProvider;

    public DocumentReturnLinesActivity_MembersInjector(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<DocumentReturnController> controllerProvider) {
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
     * Static factory that only forwards to the constructor. It adds no validation or caching.
     */
    public static MembersInjector<DocumentReturnLinesActivity> create(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<DocumentReturnController> controllerProvider) {
        return new DocumentReturnLinesActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, controllerProvider);
    }

    /**
     * The base-activity helpers run first and the controller is set last. Each provider's get is
     * called exactly once per call, so a provider that builds new objects gives every injected
     * activity its own instance.
     */
    @Override
    public void injectMembers(DocumentReturnLinesActivity instance) {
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
     * Assigns the controller field directly, which compiles only because that field is visible
     * within this package. Being public and static, it can also be called on its own to set just
     * the controller.
     */
    public static void injectController(DocumentReturnLinesActivity instance, DocumentReturnController controller) {
        instance.controller = controller;
    }
}
