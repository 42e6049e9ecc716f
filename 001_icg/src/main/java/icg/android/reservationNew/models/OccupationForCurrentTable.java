/*
 * Builds the options popup for the touched table from the loaded reservation list. It clears the
 * popup, titles it with the table's name, adds each reservation that holds that table in the
 * current room, and then shows it.
 */
package icg.android.reservationNew.models;

import icg.android.reservationNew.ReservationActivity;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.room.RoomElement;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.inject.Inject;

/** The reservations of the day shown that take the touched table, listed in the screen's options popup. */
public class OccupationForCurrentTable {

    @Inject
    public OccupationForCurrentTable() {
    }

    public void showOptionsCurrentTables(ReservationActivity activity) {
        int roomId = activity.roomManager.getCurrentRoom().roomId;
        // Uses the device locale with 24-hour time, so a reservation at 8:05 pm shows 20:05.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Clearing first keeps options from an earlier table out of this popup.
        activity.optionsPopup.clearOptions();
        activity.optionsPopup.setTitle(activity.currentState.currentTableName);
        // The room id and the element id must both match. A reservation that holds the table
        // through two matching elements is added twice. Each label reads like "20:30  <name>  4",
        // with no time part when reservationTime is null.
        for (Reservation reservation : activity.reservationController.getReservationList())
            for (RoomElement element : reservation.getRoomElements())
                if (element.roomId == roomId && element.elementId == activity.currentState.currentTableId)
                    activity.optionsPopup.addOption(reservation.reservationId,
                            (reservation.reservationTime == null ? "" : time.format(reservation.reservationTime) + "  ") + reservation.getName() + "  " + reservation.pax, reservation);
        activity.optionsPopup.show();
    }
}
