package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;

/**
 * Reloads the reservation screen's reservations off the UI thread; hideProgress hides the progress
 * dialog once they are shown. The periodic refresh starts again from then.
 */
public enum ReservationReloadProcess {
    INSTANCE;

    public void execute(ReservationActivity activity, boolean hideProgress) {
        new Thread(() -> {
            LoadReservationsProcess.INSTANCE.execute(activity);
            activity.runOnUiThread(() -> {
                if (hideProgress)
                    activity.hideProgressDialog();
                activity.programReservationRefresh(activity.reservationController.handler);
            });
        }).start();
    }
}
