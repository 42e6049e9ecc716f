/*
 * Injects the dependencies of TableSelectorActivity. The constructor, or create, only stores one
 * javax.inject.Provider per dependency. injectMembers later calls get() on each one and assigns
 * the results to the activity. The first seven values go through GuiceActivity_MembersInjector's
 * static methods for the fields the activity inherits; then the five room-specific fields are set
 * by the static inject methods below. Providers are therefore resolved at injection time, not when
 * the injector is built.
 */
package icg.android.room;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.business.models.roomEditor.RoomEditor;
import icg.android.database.models.roomState.RoomStateEditor;
import icg.tpv.business.models.user.User;
import icg.tpv.services.pos.DaoPos;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.reservationNew.models.ShiftsManager;
import icg.android.roomEditor.RoomController;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector so that an activity Android has already constructed can have
 * its fields filled afterwards.
 */
public final class TableSelectorActivity_MembersInjector implements MembersInjector<TableSelectorActivity> {
  /**
   * Each field holds a Provider rather than a value, so the provider's own scope decides whether
   * repeated injections share an instance.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<RoomStateEditor> roomStateEditorProvider;

  private final Provider<RoomEditor> roomEditorProvider;

  private final Provider<RoomController> controllerProvider;

  private final Provider<DaoPos> daoPosProvider;

  private final Provider<ShiftsManager> shiftsManagerProvider;

  /**
   * Stores the twelve providers without calling get() on any of them. None is checked for null
   * here, so a null provider only fails, with a NullPointerException, once injectMembers runs.
   */
  public TableSelectorActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<RoomStateEditor> roomStateEditorProvider, Provider<RoomEditor> roomEditorProvider,
      Provider<RoomController> controllerProvider, Provider<DaoPos> daoPosProvider,
      Provider<ShiftsManager> shiftsManagerProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.roomStateEditorProvider = roomStateEditorProvider;
    this.roomEditorProvider = roomEditorProvider;
    this.controllerProvider = controllerProvider;
    this.daoPosProvider = daoPosProvider;
    this.shiftsManagerProvider = shiftsManagerProvider;
  }

  /**
   * Static factory that passes the twelve providers unchanged, in the same order, to the
   * constructor.
   */
  public static MembersInjector<TableSelectorActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<RoomStateEditor> roomStateEditorProvider, Provider<RoomEditor> roomEditorProvider,
      Provider<RoomController> controllerProvider, Provider<DaoPos> daoPosProvider,
      Provider<ShiftsManager> shiftsManagerProvider) {
    return new TableSelectorActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, roomStateEditorProvider, roomEditorProvider, controllerProvider, daoPosProvider, shiftsManagerProvider);
  }

  @Override
  public void injectMembers(TableSelectorActivity instance) {
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // The activity's own fields are assigned directly, so they must be visible from package
    // icg.android.room, which means they cannot be private.
    injectRoomStateEditor(instance, roomStateEditorProvider.get());
    injectRoomEditor(instance, roomEditorProvider.get());
    injectController(instance, controllerProvider.get());
    injectDaoPos(instance, daoPosProvider.get());
    injectShiftsManager(instance, shiftsManagerProvider.get());
  }

  /**
   * These public static setters let other code set one field without running injectMembers. Each
   * simply overwrites the field, including with null.
   */
  public static void injectRoomStateEditor(TableSelectorActivity instance,
      RoomStateEditor roomStateEditor) {
    instance.roomStateEditor = roomStateEditor;
  }

  public static void injectRoomEditor(TableSelectorActivity instance, RoomEditor roomEditor) {
    instance.roomEditor = roomEditor;
  }

  public static void injectController(TableSelectorActivity instance, RoomController controller) {
    instance.controller = controller;
  }

  public static void injectDaoPos(TableSelectorActivity instance, DaoPos daoPos) {
    instance.daoPos = daoPos;
  }

  public static void injectShiftsManager(TableSelectorActivity instance,
      ShiftsManager shiftsManager) {
    instance.shiftsManager = shiftsManager;
  }
}
