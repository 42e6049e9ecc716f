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
        addItem(3, MsgCloud.getMessage("Print"), icon(R.drawable.ico_printer));
        addItem(6, MsgCloud.getMessage("Return"), icon(R.drawable.ico_return));
        addItemRight(1, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
    }

    /** An icon as big as the menu's own (menu_*), so that its caption fits in the bar below it. */
    private android.graphics.Bitmap icon(int drawable) {
        android.graphics.Bitmap image = ImageLibrary.INSTANCE.getImage(getContext(), drawable);
        android.graphics.Bitmap own = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish);
        return android.graphics.Bitmap.createScaledBitmap(image, own.getWidth(), own.getHeight(), true);
    }
}
