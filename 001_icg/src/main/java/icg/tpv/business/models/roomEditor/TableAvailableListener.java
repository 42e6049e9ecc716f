package icg.tpv.business.models.roomEditor;

import icg.tpv.entities.room.RoomElement;

/** The table answers a reservation screen waits for when it seats or releases a walk-in. */
public interface TableAvailableListener {
    void onTableAvailableForWalkIn(int roomId, int tableId, boolean isAvailable, RoomElement roomElement);
    void onTableAvailableForUnlockWalkIn(int roomId, int tableId);
    void onTableReleased();
    void onTableUnlocked();
    void onException(String errorMessage);
}
