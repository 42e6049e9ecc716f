/*
 * The frame draws the groups and sends toolbar commands to onCommand; ModifierBuilder holds the
 * main product and its groups and reports changes through ModifierBuilderListenerHandler.
 * OutsideMenuManager keeps the units outside the menu and the Add to menu mode, which addModifier
 * consults before each modifier reaches the builder. onCreate sets up the window before the
 * content, and sets the builder's listener before the main product, so what the builder reports on
 * that product reaches the handler.
 */
package icg.android.modSelection;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.modSelection.model.ModifierBuilder;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * Modifier screen over ModifierBuilder. Extras: productSizeId, units (default 1), priceListId (default: the
 * POS's), price (BigDecimal, 0 or absent: the price list's), or modifierPacket (a line to change), and
 * productsOutsideMenu (ProductAndUnitsPacket, DocumentController.getProducsOutsideMenu) for Add to menu.
 * Next past the last group ends with RESULT_OK and the extras lines, isNew, confirmationMessageIds and
 * addedLinesToMenu; Close cancels.
 */
public class ModSelectionActivity extends GuiceActivity implements CommandListener {

	/**
	 * Request code for the comment keyboard, checked in onActivityResult.
	 */
	private static final int ACT_COMMENT = 10;

	@Inject
	ModifierBuilder modifierBuilder;

	ModSelectionFrame frame;
	/**
	 * Stays empty unless productsOutsideMenu holds a ProductAndUnitsPacket.
	 */
	final OutsideMenuManager outsideMenuManager = new OutsideMenuManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ScreenHelper.Initialize(this);

		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		frame = new ModSelectionFrame(this, null);
		frame.setActivity(this);
		layout.addView(frame, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		Intent intent = getIntent();
		// An extra of any other type is ignored.
		Serializable outside = intent.getSerializableExtra("productsOutsideMenu");
		if (outside instanceof ProductAndUnitsPacket)
			outsideMenuManager.setProductsOutsideMenu((ProductAndUnitsPacket) outside);
		modifierBuilder.setModifierBuilderListener(new ModifierBuilderListenerHandler(this));
		// The configuration's default price list is the fallback when the intent has no
		// priceListId.
		int priceListId = intent.getIntExtra("priceListId", configuration.getDefaultPriceList().priceListId);
		Serializable line = intent.getSerializableExtra("modifierPacket");
		// A line to change takes precedence; units, productSizeId and price are then not read.
		if (line instanceof ModifierPacket) {
			modifierBuilder.setMainProduct((ModifierPacket) line, priceListId);
		} else {
			Serializable price = intent.getSerializableExtra("price");
			// A missing price, or one that is not a BigDecimal, is passed as zero.
			modifierBuilder.setMainProduct(intent.getDoubleExtra("units", 1), intent.getIntExtra("productSizeId", 0), priceListId,
					price instanceof BigDecimal ? (BigDecimal) price : BigDecimal.ZERO);
		}
		ModifierProduct main = modifierBuilder.getMainProduct();
		// The toolbar shows the menu mode only when the main product is a menu.
		frame.toolbar.setMenuMode(main != null && main.isMenu);
	}

	/** A touched modifier; in Add to menu mode it is taken from the units outside the menu, if any are left. */
	public void addModifier(ModifierProduct modifier) {
		// In Add to menu mode a modifier that takeProduct refuses is reported as MaxUnitsExceeded
		// and never reaches the builder.
		if (outsideMenuManager.isAddingToMenu() && !outsideMenuManager.takeProduct(modifier)) {
			frame.showException(new Exception(MsgCloud.getMessage("MaxUnitsExceeded")));
			return;
		}
		modifierBuilder.addModifier(modifier);
	}

	public void cancelAddToMenuMode() {
		outsideMenuManager.setAddingToMenu(false);
		// Also takes the red style off the Add to menu button.
		frame.toolbar.setRedStyle(ModSelectionCommand.ADD_TO_MENU, false);
	}

	@Override
	public void onCommand(int commandId, Object data) {
		switch (commandId) {
			case ModSelectionCommand.CLOSE:
				// Closing returns RESULT_CANCELED.
				setResult(RESULT_CANCELED);
				finish();
				break;
			case ModSelectionCommand.REMOVE_SELECTION:
				modifierBuilder.removeGroupSelection();
				break;
			case ModSelectionCommand.BACK:
				// Goes to the group before the one shown; on the first group (index 0) or a group
				// not in the list (index -1) nothing happens.
				List<ModifierGroup> groups = modifierBuilder.getMainProduct().getGroups();
				int index = groups.indexOf(frame.getGroup());
				if (index > 0)
					modifierBuilder.selectGroup(groups.get(index - 1));
				break;
			case ModSelectionCommand.NEXT:
				modifierBuilder.nextGroup();
				break;
			case ModSelectionCommand.ADD_COMMENT:
				Intent intent = new Intent(this, keyboardInputActivity.class);
				intent.putExtra("caption", MsgCloud.getMessage("Comment"));
				intent.putExtra("defaultValue", "");
				startActivityForResult(intent, ACT_COMMENT);
				break;
			case ModSelectionCommand.ADD_TO_MENU:
				// Toggles the mode; it can only be turned on while units outside the menu are
				// left.
				if (outsideMenuManager.isAddingToMenu())
					cancelAddToMenuMode();
				else if (outsideMenuManager.getTotalAvailableUnits() > 0) {
					outsideMenuManager.setAddingToMenu(true);
					frame.toolbar.setRedStyle(ModSelectionCommand.ADD_TO_MENU, true);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACT_COMMENT && resultCode == RESULT_OK && data != null) {
			String comment = data.getStringExtra("value");
			// A comment that is blank once trimmed is not added.
			if (comment != null && !comment.trim().isEmpty())
				modifierBuilder.addComment(comment.trim());
		}
	}
}
