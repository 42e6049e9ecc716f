package icg.android.deliveryDriver;

import icg.android.activities.fileActivity.ExtrasActivity;
import icg.cloud.messages.MsgCloud;

/**
 * The delivery app's screen (HioDelivery licence, extra hasDeposit): titled, with what it was opened with.
 */
public class DeliveryMenActivity extends ExtrasActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("DeliveryMen");
	}
}
