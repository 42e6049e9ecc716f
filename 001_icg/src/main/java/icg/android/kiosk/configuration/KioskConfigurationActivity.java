package icg.android.kiosk.configuration;

import android.os.Bundle;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;

/** The kiosk configuration screen of the configuration: its title and Close. */
public class KioskConfigurationActivity extends FileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Kiosk"));
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
