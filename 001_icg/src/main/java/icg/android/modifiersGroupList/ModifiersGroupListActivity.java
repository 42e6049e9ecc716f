/*
 * Lists the modifier groups that the DAO returns, one touchable label each. A touched group opens
 * ModifierEditorActivity with its modifiersGroupId, and the New menu item opens the editor with no
 * id. The list is read again in onResume, so it is refreshed each time the activity comes back to
 * the front, for instance after the editor closes.
 */
package icg.android.modifiersGroupList;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.modifierEditor.ModifierEditorActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.services.product.DaoModifier;

import java.util.List;

/**
 * The modifier groups of the catalogue, read from this POS. Extra: isConfiguration. A touched group
 * opens in ModifierEditorActivity (extra modifiersGroupId); New opens it to choose a product and
 * give it groups.
 */
public class ModifiersGroupListActivity extends FileActivity {

	/**
	 * Menu item id for New; onMenuSelected hands any other id to the base class.
	 */
	private static final int MENU_NEW = 2;

	@Inject
	private DaoModifier daoModifier;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Modifiers"));
		mainMenu.addItem(MENU_NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			show(daoModifier.getAllModifierGroups());
		} catch (Exception e) {
			// show runs only after a successful read, so on failure the form keeps whatever rows
			// it last had, and the message goes to the subtitle.
			header.setSubTitle(e.getMessage(), "");
		}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	/** One row per record. */
	private void show(List<ModifierGroup> groups) {
		// Cleared first because onResume calls this on every return; without it the rows would be
		// added again below the old ones.
		form.clear();
		int rowHeight = ScreenHelper.getScaled(50);
		for (int i = 0; i < groups.size(); i++) {
			ModifierGroup group = groups.get(i);
			// Row i gets label id 1000 + i at y = i × 50 scaled px, so the third group (i = 2)
			// sits at 100 scaled px. The lambda captures this row's group, so each label opens its
			// own group.
			form.addLabel(1000 + i, ScreenHelper.getScaled(40), i * rowHeight, group.name, ScreenHelper.getScaled(600), Gravity.LEFT).setOnClickListener(v ->
					startActivity(new Intent(this, ModifierEditorActivity.class).putExtra("modifiersGroupId", group.modifiersGroupId)));
		}
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// New starts the editor without a modifiersGroupId extra.
		if (menuItemId == MENU_NEW)
			startActivity(new Intent(this, ModifierEditorActivity.class));
		else
			super.onMenuSelected(sender, menuItemId);
	}
}
