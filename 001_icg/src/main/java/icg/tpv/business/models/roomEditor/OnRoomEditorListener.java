/*
 * Callbacks through which a room editor reports to its screen: the room loaded, saved or deleted,
 * its tables' states and occupation, its hio bots and hub connection changes, plus the exceptions
 * inherited from OnExceptionListener.
 */
package icg.tpv.business.models.roomEditor;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.shop.PosList;
import java.util.List;

public interface OnRoomEditorListener extends OnExceptionListener {
    void onHubConnectionChanged();
    void onRoomDeleted();
    void onRoomHioBotsLoaded(PosList posList);
    void onRoomLoaded(Room room);
    void onRoomOcupationLoaded();
    void onRoomSaved();
    void onRoomStateLoaded(int roomId, List<RoomElementState> elementsState);
    void onTableStateLoaded(RoomElementState elementState, LockInfo masterLockInfo);
}
