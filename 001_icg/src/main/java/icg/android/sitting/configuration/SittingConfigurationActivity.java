package icg.android.sitting.configuration;

import android.os.Bundle;
import android.view.Gravity;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.PosConfiguration;

/**
 * The sitting app's settings of this POS as the central server gave them (cover: start frame or
 * video, and its images); closing it returns to the sitting app, which synchronizes to take any
 * change made centrally.
 */
public class SittingConfigurationActivity extends FileActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.setTitle(MsgCloud.getMessage("SittingConfiguration"));
        PosConfiguration pos = configuration.getPosConfiguration();
        int x = ScreenHelper.getScaled(40), width = ScreenHelper.getScaled(700), row = ScreenHelper.getScaled(50);
        form.addLabel(1, x, 0, MsgCloud.getMessage("Cover") + ": " + (pos.coverMode == 100002 ? MsgCloud.getMessage("Video") + " " + pos.coverVideo : MsgCloud.getMessage("StartFrame")), width, Gravity.LEFT);
        form.addLabel(2, x, row, MsgCloud.getMessage("Logo") + ": " + (pos.logoImage == null ? "-" : pos.logoImage.length + " bytes"), width, Gravity.LEFT);
        form.addLabel(3, x, 2 * row, MsgCloud.getMessage("Banner") + ": " + (pos.bannerImage == null ? "-" : pos.bannerImage.length + " bytes"), width, Gravity.LEFT);
        setResult(RESULT_OK);
    }

    @Override
    protected Form getForm() {
        return new Form(this, null);
    }
}
