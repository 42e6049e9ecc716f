/*
 * Shows undoable actions in a dialog built in code. show keeps the caller's list and copies it
 * into shown, the adapter draws one row per entry of shown, and an Undo tap records the action and
 * passes it to the listener. The owner reports back with notifyItemRemoved to drop just that row,
 * or with notifyActionsChanged to copy the whole list again; either way the ListView redraws from
 * shown. An empty list on refresh closes an added dialog, and an instance without a listener
 * closes itself on start.
 */
package src.icg.android.hioscreen.components.actionList;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import icg.android.hioScreen.classes.HioScreenAction;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import src.icg.android.hioscreen.components.snackbar.OnHioScreenActionListener;

/**
 * The list of the recent kitchen screen actions that can be undone, newest first: the order, its
 * lines, the state change and the time. Undo on a row hands that action to the listener, and the
 * row leaves the open list once the undo is done (notifyItemRemoved).
 */
public class HioScreenActionListDialog extends DialogFragment {

    /**
     * State codes 1 to 5 map to these message keys in this order; see stateName.
     */
    private static final String[] STATE_KEYS = {"Pending", "ToPrepare", "Preparing", "Ready", "Served"};
    private static final String TAG = "HioScreenActionListDialog";

    private final FragmentManager fragmentManager;
    private final OnHioScreenActionListener listener;
    /**
     * shown is the dialog's own copy, so dropping an undone row never changes the caller's list;
     * actions is the caller's list itself, read again on each refresh.
     */
    private final List<HioScreenAction> shown = new ArrayList<>();
    private List<HioScreenAction> actions = new ArrayList<>();
    /**
     * The action whose Undo was last tapped, waiting for notifyItemRemoved; a second tap before
     * that replaces it.
     */
    private HioScreenAction undone;
    private final ActionAdapter adapter = new ActionAdapter();

    public HioScreenActionListDialog() {
        this(null, null);
    }

    public HioScreenActionListDialog(FragmentManager fragmentManager, OnHioScreenActionListener listener) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
    }

    /** Opens the list on the given actions (the controller's list, read again on each change). */
    public void show(List<HioScreenAction> actions) {
        // Kept by reference, so later notifyActionsChanged calls see the caller's edits to this
        // list.
        this.actions = actions;
        refresh();
        // Showing an already added fragment again would fail, so a repeated show only refreshes
        // the content.
        if (!isAdded())
            show(fragmentManager, TAG);
    }

    public void notifyActionsChanged() {
        refresh();
    }

    /** The action last undone from the list leaves it. */
    public void notifyItemRemoved() {
        // remove matches the action with equals; with no pending undo the call only redraws.
        if (undone != null)
            shown.remove(undone);
        undone = null;
        adapter.notifyDataSetChanged();
    }

    private void refresh() {
        shown.clear();
        shown.addAll(actions);
        adapter.notifyDataSetChanged();
        // dismiss is only called on an added fragment.
        if (isAdded() && shown.isEmpty())
            dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        // The single adapter is attached here, so a refresh made before the dialog was built is
        // already in the list.
        list.setAdapter(adapter);
        Dialog dialog = new Dialog(requireContext());
        dialog.setTitle(MsgCloud.getMessage("Undo"));
        dialog.setContentView(list);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-created by the framework with no actions to show; the owner shows its own instance.
        if (listener == null)
            dismissAllowingStateLoss();
    }

    private static String stateName(int state) {
        // E.g. 3 → the Preparing message and 5 → Served; 0, 6 or any other code is shown as its
        // number.
        return state >= 1 && state <= STATE_KEYS.length ? MsgCloud.getMessage(STATE_KEYS[state - 1]) : String.valueOf(state);
    }

    private static String describe(HioScreenAction action) {
        // Line descriptions are joined with commas; a null line list gives an empty second line.
        String lines = action.getOrderLines() == null ? "" : action.getOrderLines().stream()
                .map(Hsc__ScreenOrderLine::getDescription).collect(Collectors.joining(", "));
        // Three text lines: the short local time from the epoch-millisecond timestamp and the
        // order description, then the lines, then previous state → new state.
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(action.getTimestamp())) + "  "
                + (action.getOrderDescription() == null ? "" : action.getOrderDescription()) + "\n" + lines
                + "\n" + stateName(action.getPreviousState()) + " \u2192 " + stateName(action.getNewState());
    }

    private class ActionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids shift when a row is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HioScreenAction action = shown.get(position);
            // A fresh row is built on every call, so nothing from convertView carries over.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(20, 10, 20, 10);
            TextView text = new TextView(parent.getContext());
            text.setTextColor(Color.DKGRAY);
            text.setText(describe(action));
            // Width 0 with weight 1 gives the text all the width the button leaves.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button undo = new Button(parent.getContext());
            undo.setText(MsgCloud.getMessage("Undo"));
            undo.setOnClickListener(v -> {
                // Recorded before the listener call, so a notifyItemRemoved made inside that call
                // already finds it.
                undone = action;
                listener.onUndoAction(action);
            });
            row.addView(undo);
            return row;
        }
    }
}
