package icg.android.kitchenPrinters;

import android.os.Bundle;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;

/** The kitchen printers' screen (configuration): titled; the kitchen print stations are not written yet. */
public class KitchenPrintersActivity extends FileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("KitchenPrinters"));
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
