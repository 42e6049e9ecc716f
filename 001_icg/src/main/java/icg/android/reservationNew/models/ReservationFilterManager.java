package icg.android.reservationNew.models;

import icg.tpv.entities.reservation.ReservationFilter;

/**
 * The filter of the reservations the screen shows (day, shifts, text, states and sources) and a
 * copy of it as it was last sent to the booking portal.
 */
public class ReservationFilterManager {

    public final ReservationFilter filter = new ReservationFilter();
    private ReservationFilter submitted = new ReservationFilter();

    public ReservationFilterManager() {
        filter.initializeReservationsFilters();
    }

    public ReservationFilter getReservationFilter() {
        return filter;
    }

    /** Takes a copy of the filter as it stands, to be sent. */
    public ReservationFilter submit() {
        ReservationFilter copy = new ReservationFilter();
        copy.assignStates(filter);
        copy.assignSources(filter);
        copy.reservationDate = filter.reservationDate;
        copy.name = filter.name;
        copy.shiftIds = filter.shiftIds;
        copy.roomId = filter.roomId;
        submitted = copy;
        return copy;
    }

    public ReservationFilter getFilterReservationsSubmitted() {
        return submitted;
    }
}
