package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.room.Room;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

/** Answers of the central server's rooms: a saved room's id, a deletion, a list of rooms. */
public interface OnRoomsServiceListener extends OnServiceErrorListener {
    void onRoomSaved(int roomId);
    void onRoomDeleted();
    void onRoomsLoaded(List<Room> rooms);
}
