/*
 * Lists the rooms that daoRoom returns as labels in a form, one per room, and each label opens the
 * room editor with that room's id and name. The New menu item first asks for a name on the
 * keyboard input screen, then opens the editor with id -1. Any return from the editor reloads the
 * list, so changes made there show at once.
 */
package icg.android.roomList;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.roomEditor.RoomEditorActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.room.Room;
import icg.tpv.services.room.DaoRoom;

/** The rooms of the local database; touching one opens it in the room editor, New asks a name and opens an empty one. */
public class RoomListActivity extends FileActivity {

	/**
	 * Id of the New menu item; onMenuSelected passes any other id to the superclass.
	 */
	private static final int MENU_NEW = 2;
	/**
	 * Request codes that let onActivityResult tell the name prompt from the editor.
	 */
	private static final int ACT_KEYBOARD_NAME = 10, ACT_ROOM_EDITOR = 11;

	@Inject
	private DaoRoom daoRoom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Rooms"));
		mainMenu.addItem(MENU_NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		showRooms();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void showRooms() {
		form.clear();
		try {
			// Labels are stacked 50 scaled units apart, so the third room sits at y = 100 scaled.
			int y = 0;
			for (Room room : daoRoom.getRoomList()) {
				form.addLabel(-1, ScreenHelper.getScaled(40), y, room.getName(), ScreenHelper.getScaled(600), Gravity.LEFT)
						.setOnClickListener(v -> openEditor(room.roomId, room.getName()));
				y += ScreenHelper.getScaled(50);
			}
		} catch (Exception e) {
			// On a loading error the message shows as the header's subtitle, and any rooms added
			// before the error stay in the list.
			header.setSubTitle(e.getMessage(), "");
		}
	}

	private void openEditor(int roomId, String name) {
		Intent intent = new Intent(this, RoomEditorActivity.class);
		// A roomId of -1 comes only from the New path, together with the typed name.
		intent.putExtra("roomId", roomId);
		intent.putExtra("roomName", name);
		startActivityForResult(intent, ACT_ROOM_EDITOR);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (menuItemId == MENU_NEW) {
			Intent intent = new Intent(this, keyboardInputActivity.class);
			intent.putExtra("caption", MsgCloud.getMessage("Name"));
			intent.putExtra("isConfiguration", true);
			startActivityForResult(intent, ACT_KEYBOARD_NAME);
		} else
			super.onMenuSelected(sender, menuItemId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted, non-empty name opens the editor, while any return from the editor,
		// accepted or not, reloads the list.
		if (requestCode == ACT_KEYBOARD_NAME && resultCode == RESULT_OK && data != null && !data.getStringExtra("value").isEmpty())
			openEditor(-1, data.getStringExtra("value"));
		else if (requestCode == ACT_ROOM_EDITOR)
			showRooms();
	}
}
