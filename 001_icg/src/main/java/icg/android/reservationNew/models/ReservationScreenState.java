package icg.android.reservationNew.models;

import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * What the reservation screen shows and works on: the day and shift chosen (shift -1 is the one
 * going on now, -2 all shifts), the table touched, the reservation whose tables are being chosen and
 * the mode of the room (plain use, choosing a reservation's tables, swapping tables).
 */
public class ReservationScreenState {

    public enum ReservationRoomMode {
        BasicModeOfUseRoom, RoomTablesReservationMode, TableInterchangeModeRoom
    }

    public ReservationRoomMode currentModeRoom = ReservationRoomMode.BasicModeOfUseRoom;
    public Date currentlySelectedDate = DateUtils.getDateWithoutTime(new Date());
    public int currentlySelectedShiftId = -1;
    /** The shift going on now, as the shifts manager found it; -1 when none. */
    public int currentShiftId = -1;
    public int currentTableId;
    public String currentTableName;
    public Reservation selectedRoom_Reservation;
    public boolean connected = true;

    public boolean isBasicMode() {
        return currentModeRoom == ReservationRoomMode.BasicModeOfUseRoom;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isTheCurrentDate() {
        return DateUtils.getDateWithoutTime(new Date()).equals(DateUtils.getDateWithoutTime(currentlySelectedDate));
    }

    public boolean isSelectedShiftIsNow() {
        return currentlySelectedShiftId == -1 || currentlySelectedShiftId == currentShiftId;
    }
}
