/*
 * Builds the menu for the devices screen: after clearing it, only an Accept item with the finish
 * icon is added on the right and kept as closeItem.
 */
package icg.android.devicesConfig;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class MainMenuDevicesConfig extends MainMenuBase {

    public MainMenuDevicesConfig(Context context, AttributeSet attrs) {
        super(context, attrs);

        clear();
        closeItem = addItemRight(2, MsgCloud.getMessage("Accept"),
                ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
    }

}
