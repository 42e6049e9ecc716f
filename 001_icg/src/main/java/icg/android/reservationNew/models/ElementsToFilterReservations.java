/*
 * Holds the values that reservations can be filtered by. The state and source arrays are every
 * enum value, fixed when the object is built. The room list starts empty and is filled only by
 * loadRooms.
 */
package icg.android.reservationNew.models;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.Room;
import icg.tpv.services.room.DaoRoom;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/** What the reservations can be filtered by: the POS's rooms, the reservation states and sources. */
public class ElementsToFilterReservations {

    private final DaoRoom daoRoom;
    public List<Room> roomList = new ArrayList<>();
    public final ReservationState[] reservationStates = ReservationState.values();
    public final ReservationSource[] reservationSources = ReservationSource.values();

    @Inject
    public ElementsToFilterReservations(DaoRoom daoRoom) {
        this.daoRoom = daoRoom;
    }

    public void loadRooms() throws ConnectionException {
        // Replaces the list instead of adding to it. If the DAO throws ConnectionException, the
        // assignment never happens and the previous list stays.
        roomList = daoRoom.getRoomList();
    }
}
