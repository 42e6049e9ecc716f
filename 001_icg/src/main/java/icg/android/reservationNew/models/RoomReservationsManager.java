package icg.android.reservationNew.models;

import icg.android.reservationNew.ReservationActivity;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.roomEditor.RoomController;
import icg.tpv.business.models.roomEditor.RoomEditor;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElementState;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The room of the reservation screen: the surface that draws its tables, the room editor that loads
 * it and polls the hub for its tables' states, and the last states received.
 */
public class RoomReservationsManager {

    private final IConfiguration configuration;
    public final RoomEditor roomEditor;
    public final RoomController roomController;
    public RoomSurface roomSurface;
    private List<RoomElementState> roomState = new ArrayList<>();

    @Inject
    public RoomReservationsManager(IConfiguration configuration, RoomEditor roomEditor, RoomController roomController) {
        this.configuration = configuration;
        this.roomEditor = roomEditor;
        this.roomController = roomController;
    }

    public void initializeRoomReservations(ReservationActivity activity) {
        roomSurface = new RoomSurface(activity, null);
        roomSurface.setOnRoomSurfaceListener(activity.roomEventHandler);
        roomEditor.setOnRoomEditorListener(activity.roomEventHandler);
        roomController.setReservationMode(true);
    }

    /** The POS's default room, else the first one. */
    public void loadMainRoom() {
        loadRoom(configuration.getPos().defaultRoomId);
    }

    public void loadRoom(int roomId) {
        roomEditor.loadRoom(roomId);
        roomState = new ArrayList<>();
        roomSurface.setRoom(roomEditor.getCurrentRoom());
    }

    public Room getCurrentRoom() {
        return roomEditor.getCurrentRoom();
    }

    public void setRoomState(List<RoomElementState> roomState) {
        this.roomState = roomState == null ? new ArrayList<>() : roomState;
    }

    /** The last state received of the table; a free one when none was. */
    public RoomElementState getRoomElementState(int roomId, int tableId) {
        for (RoomElementState state : roomState)
            if (state.roomId == roomId && state.elementId == tableId)
                return state;
        RoomElementState free = new RoomElementState();
        free.roomId = roomId;
        free.elementId = tableId;
        return free;
    }
}
