package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;

/** The periodic refresh of the reservation screen: the reservations again, then the next refresh. */
public enum ReservationRefreshProcess {
    INSTANCE;

    public void execute(ReservationActivity activity) {
        ReservationReloadProcess.INSTANCE.execute(activity, false);
    }
}
