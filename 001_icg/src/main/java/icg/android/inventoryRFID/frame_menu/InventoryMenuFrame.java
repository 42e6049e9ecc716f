/*
 * Menu screen for the inventory: a title, a separator and an InventoryMenu whose buttons depend on
 * the activity's inventory builder. updateOptions picks the button set from whether the builder
 * has lines and whether it is filtered by product group, so setActivity must run first. Button
 * clicks come back through onMenuButtonClick. Each click either switches to another frame or runs
 * a builder filter and returns to the inventory frame.
 */
package icg.android.inventoryRFID.frame_menu;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.rfid.RFIDMenuListener;
import icg.android.inventoryRFID.InventoryRFIDActivity;
import icg.cloud.messages.MsgCloud;

public class InventoryMenuFrame extends RelativeLayoutForm implements RFIDMenuListener {

    private InventoryRFIDActivity activity;
    private final InventoryMenu inventoryMenu;

    public InventoryMenuFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        addLabel(1, 20, 30, MsgCloud.getMessage("StockAdjustments").toUpperCase(), 500, FontType.BEBAS, 64, 0xFF70A965);
        addLine(2, 20, 110, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 20), 110, 0xFF70A965, false, 3);

        inventoryMenu = new InventoryMenu(context, attrs);
        addCustomView(2, 0, 0, inventoryMenu);
        // The menu is added at 0,0 and then placed and sized by initialize, using scaled values
        // and the full screen width.
        inventoryMenu.initialize(0, ScreenHelper.getScaled(150), ScreenHelper.screenWidth, ScreenHelper.getScaled(105));
        inventoryMenu.setListener(this);
    }

    public void setActivity(InventoryRFIDActivity activity) {
        this.activity = activity;
    }

    public void updateOptions() {
        // No lines gives the empty set; lines with a product-group filter give the filtered set;
        // lines without it give the unfiltered set.
        if (activity.inventoryBuilder.hasLines()) {
            if (activity.inventoryBuilder.isInventoryFilteredByProductGroup) {
                inventoryMenu.setFilteredInventoryOptions();
            } else {
                inventoryMenu.setNotFilteredInventoryOptions();
            }
        } else {
            inventoryMenu.setEmptyInventoryOptions();
        }
    }

    @Override
    public void onMenuButtonClick(Object sender, int resultCode) {
        switch (resultCode) {
            // Switches back to the inventory screen before starting the read.
            case InventoryMenu.START_READING:
                activity.showInventoryFrame();
                activity.startInventory();
                break;
            case InventoryMenu.CHANGE_WAREHOUSE:
                activity.showWarehouseFrame();
                break;
            case InventoryMenu.ADD_PRODUCTS:
                activity.showFilterFrame();
                break;
            case InventoryMenu.REMOVE_FILTERS:
                // Filters are removed before switching frames, the reverse of the two filter cases
                // below, which switch frames first and then apply the filter.
                activity.inventoryBuilder.removeFilters();
                activity.showInventoryFrame();
                break;
            case InventoryMenu.FILTER_BY_MISSING:
                activity.showInventoryFrame();
                activity.inventoryBuilder.filterByMissingProducts();
                break;
            case InventoryMenu.FILTER_BY_MISPLACED:
                activity.showInventoryFrame();
                activity.inventoryBuilder.filterByMisplacedProducts();
                break;
            // Cancel only returns to the inventory screen and leaves the filters unchanged.
            case InventoryMenu.CANCEL:
                activity.showInventoryFrame();
                break;
        }
    }
}
