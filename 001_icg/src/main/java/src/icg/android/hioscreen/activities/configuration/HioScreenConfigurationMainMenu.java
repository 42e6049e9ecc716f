/*
 * Builds the configuration screen's menu. reconfigure rebuilds it from scratch, so the items shown
 * always match the last modified flag passed.
 */
package src.icg.android.hioscreen.activities.configuration;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The kitchen screen configuration menu: Close (1) always; with unsaved changes also Save (2) and
 * Cancel (5), which reloads the stored configuration.
 */
public class HioScreenConfigurationMainMenu extends MainMenu {

    public HioScreenConfigurationMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A new menu starts as unmodified, with Close only.
        reconfigure(false);
    }

    public void reconfigure(boolean modified) {
        // Clearing first keeps Save and Cancel from being added twice when reconfigure is called
        // with true again.
        clear();
        if (modified) {
            addItem(2, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
            addItem(5, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
        }
        // Close is placed on the right and added in both cases.
        addItemRight(1, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
    }
}
