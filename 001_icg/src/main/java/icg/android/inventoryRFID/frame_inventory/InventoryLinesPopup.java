/*
 * Action menu for selected inventory lines, offering product info, stock adjustment and cancel; it
 * starts hidden, and its owner shows or hides it as the selection changes.
 */
package icg.android.inventoryRFID.frame_inventory;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class InventoryLinesPopup extends MenuPopup {

    public static final int SHOW_PRODUCT_INFO = 200;
    public static final int ADJUST_STOCK = 201;

    public InventoryLinesPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        isHandheldDevice = true;
        setOrientationMode();
        setDirection(Direction.none);
        hide();
    }

    public void setOptions() {
        clear();
        addItem(SHOW_PRODUCT_INFO, MsgCloud.getMessage("ProductInfo"), ImageLibrary.INSTANCE.getImage(R.drawable.ico_comment));
        addItem(ADJUST_STOCK, MsgCloud.getMessage("Regularize"), ImageLibrary.INSTANCE.getImage(R.drawable.ico_edit));
        // Cancel uses id -1, which the listener treats as clearing the selection.
        addItem(-1, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(R.drawable.ico_return));
    }
}
