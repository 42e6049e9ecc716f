/*
 * Fills the injected fields of an EmployeePlanningActivity from eleven Dagger providers. A caller
 * builds the injector through create or the constructor, which only store the providers, and then
 * calls injectMembers on an activity instance. injectMembers takes one value from every provider.
 * It passes the first seven to the shared GuiceActivity_MembersInjector setters for fields the
 * base activity declares, then the last four to this class's own static setters. Those setters are
 * public, so a single field can also be assigned on its own without going through the providers.
 */
package icg.android.shiftConfiguration.employeePlanning;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class EmployeePlanningActivity_MembersInjector implements MembersInjector<EmployeePlanningActivity> {
  /**
   * The eleven provider fields are final and set once in the constructor; injectMembers reads them
   * on every call, so one injector can fill any number of activity instances.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<PlanningController> planningControllerProvider;

  private final Provider<AbsencesController> absencesControllerProvider;

  private final Provider<DeletePlanningController> deletePlanningControllerProvider;

  /**
   * Stores the providers without checking them; a null provider is only noticed later, as a
   * NullPointerException when injectMembers calls get on it.
   */
  public EmployeePlanningActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<PlanningController> planningControllerProvider,
      Provider<AbsencesController> absencesControllerProvider,
      Provider<DeletePlanningController> deletePlanningControllerProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.planningControllerProvider = planningControllerProvider;
    this.absencesControllerProvider = absencesControllerProvider;
    this.deletePlanningControllerProvider = deletePlanningControllerProvider;
  }

  /**
   * Static factory that passes its arguments to the constructor in the same order; every parameter
   * type differs, so a misplaced argument fails to compile instead of landing in the wrong field.
   */
  public static MembersInjector<EmployeePlanningActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<PlanningController> planningControllerProvider,
      Provider<AbsencesController> absencesControllerProvider,
      Provider<DeletePlanningController> deletePlanningControllerProvider) {
    return new EmployeePlanningActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, documentApiControllerProvider, planningControllerProvider, absencesControllerProvider, deletePlanningControllerProvider);
  }

  @Override
  public void injectMembers(EmployeePlanningActivity instance) {
    // The seven inherited fields are set before the four fields of this activity, so by the time
    // the planning, absences and delete controllers are assigned, the base configuration, user and
    // audit values are already on the instance.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // From here on, only fields declared for EmployeePlanningActivity are set, through this
    // class's own setters.
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectPlanningController(instance, planningControllerProvider.get());
    injectAbsencesController(instance, absencesControllerProvider.get());
    injectDeletePlanningController(instance, deletePlanningControllerProvider.get());
  }

  /**
   * Assigns the field directly rather than through a method, so the field must stay visible from
   * this package; making it private would stop this line from compiling.
   */
  public static void injectDocumentApiController(EmployeePlanningActivity instance,
      DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  public static void injectPlanningController(EmployeePlanningActivity instance,
      PlanningController planningController) {
    instance.planningController = planningController;
  }

  public static void injectAbsencesController(EmployeePlanningActivity instance,
      AbsencesController absencesController) {
    instance.absencesController = absencesController;
  }

  /**
   * Like the other setters, this takes a value that has already been obtained and touches no
   * provider, so calling it alone changes only deletePlanningController.
   */
  public static void injectDeletePlanningController(EmployeePlanningActivity instance,
      DeletePlanningController deletePlanningController) {
    instance.deletePlanningController = deletePlanningController;
  }
}
