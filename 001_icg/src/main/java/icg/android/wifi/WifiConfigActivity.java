package icg.android.wifi;

import icg.android.activities.titledActivity.TitledActivity;
import icg.cloud.messages.MsgCloud;

/** The network settings screen the setup offers when no network is connected. Close returns to the caller. */
public class WifiConfigActivity extends TitledActivity {

    @Override
    protected String getScreenTitle() {
        return MsgCloud.getMessage("Wifi");
    }
}
