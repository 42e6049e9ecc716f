/*
 * Routes callbacks from the room editor, room surface, room selector, option menus and
 * table-availability checks into the reservation screen's activity, its controller and several
 * singleton processes. Many callbacks post their work through runOnUiThread before they touch
 * views or reload data. Table taps and long clicks branch on the screen's current room mode. In
 * reservation mode the room editor is asked to check the tapped table's state. Basic mode opens a
 * table options popup, whose choice comes back through onMenuSelected, and interchange mode swaps
 * reservations between tables. Apart from a guard flag for room loading, all state lives in the
 * activity's shared currentState.
 */
package icg.android.reservationNew.reservationEventHandler;

import android.view.View;

import icg.android.controls.OnMenuSelectedListener;
import icg.tpv.business.models.roomEditor.OnRoomEditorListener;
import icg.tpv.business.models.roomEditor.TableAvailableListener;
import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.models.ReservationRoomStatusController;
import icg.android.reservationNew.models.ReservationScreenState.ReservationRoomMode;
import icg.android.reservationNew.models.ReservationTableSwapper;
import icg.android.reservationNew.processes.ReservationReloadProcess;
import icg.android.reservationNew.processes.RoomStateRefreshProcess;
import icg.android.room.TableOptionsPopup;
import icg.android.roomEditor.roomSurface.OnRoomSurfaceListener;
import icg.android.roomSelector.OnRoomSelectorListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.shop.PosList;

import java.util.Arrays;
import java.util.List;

public class RoomReservationEventHandler implements OnRoomEditorListener, OnRoomSurfaceListener, OnRoomSelectorListener, OnMenuSelectedListener, TableAvailableListener {
    /**
     * Every non-empty callback reads and writes the screen through this activity's public fields,
     * so the handler holds no copy of that state.
     */
    private final ReservationActivity activity;

