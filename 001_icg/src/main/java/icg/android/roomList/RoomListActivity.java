package icg.android.roomList;

import android.os.Bundle;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;

/** The room list screen of the configuration: its title and Close. */
public class RoomListActivity extends FileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Rooms"));
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
