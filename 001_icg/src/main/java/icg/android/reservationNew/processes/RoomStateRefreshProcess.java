package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;
import icg.tpv.entities.room.RoomElementState;

import java.util.List;

/** The states of the room's tables as the hub tells them, kept and drawn when the room is the one shown. Runs on the UI thread. */
public enum RoomStateRefreshProcess {
    INSTANCE;

    @SuppressWarnings("unchecked")
    public void refresh(ReservationActivity activity, int roomId, List<?> states) {
        if (activity.roomManager.getCurrentRoom() == null || activity.roomManager.getCurrentRoom().roomId != roomId)
            return;
        activity.roomManager.setRoomState((List<RoomElementState>) states);
        activity.roomManager.roomSurface.setTableStates((List<RoomElementState>) states);
    }
}
