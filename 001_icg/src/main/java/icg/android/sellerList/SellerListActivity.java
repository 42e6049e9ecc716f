package icg.android.sellerList;

import android.os.Bundle;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;

/** The seller list screen of the configuration: its title and Close. */
public class SellerListActivity extends FileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Sellers"));
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
