package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;
import icg.tpv.entities.reservation.Reservation;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the reservations of the day shown from the booking portal (blocks: run it off the UI
 * thread) and hands them to the screen's lists: those sitting now go to the sittings' list.
 */
public enum LoadReservationsProcess {
    INSTANCE;

    public void execute(ReservationActivity activity) {
        activity.reservationController.filterManager.filter.reservationDate = activity.currentState.currentlySelectedDate;
        List<Reservation> reservations = activity.reservationController.reservationEditor
                .getReservationsSync(activity.reservationController.filterManager.submit(), true);
        List<Reservation> sitting = new ArrayList<>();
        for (Reservation reservation : reservations)
            if (reservation.isSitting())
                sitting.add(reservation);
        activity.reservationController.setReservationsFrameSelectors(reservations, sitting);
    }
}
