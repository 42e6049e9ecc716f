/*
 * Moves or exchanges reservations' tables within the current room. Each change runs on a new
 * thread that assigns tables and saves through the reservation editor. getReservationTable finds
 * the first reservation that holds a given table in the current room.
 */
package icg.android.reservationNew.models;

import icg.android.reservationNew.ReservationActivity;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.room.RoomElement;

import java.util.Collections;
import java.util.List;

/**
 * Swaps the table of a reservation: to a free table it moves; with the reservation of another
 * table the two exchange their tables. Both are saved in the booking portal; the last save's answer
 * restores the screen.
 */
public enum ReservationTableSwapper {
    INSTANCE;

    public Reservation getReservationTable(ReservationActivity activity, int tableId) {
        return activity.reservationController.findFirstReservationForTable(activity.roomManager.getCurrentRoom().roomId, tableId);
    }

    public void freeTableSwapper(ReservationActivity activity, Reservation reservation, int tableId) {
        // The room id is read on the calling thread before the thread starts, so the save uses the
        // room shown when the move was asked for.
        int roomId = activity.roomManager.getCurrentRoom().roomId;
        new Thread(() -> {
            // The reservation is given the current room and just the target table before it is
            // saved.
            activity.reservationController.reservationEditor.assignRoomAndTablesInReservation(reservation, roomId, Collections.singletonList(tableId));
            activity.reservationController.reservationEditor.saveReservation(reservation);
        }).start();
    }

    public void swapper(ReservationActivity activity, Reservation reservation, Reservation other) {
        int roomId = activity.roomManager.getCurrentRoom().roomId;
        // Both table lists are built before the thread starts, so the second assignment uses the
        // tables other held originally, not the ones just given to it. For example, with A at [3]
        // and B at [7, 8], B gets [3] and A gets [7, 8].
        List<Integer> tables = tableIds(reservation), otherTables = tableIds(other);
        new Thread(() -> {
            // Both saves run one after the other on the same thread, other first.
            activity.reservationController.reservationEditor.assignRoomAndTablesInReservation(other, roomId, tables);
            activity.reservationController.reservationEditor.saveReservation(other);
            activity.reservationController.reservationEditor.assignRoomAndTablesInReservation(reservation, roomId, otherTables);
            activity.reservationController.reservationEditor.saveReservation(reservation);
        }).start();
    }

    private static List<Integer> tableIds(Reservation reservation) {
        List<Integer> ids = new java.util.ArrayList<>();
        // Room ids are ignored: every element id is taken, and the swap places them in the current
        // room.
        for (RoomElement element : reservation.getRoomElements())
            ids.add(element.elementId);
        return ids;
    }
}
