package icg.android.bakery.delivery;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The delivery screen's menu: build the delivery notes (4), print them (3), back to the deliveries
 * (6) and Close (1).
 */
public class MainMenuDelivery extends MainMenu {

    public MainMenuDelivery(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItem(4, MsgCloud.getMessage("DeliveryNotes"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
        addItem(3, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));
        addItem(6, MsgCloud.getMessage("Return"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return));
        addItemRight(1, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
    }
}
