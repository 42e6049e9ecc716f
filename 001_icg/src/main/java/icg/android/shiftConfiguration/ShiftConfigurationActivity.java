package icg.android.shiftConfiguration;

import icg.android.activities.titledActivity.TitledActivity;
import icg.cloud.messages.MsgCloud;

/** The shifts' configuration (extra: isInitialization when the setup opens it). Close returns to the caller. */
public class ShiftConfigurationActivity extends TitledActivity {

    @Override
    protected String getScreenTitle() {
        return MsgCloud.getMessage("Shifts");
    }
}
