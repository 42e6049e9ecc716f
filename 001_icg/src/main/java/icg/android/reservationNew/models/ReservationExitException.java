package icg.android.reservationNew.models;

import icg.android.reservationNew.ReservationActivity;

/**
 * Closes the reservation screen when an error leaves it unable to go on: the error is shown in the
 * screen's message box, whose answer (id EXIT_MESSAGE) finishes the screen.
 */
public class ReservationExitException {

    public static final int EXIT_MESSAGE = 60;

    private final ReservationActivity activity;

    public ReservationExitException(ReservationActivity activity) {
        this.activity = activity;
    }

    public void exit(String title, String message) {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            activity.messageBox.show(EXIT_MESSAGE, title, message);
        });
    }
}
