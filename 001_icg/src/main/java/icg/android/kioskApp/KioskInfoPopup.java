/*
 * Slide-in popup that shows one message in a light font over a nine-patch background. The label is
 * created empty in the constructor, and setMessage replaces its text and invalidates so the popup
 * redraws.
 */
package icg.android.kioskApp;

import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.slidePopup.SceneSlidePopup;

public class KioskInfoPopup extends SceneSlidePopup {
    private SceneTextFont messageFont;
    private SceneLabel messageLabel;

    public KioskInfoPopup(){
        setBackground(ImageLibrary.INSTANCE.getNinePatch(R.drawable.popupright));

        messageFont = new SceneTextFont(CustomTypeFace.getSongTypeface(), ScreenHelper.getScaled(28), 0xFFEEEEEE,
                Layout.Alignment.ALIGN_NORMAL, false);
        // The label box is fixed at 300 by 120 scaled pixels at 30,20 scaled, and setMessage
        // changes only its text.
        messageLabel = addLabel("", ScreenHelper.getScaled(30), ScreenHelper.getScaled(20), ScreenHelper.getScaled(300), ScreenHelper.getScaled(120), messageFont);

    }

    public void setMessage(String message){
        messageLabel.setText(message);
        invalidate();
    }
}
