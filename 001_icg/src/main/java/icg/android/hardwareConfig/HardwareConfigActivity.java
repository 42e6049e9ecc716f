package icg.android.hardwareConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.devicesConfig.DevicesConfigActivity;
import icg.cloud.messages.MsgCloud;

/**
 * The hardware of this terminal: Devices opens the devices screen (printer, cash drawer, scanner,
 * display, card and fingerprint readers). Opened by the setup (extra isSetupActivity), it answers
 * RESULT_OK when closed.
 */
public class HardwareConfigActivity extends FileActivity {

	private boolean isSetupActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSetupActivity = getIntent().getBooleanExtra("isSetupActivity", false);
		header.setTitle(MsgCloud.getMessage("Hardware"));
		form.addLabel(1, ScreenHelper.getScaled(40), 0, MsgCloud.getMessage("Devices"), ScreenHelper.getScaled(600), Gravity.LEFT).setOnClickListener(v -> {
			Intent intent = new Intent(this, DevicesConfigActivity.class);
			intent.putExtra("isConfiguration", getIntent().getBooleanExtra("isConfiguration", false));
			startActivity(intent);
		});
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (isSetupActivity)
			setResult(RESULT_OK);
		finish();
	}
}
