/*
 * Lists the seller profiles and, for the one the SellerProfileEditor holds, its name and a paged
 * grid of permission checkboxes. onCreate registers with the editor and asks for the profile list;
 * touching a profile makes the editor load it, and onProfileLoaded brings its permissions and
 * resets paging. show() rebuilds the form from profiles, permissions, page and the editor's
 * current profile; editor callbacks trigger it through runOnUiThread. Checkbox changes go straight
 * to the editor through onFormEvent, and a save or delete reloads the list.
 */
package icg.android.sellerProfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.controls.form.FormEventType;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.seller.OnSellerProfileEditorEventListener;
import icg.tpv.business.models.seller.SellerProfileEditor;
import icg.tpv.entities.seller.SellerPermission;
import icg.tpv.entities.seller.SellerPermissionList;
import icg.tpv.entities.seller.SellerProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The seller profiles (SellerProfileEditor): touching one shows its name, typed in, and its
 * permissions by number, 50 a page, each checked or not; New, Save (central server, then the local
 * database the log-in reads) and Delete.
 */
public class SellerProfileActivity extends FileActivity implements OnSellerProfileEditorEventListener {

	private static final int MENU_NEW = 2, MENU_SAVE = 3, MENU_DELETE = 4;
	private static final int ACT_KEYBOARD_NAME = 10;
	/**
	 * A permission checkbox tag is PERMISSION plus the permission id, e.g. id 12 gives 2012, which
	 * onFormEvent turns back into 12.
	 */
	private static final int FIELD_NAME = 1, PREVIOUS_PAGE = 2, NEXT_PAGE = 3, PROFILE_ROW = 1000, PERMISSION = 2000;
	/**
	 * 50 checkboxes a page in 5 columns gives a grid 10 rows deep.
	 */
	private static final int PAGE_SIZE = 50, COLUMNS = 5;

	@Inject
	private SellerProfileEditor editor;

