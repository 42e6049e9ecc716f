/*
 * Lists the sellers beside an editor column for the seller the SellerEditor holds: name, masked
 * password and a profile list. onCreate registers this activity with both the loader and the
 * editor, then asks for the profiles and the first page of sellers. Each loader or editor callback
 * re-posts its work with runOnUiThread, and most end in show(), which rebuilds the whole form from
 * sellers, profiles and the editor's current seller. Keyboard results are written back into the
 * editor, and a save or delete asks the loader for the sellers again.
 */
package icg.android.sellerList;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.seller.OnSellerEditorEventListener;
import icg.tpv.business.models.seller.OnSellerLoaderListener;
import icg.tpv.business.models.seller.SellerEditor;
import icg.tpv.business.models.seller.SellerLoader;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerFilter;
import icg.tpv.entities.seller.SellerProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The sellers of the central server (SellerLoader); touching one shows it in the seller editor
 * (SellerEditor): its name and password are typed in, its profile touched in the profiles' list;
 * New, Save (to the central server, then the local database) and Delete.
 */
public class SellerListActivity extends FileActivity implements OnSellerLoaderListener, OnSellerEditorEventListener {

	/**
	 * Any other menu id reaching onMenuSelected falls to the default branch, which closes the
	 * activity with RESULT_OK.
	 */
	private static final int MENU_NEW = 2, MENU_SAVE = 3, MENU_DELETE = 4;
	/**
	 * Request codes for keyboardInputActivity; onActivityResult uses them to tell a typed name
	 * from a typed password.
	 */
	private static final int ACT_KEYBOARD_NAME = 10, ACT_KEYBOARD_PASSWORD = 11;
	/**
	 * Row tags are a base plus an entity id, e.g. seller 7 gets tag 1007 and profile 3 gets tag
	 * 2003.
	 */
	private static final int FIELD_NAME = 1, FIELD_PASSWORD = 2, FIELD_PROFILE = 3, SELLER_ROW = 1000, PROFILE_ROW = 2000;
	/**
	 * Every loadSellers call here asks for the same range: start 1, this many rows, an empty
	 * SellerFilter.
	 */
	private static final int PAGE_SIZE = 100;

	@Inject
	private SellerLoader loader;
	@Inject
	private SellerEditor editor;

