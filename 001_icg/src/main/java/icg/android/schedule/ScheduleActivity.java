package icg.android.schedule;

import icg.android.activities.fileActivity.ExtrasActivity;
import icg.cloud.messages.MsgCloud;

/**
 * The hairdresser's schedule (premium hairdresser licence, extra hasDeposit): titled, with what it was opened with.
 */
public class ScheduleActivity extends ExtrasActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Schedule");
	}
}