    public RoomReservationEventHandler(ReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRoomStateLoaded(int roomId, List<RoomElementState> elementsState) {
        // The refresh runs on the UI thread, and roomId and elementsState are passed through to it
        // unchanged.
        activity.runOnUiThread(() ->
                RoomStateRefreshProcess
                        .INSTANCE
                        .refresh(activity, roomId, elementsState));
    }

    @Override
    public void onTableStateLoaded(RoomElementState elementState, LockInfo masterLockInfo) {
        activity.runOnUiThread(() -> {
                    // The room status is reloaded only when reserve returns true; a false result
                    // leaves the screen as reserve left it.
                    if (activity.reservationController.reserveTable.reserve(activity, elementState, masterLockInfo))
                        ReservationRoomStatusController.INSTANCE.loadSituation(activity);
                }
        );
    }

    @Override
    public void onException(Exception ex) {
        activity.runOnUiThread(() -> {
            String _message = ex.getMessage();
            // getMessage can be null, for example for a NullPointerException thrown without text,
            // so the stack trace is shown instead and the warning never has an empty body.
            if (_message == null) _message = "Null pointer. \n" + Arrays.toString(ex.getStackTrace());
            activity.messageBox.show(53, MsgCloud.getMessage("Warning"), _message);
        });
    }

    @Override
    public void onHubConnectionChanged() {
        // Re-enables surface events, which clears the lock that selectTable sets before a
        // table-state check.
        activity.runOnUiThread(() -> activity.roomManager.roomSurface.lockEvents(false));
    }

    @Override
    public void onRoomItemSelected(int tableId) {
        /* Only available if connected*/
        if (!activity.currentState.isConnected()) return;
        // Id and name are stored before branching so that each mode's handling reads the tapped
        // table from currentState. The id must exist on the surface map, or getName is called on
        // whatever getItemById returns for a missing id.
        activity.currentState.currentTableId = tableId;
        activity.currentState.currentTableName = activity.roomManager.roomSurface.getMap().getItemById(tableId).getName();

        // Any other mode only records the table and does nothing further.
        if (activity.currentState.currentModeRoom == ReservationRoomMode.RoomTablesReservationMode)
            selectTable();
        else if (activity.currentState.currentModeRoom == ReservationRoomMode.BasicModeOfUseRoom)
            showTableOptions(tableId);
        else if (activity.currentState.currentModeRoom == ReservationRoomMode.TableInterchangeModeRoom)
            swapperTable(tableId);
    }

    @Override
    public void onRoomItemLongClick(int itemId, int x, int y, boolean isARoomElement, boolean isATable, boolean isASelectorStub,
                                    boolean isATableSelected, boolean isAnyTableSelected, boolean areAllSelectedTableAreFree,
                                    boolean areAllSelectTableAreInUse,
                                    boolean areAllSelectedTableAreOccupiedAndSameDocument, boolean isARoom, int objectId) {
        // Unlike a plain tap, a long click has no connection check, so the table is recorded even
        // while disconnected.
        activity.currentState.currentTableId = itemId;
        activity.currentState.currentTableName = activity.roomManager.roomSurface.getMap().getItemById(itemId).getName();
        if (activity.currentState.currentModeRoom == ReservationRoomMode.BasicModeOfUseRoom) {
            showTableOptions(itemId);
        } else if (activity.currentState.currentModeRoom == ReservationRoomMode.RoomTablesReservationMode) {
            // Only x and y are used, to place the occupy-mode options; the other flags and
            // objectId are ignored.
            activity.reservationController.roomOptionsTable.showTableOccupyModeOptions(x, y);
        }
    }

    private void selectTable() {
        activity.reservationController.roomOptionsTable.hide();
        // While events are locked, for example by an earlier call here, a tap only hides the
        // popup.
        if (activity.roomManager.roomSurface.areEventsLocked()) return;

        // Events are locked and the timed refresh is disabled before the check, so further taps
        // and refreshes cannot interleave with it.
        activity.roomManager.roomSurface.lockEvents(true);
        activity.roomManager.roomEditor.setRefreshTimerEnabled(false);
        activity.roomManager.roomEditor.checkTableState(activity.roomManager.getCurrentRoom().roomId, activity.currentState.currentTableId);
    }

    private void showTableOptions(int tableId) {
        RoomElementState elementState = activity.roomManager.getRoomElementState(activity.roomManager.getCurrentRoom().roomId, tableId);
        boolean tableIsSeated = elementState.hasAssociatedDocuments();
        // The seated options need both today's date and the current shift. A seated table viewed
        // on another date or shift falls through to the free-table options.
        boolean isTheCurrentDate = activity.currentState.isTheCurrentDate() && activity.currentState.isSelectedShiftIsNow();
        if (tableIsSeated && isTheCurrentDate) {
            activity.reservationController.roomOptionsTable.showOptionsWhenSitting(activity, tableId, elementState.state);
        } else {
            // Only whether a reservation exists is passed on, not the reservation itself.
            Reservation reservation = activity.reservationController.findFirstReservationForTable(activity.roomManager.getCurrentRoom().roomId, tableId);
            boolean existsReservation = reservation != null;
            activity.reservationController.roomOptionsTable.showOptionsWhenTableIsFree(activity, tableId, existsReservation);
        }
    }

    private void swapperTable(int tableId) {
        final Reservation reservation = ReservationTableSwapper.INSTANCE.getReservationTable(activity, tableId);
        // With no reservation on the target table, the selected reservation takes the free-table
        // path; otherwise the two reservations are swapped.
        if (reservation == null) {
            activity.showProgressDialog();
            ReservationTableSwapper.INSTANCE.freeTableSwapper(activity, activity.currentState.selectedRoom_Reservation, tableId);
        } else {
            // A reservation spanning two or more tables is rejected before the progress dialog is
            // shown, so no dialog is left open on this path.
            if (reservation.getRoomElements().size() > 1) {
                activity.reservationController.onException(new Exception(MsgCloud.getMessage("ItCannotExchangedWithReservationsThatMoreTables")));
                return;
            }
            activity.showProgressDialog();
            ReservationTableSwapper.INSTANCE.swapper(activity, activity.currentState.selectedRoom_Reservation, reservation);
        }
    }

    @Override
    public void onRoomSelectorButtonClick() {
        // The rooms are loaded before the selector is shown, so it opens with current data.
        activity.roomSelector.load();
        activity.roomSelector.show();
    }

    @Override
    public void onTargetTableSelectionCanceled() {
        // Cancelling in reservation mode exits with false, interchange mode uses its own exit, and
        // basic mode does nothing.
        if (activity.currentState.currentModeRoom == ReservationRoomMode.RoomTablesReservationMode) {
            activity.reservationController.onExitTableSelection(false);
        } else if (activity.currentState.currentModeRoom == ReservationRoomMode.TableInterchangeModeRoom) {
            activity.reservationController.exitTableSelectionMode();
        }
    }

    @Override
    public void onTargetTableSelectionFinished(List<Integer> tableIds) {
        // Only reservation mode acts: the chosen tables are assigned together with the current
        // room id, and then selection exits with true.
        if (activity.currentState.currentModeRoom == ReservationRoomMode.RoomTablesReservationMode) {
            activity.reservationController.reservationEditor.assignRoomAndTablesInReservation(activity.currentState.selectedRoom_Reservation,
                    activity.roomManager.getCurrentRoom().roomId,
                    tableIds);
            activity.reservationController.onExitTableSelection(true);
        }
    }

    @Override
    public void onRoomBackgroundClick() {
        activity.reservationController.roomOptionsTable.hide();
    }

    /**
     * Set before the room load is posted and cleared after loadRoom, so a second selection
     * arriving in between is dropped.
     */
    private boolean isExecute;

    @Override
    public void onRoomSelected(boolean cancelled, Room room) {
        if (isExecute || cancelled || room == null) return;
        isExecute = true;
        activity.runOnUiThread(() -> {
            activity.roomManager.loadRoom(room.roomId);
            // Cleared right after loadRoom and before the reload that follows, so a selection made
            // during that reload is accepted.
            isExecute = false;
            // Basic mode reloads the reservations; otherwise the status controller moves the
            // reservation being edited to the new room.
            if (activity.currentState.isBasicMode())
                ReservationReloadProcess
                        .INSTANCE
                        .execute(activity, true);
            else
                ReservationRoomStatusController
                        .INSTANCE
                        .changeRoom(activity, activity.currentState.selectedRoom_Reservation);
        });
    }

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        // Item ids with no case here are ignored.
        switch (itemId) {
            case TableOptionsPopup.NEW_RESERVATION -> {
                activity.reservationController.onClickNewReservationButton(true);
            }
            case TableOptionsPopup.TABLE_SHIFT -> {
                // The new-reservation button and the chart are hidden before interchange mode
                // starts.
                activity.newReservationButton.setVisibility(View.INVISIBLE);
                activity.roomAvailabilityChart.setVisibility(View.INVISIBLE);
                activity.reservationController.startInterchangeTables();
            }
            case TableOptionsPopup.WALK_IN -> {
                activity.reservationController.occupyManagerTable.makeWalkIn(activity);
            }
            case TableOptionsPopup.SEE_OCCUPATION ->
                    activity.reservationController.occupationForCurrentTable.showOptionsCurrentTables(activity);
            case TableOptionsPopup.GET_UP ->
                    activity.reservationController.occupyManagerTable.releaseWalkIn(activity);
        }
    }