	/**
	 * Both lists start empty so show() draws nothing before the loads answer; the loader callbacks
	 * replace them whole.
	 */
	private List<Seller> sellers = new ArrayList<>();
	private List<SellerProfile> profiles = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Sellers"));
		mainMenu.addItem(MENU_NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.addItem(MENU_DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_delete));
		// Save and Delete start disabled; onSellerModifiedChanged drives Save, and show() enables
		// Delete once the editor holds a seller.
		mainMenu.setItemEnabled(MENU_SAVE, false);
		mainMenu.setItemEnabled(MENU_DELETE, false);
		// Listeners are set before the loads start, so no answer arrives without a receiver.
		loader.setOnSellerLoaderListener(this);
		editor.setOnSellerEditorEventListener(this);
		// Two separate requests; whichever answers first is drawn alone, and the second answer
		// redraws with both.
		loader.loadSellerProfileList();
		loader.loadSellers(1, PAGE_SIZE, new SellerFilter());
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void show() {
		// The form is cleared on each call, so every label and click listener below is created
		// afresh from current state.
		form.clear();
		int rowHeight = ScreenHelper.getScaled(50), y = 0;
		Seller current = editor.getCurrentSeller();
		for (final Seller seller : sellers) {
			TextView row = form.addLabel(SELLER_ROW + seller.sellerId, ScreenHelper.getScaled(40), y, seller.getName(), ScreenHelper.getScaled(360), Gravity.LEFT);
			// Selection is matched by sellerId, not by object, so after a reload the edited seller
			// is still highlighted.
			if (current != null && seller.sellerId == current.sellerId)
				row.setBackgroundColor(0xFFDDEEDD);
			// Touching a row clears any save or error message and hands the seller to the editor;
			// the redraw comes from the editor's callbacks, not from here.
			row.setOnClickListener(v -> {
				header.setSubTitle("", "");
				editor.setCurrentSeller(seller);
			});
			y += rowHeight;
		}
		// Delete follows whether a seller is being edited; without one the editor column is not
		// drawn.
		mainMenu.setItemEnabled(MENU_DELETE, current != null);
		if (current == null)
			return;
		// The editor column starts at scaled 440, right of the seller rows that run from 40 to
		// 400.
		int x = ScreenHelper.getScaled(440), width = ScreenHelper.getScaled(500);
		y = 0;
		form.addLabel(FIELD_NAME, x, y, MsgCloud.getMessage("Name") + ": " + nonNull(current.getName()), width, Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_KEYBOARD_NAME, MsgCloud.getMessage("Name"), current.getName(), false));
		y += rowHeight;
		// The password itself is never shown: "****" when entryPassword is non-empty, else
		// nothing, and the keyboard opens with an empty default.
		form.addLabel(FIELD_PASSWORD, x, y, MsgCloud.getMessage("Password") + ": " + (nonNull(current.entryPassword).isEmpty() ? "" : "****"), width, Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_KEYBOARD_PASSWORD, MsgCloud.getMessage("Password"), "", true));
		y += rowHeight;
		form.addLabel(FIELD_PROFILE, x, y, MsgCloud.getMessage("SellerProfiles") + ":", width, Gravity.LEFT);
		y += rowHeight;
		for (final SellerProfile profile : profiles) {
			TextView row = form.addLabel(PROFILE_ROW + profile.sellerProfileId, x + ScreenHelper.getScaled(20), y, profile.getName(), width, Gravity.LEFT);
			// The profile whose id equals the seller's sellerProfileId is highlighted, marking the
			// one assigned.
			if (profile.sellerProfileId == current.sellerProfileId)
				row.setBackgroundColor(0xFFDDEEDD);
			row.setOnClickListener(v -> editor.setProfile(profile));
			y += rowHeight;
		}
	}

	/**
	 * Turns null into an empty string so labels and intent extras never show or carry null.
	 */
	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * isNumeric takes the password flag, so the name keyboard is free text while the password
	 * keyboard is numeric and masked.
	 */
	private void showKeyboard(int requestCode, String caption, String defaultValue, boolean password) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("defaultValue", nonNull(defaultValue));
		intent.putExtra("isConfiguration", true);
		intent.putExtra("passwordMode", password);
		intent.putExtra("isNumeric", password);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled input, missing data, or no seller being edited leaves the editor untouched.
		if (resultCode != RESULT_OK || data == null || editor.getCurrentSeller() == null)
			return;
		String value = data.getStringExtra("value");
		if (requestCode == ACT_KEYBOARD_NAME) {
			// The name path redraws here directly; the password path does not, since its label
			// only shows stars.
			editor.setName(value);
			show();
		} else if (requestCode == ACT_KEYBOARD_PASSWORD) {
			// One typed value becomes both the entry and the register password.
			editor.setEntryPassword(value);
			editor.setRegisterPassword(value);
		}
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Any menu action first clears the subtitle, so an earlier save or error message does not
		// linger.
		header.setSubTitle("", "");
		switch (menuItemId) {
			case MENU_NEW:
				editor.newSeller();
				// A new seller gets the first loaded profile; if profiles have not loaded yet it
				// gets none here.
				if (!profiles.isEmpty())
					editor.setProfile(profiles.get(0));
				break;
			case MENU_SAVE:
				editor.saveSeller();
				break;
			case MENU_DELETE:
				// Delete is only passed on while a seller is being edited.
				if (editor.getCurrentSeller() != null)
					editor.deleteSeller();
				break;
			default:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	public void onSellerProfileListLoaded(List<SellerProfile> profileList) {
		runOnUiThread(() -> {
			// The list is swapped inside the UI runnable, so show() reads it on the same thread
			// that assigns it.
			profiles = profileList;
			show();
		});
	}

	@Override
	public void onSellerPageLoaded(List<Seller> sellerList, int offset, int limit, int totalRows) {
		runOnUiThread(() -> {
			sellers = sellerList;
			show();
		});
	}

	@Override
	public void onSellerLoaded(Seller seller) {
		runOnUiThread(this::show);
	}

	@Override
	public void onSellerChanged(Seller seller) {
		runOnUiThread(this::show);
	}

	@Override
	public void onSellerModifiedChanged(boolean modified) {
		runOnUiThread(() -> mainMenu.setItemEnabled(MENU_SAVE, modified));
	}

	@Override
	public void onSellerSaved() {
		// Shows the current seller's messageAfterSave, or an empty subtitle when there is no
		// seller or no message.
		runOnUiThread(() -> header.setSubTitle(nonNull(editor.getCurrentSeller() == null ? null : editor.getCurrentSeller().messageAfterSave), ""));
		// The reload is requested from the callback's own thread; its answer arrives through
		// onSellerPageLoaded.
		loader.loadSellers(1, PAGE_SIZE, new SellerFilter());
	}

	@Override
	public void onSellerDeleted() {
		// Redraws now, then again when the reloaded page arrives.
		runOnUiThread(this::show);
		loader.loadSellers(1, PAGE_SIZE, new SellerFilter());
	}

	@Override
	public void onException(Exception ex) {
		// Errors from the loader or editor only appear in the header subtitle.
		runOnUiThread(() -> header.setSubTitle(ex.getMessage(), ""));
	}
}
