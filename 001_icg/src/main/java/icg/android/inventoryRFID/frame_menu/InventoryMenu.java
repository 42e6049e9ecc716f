/*
 * Button menu for the inventory screen with three button sets, chosen by the inventory state:
 * empty, unfiltered or filtered. Each set clears the current buttons and rebuilds them from the
 * ids declared here. The listener receives those ids when a button is clicked and dispatches on
 * them.
 */
package icg.android.inventoryRFID.frame_menu;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.rfid.RFIDMenu;
import icg.android.controls.rfid.RFIDMenuListener;
import icg.cloud.messages.MsgCloud;

public class InventoryMenu extends RFIDMenu {
    /**
     * Result codes passed to the listener when a button is clicked.
     */
    public static final int ADD_PRODUCTS = 1;
    public static final int START_READING = 2;
    public static final int CHANGE_WAREHOUSE = 3;

    public static final int FILTER_BY_MISSING = 5;
    public static final int FILTER_BY_MISPLACED = 7;
    public static final int REMOVE_FILTERS = 8;

    public static final int CANCEL = 9;

    public InventoryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setListener(RFIDMenuListener menuListener) {
        this.listener = menuListener;
    }

    public void setEmptyInventoryOptions() {
        // Clearing first keeps the sets from stacking when the options are set more than once.
        buttons.clear();
        addButton(CHANGE_WAREHOUSE, buttonWidth, buttonHeight, MsgCloud.getMessage("WareHouseAndLocation"), true);
        addButton(ADD_PRODUCTS, buttonWidth, buttonHeight, MsgCloud.getMessage("AddProducts"), true);
        addButton(CANCEL, buttonWidth, buttonHeight, MsgCloud.getMessage("Cancel"), true);
    }

    /**
     * Adds the missing-products filter and remove-filters buttons between AddProducts and Cancel.
     */
    public void setNotFilteredInventoryOptions() {
        buttons.clear();
        addButton(CHANGE_WAREHOUSE, buttonWidth, buttonHeight, MsgCloud.getMessage("WareHouseAndLocation"), true);
        addButton(ADD_PRODUCTS, buttonWidth, buttonHeight, MsgCloud.getMessage("AddProducts"), true);
        addButton(FILTER_BY_MISSING, buttonWidth, buttonHeight, MsgCloud.getMessage("ShowDiscrepancyProducts"), true);
        addButton(REMOVE_FILTERS, buttonWidth, buttonHeight, MsgCloud.getMessage("RemoveFilters"), true);
        addButton(CANCEL, buttonWidth, buttonHeight, MsgCloud.getMessage("Cancel"), true);
    }

    /**
     * Only this set offers the misplaced-products filter, next to the missing-products one.
     */
    public void setFilteredInventoryOptions() {
        buttons.clear();
        addButton(CHANGE_WAREHOUSE, buttonWidth, buttonHeight, MsgCloud.getMessage("WareHouseAndLocation"), true);
        addButton(ADD_PRODUCTS, buttonWidth, buttonHeight, MsgCloud.getMessage("AddProducts"), true);
        addButton(FILTER_BY_MISSING, buttonWidth, buttonHeight, MsgCloud.getMessage("ShowDiscrepancyProducts"), true);
        addButton(FILTER_BY_MISPLACED, buttonWidth, buttonHeight, MsgCloud.getMessage("ShowDisplacedProducts"), true);
        addButton(REMOVE_FILTERS, buttonWidth, buttonHeight, MsgCloud.getMessage("RemoveFilters"), true);
        addButton(CANCEL, buttonWidth, buttonHeight, MsgCloud.getMessage("Cancel"), true);
    }
}
