/*
 * Receives the popup's outcome: either cancelled with a null room, or the room chosen.
 */
package icg.android.roomSelector;

import icg.tpv.entities.room.Room;

public interface OnRoomSelectorListener {
    void onRoomSelected(boolean cancelled, Room room);
}
