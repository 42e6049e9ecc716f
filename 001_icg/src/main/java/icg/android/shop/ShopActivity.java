package icg.android.shop;

import icg.android.activities.titledActivity.TitledActivity;
import icg.cloud.messages.MsgCloud;

/** The shop's screen (extras: shopId, isInitialization when the setup opens it). Close returns to the caller. */
public class ShopActivity extends TitledActivity {

    @Override
    protected String getScreenTitle() {
        return MsgCloud.getMessage("Shop") + " " + getIntent().getIntExtra("shopId", 0);
    }
}
