package icg.android.kitchenScreens;

import android.os.Bundle;
import android.view.Gravity;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.KitchenScreenDevice;

/** The kitchen screens of the shop (configuration): each with its name and address, as the POS's kitchen screen devices hold them. */
public class KitchenScreensActivity extends FileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("KitchenScreens"));
		int y = 0;
		for (KitchenScreenDevice screen : configuration.getKitchenScreens()) {
			form.addLabel(100 + y, ScreenHelper.getScaled(40), ScreenHelper.getScaled(50) * y,
					screen.getName() + "  " + screen.getIpAddress() + ":" + screen.port, ScreenHelper.getScaled(700), Gravity.LEFT);
			y++;
		}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
