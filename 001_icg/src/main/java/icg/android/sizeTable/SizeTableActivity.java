/*
 * Builds the menu, a drag-and-drop list of sizes and a message box on top of FileActivity's
 * layout, then asks the injected editor to load or create the table; all that is shown afterwards
 * comes from the editor's callbacks, each posted with runOnUiThread before touching views. Name,
 * new size and rename go to keyboardInputActivity and come back in onActivityResult under their
 * request codes. Save stays disabled until the editor reports the table as modified.
 */
package icg.android.sizeTable;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.controls.messageBox.MessageBox;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.sizeTable.OnSizeTableEditorListener;
import icg.tpv.business.models.sizeTable.SizeTableEditor;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.product.SizeTable;

import java.util.ArrayList;

/**
 * One size table of the central server (extra sizeTableId; none for a new table) in SizeTableEditor:
 * its name and its sizes in their order. Name renames the table, New size adds one, a touched size
 * is chosen for Rename and Delete (without a chosen size Delete deletes the table), Save sends the
 * table to the central server.
 */
public class SizeTableActivity extends FileActivity implements OnSizeTableEditorListener {

	/**
	 * Id 1 is not among these: it passes the no-table check and reaches the default case, which
	 * closes the screen.
	 */
	private static final int MENU_NAME = 2, MENU_NEW_SIZE = 3, MENU_RENAME = 4, MENU_DELETE = 5, MENU_SAVE = 6;
	/**
	 * Request codes are apart from the menu ids.
	 */
	private static final int ACT_NAME = 10, ACT_NEW_SIZE = 11, ACT_RENAME = 12;

	@Inject
	private SizeTableEditor editor;

	private MessageBox messageBox;
	private DragDropSizeTable sizesTable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Sizes"));
		mainMenu.addItem(MENU_NAME, MsgCloud.getMessage("Name"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_language));
		mainMenu.addItem(MENU_NEW_SIZE, MsgCloud.getMessage("NewSize"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_RENAME, MsgCloud.getMessage("Rename"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_language));
		mainMenu.addItem(MENU_DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_delete));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		// onModifiedChanged enables it once the table differs from what was loaded or saved.
		mainMenu.setItemEnabled(MENU_SAVE, false);

		// the sizes in their order: a touched size is chosen, one dragged onto another slot changes places with it
		sizesTable = new DragDropSizeTable(this, null);
		RelativeLayout.LayoutParams sizesParams = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth - ScreenHelper.getScaled(80), ScreenHelper.getScaled(480));
		sizesParams.setMargins(ScreenHelper.getScaled(40), ScreenHelper.getScaled(220), 0, 0);
		layout.addView(sizesTable, sizesParams);
		sizesTable.setOnDragDropListener(new DragDropSizeTable.OnDragDropListener() {
			@Override
			public void onItemTouched(Object size) {
				// Touching the chosen size again (same reference) clears the choice, so Delete
				// then applies to the whole table.
				editor.setCurrentSize(size == editor.getCurrentSize() ? null : (Size) size);
				refresh();
			}

			@Override
			public void onOrderChanged(java.util.List<Object> order) {
				// The view reports plain objects; they are cast back to Size before the editor
				// takes the new order.
				java.util.List<Size> sizes = new ArrayList<>();
				for (Object size : order)
					sizes.add((Size) size);
				editor.changeSizePositions(sizes);
				refresh();
			}
		});
		messageBox = new MessageBox(this, null);
		layout.addView(messageBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		editor.setOnSizeTableEditorListener(this);
		// A missing extra gives 0, which means a new table.
		int sizeTableId = getIntent().getIntExtra("sizeTableId", 0);
		if (sizeTableId > 0)
			editor.loadSizeTable(sizeTableId);
		else
			editor.newSizeTable();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	/** The table's name and its sizes, the chosen one marked. */
	private void refresh() {
		// Cleared and rebuilt on each call; with no table the form stays empty and the list keeps
		// its old items.
		form.clear();
		SizeTable table = editor.getCurrentSizeTable();
		if (table == null)
			return;
		header.setSubTitle(table.getTableName(), "");
		int left = ScreenHelper.getScaled(40);
		form.addLabel(-1, left, 0, MsgCloud.getMessage("Sizes").toUpperCase(), ScreenHelper.getScaled(560), Gravity.LEFT);
		// A new list is given, so the view does not hold the table's own list.
		sizesTable.setItemsSource(new ArrayList<>(table.getSizes()));
		sizesTable.setSelectedItem(editor.getCurrentSize());
	}

	private void showKeyboard(String caption, String value, int requestCode) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("defaultValue", value);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Until the editor has a table, every item but 1 is ignored.
		if (editor.getCurrentSizeTable() == null && menuItemId != 1)
			return;
		switch (menuItemId) {
			case MENU_NAME:
				showKeyboard(MsgCloud.getMessage("Name"), editor.getCurrentSizeTable().getTableName(), ACT_NAME);
				break;
			case MENU_NEW_SIZE:
				showKeyboard(MsgCloud.getMessage("NewSize"), "", ACT_NEW_SIZE);
				break;
			case MENU_RENAME:
				if (editor.getCurrentSize() != null)
					showKeyboard(MsgCloud.getMessage("Size"), editor.getCurrentSize().getName(), ACT_RENAME);
				break;
			case MENU_DELETE:
				if (editor.getCurrentSize() != null) {
					// The choice is cleared after deleting, so the next Delete does not aim at a
					// removed size.
					editor.deleteCurrentSize();
					editor.setCurrentSize(null);
					refresh();
				} else
					editor.deleteSizeTable();
				break;
			case MENU_SAVE:
				editor.saveSizeTable();
				break;
			default:
				finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel, a missing value or no table leaves everything as it was.
		if (resultCode != RESULT_OK || data == null || data.getStringExtra("value") == null || editor.getCurrentSizeTable() == null)
			return;
		// Trimmed: "  M " becomes "M", and a blank entry is ignored.
		String value = data.getStringExtra("value").trim();
		if (value.isEmpty())
			return;
		switch (requestCode) {
			case ACT_NAME:
				editor.updateTableName(value);
				break;
			case ACT_NEW_SIZE:
				editor.addNewSize(value);
				break;
			case ACT_RENAME:
				editor.updateCurrentSize(value);
				break;
		}
		// Refreshed after any accepted value, whatever the request code.
		refresh();
	}

	@Override
	public void onSizeTableLoaded(SizeTable sizeTable) {
		runOnUiThread(this::refresh);
	}

	@Override
	public void onSizeTableSaved() {
		runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Sizes"), MsgCloud.getMessage("Saved")));
	}

	@Override
	public void onSizeTableDeleted() {
		runOnUiThread(this::finish);
	}

	@Override
	public void onSizeTableChanged(SizeTable sizeTable) {
		runOnUiThread(this::refresh);
	}

	@Override
	public void onException(Exception ex) {
		runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Error"), ex.getMessage()));
	}

	@Override
	public void onModifiedChanged(boolean modified) {
		// Save is enabled exactly while the editor reports changes.
		runOnUiThread(() -> mainMenu.setItemEnabled(MENU_SAVE, modified));
	}
}