    @Override
    public void onTableAvailableForWalkIn(int controlId, int tableId, boolean isAvailable, RoomElement roomElement) {
        activity.runOnUiThread(() -> {
            // The table id is stored before the occupy manager handles the walk-in, and then the
            // reservations are reloaded.
            activity.currentState.currentTableId = tableId;
            activity.reservationController.occupyManagerTable.onTableAvailableForWalkIn(activity, controlId, tableId, roomElement);
            ReservationReloadProcess
                    .INSTANCE
                    .execute(activity, true);
        });
    }

    @Override
    public void onTableAvailableForUnlockWalkIn(int controlId, int tableId) {
        activity.runOnUiThread(() -> {
            // The dialog is left open here; onTableReleased is the callback in this class that
            // hides it.
            activity.showProgressDialog();
            activity.reservationController.occupyManagerTable.onTableAvailableForUnlockWalkIn(activity, controlId, tableId);
        });
    }

    @Override
    public void onTableReleased() {
        activity.runOnUiThread(() -> {
            activity.roomManager.roomSurface.invalidate();
            ReservationReloadProcess
                    .INSTANCE
                    .execute(activity, true);
            // The dialog is hidden only after the reload call has returned.
            activity.hideProgressDialog();
        });
    }

    @Override
    public void onException(String errorMessage) {
        activity.runOnUiThread(() -> {
            // The text is wrapped in an Exception and sent to the controller's onException, unlike
            // the Exception overload above, which shows a message box directly.
            activity.reservationController.onException(new Exception(errorMessage));
        });
    }


    /**
     * This and the following empty methods satisfy the implemented interfaces, and nothing happens
     * on this screen when they are called.
     */
    @Override
    public void onTableUnlocked() {
    }

    @Override
    public void onRoomLoaded(Room room) {
    }

    @Override
    public void onRoomSaved() {
    }

    @Override
    public void onRoomDeleted() {
    }

    @Override
    public void onRoomHioBotsLoaded(PosList posList) {
    }

    @Override
    public void onRoomOcupationLoaded() {
    }
}
