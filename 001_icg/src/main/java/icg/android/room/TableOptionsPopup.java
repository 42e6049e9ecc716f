/*
 * Builds the option menu for a table in the room view. Each initialize method picks options from
 * its boolean flags and adds them, in a fixed order, to the inherited MenuPopup. Every item is
 * tagged with one of the int ids below, so the caller can tell which option was chosen. Every
 * initializer except initialize starts by calling clear(). The three table-state initializers near
 * the end also switch on the new style design.
 */
package icg.android.room;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.reservationNew.models.RoomOptionsTable;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class TableOptionsPopup extends MenuPopup {

    /**
     * Ids run in steps of five from 10 to 65, then in steps of one from 66 to 72. This class
     * relies only on their being distinct, since it just passes them to addItem.
     */
    public static final int SPLIT = 10;
    public static final int TABLE_SHIFT = 15;
    public static final int TOTALIZE = 20;
    public static final int UNLOCK = 25;
    public static final int PRINT_TABLE_QR = 30;
    public static final int WALK_IN = 35;
    public static final int RELEASE_WALK_IN = 40;
    public static final int SEE_OCCUPATION = 45;
    public static final int ATTEND = 50;
    public static final int LOCK_HIOPAY = 55;
    public static final int UNLOCK_HIOPAY = 60;
    public static final int MARCH_ORDER = 65;
    public static final int HIOBOT = 66;
    public static final int STATUS = 67;
    public static final int ADD_TABLE = 68;
    public static final int SEPARATE_TABLE = 69;
    public static final int NEW_RESERVATION = 70;
    public static final int GET_UP = 71;
    public static final int ASSIGN_CASHIER = 72;

    /**
     * Configures the popup once, at construction: orientation mode, a close button and scrolling
     * for long lists. It then hides the popup, so it stays invisible until a caller fills and
     * shows it.
     */
    public TableOptionsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientationMode();
        showCloseButton();
        setScrollable(true);

        hide();
    }

    /**
     * Adds split (only when canSplit), change table and close sale, then HioBot and Status when
     * their flags are set. Unlike every other initializer here, it does not call clear() first.
     */
    public void initialize(boolean canSplit, boolean showHioBot, boolean showStatus) {
        if (canSplit) {
            addItem(SPLIT, MsgCloud.getMessage("Split"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_split));
        }

        addItem(TABLE_SHIFT, MsgCloud.getMessage("ChangeTable"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_table_change));
        addItem(TOTALIZE, MsgCloud.getMessage("CloseSale"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_totalize));

        if (showHioBot)
            addItem(HIOBOT, MsgCloud.getMessage("HioBot"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_hiobot));

        if (showStatus)
            addItem(STATUS, MsgCloud.getMessage("Status"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_status));
    }

    public void initializeWithAllOptions(boolean canTotalize, boolean printActive, boolean canTableShift, boolean canSplit, boolean walkInTable,
                                         boolean canUnlockWalkInTable, boolean hioPayActive, boolean attendActive, boolean hioPayUnlocked, boolean hideOptions,
                                         boolean showHioBot, boolean showStatus, boolean showAddTable, boolean showSeparateTable, boolean showAssignCashier) {

        // Starting from clear() means the list is rebuilt from these flags alone.
        this.clear();

        // hideOptions suppresses split, change table and close sale together, whatever canSplit,
        // canTableShift and canTotalize say. For example, canSplit=true with hideOptions=true adds
        // no SPLIT item.
        if (canSplit && !hideOptions)
            addItem(SPLIT, MsgCloud.getMessage("Split"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_split));

        if (canTableShift && !hideOptions)
            addItem(TABLE_SHIFT, MsgCloud.getMessage("ChangeTable"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_table_change));

        if (canTotalize && !hideOptions)
            addItem(TOTALIZE, MsgCloud.getMessage("CloseSale"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_totalize));

        // In this variant UNLOCK, and further down MARCH_ORDER, are added whatever the flags are.
        addItem(UNLOCK, MsgCloud.getMessage("UnlockTable"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_openlock));
        if(showAssignCashier)
            addItem(ASSIGN_CASHIER, MsgCloud.getMessage("AssignCashier"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_sellers));

        if (printActive)
            addItem(PRINT_TABLE_QR, MsgCloud.getMessage("PrintQR"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));

        // Release needs both flags: the table is a walk-in table and the user may also unlock it.
        if (walkInTable && canUnlockWalkInTable)
            addItem(RELEASE_WALK_IN, MsgCloud.getMessage("ReleaseTable"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_walkin_green));

        // Only one of the two HioPay ids is added, both under the same HioPay label. With
        // hioPayUnlocked true it is UNLOCK_HIOPAY with the unlock icon, otherwise LOCK_HIOPAY with
        // the lock icon, so only the id tells the two apart.
        if (hioPayActive) {
            if (hioPayUnlocked)
                addItem(UNLOCK_HIOPAY, MsgCloud.getMessage("HioPay"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_unlock));
            else
                addItem(LOCK_HIOPAY, MsgCloud.getMessage("HioPay"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_lock));
        }

        if (attendActive)
            addItem(ATTEND, MsgCloud.getMessage("Attend"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_walk));

        addItem(MARCH_ORDER, MsgCloud.getMessage("MarchOrder"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_order));

        if (showHioBot)
            addItem(HIOBOT, MsgCloud.getMessage("HioBot"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_hiobot));

        if (showStatus)
            addItem(STATUS, MsgCloud.getMessage("Status"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_status));

        // Add tables and separate table never both appear, and add takes precedence. With
        // showAddTable=true and showSeparateTable=true only ADD_TABLE is added; SEPARATE_TABLE
        // needs showAddTable to be false.
        if (showAddTable)
            addItem(ADD_TABLE, MsgCloud.getMessage("AddTables"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_add_table));
        else if (showSeparateTable)
            addItem(SEPARATE_TABLE, MsgCloud.getMessage("SeparateTable"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_separate_table));

    }

    /**
     * Always starts with UNLOCK. It has no split, change table, close sale or march order items,
     * and for walk-in it offers Occupy rather than release.
     */
    public void initializeWithUnlockOption(boolean printActive, boolean canOccupyWalkIn, boolean hioPayActive, boolean attendActive,
                                           boolean hioPayUnlocked, boolean showHioBot, boolean showStatus, boolean showAddTable, boolean showSeparateTable) {
        this.clear();

        addItem(UNLOCK, MsgCloud.getMessage("UnlockTable"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_openlock));

        if (printActive)
            addItem(PRINT_TABLE_QR, MsgCloud.getMessage("PrintQR"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));

        // Occupy uses the WALK_IN id here, whereas initializeWithAllOptions uses RELEASE_WALK_IN
        // for a walk-in table.
        if (canOccupyWalkIn)
            addItem(WALK_IN, MsgCloud.getMessage("Occupy"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_walkin_green));

        if (hioPayActive) {
            if (hioPayUnlocked)
                addItem(UNLOCK_HIOPAY, MsgCloud.getMessage("HioPay"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_unlock));
            else
                addItem(LOCK_HIOPAY, MsgCloud.getMessage("HioPay"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_lock));
        }


        if (attendActive)
            addItem(ATTEND, MsgCloud.getMessage("Attend"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_walk));

        if (showHioBot)
            addItem(HIOBOT, MsgCloud.getMessage("HioBot"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_hiobot));

        if (showStatus)
            addItem(STATUS, MsgCloud.getMessage("Status"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_status));

        if (showAddTable)
            addItem(ADD_TABLE, MsgCloud.getMessage("AddTables"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_add_table));
        else if (showSeparateTable)
            addItem(SEPARATE_TABLE, MsgCloud.getMessage("SeparateTable"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_separate_table));
    }

    /**
     * Applies the same hideOptions rule for split, change table and close sale as
     * initializeWithAllOptions, but has no UNLOCK, walk-in or HioPay items. MARCH_ORDER is added
     * whatever the flags are.
     */
    public void initializeWithSaleOptions(boolean canTotalize, boolean canPrint, boolean canTableShift, boolean canSplit, boolean hideOptions,
                                           boolean attendActive, boolean showHioBot, boolean showStatus, boolean showAddTable,
                                           boolean showSeparateTable, boolean showAssignCashier) {
        this.clear();

        if (canSplit && !hideOptions)
            addItem(SPLIT, MsgCloud.getMessage("Split"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_split));

        if (canTableShift && !hideOptions)
            addItem(TABLE_SHIFT, MsgCloud.getMessage("ChangeTable"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_table_change));

        if (canTotalize && !hideOptions)
            addItem(TOTALIZE, MsgCloud.getMessage("CloseSale"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_totalize));

        if(showAssignCashier)
            addItem(ASSIGN_CASHIER, MsgCloud.getMessage("AssignCashier"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_sellers));

        if (canPrint)
            addItem(PRINT_TABLE_QR, MsgCloud.getMessage("PrintQR"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));

        if (attendActive)
            addItem(ATTEND, MsgCloud.getMessage("Attend"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_walk));


        addItem(MARCH_ORDER, MsgCloud.getMessage("MarchOrder"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_order));

        if (showHioBot)
            addItem(HIOBOT, MsgCloud.getMessage("HioBot"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_hiobot));

        if (showStatus)
            addItem(STATUS, MsgCloud.getMessage("Status"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_status));

        if (showAddTable)
            addItem(ADD_TABLE, MsgCloud.getMessage("AddTables"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_add_table));
        else if (showSeparateTable)
            addItem(SEPARATE_TABLE, MsgCloud.getMessage("SeparateTable"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_separate_table));


    }

    /**
     * Always offers print QR and Occupy first, before any flagged items.
     */
    public void initializeWithQROptions(boolean attendActive, boolean showHioBot, boolean showStatus, boolean showAddTable,
                                        boolean showSeparateTable, boolean hioPayActive, boolean hioPayUnlocked) {
        this.clear();


        addItem(PRINT_TABLE_QR, MsgCloud.getMessage("PrintQR"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));
        addItem(WALK_IN, MsgCloud.getMessage("Occupy"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_walkin_green));


        if (attendActive)
            addItem(ATTEND, MsgCloud.getMessage("Attend"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_walk));

        if (showHioBot)
            addItem(HIOBOT, MsgCloud.getMessage("HioBot"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_hiobot));

        if (showStatus)
            addItem(STATUS, MsgCloud.getMessage("Status"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_status));

        if (showAddTable)
            addItem(ADD_TABLE, MsgCloud.getMessage("AddTables"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_add_table));
        else if (showSeparateTable)
            addItem(SEPARATE_TABLE, MsgCloud.getMessage("SeparateTable"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_separate_table));

        // HioPay appears here only in its locked form, when hioPayActive is true and
        // hioPayUnlocked is false; an unlocked HioPay adds nothing. It is also placed last, after
        // add/separate table, unlike in the other variants.
        if(hioPayActive && !hioPayUnlocked){
            addItem(LOCK_HIOPAY, MsgCloud.getMessage("HioPay"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_lock));
        }


    }

    /**
     * Builds a minimal menu: SEE_OCCUPATION every time, plus HioBot and Status when flagged.
     */
    public void initializeTableSelectionOptions(boolean showHioBot, boolean showStatus) {
        this.clear();

        addItem(SEE_OCCUPATION, MsgCloud.getMessage("SeeOccupation"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_table_occupation));
        if (showHioBot)
            addItem(HIOBOT, MsgCloud.getMessage("HioBot"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_hiobot));

        if (showStatus)
            addItem(STATUS, MsgCloud.getMessage("Status"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_status));
    }

    /**
     * Builds the menu for a free table. New reservation and see occupation are always added;
     * walk-in and interchange depend on the flags.
     */
    public void initializeOptionsWhenTableIsNotOccupied(boolean isWalkIn, boolean hasReservation) {
        this.clear();
        this.setNewStyleDesign(true);

        if (isWalkIn)
            addItem(WALK_IN, MsgCloud.getMessage("WalkIn"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.walk));

        addItem(NEW_RESERVATION, MsgCloud.getMessage("NewReservation"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.new_reservation));
        addItem(SEE_OCCUPATION, MsgCloud.getMessage("SeeOccupation"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.new_ico_table_occupation));

        // With a reservation, the TABLE_SHIFT id is reused under the Interchange label and a
        // different icon, so a caller handling TABLE_SHIFT receives it from this menu too.
        if (hasReservation)
            addItem(TABLE_SHIFT, MsgCloud.getMessage("Interchange"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.cena20));

    }

    /**
     * GET_UP is offered only when the table has a reservation and tableStatus equals
     * RoomOptionsTable.SITTING_FROM_RESERVATION. SEE_OCCUPATION is added in every case, after it.
     */
    public void initializeOptionsWhenTableIsOccupied(boolean hasReservation, int tableStatus, boolean isRestaurantActivity) {
        this.clear();
        this.setNewStyleDesign(true);

        if (hasReservation && tableStatus == RoomOptionsTable.SITTING_FROM_RESERVATION) {
            // Both branches use the same GET_UP id and icon; isRestaurantActivity only chooses the
            // label text.
            if (isRestaurantActivity) {
                addItem(GET_UP, MsgCloud.getMessage("GetUp"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.levantar));
            } else {
                addItem(GET_UP, MsgCloud.getMessage("ReleaseTable"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.levantar));
            }
        }

        addItem(SEE_OCCUPATION, MsgCloud.getMessage("SeeOccupation"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.new_ico_table_occupation));
    }

    /**
     * Builds a single-item menu holding only SEE_OCCUPATION, in the new style.
     */
    public void initializeOccupationOptions() {
        this.clear();
        this.setNewStyleDesign(true);
        addItem(SEE_OCCUPATION, MsgCloud.getMessage("SeeOccupation"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.new_ico_table_occupation));
    }
}
