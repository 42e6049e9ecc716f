package icg.android.imageselection;

import icg.android.activities.titledActivity.TitledActivity;
import icg.cloud.messages.MsgCloud;

/** Picks an image of at least the given size (extras: minWidth, minHeight). Close returns to the caller. */
public class ImageSelectionActivity extends TitledActivity {

    @Override
    protected String getScreenTitle() {
        return MsgCloud.getMessage("Image") + " " + getIntent().getIntExtra("minWidth", 0) + " x " + getIntent().getIntExtra("minHeight", 0);
    }
}
