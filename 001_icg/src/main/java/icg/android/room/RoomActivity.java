/*
 * Shows a room's tables as a grid of buttons coloured by their hub state, and opens, splits or
 * moves their sales. onCreate builds the views, then loadRoom reads the room through DaoRoom and
 * makes one button per element. onResume and several controller callbacks call refreshState, which
 * asks the hub for the room state on a thread and repaints through showStates on the UI thread.
 * The states map, filled only by refreshState, decides what a tap or long touch does. Change table
 * takes two steps: onTableAvailableForShift stores shiftSourceTableId, and the next tap picks the
 * target and opens SplitTablesActivity.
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
import icg.android.controls.messageBox.MessageBox;
import icg.android.document.DocumentActivity;
import icg.android.split.SplitActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.roomEditor.OnRoomControllerEventListener;
import icg.tpv.business.models.roomEditor.RoomController;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.services.room.DaoRoom;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The room screen of a hospitality POS (seller selection opens it): the tables of a room ("roomId"
 * extra, else the first room) with their state on the hub (free, with sales, locked by a POS). A
 * tap on a table that no other POS holds opens its sale in the sale screen (DocumentActivity with
 * the extras roomId and tableId; it loads the table's sales on hold or starts a new one). The table
 * options' Split and Change table go through RoomController, which first checks on the hub that no
 * other POS holds the table.
 */
public class RoomActivity extends GuiceActivity implements OnMenuSelectedListener, OnRoomControllerEventListener {

    /**
     * Ids of the top menu's items, told apart from the options popup's by the sender in
     * onMenuSelected.
     */
    private static final int MENU_CLOSE = 1;
    private static final int MENU_REFRESH = 2;

    @Inject
    private DaoRoom daoRoom;
    @Inject
    private HubProxy hubProxy;
    @Inject
    private RoomController controller;

