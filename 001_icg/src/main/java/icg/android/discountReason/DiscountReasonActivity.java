/*
 * Edits the discount reason named by the discountReasonId extra through DiscountReasonFrame, which
 * calls back into this activity's setters and edit methods. Each change marks both the reason and
 * the screen as modified, which enables Save and Cancel. Typed values come back from
 * keyboardInputActivity by request code; codes from DynamicFields.FIRST_ACTION up go to the
 * frame's dynamic fields. Save checks the frame's required fields, updates the reason through the
 * DAO, then saves the dynamic fields; Cancel discards them and recreates the screen to reload the
 * stored reason.
 */
package icg.android.discountReason;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.inject.Inject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.external.dynamic.DynamicFields;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.sellerProfile.SellerProfileActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.product.Family;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.product.DaoFamily;

/**
 * One discount reason of the local database (extra discountReasonId) in DiscountReasonFrame: its
 * name, limits (percentages, or amounts when it is by amount) and options, the families it applies
 * to and the fields the external modules add. Save keeps it in the local database.
 */
public class DiscountReasonActivity extends FileActivity implements OnOptionsPopupListener {

	private static final int MENU_SAVE = 2, MENU_CANCEL = 3;
	/**
	 * Request codes for keyboardInputActivity; they must stay below DynamicFields.FIRST_ACTION,
	 * because onActivityResult hands every code from there up to the frame.
	 */
	private static final int ACT_NAME = 10, ACT_MAX = 11, ACT_MIN = 12;
	/** The frame's name, minimum and maximum combos. */
	private static final int NAME_COMBO = 110, MIN_COMBO = 112, MAX_COMBO = 114;

	@Inject
	private DaoDiscountReasons daoDiscountReasons;
	@Inject
	private DaoFamily daoFamily;
	@Inject
	private DynamicProvider dynamicProvider;

