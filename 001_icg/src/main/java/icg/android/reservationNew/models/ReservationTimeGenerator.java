package icg.android.reservationNew.models;

/** Part of the reservation screen's controller that none of the screen's jobs calls yet. */
public class ReservationTimeGenerator {
}
