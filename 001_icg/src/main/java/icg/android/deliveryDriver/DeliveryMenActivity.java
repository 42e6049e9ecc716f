package icg.android.deliveryDriver;

import android.os.Bundle;
import android.view.Gravity;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;

/**
 * The delivery app's screen (HioDelivery licence, extra hasDeposit): titled, with what it was opened with.
 */
public class DeliveryMenActivity extends FileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("DeliveryMen"));
		if (user != null)
			header.setSubTitle(user.getSellerName(), "");
		int y = 0;
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			for (String key : extras.keySet()) {
				form.addLabel(100 + y, ScreenHelper.getScaled(40), ScreenHelper.getScaled(50) * y, key + ": " + extras.get(key), ScreenHelper.getScaled(700), Gravity.LEFT);
				y++;
			}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
