package icg.android.reservationNew.models;

import android.widget.RelativeLayout;

import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.reservationEventHandler.RoomReservationEventHandler;
import icg.android.room.TableOptionsPopup;

/**
 * The options of a touched table of the reservation screen's room (new reservation, walk-in,
 * occupation, interchange, get up), shown in a TableOptionsPopup whose choices go to the room's
 * event handler.
 */
public class RoomOptionsTable {

    /** The table state of a table seated from a reservation, as the table options read it. */
    public static final int SITTING_FROM_RESERVATION = -101;

    private TableOptionsPopup popup;

    public void initialize(RelativeLayout layout, RoomReservationEventHandler eventHandler) {
        popup = new TableOptionsPopup(layout.getContext(), null);
        popup.setOnMenuSelectedListener(eventHandler);
        layout.addView(popup);
    }

    public void showOptionsWhenSitting(ReservationActivity activity, int tableId, int tableState) {
        boolean hasReservation = activity.reservationController.findFirstReservationForTable(activity.roomManager.getCurrentRoom().roomId, tableId) != null;
        popup.initializeOptionsWhenTableIsOccupied(hasReservation, tableState, true);
        popup.show();
    }

    public void showOptionsWhenTableIsFree(ReservationActivity activity, int tableId, boolean existsReservation) {
        popup.initializeOptionsWhenTableIsNotOccupied(activity.currentState.isTheCurrentDate(), existsReservation);
        popup.show();
    }

    public void showTableOccupyModeOptions(int x, int y) {
        popup.initializeOccupationOptions();
        popup.setPosition(x, y);
        popup.show();
    }

    public void hide() {
        if (popup != null)
            popup.hide();
    }
}
