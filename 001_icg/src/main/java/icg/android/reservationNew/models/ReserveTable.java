package icg.android.reservationNew.models;

import icg.android.reservationNew.ReservationActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;

import javax.inject.Inject;

/**
 * A table touched while the tables of a reservation are chosen, once the hub has told its state: a
 * table locked by another POS, or one with sales when the reservation is to sit down, is refused;
 * any other is added to the chosen tables, or taken out when it was chosen already.
 */
public class ReserveTable {

    @Inject
    public ReserveTable() {
    }

    /** True when the chosen tables changed. */
    public boolean reserve(ReservationActivity activity, RoomElementState elementState, LockInfo masterLockInfo) {
        activity.roomManager.roomSurface.lockEvents(false);
        boolean lockedByOther = masterLockInfo != null && masterLockInfo.isLocked && masterLockInfo.posId != activity.configuration.getPos().posId;
        boolean occupied = elementState != null && elementState.hasAssociatedDocuments();
        if (lockedByOther || (occupied && ReservationRoomStatusController.INSTANCE.isForSitting())) {
            activity.messageBox.show(53, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableOccupied"));
            return false;
        }
        activity.roomManager.roomSurface.toggleSelectedTable(activity.currentState.currentTableId);
        return true;
    }
}
