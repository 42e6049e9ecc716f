/*
 * Builds a production toolbar on the CustomToolbar base with a date box and three state buttons
 * that show counters. It relays their events to a single ProductionToolbarListener. The toolbar
 * registers itself as the listener of every child, so each button command and each date selection
 * passes through onCommand or onDateSelection here before reaching the outside listener. The
 * constructor creates and adds all controls, and the public setters let the owner push the current
 * date, selection states and counts back into them.
 */
package icg.android.bakery.production.productionToolbar;

import android.content.Context;

import icg.android.bakery.controls.custom.CustomDateTextBox;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.CustomToolbar;
import icg.android.controls.ScreenHelper;
import icg.android.controls.buttons.CustomStateButton;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

public class ProductionToolbar extends CustomToolbar implements CommandListener, CustomDateTextBox.DateSelectionListener {
    /**
     * The single receiver for relayed events. It stays null until setListener is called, and
     * events that arrive before then are dropped.
     */
    private ProductionToolbarListener listener;

    public CustomDateTextBox dateSelectionEdit;

    public CustomStateButton pendingStateButton;
    public CustomStateButton runningStateButton;
    public CustomStateButton finishedStateButton;

    public ProductionToolbar(Context context) {
        super(context);

        int verticalMargin = ScreenHelper.scale(8);

        dateSelectionEdit = new CustomDateTextBox(context);
        dateSelectionEdit.setTextBoxStyle(CustomTextBox.TextBoxStyle.INPUT_LIGHT);
        dateSelectionEdit.setEditRadius(ScreenHelper.scale(7));
        dateSelectionEdit.setTextAlignment(Alignment.LEFT);
        dateSelectionEdit.setHint(MsgCloud.getMessage("Date"));
        dateSelectionEdit.setTextSize(ScreenHelper.scale(20));
        dateSelectionEdit.setBoldText(true);
        dateSelectionEdit.setTextAlignment(Alignment.CENTER);

        dateSelectionEdit.commandId = 40;
        // Registering this toolbar routes date picks to onDateSelection below, which forwards
        // them.
        dateSelectionEdit.setDateSelectionListener(this);

        // The date box gets a 10-scaled left margin and a 15-scaled right margin. The state
        // buttons below switch to an 8-scaled left margin and no right margin, with the same
        // vertical margin throughout.
        int leftMargin = ScreenHelper.scale(10);
        int rigthMargin = ScreenHelper.scale(15);
        addItem(dateSelectionEdit, ScreenHelper.scale(220), Alignment.LEFT, leftMargin, verticalMargin, rigthMargin, verticalMargin);

        // Each state button pairs a distinct command id (55, 56, 57) with one selected colour of
        // its own, used for its selected background, its selected border and its unselected
        // counter background. The unselected look and the text colours are the same for all three.
        pendingStateButton = new CustomStateButton(context);
        pendingStateButton.setCommandId(55);
        pendingStateButton.setText(MsgCloud.getMessage("Pending"));
        // All three buttons start selected; the set...Filter methods later replace both the
        // selection and the counter.
        pendingStateButton.setSelected(true);
        pendingStateButton.setBackgroundColor(0xFFFFFFFF);
        pendingStateButton.setSelectedBackgroundColor(0xFF999999);
        pendingStateButton.setBorderColor(0xFFAAAAAA);
        pendingStateButton.setBorderColorSelected(0xFF999999);
        pendingStateButton.setCounterBackgroundColor(0xFF999999);
        pendingStateButton.setCounterSelectedBackgroundColor(0xFFFFFFFF);
        pendingStateButton.setTextSize(ScreenHelper.scale(16));
        pendingStateButton.setTextColor(0xFF666666);
        pendingStateButton.setTextColorSelected(0xFFFFFFFF);
        pendingStateButton.setCounterTextColor(0xFFFFFFFF);
        pendingStateButton.setCounterTextColorSelected(0xFF666666);
        // The toolbar itself receives this button's commands and relays them through onCommand.
        pendingStateButton.setListener(this);

        leftMargin = ScreenHelper.scale(8);
        addItem(pendingStateButton, ScreenHelper.scale(170), Alignment.LEFT, leftMargin, verticalMargin, 0, verticalMargin);

        runningStateButton = new CustomStateButton(context);
        runningStateButton.setCommandId(56);
        runningStateButton.setText(MsgCloud.getMessage("InProcess"));
        runningStateButton.setSelected(true);
        runningStateButton.setBackgroundColor(0xFFFFFFFF);
        runningStateButton.setSelectedBackgroundColor(0xFFEF8521);
        runningStateButton.setBorderColor(0xFFAAAAAA);
        runningStateButton.setBorderColorSelected(0xFFEF8521);
        runningStateButton.setCounterBackgroundColor(0xFFEF8521);
        runningStateButton.setCounterSelectedBackgroundColor(0xFFFFFFFF);
        runningStateButton.setTextSize(ScreenHelper.scale(16));
        runningStateButton.setTextColor(0xFF666666);
        runningStateButton.setTextColorSelected(0xFFFFFFFF);
        runningStateButton.setCounterTextColor(0xFFFFFFFF);
        runningStateButton.setCounterTextColorSelected(0xFF666666);
        runningStateButton.setListener(this);

        addItem(runningStateButton, ScreenHelper.scale(170), Alignment.LEFT, leftMargin, verticalMargin, 0, verticalMargin);

        finishedStateButton = new CustomStateButton(context);
        finishedStateButton.setText(MsgCloud.getMessage("Finished"));
        finishedStateButton.setSelected(true);
        finishedStateButton.setCommandId(57);
        finishedStateButton.setBackgroundColor(0xFFFFFFFF);
        finishedStateButton.setSelectedBackgroundColor(0xFF6ABA33);
        finishedStateButton.setBorderColor(0xFFAAAAAA);
        finishedStateButton.setBorderColorSelected(0xFF6ABA33);
        finishedStateButton.setCounterBackgroundColor(0xFF6ABA33);
        finishedStateButton.setCounterSelectedBackgroundColor(0xFFFFFFFF);
        finishedStateButton.setTextSize(ScreenHelper.scale(16));
        finishedStateButton.setTextColor(0xFF666666);
        finishedStateButton.setTextColorSelected(0xFFFFFFFF);
        finishedStateButton.setCounterTextColor(0xFFFFFFFF);
        finishedStateButton.setCounterTextColorSelected(0xFF666666);
        finishedStateButton.setListener(this);

        addItem(finishedStateButton, ScreenHelper.scale(170), Alignment.LEFT, leftMargin, verticalMargin, 0, verticalMargin);
    }

    public void setListener(ProductionToolbarListener listener) {
        this.listener = listener;
    }

    public void setDate(String date) {
        dateSelectionEdit.setText(date);
    }

    /**
     * Updates the selection and the number shown on the button together; for example,
     * setFinishedFilter(false, 3) shows 3 on an unselected finished button.
     */
    public void setFinishedFilter (boolean selected, int count) {
        finishedStateButton.setSelected(selected);
        finishedStateButton.setCount(count);
    }

    public void setRunningFilter (boolean selected, int count) {
        runningStateButton.setSelected(selected);
        runningStateButton.setCount(count);
    }

    public void setPendingFilter (boolean selected, int count) {
        pendingStateButton.setSelected(selected);
        pendingStateButton.setCount(count);
    }

    @Override
    public void onCommand(int commandId, Object sender) {
        // The null check lets the toolbar work before a listener is attached; commands are then
        // ignored.
        if (listener != null) {
            listener.onCommand(commandId, sender);
        }
    }

    @Override
    public void onDateSelection(int commandId, boolean isFromDateSelected, boolean dateIsCleared) {
        if (listener != null) {
            listener.onDateSelection(commandId, isFromDateSelected, dateIsCleared);
        }
    }
}
