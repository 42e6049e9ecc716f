/*
 * Hosts ModifierSelectionFrame and drives the injected ModifierSelectionController. The frame
 * calls the public command methods, and the controller answers through the listener methods. Those
 * update the frame or, when selection finishes, return the line and finish. The listener is set
 * before setMainProduct, and the frame is built and laid out first, so controller events raised
 * from then on reach a ready frame.
 */
package icg.android.modifierSelection;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.inject.Inject;

import icg.android.controls.ScreenHelper;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.modifierSelection.ModifierSelectionController;
import icg.tpv.business.models.modifierSelection.ModifierSelectionError;
import icg.tpv.business.models.modifierSelection.OnModifierSelectionControllerListener;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Asks for a product's modifiers (or a menu's dishes) group by group. Extras: productSizeId, units
 * (default 1), priceListId (default: the POS's), price (BigDecimal, 0 or absent: the price list's),
 * or modifierPacket (a line already in the sale, to change its modifiers). Next past the last group
 * ends with RESULT_OK and the line in the extras lines (ModifierPacket) and isNew.
 */
public class ModifierSelectionActivity extends GuiceActivity implements OnModifierSelectionControllerListener {

	/**
	 * Request code for the comment keyboard, checked in onActivityResult.
	 */
	private static final int ACT_COMMENT = 10;

	@Inject
	private ModifierSelectionController controller;

	private ModifierSelectionFrame frame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal and full screen are requested before setContentView, as Android requires,
		// and the open transition is suppressed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		overridePendingTransition(0, 0);
		ScreenHelper.Initialize(this);

		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		frame = new ModifierSelectionFrame(this, null);
		frame.setActivity(this);
		frame.setUser(user);
		frame.setCurrency(configuration.getDefaultCurrency());
		layout.addView(frame, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// The layout is initialised only after the frame has been added to the view tree.
		frame.initializeLayout();

		controller.setOnModifierSelectionControllerListener(this);
		Intent intent = getIntent();
		// Without the extra, the configuration's default price list is used.
		int priceListId = intent.getIntExtra("priceListId", configuration.getDefaultPriceList().priceListId);
		Serializable line = intent.getSerializableExtra("modifierPacket");
		// An existing line takes precedence. Otherwise a new line is made from productSizeId and
		// units (1 when absent), and a price that is not a BigDecimal counts as 0.
		if (line instanceof ModifierPacket) {
			controller.setMainProduct((ModifierPacket) line, priceListId);
		} else {
			Serializable price = intent.getSerializableExtra("price");
			controller.setMainProduct(intent.getDoubleExtra("units", 1), intent.getIntExtra("productSizeId", 0), priceListId,
					price instanceof BigDecimal ? (BigDecimal) price : BigDecimal.ZERO);
		}
	}

	// Frame commands

	public void addModifier(ModifierProduct modifier) {
		controller.addModifier(modifier);
		// The viewer is refreshed after every add, whether or not the controller accepted the
		// modifier.
		frame.refreshModifiersViewer();
	}

	public void selectGroup(ModifierGroup group) {
		// The redraw for the chosen group comes through onGroupChanged.
		controller.selectGroup(group);
	}

	public void removeGroupSelection() {
		controller.removeGroupSelection();
		frame.refreshModifiersViewer();
	}

	public void nextGroup() {
		// The outcome arrives as one of the controller events below.
		controller.nextGroup();
	}

	public void enterComment() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Comment"));
		// The keyboard opens empty.
		intent.putExtra("defaultValue", "");
		startActivityForResult(intent, ACT_COMMENT);
	}

	/** Other products than the group's are not offered here: the group's own are shown. */
	public void showMoreProductsPopup() {
		Toast.makeText(this, MsgCloud.getMessage("MoreProducts"), Toast.LENGTH_SHORT).show();
	}

	/** Adding dishes outside a menu's courses is not offered here: the menu's own are chosen. */
	public void switchAddToMenuMode() {
		// Only the frame's add button is hidden; the controller is left unchanged.
		frame.setButtonVisibility(ModifierSelectionFrame.BUTTON_ADD, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results with data count; blank comments are dropped and others are trimmed.
		if (requestCode == ACT_COMMENT && resultCode == RESULT_OK && data != null) {
			String comment = data.getStringExtra("value");
			if (comment != null && !comment.trim().isEmpty())
				controller.addComment(comment.trim());
		}
	}

	// Controller events

	@Override
	public void onProductChanged(ModifierProduct product, boolean isMainProduct) {
		if (isMainProduct)
			frame.setMainProduct(product);
		else
			frame.setSecundaryProduct(product);
		// The total gets the default currency's decimal count, or 2 when no default currency is
		// configured.
		frame.refreshTotalPrice(controller.getMainProduct().getTotalWithChildren(configuration.getDefaultCurrency() == null ? 2 : configuration.getDefaultCurrency().decimalCount));
	}

	@Override
	public void onGroupChanged(ModifierGroup group, int minUnits, int maxUnits) {
		frame.setCurrentGroup(group);
		// The group's limits are passed with an empty selection array.
		frame.refreshToolbars(group, minUnits, maxUnits, new int[0]);
		frame.refreshTotalPrice(controller.getMainProduct().getTotalWithChildren(configuration.getDefaultCurrency() == null ? 2 : configuration.getDefaultCurrency().decimalCount));
	}

	@Override
	public void onModifierNotAdded(ModifierSelectionError error) {
		Toast.makeText(this, MsgCloud.getMessage(error == ModifierSelectionError.SELECTION_UNITS_EXCEEDED ? "MaxUnitsExceeded" : "OperationNotSupported"), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSelectionMissing(ModifierGroup group) {
		// Only the group's name is shown as the hint.
		Toast.makeText(this, group.name, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSelectionFinished(ModifierProduct mainProduct) {
		// The packet is read from the controller only at finish, so it holds everything chosen;
		// isNew comes from its isNewProduct.
		ModifierPacket line = controller.getModifierPacket();
		Intent result = new Intent();
		result.putExtra("isNew", line.isNewProduct);
		result.putExtra("lines", line);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onException(Exception exception) {
		// String.valueOf prints "null" for an exception without a message instead of failing.
		Toast.makeText(this, String.valueOf(exception.getMessage()), Toast.LENGTH_LONG).show();
	}
}
