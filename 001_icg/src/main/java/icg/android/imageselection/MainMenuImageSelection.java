/*
 * Builds the menu once in the constructor. clear drops whatever the base menu holds, then the
 * business entry is added on the left and Close on the right, with images taken from the shared
 * ImageLibrary cache.
 */
package icg.android.imageselection;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/** Menu of the image screens: the business type selector and Close. */
public class MainMenuImageSelection extends MainMenuBase {

    public static final int BUSINESS = 1;
    public static final int CLOSE = 2;

    public MainMenuImageSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear();
        addItem(BUSINESS, MsgCloud.getMessage("BusinessType"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
        addItemRight(CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_return));
    }
}
