/*
 * Seats and releases walk-ins in two steps through the room event handler. makeWalkIn and
 * releaseWalkIn only check the touched table and pass it to the handler. onTableAvailableForWalkIn
 * builds a walk-in reservation in the shown state and saves it, and
 * onTableAvailableForUnlockWalkIn unlocks the table and reports the release.
 */
package icg.android.reservationNew.models;

import icg.android.reservationNew.ReservationActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;

import java.util.Date;

import javax.inject.Inject;

/**
 * Walk-ins of the reservation screen: a free table is seated now with no booking (a reservation
 * shown at once, for the table's covers), and released again.
 */
public class OccupyManagerTable {

    @Inject
    public OccupyManagerTable() {
    }

    public void makeWalkIn(ReservationActivity activity) {
        int roomId = activity.roomManager.getCurrentRoom().roomId, tableId = activity.currentState.currentTableId;
        RoomElementState state = activity.roomManager.getRoomElementState(roomId, tableId);
        // A table with no state received yet counts as free, because the room manager returns a
        // blank state for it. Only a table with associated documents is refused.
        if (state != null && state.hasAssociatedDocuments())
            activity.roomEventHandler.onException(MsgCloud.getMessage("TableOccupied"));
        else
            activity.roomEventHandler.onTableAvailableForWalkIn(roomId, tableId, true,
                    activity.reservationController.reservationEditor.getRoomElement(roomId, tableId));
    }

    public void onTableAvailableForWalkIn(ReservationActivity activity, int roomId, int tableId, RoomElement roomElement) {
        Reservation walkIn = new Reservation();
        walkIn.setName(MsgCloud.getMessage("WalkIn"));
        // Pax defaults to 1 and is replaced by the table's default covers when they parse. " 4 "
        // gives 4, while a value such as "x" falls back to 1.
        walkIn.pax = 1;
        if (roomElement != null && roomElement.defaultNumberOfCovers != null) {
            try {
                walkIn.pax = Integer.parseInt(roomElement.defaultNumberOfCovers.trim());
            } catch (NumberFormatException e) {
                walkIn.pax = 1;
            }
        }
        // All four date and time fields get the same instant, so the walk-in is booked and shown
        // at this moment.
        walkIn.reservationDate = new Date();
        walkIn.reservationTime = walkIn.reservationDate;
        walkIn.shownDate = walkIn.reservationDate;
        walkIn.shownTime = walkIn.reservationDate;
        // The state is stored as the ordinal of ReservationState.shown, so reordering that enum
        // would change the value that is saved.
        walkIn.setState(ReservationState.shown.ordinal());
        // The room and the single touched table are set on the reservation before it is saved.
        activity.reservationController.reservationEditor.assignRoomAndTablesInReservation(walkIn, roomId, java.util.Collections.singletonList(tableId));
        activity.reservationController.reservationEditor.saveReservation(walkIn);
    }

    public void releaseWalkIn(ReservationActivity activity) {
        activity.roomEventHandler.onTableAvailableForUnlockWalkIn(activity.roomManager.getCurrentRoom().roomId, activity.currentState.currentTableId);
    }

    public void onTableAvailableForUnlockWalkIn(ReservationActivity activity, int roomId, int tableId) {
        // The table is unlocked by id through the room editor before the handler is told it was
        // released.
        activity.roomManager.roomEditor.unlockTable(tableId);
        activity.roomEventHandler.onTableReleased();
    }
}
