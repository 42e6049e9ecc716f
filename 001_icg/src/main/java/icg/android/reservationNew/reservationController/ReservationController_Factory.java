/*
 * Lets the dependency injection framework build ReservationController objects. It keeps one
 * Provider for each constructor parameter, and on get() it asks every provider for a value and
 * passes the values, in constructor order, to newInstance. create builds the factory from the
 * providers, while newInstance builds a controller straight from ready values. Each call to get()
 * produces a new controller and repeats the constructor's work of loading the shop and registering
 * listeners.
 */
package icg.android.reservationNew.reservationController;

import dagger.internal.Factory;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.database.models.reservationService.ReservationEditor;
import icg.tpv.business.models.shop.ShopEditor;
import icg.android.reservationNew.models.AvailableDaysManager;
import icg.android.reservationNew.models.BookingConfigurationIsActivated;
import icg.android.reservationNew.models.CalculateRoomAvailability;
import icg.android.reservationNew.models.ChannelsManager;
import icg.android.reservationNew.models.ElementsToFilterReservations;
import icg.android.reservationNew.models.MountingReservationOptions;
import icg.android.reservationNew.models.NotificationMessagesManager;
import icg.android.reservationNew.models.OccupationForCurrentTable;
import icg.android.reservationNew.models.OccupyManagerTable;
import icg.android.reservationNew.models.PrintReservations;
import icg.android.reservationNew.models.ReserveTable;
import icg.android.reservationNew.models.ShiftsManager;

import javax.inject.Provider;

/**
 * Implements dagger's Factory, a javax.inject Provider, so get() is the entry point the injection
 * framework calls.
 */
public final class ReservationController_Factory implements Factory<ReservationController> {
  /**
   * The configuration value is only read inside the controller's constructor for the shop and
   * local connection parameters, and the controller does not keep it.
   */
  private final Provider<IConfiguration> configurationProvider;

  /**
   * Becomes the controller's public bookingConfigurationIsActivated field.
   */
  private final Provider<BookingConfigurationIsActivated> bookingConfigurationIsActivatedProvider;

  /**
   * The controller registers itself as this editor's reservation listener during construction.
   */
  private final Provider<ReservationEditor> reservationEditorProvider;

  private final Provider<ChannelsManager> channelsManagerProvider;

  /**
   * The controller resolves shift schedules by shift id and lists the shifts through this manager.
   */
  private final Provider<ShiftsManager> shiftsManagerProvider;

  private final Provider<ElementsToFilterReservations> elementsToFilterReservationsProvider;

  private final Provider<AvailableDaysManager> availableDaysManagerProvider;

  private final Provider<PrintReservations> printReservationsProvider;

  private final Provider<MountingReservationOptions> mountingReservationOptionsProvider;

  /**
   * The controller hands this manager the activity in setActivityForNotificationMessagesManager.
   */
  private final Provider<NotificationMessagesManager> notificationMessagesManagerProvider;

  private final Provider<OccupyManagerTable> occupyManagerTableProvider;

  private final Provider<ReserveTable> reserveTableProvider;

  private final Provider<CalculateRoomAvailability> calculateRoomAvailabilityProvider;

  private final Provider<OccupationForCurrentTable> occupationForCurrentTableProvider;

  /**
   * The controller loads the configured shop into this editor and becomes its listener during
   * construction.
   */
  private final Provider<ShopEditor> shopEditorProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public ReservationController_Factory(Provider<IConfiguration> configurationProvider,
      Provider<BookingConfigurationIsActivated> bookingConfigurationIsActivatedProvider,
      Provider<ReservationEditor> reservationEditorProvider,
      Provider<ChannelsManager> channelsManagerProvider,
      Provider<ShiftsManager> shiftsManagerProvider,
      Provider<ElementsToFilterReservations> elementsToFilterReservationsProvider,
      Provider<AvailableDaysManager> availableDaysManagerProvider,
      Provider<PrintReservations> printReservationsProvider,
      Provider<MountingReservationOptions> mountingReservationOptionsProvider,
      Provider<NotificationMessagesManager> notificationMessagesManagerProvider,
      Provider<OccupyManagerTable> occupyManagerTableProvider,
      Provider<ReserveTable> reserveTableProvider,
      Provider<CalculateRoomAvailability> calculateRoomAvailabilityProvider,
      Provider<OccupationForCurrentTable> occupationForCurrentTableProvider,
      Provider<ShopEditor> shopEditorProvider) {
    this.configurationProvider = configurationProvider;
    this.bookingConfigurationIsActivatedProvider = bookingConfigurationIsActivatedProvider;
    this.reservationEditorProvider = reservationEditorProvider;
    this.channelsManagerProvider = channelsManagerProvider;
    this.shiftsManagerProvider = shiftsManagerProvider;
    this.elementsToFilterReservationsProvider = elementsToFilterReservationsProvider;
    this.availableDaysManagerProvider = availableDaysManagerProvider;
    this.printReservationsProvider = printReservationsProvider;
    this.mountingReservationOptionsProvider = mountingReservationOptionsProvider;
    this.notificationMessagesManagerProvider = notificationMessagesManagerProvider;
    this.occupyManagerTableProvider = occupyManagerTableProvider;
    this.reserveTableProvider = reserveTableProvider;
    this.calculateRoomAvailabilityProvider = calculateRoomAvailabilityProvider;
    this.occupationForCurrentTableProvider = occupationForCurrentTableProvider;
    this.shopEditorProvider = shopEditorProvider;
  }