    /**
     * The room shown, from the extra or else the first room; room stays null when it can't be
     * read, and refreshState then does nothing.
     */
    private int roomId;
    /**
     * Read from the starting intent and passed on unchanged to DocumentActivity.
     */
    private boolean hasDeposit;
    private Room room;
    /**
     * Hub state per table id, rebuilt by each refreshState; a table with no entry is drawn and
     * treated as free.
     */
    private final Map<Integer, RoomElementState> states = new HashMap<>();
    /**
     * Button per table id, filled by loadRoom and looked up by showStates.
     */
    private final Map<Integer, Button> tableButtons = new HashMap<>();
    private TextView titleView;
    private GridLayout grid;
    private MessageBox messageBox;
    private TableOptionsPopup tableOptionsPopup;
    /**
     * Table the options popup was opened for, read when one of its options is picked.
     */
    private int optionsTableId;
    /** The table whose sale Change table moves, while the target table is awaited (else 0). */
    private int shiftSourceTableId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done first, since the layout below is sized through ScreenHelper.getScaled and
        // isHorizontal.
        ScreenHelper.Initialize(this);
        hasDeposit = getIntent().getBooleanExtra("hasDeposit", false);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(235, 235, 235));
        MainMenuBase mainMenu = new MainMenuBase(this, null);
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.addItem(MENU_REFRESH, MsgCloud.getMessage("Refresh"), null);
        mainMenu.closeItem = mainMenu.addItemRight(MENU_CLOSE, MsgCloud.getMessage("Close"), null);
        mainMenu.setCloseStyle();
        layout.addView(mainMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60)));

        titleView = new TextView(this);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setTextSize(22);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(50)));

        grid = new GridLayout(this);
        // Six columns in landscape, three in portrait.
        grid.setColumnCount(ScreenHelper.isHorizontal ? 6 : 3);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(grid);
        layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        messageBox = new MessageBox(this, null);
        layout.addView(messageBox);
        // The RelativeLayout frame lets the options popup lie over the grid at its own margins.
        android.widget.RelativeLayout frame = new android.widget.RelativeLayout(this);
        frame.addView(layout, new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
        tableOptionsPopup = new TableOptionsPopup(this, null);
        tableOptionsPopup.setOnMenuSelectedListener(this);
        android.widget.RelativeLayout.LayoutParams popupParams = new android.widget.RelativeLayout.LayoutParams(ScreenHelper.getScaled(300), ScreenHelper.getScaled(250));
        // Centred horizontally: the left margin is half the width left over, e.g. a 1280 screen
        // with a scaled 300 popup gives 490.
        popupParams.setMargins((ScreenHelper.screenWidth - ScreenHelper.getScaled(300)) / 2, ScreenHelper.getScaled(120), 0, 0);
        frame.addView(tableOptionsPopup, popupParams);
        tableOptionsPopup.setSize(ScreenHelper.getScaled(300), ScreenHelper.getScaled(250));
        tableOptionsPopup.setItemSize(ScreenHelper.getScaled(260), ScreenHelper.getScaled(60));
        tableOptionsPopup.setDirection(icg.android.controls.MenuPopup.Direction.none);
        setContentView(frame);
        // The controller reports back through the On... callbacks further down.
        controller.setOnRoomControllerEventListener(this);

        // -1 when the extra is missing, which loadRoom takes as the first room.
        loadRoom(getIntent().getIntExtra("roomId", -1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume, so the states shown are fetched again each time the screen comes
        // back to the front.
        refreshState();
    }

    private void loadRoom(int requestedRoomId) {
        try {
            // An id of 0 or below means the first room from DaoRoom; any exception while reading
            // leaves room null.
            roomId = requestedRoomId > 0 ? requestedRoomId : daoRoom.getFirstRoomId();
            room = daoRoom.getRoom(roomId);
        } catch (Exception e) {
            room = null;
        }
        // Old buttons are removed before the null check, so an unreadable room shows only the
        // message.
        grid.removeAllViews();
        tableButtons.clear();
        if (room == null) {
            titleView.setText(MsgCloud.getMessage("TableNotConfigured"));
            return;
        }
        titleView.setText(room.getName());
        for (RoomElement element : room.getElements()) {
            Button button = new Button(this);
            button.setAllCaps(false);
            button.setTextColor(Color.BLACK);
            final int tableId = element.elementId;
            // tableId is captured per button, so each listener opens its own table.
            button.setOnClickListener(v -> onTableSelected(tableId));
            button.setOnLongClickListener(v -> {
                showTableOptions(tableId);
                // true consumes the long touch, so it is not also taken as a click.
                return true;
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = ScreenHelper.getScaled(150);
            params.height = ScreenHelper.getScaled(110);
            params.setMargins(8, 8, 8, 8);
            grid.addView(button, params);
            tableButtons.put(tableId, button);
        }
        // Drawn at once from the states already held, which are empty on the first load, so every
        // table shows free until the hub answers.
        showStates();
    }

    /** Reads the room's state from the hub (on a thread) and shows it. */
    public void refreshState() {
        // Nothing to ask for without a room; this also keeps showStates from reading a null room.
        if (room == null)
            return;
        new Thread(() -> {
            // The hub call blocks, so it runs off the UI thread; the map and views are only
            // touched back on it.
            CommandResult result = hubProxy.getRoomState(roomId);
            runOnUiThread(() -> {
                // Cleared even when the read fails, so a failure shows every table as free along
                // with the warning; OK with no data clears silently.
                states.clear();
                if (result.executionResult == ExecutionResult.OK && result.resultData != null)
                    for (RoomElementState state : ((RoomElementStateList) result.resultData).list)
                        states.put(state.elementId, state);
                else if (result.executionResult != ExecutionResult.OK)
                    messageBox.show(MsgCloud.getMessage("Warning"), result.errorMessage == null ? MsgCloud.getMessage("CantAccessNetServer") : result.errorMessage);
                // Repaints every button from the new map.
                showStates();
            });
        }).start();
    }

    private void showStates() {
        for (RoomElement element : room.getElements()) {
            Button button = tableButtons.get(element.elementId);
            RoomElementState state = states.get(element.elementId);
            // A table without a name shows its id.
            String caption = element.name == null ? String.valueOf(element.elementId) : element.name;
            int color = Color.rgb(200, 230, 200);
            // Locked wins over occupied: a locked table with sales shows only the lock in orange;
            // a table with at least one sale shows blue; any other shows green.
            if (state != null && state.isLocked) {
                caption += "\n" + MsgCloud.getMessage("TableLockedAtPos");
                color = Color.rgb(240, 190, 150);
            } else if (state != null && state.numberOfDocuments > 0) {
                caption += "\n" + MsgCloud.getMessage("TableOccupied");
                color = Color.rgb(150, 190, 240);
            }
            button.setText(caption);
            button.setBackgroundColor(color);
        }
    }

    /** A table a POS holds (locked on the hub) can't be opened; any other opens in the sale screen. */
    public void onTableSelected(int tableId) {
        RoomElementState state = states.get(tableId);
        // While shift mode is on, this tap is taken as the target table instead of being opened.
        if (shiftSourceTableId > 0) {
            // the table chosen after Change table takes the sale, or the lines moved to it
            int source = shiftSourceTableId;
            // Shift mode ends on this tap even when the target is refused and nothing opens.
            shiftSourceTableId = 0;
            titleView.setText(room.getName());
            // The source table itself, or a table locked on the hub, is ignored without a message.
            if (tableId != source && (state == null || !state.isLocked))
                startActivity(new Intent(this, icg.android.split.SplitTablesActivity.class).putExtra("sourceRoomId", roomId).putExtra("sourceTableId", source)
                        .putExtra("targetRoomId", roomId).putExtra("targetTableId", tableId));
            return;
        }
        // A table held by a POS is refused here; tables with sales or free ones open alike.
        if (state != null && state.isLocked) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableLockedAtPos"));
            return;
        }
        // The sale screen reads these extras to load the table's sales or start one.
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("tableId", tableId);
        intent.putExtra("hasDeposit", hasDeposit);
        startActivity(intent);
    }

    /** A long touch on a table shows its options: split and change table, for a table with a sale on hold. */
    public void showTableOptions(int tableId) {
        // Options are shown only for a table with at least one sale that is not locked; otherwise
        // the popup is cleared and stays hidden.
        RoomElementState state = states.get(tableId);
        optionsTableId = tableId;
        tableOptionsPopup.clear();
        if (state != null && state.numberOfDocuments > 0 && !state.isLocked) {
            tableOptionsPopup.addItem(TableOptionsPopup.SPLIT, MsgCloud.getMessage("Split"), icg.android.imageLibrary.ImageLibrary.INSTANCE.getImage(this, icg.android.start.R.drawable.ico_split));
            tableOptionsPopup.addItem(TableOptionsPopup.TABLE_SHIFT, MsgCloud.getMessage("ChangeTable"), icg.android.imageLibrary.ImageLibrary.INSTANCE.getImage(this, icg.android.start.R.drawable.ico_table_change));
            tableOptionsPopup.show();
        }
    }

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        // The top menu and the options popup both report here; sender tells which one, so the
        // popup's item ids are only checked for the popup.
        if (sender == tableOptionsPopup) {
            tableOptionsPopup.hide();
            if (itemId == TableOptionsPopup.SPLIT)
                controller.splitTable(roomId, optionsTableId);
            else if (itemId == TableOptionsPopup.TABLE_SHIFT)
                controller.checkTableForShift(roomId, optionsTableId, true);
        } else if (itemId == MENU_CLOSE)
            finish();
        else if (itemId == MENU_REFRESH)
            refreshState();
    }

    @Override
    public void onTableAvailableForSplit(int roomId, int elementId) {
        // Controller callbacks post their screen work through runOnUiThread.
        runOnUiThread(() -> startActivity(new Intent(this, SplitActivity.class).putExtra("roomId", roomId).putExtra("tableId", elementId)));
    }

    @Override
    public void onTableAvailableForShift(int roomId, int elementId, boolean unlockTableAfterShift, double minAmount) {
        runOnUiThread(() -> {
            // Starts shift mode: the title asks for the target and the next onTableSelected takes
            // it.
            shiftSourceTableId = elementId;
            titleView.setText(MsgCloud.getMessage("SelectTargetTable"));
        });
    }

    @Override
    public void onException(Exception exception) {
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage()));
    }

    @Override
    public void onKitchenPrinterException(Map<Integer, KitchenTaskError> kitchenPrinterExceptions) {
        showKitchenErrors(MsgCloud.getMessage("KitchenPrinters"), kitchenPrinterExceptions);
    }

    @Override
    public void onKitchenScreenException(Map<Integer, KitchenTaskError> kitchenScreenExceptions) {
        showKitchenErrors(MsgCloud.getMessage("KitchenScreens"), kitchenScreenExceptions);
    }

    private void showKitchenErrors(String title, Map<Integer, KitchenTaskError> errors) {
        // One line per error message, in the map's value order.
        StringBuilder text = new StringBuilder();
        for (KitchenTaskError error : errors.values())
            text.append(error.errorMessage).append('\n');
        runOnUiThread(() -> messageBox.show(title, text.toString()));
    }

    @Override
    public void onQRIdAssigned(QrData qrData) {
        // A new QR id only rereads the room's state.
        runOnUiThread(this::refreshState);
    }

    @Override
    public void onTableOptionsAreChecked(boolean isTableLockedBySeller, int amountType, int tipsAmountType, boolean allowDepartmentSales,
            boolean allowDecimals, boolean changeTableMode, boolean isManualDiscount) {
        // Only the seller lock is acted on, shown as a warning through onException.
        if (isTableLockedBySeller)
            onException(new Exception(MsgCloud.getMessage("LockedSaleBySeller")));
    }

    @Override
    public void OnTableAvailableForOpen(int roomId, int elementId, boolean askForCovers, RoomElement roomElement) {
        // Open, totalize and walk-in all reuse onTableSelected, so its lock check and shift mode
        // apply to them too.
        runOnUiThread(() -> onTableSelected(elementId));
    }

    @Override
    public void onTableAvailableForTotalize(int roomId, int elementId, UUID mergeDocumentGUID, boolean allowMultipleSales) {
        runOnUiThread(() -> onTableSelected(elementId));
    }

    @Override
    public void onTableAvailableForWalkIn(int roomId, int elementId, boolean isBar, RoomElement roomElement) {
        runOnUiThread(() -> onTableSelected(elementId));
    }

    @Override
    public void onTableAvailableForUnlockWalkIn(int roomId, int elementId) {
        // Unlock, HioPay and waiter updates all just reread the room's state.
        runOnUiThread(this::refreshState);
    }

    @Override
    public void onHioPayLockUpdated(int roomId, int elementId) {
        runOnUiThread(this::refreshState);
    }

    @Override
    public void onWaiterRequestedUpdated(int roomId, int elementId) {
        runOnUiThread(this::refreshState);
    }
}
