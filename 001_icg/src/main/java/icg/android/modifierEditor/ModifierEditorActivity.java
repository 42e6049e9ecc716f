/*
 * Edits modifier groups through the injected ProductModifiersEditor and redraws from its
 * repository and currentGroup after each change. Menu items either start product selection or
 * keyboard input for a result, or call the editor directly. onActivityResult then loads a product,
 * adds a group or builds a ModifierProduct from a chosen size. The editor reports back through
 * listener callbacks, each posted to the UI thread before it touches views. selectedModifier is
 * local state that decides whether Delete removes a modifier or a group.
 */
package icg.android.modifierEditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.controls.messageBox.MessageBox;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.modifierFile.OnProducModifiersEditorListener;
import icg.tpv.business.models.modifierFile.ProductModifiersEditor;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.product.DaoProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The modifier groups of a product (extra productId), or one group (extra modifiersGroupId), in
 * ProductModifiersEditor: the groups on the left, the current group's modifiers on the right.
 * Product chooses the product whose groups are edited, New group adds one to it, Add modifier adds
 * a chosen product's size to the current group, Delete removes the touched modifier, else the
 * current group (from the product, or the group itself when no product is edited), Save sends the
 * groups and the product to the central server and then to this POS.
 */
public class ModifierEditorActivity extends FileActivity implements OnProducModifiersEditorListener {

	/**
	 * Menu item ids handled in onMenuSelected; any other id finishes the activity.
	 */
	private static final int MENU_PRODUCT = 2, MENU_NEW_GROUP = 3, MENU_ADD_MODIFIER = 4, MENU_DELETE = 5, MENU_SAVE = 6;
	/**
	 * Request codes that tell onActivityResult which started activity returned.
	 */
	private static final int ACT_PRODUCT = 10, ACT_GROUP_NAME = 11, ACT_MODIFIER = 12;

	@Inject
	private ProductModifiersEditor editor;
	@Inject
	private DaoProduct daoProduct;

