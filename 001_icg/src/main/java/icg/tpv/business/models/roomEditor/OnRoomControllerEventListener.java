package icg.tpv.business.models.roomEditor;

import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.salesOnHold.QrData;

import java.util.Map;
import java.util.UUID;

/**
 * What the room controller tells its screen: the checks of a table before an action on it, the table's QR,
 * payment locks and waiter calls, and the kitchen's and other errors.
 */
public interface OnRoomControllerEventListener {

    void onException(Exception exception);

    void onKitchenPrinterException(Map<Integer, KitchenTaskError> kitchenPrinterExceptions);

    void onKitchenScreenException(Map<Integer, KitchenTaskError> kitchenScreenExceptions);

    void onQRIdAssigned(QrData qrData);

    void onTableOptionsAreChecked(boolean isTableLockedBySeller, int amountType, int tipsAmountType, boolean allowDepartmentSales,
            boolean allowDecimals, boolean changeTableMode, boolean isManualDiscount);

    void OnTableAvailableForOpen(int roomId, int elementId, boolean askForCovers, RoomElement roomElement);

    void onTableAvailableForTotalize(int roomId, int elementId, UUID mergeDocumentGUID, boolean allowMultipleSales);

    void onTableAvailableForSplit(int roomId, int elementId);

    void onTableAvailableForShift(int roomId, int elementId, boolean unlockTableAfterShift, double minAmount);

    void onTableAvailableForWalkIn(int roomId, int elementId, boolean isBar, RoomElement roomElement);

    void onTableAvailableForUnlockWalkIn(int roomId, int elementId);

    void onHioPayLockUpdated(int roomId, int elementId);

    void onWaiterRequestedUpdated(int roomId, int elementId);
}
