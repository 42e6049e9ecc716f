/*
 * Turns the reservation screen's events into calls on its controller, editor, date picker and
 * popups, all reached through the ReservationActivity it is given. Menu items step the selected
 * date by a day, go to today, open a search keyboard or close the screen. The information panel's
 * actions start table-assignment mode, open the reservation editor or cancel the reservation on a
 * worker thread. Shift and filter changes update the controller's filter, show the progress dialog
 * and start ReservationReloadProcess, which hides it and reschedules the refresh once the
 * reservations are reloaded. The amount keypad and message box 58's option 2 both end in
 * occupateTable for the selected room reservation.
 */
package icg.android.reservationNew.reservationEventHandler;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.reservationList.NewReservationActivity;
import icg.android.reservationNew.MainMenuReservation;
import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.models.ReservationExitException;
import icg.android.reservationNew.processes.ReservationReloadProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.ConnectionStatusListener;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Routes the reservation screen's own events (menu, new-reservation button, keypad, popups, message
 * box, connection, the reservations' panel, shifts and filters) to its controller.
 */
public class ReservationEventHandler implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
        OnMessageBoxEventListener, OnOptionsPopupListener, ConnectionStatusListener, View.OnClickListener {

    /**
     * Action codes the information panel passes to onReservationAction; each one picks a branch of
     * its switch.
     */
    public static final int ASSIGN_TABLES = 1;
    public static final int SIT_DOWN = 2;
    public static final int EDIT = 3;
    public static final int CANCEL_RESERVATION = 4;
    public static final int CLOSE_PANEL = 5;

    private final ReservationActivity activity;

    public ReservationEventHandler(ReservationActivity activity) {
        this.activity = activity;
    }

    /** The new-reservation button. */
    @Override
    public void onClick(View view) {
        activity.reservationController.onClickNewReservationButton(false);
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        // Previous and next day are counted from the day currently selected, not from today.
        Date day = activity.currentState.currentlySelectedDate;
        switch (menuId) {
            case MainMenuReservation.SEARCH -> {
                Intent intent = new Intent(activity, keyboardInputActivity.class);
                intent.putExtra("caption", MsgCloud.getMessage("Search"));
                // The typed search text comes back to the activity's onActivityResult under
                // request code 31.
                activity.startActivityForResult(intent, 31);
            }
            case MainMenuReservation.PREVIOUS_DAY -> activity.reservationFrame.fullDatePicker.setSelectedDate(DateUtils.addDays(day, -1));
            // getDateWithoutTime drops the current time of day, leaving only today's date.
            case MainMenuReservation.TODAY -> activity.reservationFrame.fullDatePicker.setSelectedDate(DateUtils.getDateWithoutTime(new Date()));
            case MainMenuReservation.NEXT_DAY -> activity.reservationFrame.fullDatePicker.setSelectedDate(DateUtils.addDays(day, 1));
            case MainMenuReservation.CLOSE -> activity.finish();
        }
    }

    @Override
    public void onSoftKeyClicked(String key) {
        activity.keyboardPopup.handleSoftKey(key);
    }

    /** The minimum amount asked before a reservation sits down. */
    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean flag) {
        // Keyboard and popup are both closed first, whatever the result.
        activity.keyboard.hide();
        activity.keyboardPopup.hide();
        // Only a confirmed amount with a reservation still selected seats it; a cancel, another
        // popup type or no selection leaves table-selection mode instead.
        if (type == KeyboardPopupType.AMOUNT && resultType != KeyboardPopupResultType.CANCELED && activity.currentState.selectedRoom_Reservation != null) {
            activity.showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
            // decimalValue is the minimum amount; the progress dialog shown just above is not
            // hidden in this method.
            activity.reservationController.reservationEditor.occupateTable(activity.currentState.selectedRoom_Reservation, result.decimalValue);
        } else
            activity.reservationController.exitTableSelectionMode();
    }

    @Override
    public void onMessageBoxResult(int messageBoxId, boolean result, int option) {
        // The exit message closes the screen whatever option was chosen; message box 58 seats the
        // selected reservation with a null minimum amount, and only for option 2.
        if (messageBoxId == ReservationExitException.EXIT_MESSAGE)
            activity.finish();
        else if (messageBoxId == 58 && option == 2 && activity.currentState.selectedRoom_Reservation != null)
            activity.reservationController.reservationEditor.occupateTable(activity.currentState.selectedRoom_Reservation, null);
    }

    /** A reservation chosen from a table's occupation opens its panel. */
    @Override
    public void onOptionSelected(int id, String caption, Object data) {
        activity.optionsPopup.hide();
        // Options whose data is not a Reservation only close the popup.
        if (data instanceof Reservation)
            activity.reservationFrame.informationReservationPanel.show((Reservation) data);
    }

    @Override
    public void onConnectionStatusChanged(boolean isCloudServerOnLine, boolean isNetServerOnLine) {
        // Only the cloud server's status is kept; the net server's is not used, and the menu is
        // updated through runOnUiThread.
        activity.currentState.connected = isCloudServerOnLine;
        activity.runOnUiThread(() -> activity.reservationMenu.setConnectionActive(isCloudServerOnLine));
    }

    /** An action of the reservation's information panel. */
    public void onReservationAction(int action, Reservation reservation) {
        // The panel is hidden before any action; a code with no branch below, such as CLOSE_PANEL,
        // only hides it.
        activity.reservationFrame.informationReservationPanel.hide();
        switch (action) {
            case ASSIGN_TABLES -> activity.reservationController.startTableAssignmentMode(reservation, false);
            case SIT_DOWN -> activity.reservationController.startTableAssignmentMode(reservation, true);
            case EDIT -> {
                Intent intent = new Intent(activity, NewReservationActivity.class);
                intent.putExtra("reservationId", reservation.reservationId);
                activity.startActivityForResult(intent, 40);
            }
            case CANCEL_RESERVATION -> {
                activity.showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
                // The cancelled state is set on the reservation object itself before the save,
                // which runs on a new thread; this method does not hide the progress dialog.
                reservation.setState(ReservationState.cancelled.ordinal());
                new Thread(() -> activity.reservationController.reservationEditor.saveReservation(reservation)).start();
            }
        }
    }

    /** A shift button: its reservations only; -2 all of the day's. */
    public void onShiftSelected(int shiftId) {
        activity.currentState.currentlySelectedShiftId = shiftId;
        // -2 leaves no shift condition (null); any other id limits the filter to that one shift,
        // e.g. 3 gives {3}.
        activity.reservationController.filterManager.filter.setShiftIds(shiftId == -2 ? null : new int[]{shiftId});
        activity.showProgressDialog();
        // true: the reload hides the progress dialog shown just above once it is done.
        ReservationReloadProcess.INSTANCE.execute(activity, true);
    }

    /** A state or source filter button: the value leaves the filter, or comes back into it. */
    public void onFilterToggled(List<Integer> values, int value, Button button) {
        // remove returns true when the value was in the list, so shown is true only when it was
        // absent and is then added: a toggle. Integer.valueOf makes this remove(Object), not
        // remove by index.
        boolean shown = !values.remove(Integer.valueOf(value));
        if (shown)
            values.add(value);
        // Full opacity marks a value inside the filter, 0.4 one left out.
        button.setAlpha(shown ? 1f : 0.4f);
        activity.showProgressDialog();
        ReservationReloadProcess.INSTANCE.execute(activity, true);
    }
}
