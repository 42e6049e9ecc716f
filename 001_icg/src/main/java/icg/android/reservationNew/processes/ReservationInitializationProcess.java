package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;

/**
 * The reservation screen's start, off the UI thread: the booking portal's shifts, the rooms to
 * filter by and the shift going on now; then the filters and shifts are shown, the room's states
 * polled and the day's reservations loaded.
 */
public enum ReservationInitializationProcess {
    INSTANCE;

    public void execute(ReservationActivity activity) {
        activity.showProgressDialog();
        new Thread(() -> {
            try {
                activity.reservationController.shiftsManager.loadBookingConfiguration();
                activity.reservationController.elementsToFilterReservations.loadRooms();
            } catch (Exception e) {
                activity.reservationException.exit(e.getMessage(), e.toString());
                return;
            }
            LicenseSchedule current = activity.reservationController.shiftsManager.getCurrentLicenseSchedule();
            activity.currentState.currentShiftId = current == null ? -1 : current.getShiftId();
            activity.reservationController.loadFilterParameters(activity.reservationController.elementsToFilterReservations);
            activity.runOnUiThread(() -> activity.roomManager.roomEditor.setRefreshTimerEnabled(true));
            ReservationReloadProcess.INSTANCE.execute(activity, true);
        }).start();
    }
}