	private List<SellerProfile> profiles = new ArrayList<>();
	/**
	 * Null until a profile has loaded; until then show() draws no editor column.
	 */
	private SellerPermissionList permissions;
	/**
	 * Zero-based page of permissions; onProfileLoaded resets it and turnPage keeps it inside 0 to
	 * pages-1.
	 */
	private int page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("SellerProfiles"));
		mainMenu.addItem(MENU_NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.addItem(MENU_DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_delete));
		mainMenu.setItemEnabled(MENU_SAVE, false);
		mainMenu.setItemEnabled(MENU_DELETE, false);
		editor.setOnSellerProfileEditorEventListener(this);
		// Only the list is requested here; a profile's permissions come later through
		// onProfileLoaded.
		editor.loadProfileList();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void show() {
		form.clear();
		int rowHeight = ScreenHelper.getScaled(50), y = 0;
		SellerProfile current = editor.getCurrentProfile();
		for (final SellerProfile profile : profiles) {
			TextView row = form.addLabel(PROFILE_ROW + profile.sellerProfileId, ScreenHelper.getScaled(40), y, profile.getName(), ScreenHelper.getScaled(360), Gravity.LEFT);
			// Matched by sellerProfileId, so a reloaded list still highlights the profile being
			// edited.
			if (current != null && profile.sellerProfileId == current.sellerProfileId)
				row.setBackgroundColor(0xFFDDEEDD);
			row.setOnClickListener(v -> {
				header.setSubTitle("", "");
				editor.setCurrentProfile(profile);
			});
			y += rowHeight;
		}
		mainMenu.setItemEnabled(MENU_DELETE, current != null);
		// Both a current profile and its permissions are needed before the editor column is drawn.
		if (current == null || permissions == null)
			return;
		int x = ScreenHelper.getScaled(440), width = ScreenHelper.getScaled(500);
		form.addLabel(FIELD_NAME, x, 0, MsgCloud.getMessage("Name") + ": " + (current.getName() == null ? "" : current.getName()), width, Gravity.LEFT)
				.setOnClickListener(v -> {
					Intent intent = new Intent(this, keyboardInputActivity.class);
					intent.putExtra("caption", MsgCloud.getMessage("Name"));
					intent.putExtra("defaultValue", current.getName() == null ? "" : current.getName());
					// Unlike the password fields elsewhere, no numeric or password extras are
					// sent, so the name is free text.
					intent.putExtra("isConfiguration", true);
					startActivityForResult(intent, ACT_KEYBOARD_NAME);
				});
		// Ceiling division: 120 permissions give (120 + 49) / 50 = 3 pages.
		int pages = (permissions.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		form.addLabel(PREVIOUS_PAGE, x, rowHeight, "<", ScreenHelper.getScaled(60), Gravity.CENTER).setOnClickListener(v -> turnPage(-1, pages));
		// Range label with tag -1, not clickable; on page 2 of 120 permissions it reads "101 -
		// 120".
		form.addLabel(-1, x + ScreenHelper.getScaled(60), rowHeight, (page * PAGE_SIZE + 1) + " - " + Math.min((page + 1) * PAGE_SIZE, permissions.size()),
				ScreenHelper.getScaled(160), Gravity.CENTER);
		form.addLabel(NEXT_PAGE, x + ScreenHelper.getScaled(220), rowHeight, ">", ScreenHelper.getScaled(60), Gravity.CENTER).setOnClickListener(v -> turnPage(1, pages));
		// The grid starts two rows down, below the name row and the paging row.
		int columnWidth = ScreenHelper.getScaled(160), checkHeight = ScreenHelper.getScaled(48), top = 2 * rowHeight;
		for (int i = page * PAGE_SIZE; i < permissions.size() && i < (page + 1) * PAGE_SIZE; i++) {
			SellerPermission permission = permissions.get(i);
			// place is the index within the page: i = 57 on page 1 gives place 7, column 7 % 5 =
			// 2, row 7 / 5 = 1.
			int place = i - page * PAGE_SIZE;
			form.addCheckBox(PERMISSION + permission.getId(), x + (place % COLUMNS) * columnWidth, top + (place / COLUMNS) * checkHeight,
					Integer.toString(permission.getId()), columnWidth);
			// Each checkbox starts from the permission's stored isChecked value.
			form.setCheckBoxValue(PERMISSION + permission.getId(), permission.isChecked());
		}
	}

	private void turnPage(int step, int pages) {
		// Clamped both ways: with 3 pages, page 2 plus 1 stays 2; with 0 pages the result is
		// max(0, -1) = 0.
		page = Math.max(0, Math.min(pages - 1, page + step));
		show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The editor takes the new name; the redraw comes through onProfileNameChanged.
		if (requestCode == ACT_KEYBOARD_NAME && resultCode == RESULT_OK && data != null)
			editor.setName(data.getStringExtra("value"));
	}

	@Override
	public void onFormEvent(Object sender, FormEventType eventType, int itemTag, Object data) {
		// Only tags above PERMISSION count, so only permission ids above zero reach the editor;
		// data is cast to Boolean as the checkbox's new value.
		if (eventType == FormEventType.CheckBoxValueChanged && itemTag > PERMISSION)
			editor.setPermission(itemTag - PERMISSION, (Boolean) data);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Every menu action first clears the subtitle so an old error does not linger.
		header.setSubTitle("", "");
		switch (menuItemId) {
			case MENU_NEW:
				editor.newProfile();
				break;
			case MENU_SAVE:
				editor.saveProfile();
				break;
			case MENU_DELETE:
				editor.deleteProfile();
				break;
			default:
				// Any other id closes the activity with RESULT_OK.
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	public void onProfileNameChanged(String name) {
		runOnUiThread(this::show);
	}

	@Override
	public void onProfileModifiedChanged(boolean modified) {
		runOnUiThread(() -> mainMenu.setItemEnabled(MENU_SAVE, modified));
	}

	@Override
	public void onProfileListLoaded(List<SellerProfile> profileList) {
		runOnUiThread(() -> {
			profiles = profileList;
			show();
		});
	}

	@Override
	public void onProfileLoaded(SellerProfile profile, SellerPermissionList permissionList) {
		runOnUiThread(() -> {
			permissions = permissionList;
			// Back to page 0, as the previous page may not exist in the new profile's permissions.
			page = 0;
			show();
		});
	}

	@Override
	public void onProfileSaved() {
		// After a save the list is reloaded; its redraw comes through onProfileListLoaded.
		editor.loadProfileList();
	}

	@Override
	public void onProfileDeleted(SellerProfile sellerProfile) {
		editor.loadProfileList();
	}

	@Override
	public void onException(Exception ex) {
		// Editor errors only appear in the header subtitle.
		runOnUiThread(() -> header.setSubTitle(ex.getMessage(), ""));
	}
}
