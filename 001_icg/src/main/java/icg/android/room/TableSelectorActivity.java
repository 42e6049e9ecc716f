/*
 * Lets the user pick the tables of one room for a reservation and returns them to the caller.
 * onCreate reads the rules from the extras, builds the views, loads the room and fills selected
 * and otherReserved from the parallel room/table lists through collect, then asks the hub for
 * occupied tables on a thread. showTables rebuilds every button from the three sets, isSelectable
 * decides which are enabled, and each tap toggles selected and rebuilds. Accept returns the
 * selected tables in the room's element order; Close, or Accept with no room loaded, returns
 * RESULT_CANCELED.
 */
package icg.android.room;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.services.room.DaoRoom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks the tables of a reservation in a room ("roomId" extra, else the first room): the tables
 * of "reservedRooms"/"reservedTables" start selected; those of other reservations
 * ("otherReservedRooms"/"otherReservedTables") can't be picked when "forbidTableReserved" is set,
 * nor occupied ones (sales on hold on the hub) unless "allowTableOccupied". Accept returns the
 * chosen "roomIds" and "tableIds" with "isCustomerShown" as received.
 */
public class TableSelectorActivity extends GuiceActivity implements OnMenuSelectedListener {

    private static final int MENU_CLOSE = 1;
    private static final int MENU_ACCEPT = 2;

    @Inject
    private DaoRoom daoRoom;
    @Inject
    private HubProxy hubProxy;

