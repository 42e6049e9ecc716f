package icg.android.programLock;

import android.os.Bundle;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;

/** The program lock screen of the configuration: its title and Close. */
public class ProgramLockActivity extends FileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("ProgramLock"));
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
