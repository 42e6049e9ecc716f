package icg.android.barcode;

import android.os.Bundle;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;

/** The barcode configuration screen of the configuration: its title and Close. */
public class BarcodeConfigurationActivity extends FileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Barcode"));
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