	private MessageBox messageBox;
	private ModifierProduct selectedModifier;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Modifiers"));
		mainMenu.addItem(MENU_PRODUCT, MsgCloud.getMessage("Product"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
		mainMenu.addItem(MENU_NEW_GROUP, MsgCloud.getMessage("NewGroup"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_ADD_MODIFIER, MsgCloud.getMessage("AddModifier"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_delete));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		// Save starts disabled and is enabled or disabled only through onStateChanged.
		mainMenu.setItemEnabled(MENU_SAVE, false);

		messageBox = new MessageBox(this, null);
		layout.addView(messageBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// The listener is set before loading, so load callbacks reach this activity.
		editor.setOnProducModifiersEditorListener(this);
		int productId = getIntent().getIntExtra("productId", 0);
		int modifiersGroupId = getIntent().getIntExtra("modifiersGroupId", 0);
		// productId wins when both extras are given; with neither, nothing is loaded and refresh
		// draws only the headings.
		if (productId > 0)
			editor.loadProduct(productId);
		else if (modifiersGroupId > 0)
			editor.loadModifiersGroup(modifiersGroupId);
		refresh();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	/** The groups (the current one marked) and the current group's modifiers (the touched one marked). */
	private void refresh() {
		// Rebuilds every row from scratch, so each change simply calls refresh again.
		form.clear();
		Product product = editor.repository.product;
		header.setSubTitle(product == null ? "" : product.getName(), "");
		int rowHeight = ScreenHelper.getScaled(50), left = ScreenHelper.getScaled(40), right = ScreenHelper.getScaled(640);
		form.addLabel(-1, left, 0, MsgCloud.getMessage("Modifiers").toUpperCase(), ScreenHelper.getScaled(560), Gravity.LEFT);
		// With a product loaded its groups are listed; otherwise the groups loaded on their own.
		List<ModifierGroup> groups = product != null ? editor.repository.currentProductgroups : editor.repository.loadedGroups;
		int y = rowHeight;
		for (ModifierGroup group : new ArrayList<>(groups)) {
			// For a product, groups with a negative position are skipped; groups loaded on their
			// own are all shown whatever their position.
			if (group.position < 0 && product != null)
				continue;
			TextView row = form.addLabel(-1, left, y, (group == editor.currentGroup ? "> " : "") + group.name, ScreenHelper.getScaled(560), Gravity.LEFT);
			// Touching a group makes it current and clears the modifier mark, since that modifier
			// belonged to the previous group.
			row.setOnClickListener(v -> {
				selectedModifier = null;
				editor.setCurrentGroup(group);
				refresh();
			});
			y += rowHeight;
		}
		if (editor.currentGroup != null) {
			form.addLabel(-1, right, 0, editor.currentGroup.name.toUpperCase(), ScreenHelper.getScaled(560), Gravity.LEFT);
			y = rowHeight;
			for (ModifierProduct modifier : new ArrayList<>(editor.currentGroup.getModifiers())) {
				TextView row = form.addLabel(-1, right, y, (modifier == selectedModifier ? "> " : "") + modifier.name, ScreenHelper.getScaled(560), Gravity.LEFT);
				row.setOnClickListener(v -> {
					// A second touch on the marked modifier unmarks it, so Delete then targets the
					// current group.
					selectedModifier = modifier == selectedModifier ? null : modifier;
					refresh();
				});
				y += rowHeight;
			}
		}
	}

	private void chooseProduct(int requestCode) {
		startActivityForResult(new Intent(this, ProductSelectionActivity.class), requestCode);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		switch (menuItemId) {
			case MENU_PRODUCT:
				chooseProduct(ACT_PRODUCT);
				break;
			case MENU_NEW_GROUP:
				Intent keyboard = new Intent(this, keyboardInputActivity.class);
				keyboard.putExtra("caption", MsgCloud.getMessage("Name"));
				startActivityForResult(keyboard, ACT_GROUP_NAME);
				break;
			case MENU_ADD_MODIFIER:
				// With no current group there is nowhere to add a modifier, so the item does
				// nothing.
				if (editor.currentGroup != null)
					chooseProduct(ACT_MODIFIER);
				break;
			case MENU_DELETE:
				// Delete removes the marked modifier if there is one, else the current group. The
				// group goes from the product when one is loaded, or is deleted itself when groups
				// were loaded on their own.
				if (selectedModifier != null) {
					editor.deleteModifierFromGroup(selectedModifier);
					selectedModifier = null;
				} else if (editor.currentGroup != null) {
					if (editor.repository.product != null)
						editor.deleteGroupFromProduct(editor.currentGroup);
					else
						editor.deleteGroup();
				}
				refresh();
				break;
			case MENU_SAVE:
				// The outcome arrives later through onModifiersEditorSaved or onException.
				editor.save();
				break;
			default:
				finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or data-less results return before the refresh and change nothing.
		if (resultCode != RESULT_OK || data == null)
			return;
		switch (requestCode) {
			case ACT_PRODUCT:
				editor.loadProduct(data.getIntExtra("productId", 0));
				break;
			case ACT_GROUP_NAME:
				String name = data.getStringExtra("value");
				// Blank names are ignored; the name is trimmed before the group is added.
				if (name != null && !name.trim().isEmpty())
					editor.addNewGroup(name.trim());
				break;
			case ACT_MODIFIER:
				addModifier(data.getIntExtra("productId", 0), data.getIntExtra("productSizeId", 0));
				break;
		}
		refresh();
	}

	/** The chosen product's size (its first when none was chosen) as a modifier of the current group. */
	private void addModifier(int productId, int productSizeId) {
		try {
			Product product = daoProduct.getFullProduct(productId);
			ProductSize size = null;
			// Keeps the first size, then replaces it with any size whose id matches. E.g. with
			// sizes 5, 7, 9 and productSizeId 7 the result is 7; with 0, which matches none, it is
			// 5.
			for (ProductSize s : product.getSizes())
				if (size == null || s.productSizeId == productSizeId)
					size = s;
			// A product without sizes, or no current group, adds nothing.
			if (size == null || editor.currentGroup == null)
				return;
			// A size already in the group is not added twice; the check compares size ids only.
			for (ModifierProduct m : editor.currentGroup.getModifiers())
				if (m.productSizeId == size.productSizeId)
					return;
			ModifierProduct modifier = new ModifierProduct();
			modifier.productId = product.productId;
			modifier.productSizeId = size.productSizeId;
			modifier.name = product.getName();
			modifier.sizeName = size.getName();
			modifier.position = -1;
			editor.addModifierToGroup(modifier);
		} catch (Exception e) {
			// Failures from the product lookup are shown the same way as editor errors.
			onException(e);
		}
	}

	@Override
	public void onModifierGroupsLoaded(Product product, List<ModifierGroup> groups) {
		// Editor callbacks may arrive off the UI thread, so each redraw is posted to it.
		runOnUiThread(this::refresh);
	}

	@Override
	public void onModifierProductsLoaded(ModifierGroup group, List<ModifierProduct> modifiers) {
		runOnUiThread(this::refresh);
	}

	@Override
	public void onModifierGroupAdded(ModifierGroup group) {
		runOnUiThread(this::refresh);
	}

	@Override
	public void onModifierGroupDeleted(ModifierGroup group) {
		runOnUiThread(() -> {
			// a group deleted as a whole (no product edited) leaves nothing to edit here
			if (editor.repository.product == null) {
				editor.repository.loadedGroups.remove(group);
				editor.currentGroup = null;
				// Shows the group's name followed by the translated "Deleted" text.
				messageBox.show(MsgCloud.getMessage("Modifiers"), group.name + ": " + MsgCloud.getMessage("Deleted"));
			}
			refresh();
		});
	}

	@Override
	public void onModifierAdded(ModifierProduct modifier) {
		runOnUiThread(this::refresh);
	}

	@Override
	public void onModifierDeleted(ModifierProduct modifier) {
		runOnUiThread(this::refresh);
	}

	@Override
	public void onModifiersEditorSaved() {
		runOnUiThread(() -> {
			refresh();
			// The confirmation is shown after the form is redrawn.
			messageBox.show(MsgCloud.getMessage("Modifiers"), MsgCloud.getMessage("Saved"));
		});
	}

	@Override
	public void onStateChanged(boolean isModified) {
		// Save is enabled exactly while the editor reports unsaved changes.
		runOnUiThread(() -> mainMenu.setItemEnabled(MENU_SAVE, isModified));
	}

	@Override
	public void onException(Exception exception) {
		runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Error"), exception.getMessage()));
	}
}
