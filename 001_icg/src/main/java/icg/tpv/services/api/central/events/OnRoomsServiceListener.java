/*
 * Declares room callbacks: a save passes back the room id, and a delete passes nothing.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnRoomsServiceListener extends OnServiceErrorListener {
    void onRoomSaved(int roomId);
    void onRoomDeleted();
}
