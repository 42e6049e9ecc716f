/*
 * Shows a single title label. Continue, handled in accept, asks the activity for frame 3, the
 * synchronization frame in SetupNavigator's numbering.
 */
package icg.android.setup.frames;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.setup.SetupMainActivity;
import icg.cloud.messages.MsgCloud;

/** The POS entered in configuration mode: Continue synchronises the configuration being edited. */
public class FrameConfiguration extends RelativeLayoutForm implements ISetupFrame {

    private SetupMainActivity activity;

    public FrameConfiguration(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLabel(1, 60, 40, MsgCloud.getMessage("Configuration"), 600);
    }

    public void setActivity(SetupMainActivity activity) {
        this.activity = activity;
    }

    /**
     * setActivity must have run first, since accept goes straight to the activity.
     */
    public void accept() {
        activity.showFrame(3);
    }

    @Override
    public void updateLayout() {
        // Sized to the whole screen; updateLayout is how the navigator refits it.
        setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
    }
}