  @Override
  public ReservationController get() {
    // Every call resolves each provider again and builds a fresh controller. Whether the
    // dependencies are shared between controllers depends on what each provider returns.
    return newInstance(configurationProvider.get(), bookingConfigurationIsActivatedProvider.get(), reservationEditorProvider.get(), channelsManagerProvider.get(), shiftsManagerProvider.get(), elementsToFilterReservationsProvider.get(), availableDaysManagerProvider.get(), printReservationsProvider.get(), mountingReservationOptionsProvider.get(), notificationMessagesManagerProvider.get(), occupyManagerTableProvider.get(), reserveTableProvider.get(), calculateRoomAvailabilityProvider.get(), occupationForCurrentTableProvider.get(), shopEditorProvider.get());
  }

  /**
   * Static entry point that wraps the fifteen providers in a new factory. The parameter order must
   * match the constructor's.
   */
  public static ReservationController_Factory create(
      Provider<IConfiguration> configurationProvider,
      Provider<BookingConfigurationIsActivated> bookingConfigurationIsActivatedProvider,
      Provider<ReservationEditor> reservationEditorProvider,
      Provider<ChannelsManager> channelsManagerProvider,
      Provider<ShiftsManager> shiftsManagerProvider,
      Provider<ElementsToFilterReservations> elementsToFilterReservationsProvider,
      Provider<AvailableDaysManager> availableDaysManagerProvider,
      Provider<PrintReservations> printReservationsProvider,
      Provider<MountingReservationOptions> mountingReservationOptionsProvider,
      Provider<NotificationMessagesManager> notificationMessagesManagerProvider,
      Provider<OccupyManagerTable> occupyManagerTableProvider,
      Provider<ReserveTable> reserveTableProvider,
      Provider<CalculateRoomAvailability> calculateRoomAvailabilityProvider,
      Provider<OccupationForCurrentTable> occupationForCurrentTableProvider,
      Provider<ShopEditor> shopEditorProvider) {
    return new ReservationController_Factory(configurationProvider, bookingConfigurationIsActivatedProvider, reservationEditorProvider, channelsManagerProvider, shiftsManagerProvider, elementsToFilterReservationsProvider, availableDaysManagerProvider, printReservationsProvider, mountingReservationOptionsProvider, notificationMessagesManagerProvider, occupyManagerTableProvider, reserveTableProvider, calculateRoomAvailabilityProvider, occupationForCurrentTableProvider, shopEditorProvider);
  }

  /**
   * Builds a controller directly from already resolved values, bypassing the providers, with
   * arguments in the controller constructor's order.
   */
  public static ReservationController newInstance(IConfiguration configuration,
      BookingConfigurationIsActivated bookingConfigurationIsActivated,
      ReservationEditor reservationEditor, ChannelsManager channelsManager,
      ShiftsManager shiftsManager, ElementsToFilterReservations elementsToFilterReservations,
      AvailableDaysManager availableDaysManager, PrintReservations printReservations,
      MountingReservationOptions mountingReservationOptions,
      NotificationMessagesManager notificationMessagesManager, OccupyManagerTable occupyManagerTable,
      ReserveTable reserveTable, CalculateRoomAvailability calculateRoomAvailability,
      OccupationForCurrentTable occupationForCurrentTable, ShopEditor shopEditor) {
    // The constructor's side effects happen here too, including loading the shop, setting the
    // booking service's connection and registering listeners on both editors.
    return new ReservationController(configuration, bookingConfigurationIsActivated, reservationEditor, channelsManager, shiftsManager, elementsToFilterReservations, availableDaysManager, printReservations, mountingReservationOptions, notificationMessagesManager, occupyManagerTable, reserveTable, calculateRoomAvailability, occupationForCurrentTable, shopEditor);
  }
}
