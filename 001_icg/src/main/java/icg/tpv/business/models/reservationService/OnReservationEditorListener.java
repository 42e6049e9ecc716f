/*
 * No method here must be overridden, since each has an empty default; failures arrive through the
 * inherited onException, where ReservationEditor sends them.
 */
package icg.tpv.business.models.reservationService;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.bookingPortalRestWS.BookingAvailableDaysMapping;
import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerType;
import icg.tpv.entities.country.ImageCountry;
import icg.tpv.entities.document.ChannelList;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.TableStateList;

import java.util.List;
import java.util.Map;

/** What the reservation editor's loads and saves answer; a listener takes only the results it asks for. */
public interface OnReservationEditorListener extends OnExceptionListener {
    /**
     * saveReservation calls this only with a non-null reservation from the portal; a null answer
     * goes to onException instead.
     */
    default void onReservationSaved(Reservation reservation) {
    }
    /**
     * Never receives null: a null list, or a failed background load, arrives as an empty
     * TableStateList.
     */
    default void onAllTableStatesLoaded(TableStateList tableStates) {
    }
    default void onInitializationNewReservationEnded(Reservation reservation, Customer customer, List<ImageCountry> countryList, List<Room> rooms, List<CustomerType> customerTypes, BookingAvailableDaysMapping bookingAvailableDays, ChannelList channels) {
    }
    /**
     * Called on the thread getAvailableDayInfo starts; the raw map is the one
     * reservationExceedsOccupation takes.
     */
    default void onBookingAvailableDaysLoaded(BookingAvailableDaysMapping availableDays, Map<String, List<LicenseScheduleTurnOccupation>> turns) {
    }
    /**
     * A failed configuration or calendar load reaches onException with the portal's message
     * instead.
     */
    default void onBookingConfigurationLoaded(BookingConfiguration bookingConfiguration) {
    }
    default void onCalendarInfoLoaded(BookingCalendarInfoDateRange calendarInfo) {
    }
    default void onTableStateLoaded(Boolean requestContinue, RoomElementState elementsState, LockInfo info) {
    }
}
