/*
 * Shows a room's tables as a four-column grid of buttons under a bar with the room button and the
 * Accept and Cancel buttons, which appear only on demand. setRoom copies the room's elements into
 * the map and clears the choice. setTableStates, setSelectedTables and toggleSelectedTable update
 * the occupied and selected id sets, and each rebuilds the whole grid through refresh. Touches on
 * tables, the bar and the background go to the listener, but table touches are dropped while
 * events are locked.
 */
package icg.android.roomEditor.roomSurface;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A room's tables, one button each (grey free, orange with sales, blue chosen), with the room
 * button and, while tables are chosen, Accept and Cancel. Touches go to the OnRoomSurfaceListener.
 */
public class RoomSurface extends LinearLayout {

    /**
     * When refresh picks a table's colour, selected wins over occupied, and occupied wins over
     * free.
     */
    private static final int FREE = Color.rgb(220, 220, 220), OCCUPIED = Color.rgb(240, 160, 60), SELECTED = Color.rgb(90, 150, 230);

    /** The tables of the room shown, by id. */
    public static class RoomMap {
        /**
         * Filled only by setRoom, in the room's element order, which is also the order of the grid
         * buttons.
         */
        private final List<RoomElement> elements = new ArrayList<>();

        /**
         * Linear search by elementId that returns the first match, or null when the id is not in
         * the room shown.
         */
        public RoomElement getItemById(int id) {
            for (RoomElement element : elements)
                if (element.elementId == id)
                    return element;
            return null;
        }
    }

    private OnRoomSurfaceListener listener;
    private final RoomMap map = new RoomMap();
    /**
     * Ids of the chosen tables, kept in a set so duplicates collapse and toggling a table twice
     * leaves it unchosen; Accept hands over a copy in no fixed order.
     */
    private final Set<Integer> selected = new HashSet<>();
    /**
     * Ids of the tables whose state had documents at the last setTableStates; setRoom does not
     * clear it, so it keeps those ids until setTableStates runs again.
     */
    private final Set<Integer> occupied = new HashSet<>();
    private final GridLayout grid;
    private final Button roomButton, acceptButton, cancelButton;
    private Room room;
    /**
     * When true, table clicks and long clicks are ignored, but the bar buttons and the background
     * click still reach the listener.
     */
    private boolean eventsLocked;

    public RoomSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        roomButton = addButton(bar, "", v -> {
            if (listener != null) listener.onRoomSelectorButtonClick();
        });
        acceptButton = addButton(bar, MsgCloud.getMessage("Accept"), v -> {
            // Passes a copy, so the listener's list does not change when the choice changes later.
            if (listener != null) listener.onTargetTableSelectionFinished(new ArrayList<>(selected));
        });
        cancelButton = addButton(bar, MsgCloud.getMessage("Cancel"), v -> {
            if (listener != null) listener.onTargetTableSelectionCanceled();
        });
        addView(bar);
        grid = new GridLayout(context);
        grid.setColumnCount(4);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);
        scroll.setOnClickListener(v -> {
            if (listener != null) listener.onRoomBackgroundClick();
        });
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Accept and Cancel start gone and appear only after showTableSelectionButton.
        hideTableSelectionButton();
    }

    private Button addButton(LinearLayout bar, String caption, OnClickListener click) {
        Button button = new Button(getContext());
        button.setText(caption);
        button.setOnClickListener(click);
        bar.addView(button);
        return button;
    }

    public void setOnRoomSurfaceListener(OnRoomSurfaceListener listener) {
        this.listener = listener;
    }

    public void setRoom(Room room) {
        this.room = room;
        // Clears before copying, so a null room, or a room with null elements, leaves an empty
        // grid and a blank room button.
        map.elements.clear();
        if (room != null && room.getElements() != null)
            map.elements.addAll(room.getElements());
        roomButton.setText(room == null ? "" : room.getName());
        // Also drops any chosen tables and rebuilds the grid.
        restartRoomItems();
    }

    public int getRoomId() {
        // Returns 0 when no room is set.
        return room == null ? 0 : room.roomId;
    }

    public RoomMap getMap() {
        return map;
    }

    /** Tables with sales are those whose state has documents. */
    public void setTableStates(List<RoomElementState> states) {
        // Replaces the occupied set rather than adding to it, so a null list marks every table
        // free.
        occupied.clear();
        if (states != null)
            for (RoomElementState state : states)
                if (state.hasAssociatedDocuments())
                    occupied.add(state.elementId);
        refresh();
    }

    public void setSelectedTables(List<Integer> tableIds) {
        selected.clear();
        selected.addAll(tableIds);
        refresh();
    }

    public void toggleSelectedTable(int tableId) {
        // remove returns false when the id was not chosen, and then the id is added instead: with
        // {3} chosen, toggling 3 gives {} and toggling 5 gives {3, 5}.
        if (!selected.remove(tableId))
            selected.add(tableId);
        refresh();
    }

    /** Back to the plain room: no table chosen. */
    public void restartRoomItems() {
        selected.clear();
        refresh();
    }

    public void refresh() {
        // Each call discards and recreates every table button, so colours and listeners always
        // match the current sets and elements.
        grid.removeAllViews();
        for (RoomElement element : map.elements) {
            Button table = new Button(getContext());
            table.setText(element.getName());
            table.setGravity(Gravity.CENTER);
            table.setBackgroundColor(selected.contains(element.elementId) ? SELECTED : occupied.contains(element.elementId) ? OCCUPIED : FREE);
            table.setOnClickListener(v -> {
                if (listener != null && !eventsLocked) listener.onRoomItemSelected(element.elementId);
            });
            table.setOnLongClickListener(v -> {
                if (listener != null && !eventsLocked)
                    listener.onRoomItemLongClick(element.elementId, (int) v.getX(), (int) v.getY(), true, true, false,
                            selected.contains(element.elementId), !selected.isEmpty(), false, false, false, false, element.elementId);
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Each cell is 140 by 100 scaled units, while the margins are raw pixels and not
            // scaled.
            params.width = ScreenHelper.getScaled(140);
            params.height = ScreenHelper.getScaled(100);
            params.setMargins(8, 8, 8, 8);
            grid.addView(table, params);
        }
    }

    public void showTableSelectionButton() {
        acceptButton.setVisibility(VISIBLE);
        cancelButton.setVisibility(VISIBLE);
    }

    public void hideTableSelectionButton() {
        acceptButton.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
    }

    public void setRoomSelectionButtonVisible(boolean visible) {
        roomButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only sets the flag; the existing buttons read it when touched, so no refresh is needed.
     */
    public void lockEvents(boolean locked) {
        eventsLocked = locked;
    }

    public boolean areEventsLocked() {
        return eventsLocked;
    }
}
