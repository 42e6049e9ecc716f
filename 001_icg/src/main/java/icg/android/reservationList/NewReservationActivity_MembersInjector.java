/*
 * Fills the dependency fields of a NewReservationActivity under Dagger's MembersInjector contract.
 * Thirteen javax.inject providers are captured at construction, either directly or through the
 * static create factory, and each injectMembers call asks every provider for one value. The seven
 * values shared with the base activity go to GuiceActivity_MembersInjector's setters first, and
 * the six reservation-specific values are then written by this class's own static setters. The
 * injector keeps no instances itself, so whether two injections receive the same object depends on
 * how each provider is bound.
 */
package icg.android.reservationList;

import dagger.MembersInjector;

import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.customer.CustomerLoader;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.reservationService.ReservationEditor;
import icg.tpv.business.models.roomEditor.RoomLoader;
import icg.android.database.models.sitting.SittingConfigurationEditor;
import icg.tpv.business.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.reservationNew.models.ShiftsManager;
import icg.android.roomEditor.RoomController;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Holds nothing but provider references, so one injector can serve any number of activity
 * instances.
 */
public final class NewReservationActivity_MembersInjector implements MembersInjector<NewReservationActivity> {
  /**
   * The first seven provider fields feed fields inherited from the base activity; the last six
   * feed fields declared on NewReservationActivity itself.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<ReservationEditor> reservationEditorProvider;

  private final Provider<SittingConfigurationEditor> sittingConfigurationEditorProvider;

  private final Provider<CustomerLoader> customerLoaderProvider;

  private final Provider<RoomLoader> roomLoaderProvider;

  private final Provider<RoomController> roomControllerProvider;

  private final Provider<ShiftsManager> shiftsManagerProvider;

  /**
   * Parameter order matters because create passes its arguments positionally, so adding or
   * reordering a provider means changing the constructor, create and injectMembers together. No
   * null checks are made here; a null provider only fails, with a NullPointerException, when
   * injectMembers calls get on it.
   */
  public NewReservationActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ReservationEditor> reservationEditorProvider,
      Provider<SittingConfigurationEditor> sittingConfigurationEditorProvider,
      Provider<CustomerLoader> customerLoaderProvider, Provider<RoomLoader> roomLoaderProvider,
      Provider<RoomController> roomControllerProvider,
      Provider<ShiftsManager> shiftsManagerProvider) {
    this.configurationProvider = configurationProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
    this.userProvider = userProvider;
    this.externalModuleProvider = externalModuleProvider;
    this.dataProvider = dataProvider;
    this.servicesMonitorProvider = servicesMonitorProvider;
    this.auditManagerProvider = auditManagerProvider;
    this.reservationEditorProvider = reservationEditorProvider;
    this.sittingConfigurationEditorProvider = sittingConfigurationEditorProvider;
    this.customerLoaderProvider = customerLoaderProvider;
    this.roomLoaderProvider = roomLoaderProvider;
    this.roomControllerProvider = roomControllerProvider;
    this.shiftsManagerProvider = shiftsManagerProvider;
  }

  /**
   * Returns the injector through the MembersInjector interface and adds nothing beyond the
   * constructor call.
   */
  public static MembersInjector<NewReservationActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<ReservationEditor> reservationEditorProvider,
      Provider<SittingConfigurationEditor> sittingConfigurationEditorProvider,
      Provider<CustomerLoader> customerLoaderProvider, Provider<RoomLoader> roomLoaderProvider,
      Provider<RoomController> roomControllerProvider,
      Provider<ShiftsManager> shiftsManagerProvider) {
    return new NewReservationActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, reservationEditorProvider, sittingConfigurationEditorProvider, customerLoaderProvider, roomLoaderProvider, roomControllerProvider, shiftsManagerProvider);
  }

  @Override
  public void injectMembers(NewReservationActivity instance) {
    // Inherited fields are set first, so the base activity's configuration, user, audit managers
    // and services monitor are already in place before the reservation-specific fields are
    // written; a provider that throws stops injection part-way and leaves every later field unset.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    // Each get runs once per injection, and its result goes straight into one of
    // NewReservationActivity's own fields through the setters below.
    injectReservationEditor(instance, reservationEditorProvider.get());
    injectSittingConfigurationEditor(instance, sittingConfigurationEditorProvider.get());
    injectCustomerLoader(instance, customerLoaderProvider.get());
    injectRoomLoader(instance, roomLoaderProvider.get());
    injectRoomController(instance, roomControllerProvider.get());
    injectShiftsManager(instance, shiftsManagerProvider.get());
  }

  /**
   * These setters assign fields directly, so the target fields must stay non-private and keep
   * their names, or this class stops compiling. Being public and static, each setter can also be
   * called on its own to set a single field without any provider.
   */
  public static void injectReservationEditor(NewReservationActivity instance,
      ReservationEditor reservationEditor) {
    instance.reservationEditor = reservationEditor;
  }

  public static void injectSittingConfigurationEditor(NewReservationActivity instance,
      SittingConfigurationEditor sittingConfigurationEditor) {
    instance.sittingConfigurationEditor = sittingConfigurationEditor;
  }

  public static void injectCustomerLoader(NewReservationActivity instance,
      CustomerLoader customerLoader) {
    instance.customerLoader = customerLoader;
  }

  public static void injectRoomLoader(NewReservationActivity instance, RoomLoader roomLoader) {
    instance.roomLoader = roomLoader;
  }

  public static void injectRoomController(NewReservationActivity instance,
      RoomController roomController) {
    instance.roomController = roomController;
  }

  public static void injectShiftsManager(NewReservationActivity instance,
      ShiftsManager shiftsManager) {
    instance.shiftsManager = shiftsManager;
  }
}
