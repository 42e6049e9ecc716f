package icg.android.roomEditor.roomSurface;

import java.util.List;

/** What the room surface tells its screen: tables touched, the room button, the end of a choice of tables. */
public interface OnRoomSurfaceListener {
    void onRoomItemSelected(int tableId);

    void onRoomItemLongClick(int itemId, int x, int y, boolean isARoomElement, boolean isATable, boolean isASelectorStub,
                             boolean isATableSelected, boolean isAnyTableSelected, boolean areAllSelectedTableAreFree,
                             boolean areAllSelectTableAreInUse,
                             boolean areAllSelectedTableAreOccupiedAndSameDocument, boolean isARoom, int objectId);

    void onRoomSelectorButtonClick();

    void onTargetTableSelectionCanceled();

    void onTargetTableSelectionFinished(List<Integer> tableIds);

    void onRoomBackgroundClick();
}
