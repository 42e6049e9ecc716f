package icg.tpv.business.models.roomEditor;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.services.room.DaoRoom;

import java.util.List;

/** Reads the rooms' elements (tables) with their default products. */
public class RoomLoader {

    private final DaoRoom daoRoom;

    @Inject
    public RoomLoader(DaoRoom daoRoom) {
        this.daoRoom = daoRoom;
    }

    /** The table with its default products; null when the room has no such element. */
    public RoomElement getTableInfo(int roomId, int elementId) throws ConnectionException {
        return daoRoom.getRoomElement(roomId, elementId);
    }

    public List<Room> getRoomList() throws ConnectionException {
        return daoRoom.getRoomList();
    }
}
