package icg.android.purchase;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/** The purchase screen's menu: units, price and delete of the selected lines, the orders to receive, and Close (id 1). */
public class MainMenuPurchase extends MainMenuBase {

    public static final int UNITS = 10, PRICE = 11, DELETE = 12, RECEIVE = 13;

    public MainMenuPurchase(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItem(UNITS, MsgCloud.getMessage("Units"), null);
        addItem(PRICE, MsgCloud.getMessage("Price"), null);
        addItem(DELETE, MsgCloud.getMessage("Delete"), null);
        addItem(RECEIVE, MsgCloud.getMessage("Receive"), null);
        addItemRight(1, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_return));
    }
}
