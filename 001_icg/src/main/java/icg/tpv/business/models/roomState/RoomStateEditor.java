package icg.tpv.business.models.roomState;

import com.google.inject.Inject;

import icg.tpv.entities.room.RoomElementState;
import icg.tpv.services.room.DaoRoomState;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last state of each room's tables that the hub gave (RoomState table), so the room can
 * still be shown when the hub can't be asked.
 */
public class RoomStateEditor {

    private final DaoRoomState daoRoomState;

    @Inject
    public RoomStateEditor(DaoRoomState daoRoomState) {
        this.daoRoomState = daoRoomState;
    }

    /** The room's kept state becomes the given one: tables no longer in it are dropped. */
    public void updateState(List<RoomElementState> states, int roomId) {
        try {
            for (RoomElementState kept : daoRoomState.getRoomState(roomId)) {
                boolean present = false;
                for (RoomElementState state : states)
                    present |= state.elementId == kept.elementId;
                if (!present)
                    daoRoomState.deleteRoomState(kept);
            }
            for (RoomElementState state : states) {
                state.roomId = roomId;
                if (daoRoomState.existsTableState(null, roomId, state.elementId))
                    daoRoomState.updateRoomState(state);
                else
                    daoRoomState.insertRoomState(state);
            }
        } catch (Exception e) {
            // The kept state is only a fallback: a failed write leaves the previous one.
        }
    }

    /** The last state kept for the room; none when it can't be read. */
    public List<RoomElementState> getRoomState(int roomId) {
        try {
            return daoRoomState.getRoomState(roomId);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
