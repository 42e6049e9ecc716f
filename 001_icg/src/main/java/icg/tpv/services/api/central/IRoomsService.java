/*
 * Saves a room or deletes one by id. The registered listener is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.room.Room;
import icg.tpv.services.api.central.events.OnRoomsServiceListener;

public interface IRoomsService {
	void saveRoom(Room room);

	void deleteRoom(int roomId);

	void setOnRoomsServiceListener(OnRoomsServiceListener onRoomsServiceListener);
}
