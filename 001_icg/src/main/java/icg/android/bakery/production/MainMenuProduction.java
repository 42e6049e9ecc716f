/*
 * Builds the production screen's main menu: a New item on the left, reported under
 * CMD_NEW_PRODUCTION, and a Close item on the right with id 1. Labels come from MsgCloud and icons
 * from ImageLibrary.
 */
package icg.android.bakery.production;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class MainMenuProduction extends MainMenu {

    public static final int CMD_NEW_PRODUCTION = 200;

    public MainMenuProduction(Context context, AttributeSet attrs) {
        super(context, attrs);

        addItem(CMD_NEW_PRODUCTION, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new));
        // Close uses id 1, which is kept distinct from CMD_NEW_PRODUCTION so the two commands can
        // be told apart.
        addItemRight(1, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));

    }
}
