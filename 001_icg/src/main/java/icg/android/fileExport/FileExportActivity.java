package icg.android.fileExport;

import android.os.Bundle;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;

/** The export screen of the configuration: its title and Close. */
public class FileExportActivity extends FileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Export"));
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
