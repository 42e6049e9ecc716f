package icg.android.reservationNew.models;

import icg.android.reservationNew.ReservationActivity;

import javax.inject.Inject;

/** Tells the reservation screen's user of the reservations that arrive while it is open. */
public class NotificationMessagesManager {

    private ReservationActivity activity;

    @Inject
    public NotificationMessagesManager() {
    }

    public void setActivity(ReservationActivity activity) {
        this.activity = activity;
    }
}