	private DiscountReasonFrame frame;
	private OptionsPopup familiesPopup;
	private DiscountReason discountReason;
	/**
	 * Only the top-level families, the list that showFamiliesPopup offers.
	 */
	private final List<Family> topFamilies = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The frame draws the title and its line; the header shows only a message.
		header.setVisibility(android.view.View.GONE);
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.addItem(MENU_CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_cancel));
		// Save and Cancel stay disabled until the first edit.
		setModified(false);

		frame = new DiscountReasonFrame(this, null);
		frame.setActivity(this);
		layout.addView(frame, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// The frame starts 60 scaled pixels down and fills the rest of the screen's height.
		frame.setMargins(0, ScreenHelper.getScaled(60));
		frame.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(60));
		frame.initializeLayout(dynamicProvider);

		familiesPopup = new OptionsPopup(this, null);
		familiesPopup.setOnOptionsPopupListener(this);
		layout.addView(familiesPopup);
		familiesPopup.hide();
		familiesPopup.centerInScreen();

		// load runs last because it passes the reason to the frame built above.
		load();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	/** The reason with every family (top families and their subfamilies) it may apply to. */
	private void load() {
		try {
			// With no extra, id 0 is asked for; when no reason is found, only the header message
			// shows and the frame gets no reason.
			discountReason = daoDiscountReasons.getDiscountReason(getIntent().getIntExtra("discountReasonId", 0));
			if (discountReason == null) {
				message(MsgCloud.getMessage("DiscountReason"), "");
				return;
			}
			topFamilies.clear();
			// Each top family and all of its subfamilies are added to the list
			// getApplicableFamilies returns, while topFamilies keeps only the top ones.
			for (Family family : daoFamily.getAllFamiliesWithSubFamilies("")) {
				topFamilies.add(family);
				discountReason.getApplicableFamilies().add(family);
				discountReason.getApplicableFamilies().addAll(family.getSubFamilies());
			}
			frame.setDiscountReason(discountReason);
		} catch (Exception e) {
			message(e.getMessage(), "");
		}
	}

	private void message(String text, String emptyText) {
		// The header was hidden in onCreate; a message makes it visible again.
		header.setSubTitle(text, emptyText);
		header.setVisibility(android.view.View.VISIBLE);
	}

	public void setDiscountReasonModified() {
		// Marks the entity for the update and enables the menu's Save and Cancel.
		discountReason.setModified(true);
		setModified(true);
	}

	private void setModified(boolean isModified) {
		mainMenu.setItemEnabled(MENU_SAVE, isModified);
		mainMenu.setItemEnabled(MENU_CANCEL, isModified);
	}

	public void setIsAlterable(boolean value) {
		discountReason.isAlterable = value;
		setDiscountReasonModified();
	}

	public void setDiscountByAmount(boolean value) {
		discountReason.isDiscountByAmount = value;
		setDiscountReasonModified();
	}

	public void setMustBePrinted(boolean value) {
		discountReason.mustBePrinted = value;
		setDiscountReasonModified();
	}

	public void setMustBeAppliedToLines(boolean value) {
		discountReason.mustBeAppliedToLines = value;
		setDiscountReasonModified();
	}

	private void showKeyboard(String caption, String value, boolean isNumeric, int requestCode) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("defaultValue", value);
		// The isNumeric extra is put only for numeric input.
		if (isNumeric)
			intent.putExtra("isNumeric", true);
		startActivityForResult(intent, requestCode);
	}

	public void editName() {
		showKeyboard(MsgCloud.getMessage("Name"), discountReason.getName(), false, ACT_NAME);
	}

	public void editMaxPercentage() {
		// The caption follows the reason's kind, amount captions for a reason by amount and
		// percentage ones otherwise; the value is still read and stored through the percentage
		// fields.
		showKeyboard(MsgCloud.getMessage(discountReason.isDiscountByAmount ? "MaximumAmount" : "MaxPercentage"), discountReason.getMaxPercentageAsString(), true, ACT_MAX);
	}

	public void editMinPercentage() {
		showKeyboard(MsgCloud.getMessage(discountReason.isDiscountByAmount ? "MinimumAmount" : "MinPercentage"), discountReason.getMinPercentageAsString(), true, ACT_MIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled entry, missing data or no loaded reason changes nothing.
		if (resultCode != RESULT_OK || data == null || discountReason == null)
			return;
		String value = data.getStringExtra("value");
		if (requestCode >= DynamicFields.FIRST_ACTION) {
			frame.changeDynamicField(requestCode, value);
			return;
		}
		try {
			switch (requestCode) {
				case ACT_NAME:
					discountReason.setName(value);
					frame.setComboBoxValue(NAME_COMBO, value);
					break;
				case ACT_MAX:
					// new BigDecimal throws NumberFormatException on text such as "12,5" or an
					// empty string; the catch then skips setDiscountReasonModified, so the limit
					// and the menu stay as they were.
					discountReason.setMaxPercentage(new BigDecimal(value));
					// The combo shows the stored value as the reason formats it, not the typed
					// text.
					frame.setComboBoxValue(MAX_COMBO, discountReason.getMaxPercentageAsString());
					break;
				case ACT_MIN:
					discountReason.setMinPercentage(new BigDecimal(value));
					frame.setComboBoxValue(MIN_COMBO, discountReason.getMinPercentageAsString());
					break;
				default:
					return;
			}
			// Reached only for the three handled codes, since the default case returns first.
			setDiscountReasonModified();
		} catch (NumberFormatException e) {
			// a value that is no number leaves the limit as it was
		}
	}

	/** The top families, to list the subfamilies of the one chosen. */
	public void showFamiliesPopup() {
		familiesPopup.setTitle(MsgCloud.getMessage("Family").toUpperCase());
		familiesPopup.clearOptions();
		for (Family family : topFamilies)
			familiesPopup.addOption(family.familyId, family.name, family);
		familiesPopup.show();
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int id, String caption, Object data) {
		// Only family options carry a Family; the subfamilies of the one chosen go to the frame.
		if (data instanceof Family)
			frame.setSubFamilies((Family) data);
	}

	/** The seller profiles, whose rights say who may apply discounts. */
	public void showTypeSelector() {
		startActivity(new Intent(this, SellerProfileActivity.class));
	}

	public void save() {
		if (!frame.canSaveDynamicFields()) {
			message(MsgCloud.getMessage("RequiredFields"), "");
			return;
		}
		try {
			// The reason is written before the dynamic fields, so if the update throws, neither
			// the fields nor the modified state change.
			daoDiscountReasons.updateDiscountReason(discountReason);
			frame.saveDynamicFields(new ArrayList<>(), new ArrayList<>());
			discountReason.setModified(false);
			setModified(false);
		} catch (Exception e) {
			message(e.getMessage(), "");
		}
	}

	/** The reason as it is kept. */
	public void cancelChanges() {
		frame.discardDynamicFields();
		// recreate runs onCreate again, so load reads the reason back as it is stored.
		recreate();
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		switch (menuItemId) {
			case MENU_SAVE:
				save();
				break;
			case MENU_CANCEL:
				cancelChanges();
				break;
			default:
				// Any other menu item closes the screen without saving.
				finish();
		}
	}
}
