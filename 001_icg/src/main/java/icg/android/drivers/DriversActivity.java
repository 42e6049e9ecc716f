package icg.android.drivers;

import icg.android.activities.fileActivity.ExtrasActivity;
import icg.cloud.messages.MsgCloud;

/**
 * The delivery drivers' screen a seller of the delivery profile enters (extra hasDeposit): titled, with what it was opened with.
 */
public class DriversActivity extends ExtrasActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Drivers");
	}
}