    private int roomId;
    private Room room;
    /**
     * Tables picked now; it starts with this reservation's own tables in this room.
     */
    private final Set<Integer> selected = new HashSet<>();
    /**
     * Tables of other reservations in this room, minus those that are already this reservation's.
     */
    private final Set<Integer> otherReserved = new HashSet<>();
    /**
     * Tables with at least one sale on hold, filled when the hub answers.
     */
    private final Set<Integer> occupied = new HashSet<>();
    private boolean forbidTableReserved;
    private boolean allowTableOccupied;
    private GridLayout grid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.Initialize(this);
        Intent intent = getIntent();
        forbidTableReserved = intent.getBooleanExtra("forbidTableReserved", false);
        // Occupied tables can be picked unless the caller says otherwise; other reservations'
        // tables can unless forbidTableReserved is set.
        allowTableOccupied = intent.getBooleanExtra("allowTableOccupied", true);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(235, 235, 235));
        MainMenuBase mainMenu = new MainMenuBase(this, null);
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.addItem(MENU_ACCEPT, MsgCloud.getMessage("Accept"), null);
        mainMenu.closeItem = mainMenu.addItemRight(MENU_CLOSE, MsgCloud.getMessage("Close"), null);
        mainMenu.setCloseStyle();
        layout.addView(mainMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60)));
        TextView title = new TextView(this);
        title.setTextColor(Color.DKGRAY);
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(50)));
        grid = new GridLayout(this);
        grid.setColumnCount(ScreenHelper.isHorizontal ? 6 : 3);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(grid);
        layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        try {
            int requested = intent.getIntExtra("roomId", -1);
            // An id of 0 or below means the first room; any exception while reading leaves room
            // null.
            roomId = requested > 0 ? requested : daoRoom.getFirstRoomId();
            room = daoRoom.getRoom(roomId);
        } catch (Exception e) {
            room = null;
        }
        if (room == null) {
            title.setText(MsgCloud.getMessage("TableNotConfigured"));
            // Without a room nothing is collected or drawn, and Accept returns RESULT_CANCELED
            // since room is null.
            return;
        }
        title.setText(room.getName());
        collect(intent.getIntegerArrayListExtra("reservedRooms"), intent.getIntegerArrayListExtra("reservedTables"), selected);
        collect(intent.getIntegerArrayListExtra("otherReservedRooms"), intent.getIntegerArrayListExtra("otherReservedTables"), otherReserved);
        // A table in both lists counts as this reservation's, so it gets no Reserved mark and
        // stays pickable.
        otherReserved.removeAll(selected);
        // Hub read off the UI thread; a failed read leaves occupied empty, so no table is held
        // back for being occupied.
        new Thread(() -> {
            CommandResult result = hubProxy.getRoomState(roomId);
            runOnUiThread(() -> {
                if (result.executionResult == ExecutionResult.OK && result.resultData != null)
                    for (RoomElementState state : ((RoomElementStateList) result.resultData).list)
                        if (state.numberOfDocuments > 0)
                            occupied.add(state.elementId);
                showTables();
            });
        }).start();
        // Drawn at once without occupancy, and again when the hub answers.
        showTables();
    }

    /** The tables of this room among the parallel room/table lists. */
    private void collect(List<Integer> rooms, List<Integer> tables, Set<Integer> into) {
        if (rooms == null || tables == null)
            return;
        // Pairs past the shorter list's end are dropped and entries of other rooms skipped, e.g.
        // rooms [1,2,1] and tables [5,6,7] with roomId 1 give {5,7}.
        for (int i = 0; i < Math.min(rooms.size(), tables.size()); i++)
            if (rooms.get(i) != null && rooms.get(i) == roomId)
                into.add(tables.get(i));
    }

    private void showTables() {
        // Every button is rebuilt on each change, so the state lives only in the sets, not in the
        // views.
        grid.removeAllViews();
        for (RoomElement element : room.getElements()) {
            final int tableId = element.elementId;
            Button button = new Button(this);
            button.setAllCaps(false);
            String caption = element.name == null ? String.valueOf(tableId) : element.name;
            // Reserved is tested before occupied; a table that is both shows only Reserved.
            if (otherReserved.contains(tableId))
                caption += "\n" + MsgCloud.getMessage("Reserved");
            else if (occupied.contains(tableId))
                caption += "\n" + MsgCloud.getMessage("TableOccupied");
            button.setText(caption);
            button.setEnabled(isSelectable(tableId));
            // Blue for selected, green for pickable, grey for disabled.
            button.setBackgroundColor(selected.contains(tableId) ? Color.rgb(150, 190, 240) : button.isEnabled() ? Color.rgb(200, 230, 200) : Color.rgb(200, 200, 200));
            button.setOnClickListener(v -> {
                // remove returns false when the table was not selected, and then it is added: a
                // toggle.
                if (!selected.remove(tableId))
                    selected.add(tableId);
                showTables();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = ScreenHelper.getScaled(150);
            params.height = ScreenHelper.getScaled(110);
            params.setMargins(8, 8, 8, 8);
            grid.addView(button, params);
        }
    }

    private boolean isSelectable(int tableId) {
        // A selected table stays enabled so it can always be unselected, even when reserved
        // elsewhere or occupied.
        if (selected.contains(tableId))
            return true;
        if (forbidTableReserved && otherReserved.contains(tableId))
            return false;
        // Other tables are blocked only when occupied and occupied ones are not allowed.
        return allowTableOccupied || !occupied.contains(tableId);
    }

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        if (itemId == MENU_ACCEPT && room != null) {
            ArrayList<Integer> roomIds = new ArrayList<>();
            ArrayList<Integer> tableIds = new ArrayList<>();
            // Walking the room's elements keeps the result in the room's order and leaves out ids
            // in selected that are not tables of this room.
            for (RoomElement element : room.getElements())
                if (selected.contains(element.elementId)) {
                    // roomIds repeats this room's id once per table, so the two lists stay
                    // parallel.
                    roomIds.add(roomId);
                    tableIds.add(element.elementId);
                }
            Intent result = new Intent();
            result.putIntegerArrayListExtra("roomIds", roomIds);
            result.putIntegerArrayListExtra("tableIds", tableIds);
            // isCustomerShown is passed back unchanged for the caller.
            result.putExtra("isCustomerShown", getIntent().getBooleanExtra("isCustomerShown", false));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
