/*
 * Loads the POS type through an injected editor and redraws the whole form whenever the editor
 * reports the type loaded, changed or canceled. Each of those callbacks is posted to the UI
 * thread. Check-box changes and a name typed in the keyboard activity go back to the editor, which
 * then calls back with the new state. Save and Cancel are enabled only while the editor reports
 * unsaved changes, and both start disabled.
 */
package icg.android.posType;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.controls.form.FormEventType;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.pos.OnPosTypeEditorListener;
import icg.tpv.business.models.pos.PosTypeEditor;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.PosTypeParam;
import icg.tpv.entities.shop.PosTypeParamGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The type of this POS (or the one the extra posTypeId names), read through PosTypeEditor: its
 * name and its yes/no options by group. Save sends it to the central server.
 */
public class PosTypeActivity extends FileActivity implements OnPosTypeEditorListener {

	private static final int MENU_SAVE = 2, MENU_CANCEL = 3;
	private static final int ACT_KEYBOARD_NAME = 10;
	/**
	 * Check boxes are tagged PARAM plus their index in shownParams, so a tag maps back to its
	 * parameter; the third boolean shown gets tag 1002.
	 */
	private static final int FIELD_NAME = 1, PARAM = 1000;

	@Inject
	private PosTypeEditor editor;

	/**
	 * Parameters in the order their check boxes were added; rebuilt by each show call and read by
	 * onFormEvent to find the changed parameter.
	 */
	private final List<PosTypeParam> shownParams = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("TerminalType"));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.addItem(MENU_CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_cancel));
		// Disables Save and Cancel before anything is loaded.
		onPosTypeModifiedChanged(false);
		editor.setOnPosTypeEditorListener(this);
		// Without the extra, the type named in this POS's own configuration is loaded.
		editor.loadPosType(getIntent().getIntExtra("posTypeId", configuration.getPos().posTypeId));
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void show(PosType posType, List<PosTypeParamGroup> groups) {
		// The form and the index list are cleared together so tags and indices stay matched; a
		// null type leaves an empty form.
		form.clear();
		shownParams.clear();
		if (posType == null)
			return;
		int x = ScreenHelper.getScaled(40), width = ScreenHelper.getScaled(500), row = ScreenHelper.getScaled(45);
		int y = 0;
		// Touching the name opens the keyboard with the current name as its default; the answer
		// arrives in onActivityResult.
		form.addLabel(FIELD_NAME, x, y, MsgCloud.getMessage("Name") + ": " + posType.name, width, Gravity.LEFT).setOnClickListener(v -> {
			Intent intent = new Intent(this, keyboardInputActivity.class);
			intent.putExtra("caption", MsgCloud.getMessage("Name"));
			intent.putExtra("defaultValue", posType.name);
			intent.putExtra("isConfiguration", true);
			startActivityForResult(intent, ACT_KEYBOARD_NAME);
		});
		if (groups == null)
			return;
		for (PosTypeParamGroup group : groups) {
			y += row;
			form.addLabel(-1, x, y, group.groupTitle, width, Gravity.LEFT);
			// Only BOOLEAN parameters get a row and an index; other types are skipped. Each group
			// title and each shown check box moves y down one row.
			for (PosTypeParam param : group.params)
				if (param.parameterType == PosTypeParam.ParameterType.BOOLEAN) {
					y += row;
					// The tag is computed before the add, so it equals the index this parameter is
					// about to get in shownParams.
					form.addCheckBox(PARAM + shownParams.size(), x + ScreenHelper.getScaled(20), y, param.caption, width).setEnabled(param.isEnabled);
					form.setCheckBoxValue(PARAM + shownParams.size(), param.getBooleanValue());
					shownParams.add(param);
				}
		}
	}

	@Override
	public void onFormEvent(Object sender, FormEventType eventType, int itemTag, Object data) {
		// The bounds check ignores any tag that show did not assign to a check box.
		if (eventType == FormEventType.CheckBoxValueChanged && itemTag >= PARAM && itemTag - PARAM < shownParams.size())
			editor.setParameterValue(shownParams.get(itemTag - PARAM), data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACT_KEYBOARD_NAME && resultCode == RESULT_OK && data != null)
			editor.setPosTypeName(data.getStringExtra("value"));
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		switch (menuItemId) {
			case MENU_SAVE:
				editor.save();
				break;
			case MENU_CANCEL:
				editor.cancel();
				break;
			// Any other menu item closes the screen without saving.
			default:
				finish();
		}
	}

	@Override
	public void onPosTypeLoaded(PosType posType, List<PosTypeParamGroup> groups) {
		runOnUiThread(() -> show(posType, groups));
	}

	@Override
	public void onPosTypeChanged(PosType posType, List<PosTypeParamGroup> groups) {
		runOnUiThread(() -> show(posType, groups));
	}

	@Override
	public void onPosTypeCanceled(PosType posType, List<PosTypeParamGroup> groups) {
		runOnUiThread(() -> show(posType, groups));
	}

	@Override
	public void onPosTypeModifiedChanged(boolean isModified) {
		runOnUiThread(() -> {
			mainMenu.setItemEnabled(MENU_SAVE, isModified);
			mainMenu.setItemEnabled(MENU_CANCEL, isModified);
		});
	}

	@Override
	public void onPosTypeSaved(PosType posType, boolean wasNew) {
		// After a save, both menu items go back to disabled; the form is not redrawn here.
		onPosTypeModifiedChanged(false);
	}

	@Override
	public void onPosTypeDeleted() {
		runOnUiThread(this::finish);
	}

	@Override
	public void onException(Exception exception) {
		// Errors appear in the header's subtitle and the screen stays open.
		runOnUiThread(() -> header.setSubTitle(exception.getMessage(), ""));
	}
}
