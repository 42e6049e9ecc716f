/*
 * Places the devices configuration screen's views in scaled pixels. The frame sits below a top
 * band of 60 scaled pixels and fills the rest of the screen, and the info popup is placed at
 * scaled x 700, y 60 and starts hidden.
 */
package icg.android.devicesConfig;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;

public class LayoutHelperDevicesConfig extends LayoutHelper {

    public LayoutHelperDevicesConfig(Activity context) {
        super(context);
    }

    public void setFrame(DevicesConfigFrame frame) {
        // A null frame is ignored.
        if (frame!=null){
            frame.setMargins(0,  ScreenHelper.getScaled(60));
            frame.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(60));
        }
    }

    public void setInfoPopup(InfoPopup popup){
        // The popup must already have RelativeLayout parameters, or this cast fails.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popup.getLayoutParams();

        lp.setMargins(ScreenHelper.getScaled(700), ScreenHelper.getScaled(60), 0, 0);

        popup.setSize(ScreenHelper.getScaled(300), ScreenHelper.getScaled(81));
        popup.setTextSize(ScreenHelper.getScaled(18));
        popup.setVisibility(View.INVISIBLE);
    }

}
