package icg.android.sellerProfile;

import android.os.Bundle;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;

/** The seller profile screen of the configuration: its title and Close. */
public class SellerProfileActivity extends FileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("SellerProfiles"));
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
