package icg.android.demoScreen;

import android.os.Bundle;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;

/** The sign-on screen a demo POS opens from the configuration; Close returns to it, which then rebuilds its menu. */
public class DemoScreenActivity extends FileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("SignOn"));
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
