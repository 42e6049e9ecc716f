/*
 * Keeps the room surface in the mode where one reservation's tables are chosen or swapped. The
 * enum's single instance holds one flag, whether the choice is for seating. That flag is kept
 * until the next initializeRoomFromReservation, and ReserveTable reads it to refuse occupied
 * tables. Entering the mode and changing the room both mark the reservation's tables in the
 * current room, then end in loadSituation.
 */
package icg.android.reservationNew.models;

import android.view.View;

import icg.android.reservationNew.ReservationActivity;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.room.RoomElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The room of the reservation screen while the tables of one reservation are chosen (to book or to
 * sit down) or swapped: which of the room's tables are marked as the reservation's.
 */
public enum ReservationRoomStatusController {
    INSTANCE;

    private boolean isForSitting;

    public boolean isForSitting() {
        return isForSitting;
    }

    public void initializeRoomFromReservation(ReservationActivity activity, Reservation reservation, boolean isForSitting, boolean isInterchange) {
        this.isForSitting = isForSitting;
        // Hides the availability chart and the new-reservation button while tables are being
        // chosen.
        activity.roomAvailabilityChart.setVisibility(View.INVISIBLE);
        activity.newReservationButton.setVisibility(View.INVISIBLE);
        // Only tables in the room now shown are marked, so a reservation spread over two rooms
        // shows just this room's part.
        activity.roomManager.roomSurface.setSelectedTables(tablesInRoom(reservation, activity.roomManager.getCurrentRoom().roomId));
        // The table selection button is shown only when choosing tables, not when swapping them.
        if (!isInterchange)
            activity.roomManager.roomSurface.showTableSelectionButton();
        loadSituation(activity);
    }

    public void changeRoom(ReservationActivity activity, Reservation reservation) {
        activity.roomManager.roomSurface.setSelectedTables(tablesInRoom(reservation, activity.roomManager.getCurrentRoom().roomId));
        loadSituation(activity);
    }

    public void loadSituation(ReservationActivity activity) {
        // Unlocks the surface's events and then redraws it; both entry points finish here.
        activity.roomManager.roomSurface.lockEvents(false);
        activity.roomManager.roomSurface.refresh();
    }

    private static List<Integer> tablesInRoom(Reservation reservation, int roomId) {
        List<Integer> tables = new ArrayList<>();
        // A null reservation gives an empty list, so no table is marked.
        if (reservation != null)
            for (RoomElement element : reservation.getRoomElements())
                if (element.roomId == roomId)
                    tables.add(element.elementId);
        return tables;
    }
}
