/*
 * saveReservation sends the saved reservation here, or calls onException when the portal answered
 * null.
 */
package icg.tpv.business.models.reservationService;

import icg.tpv.entities.reservation.Reservation;

public interface OnReservationListener {
    void onReservationSaved(Reservation reservation);
    void onAssignClientToReservation();
    void onException(Exception ex);
}
