/*
 * Edits the screen settings stored in the current POS configuration and lets the user save or
 * discard them. onCreate builds the bound layout, registers the activity as the PosEditor listener
 * and loads the POS by the locally configured id. When the editor reports the loaded POS through
 * onCurrentPosChanged, every control is filled from it. Each combo edit opens a keyboard input
 * activity, and each checkbox change writes straight into the configuration and marks it modified.
 * The save menu hands the work to PosEditor, whose onPosSaved callback sets the flag that back
 * uses to return RESULT_OK with "ConfigurationChanged".
 */
package src.icg.android.hioscreen.activities.configuration;

import icg.guice.GuiceActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.OnCheckChangedListener;
import icg.android.controls.form.OnComboClickListener;
import icg.android.controls.textview.CustomTextView;
import icg.tpv.business.models.pos.OnPosEditorListener;
import icg.tpv.business.models.pos.PosEditor;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.databinding.HioscreenConfigurationActivityBinding;
import icg.android.utils.AppUtils;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;

import java.util.function.Consumer;

import javax.inject.Inject;

import src.icg.android.hioscreen.entities.HioScreenOrdersMode;

@AndroidEntryPoint(GuiceActivity.class)
public class HioScreenConfigurationActivity extends Hilt_HioScreenConfigurationActivity
	implements OnComboClickListener, OnCheckChangedListener, OnMenuSelectedListener, OnPosEditorListener {

	/**
	 * Each combo gets one of these as its view id, and onComboClick switches on getId() to know
	 * which setting was tapped.
	 */
	private static final int COMBO_COLUMN_COUNT = 1;
	private static final int COMBO_ROWS_COUNT = 2;
	private static final int COMBO_EXTRA_ROWS = 4;

	private static final int COMBO_HEADER_FONT = 6;
	private static final int COMBO_DISHES_FONT = 7;

	/**
	 * Checkbox ids are routed by onCheckChanged, a separate listener from the combos, so they are
	 * only matched against other checkbox ids.
	 */
	private static final int CHECK_SHOW_SELLER = 5;

	/**
	 * The five state checkboxes get ids 1001 to 1005. None of them is an explicit case in
	 * onCheckChanged, so they all reach its default branch.
	 */
	private static final int BASE_STATE_CHECK = 1000;

	private static final int CHECK_VOICE_NOTIFICATIONS = 8;
	private static final int CHECK_AUTOSCROLL_TEXT = 9;

	private static final int COMBO_ORDER_WIDTH = 3;

	private HioscreenConfigurationActivityBinding layout;
	@Inject
	PosEditor posEditor;

	/**
	 * Set only in onPosSaved and never reset, so one successful save makes back report a change
	 * even if later edits stay unsaved.
	 */
	private boolean configurationSaved = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must exist before loadPos, because the editor's callbacks write into the
		// bound views.
		super.onCreate(savedInstanceState);
		initializeUI();

		posEditor.setOnPosEditorListener(this);
		loadPos();
	}

	/**
	 * Each part is optional and skipped when null. The id set here is what onComboClick later
	 * matches.
	 */
	private void configureComboBox(LinearLayout layout, CustomTextView label, FormComboBox combo, int id) {
		if (layout != null)
			ViewUtils.setViewMargins(layout, 0, 0, 0, 10);

		if (label != null) {
			ViewUtils.setViewWidth(label, 380);
			ViewUtils.setViewMargins(label, 0, 0, 10, 0);
		}

		if (combo != null) {
			combo.setId(id);
			combo.setWidth(ScreenHelper.getScaled(200));
			combo.setTextSize(ScreenHelper.getScaled(20));
			combo.setStyle(FormComboBox.ComboStyle.small);
			combo.setImage(null);
			combo.setOnComboClickListener(this);
		}
	}

	/**
	 * Tolerates a null checkbox. The id decides which branch of onCheckChanged handles its
	 * changes.
	 */
	private void configureCheckBox(FormCheckBox check, int id, String caption) {
		if (check != null) {
			check.setId(id);
			check.setCaption(caption);
			check.setSize(ScreenHelper.getScaled(700), ScreenHelper.getScaled(45));
			check.setOnCheckChangedListener(this);
			check.setFontSize(20);
		}
	}

	private void initializeUI() {
		// All later code reaches views through this binding, so it is inflated and set as the
		// content view first.
		layout = HioscreenConfigurationActivityBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		layout.mainMenu.setOnMenuSelectedListener(this);

		ViewUtils.setViewPaddings(layout.mainContent, 40, 25, 40, 25);

		ViewUtils.setViewWidth(layout.mainScroll, 800);

		ViewUtils.setViewMargins(layout.labelPosName, 0, 0, 15, 0);
		ViewUtils.setViewMargins(layout.separator, 0, 0, 0, 25);
		ViewUtils.setViewSize(layout.iconPos, 34, 34);
		ViewUtils.setViewMargins(layout.labelShopCode, 15, 0, 0, 0);

		initializeWorkMode();
		initializeDefaultValues();
		initializeStates();
	}

	private void initializeWorkMode() {
		ViewUtils.setViewMargins(layout.sectionWorkMode.getRoot(), 0, 0, 0, 15);

		ViewUtils.setViewMargins(layout.sectionWorkMode.separator, 0, 0, 0, 10);
		ViewUtils.setViewWidth(layout.sectionWorkMode.buttonsWorkMode, 300);
		ViewUtils.setViewMargins(layout.sectionWorkMode.buttonsWorkMode, 0, 0, 0, 10);
		ViewUtils.setViewSize(layout.sectionWorkMode.buttonGridMode, 92, 75);
		ViewUtils.setViewSize(layout.sectionWorkMode.buttonRowsMode, 92, 75);

		ViewUtils.setViewMargins(layout.sectionWorkMode.buttonGridMode, 0, 0, 15, 0);
		ViewUtils.setViewMargins(layout.sectionWorkMode.buttonRowsMode, 15, 0, 0, 0);

		layout.sectionWorkMode.buttonGridMode.setVerticalMode();
		layout.sectionWorkMode.buttonRowsMode.setVerticalMode();
		// Taps pass updatePos true, so the chosen mode is written to the POS and marked modified.
		// Loading passes false.
		layout.sectionWorkMode.buttonGridMode.setListener(b -> setWorkMode(HioScreenOrdersMode.GRID, true));
		layout.sectionWorkMode.buttonRowsMode.setListener(b -> setWorkMode(HioScreenOrdersMode.ROWS, true));

		configureComboBox(layout.sectionWorkMode.layoutColumns, layout.sectionWorkMode.labelColumns,
				layout.sectionWorkMode.comboColumns, COMBO_COLUMN_COUNT);
		configureComboBox(layout.sectionWorkMode.layoutRows, layout.sectionWorkMode.labelRows,
				layout.sectionWorkMode.comboRows, COMBO_ROWS_COUNT);

		configureComboBox(layout.sectionWorkMode.layoutOrderSize, layout.sectionWorkMode.labelOrderSize,
				layout.sectionWorkMode.comboOrderSize, COMBO_ORDER_WIDTH);

		configureComboBox(layout.sectionWorkMode.layoutRowsExtra, layout.sectionWorkMode.labelRowsExtra,
				layout.sectionWorkMode.comboRowsExtra, COMBO_EXTRA_ROWS);
	}

	private void initializeDefaultValues() {
		ViewUtils.setViewMargins(layout.sectionDefaultValues.getRoot(), 0, 0, 0, 15);

		ViewUtils.setViewMargins(layout.sectionDefaultValues.separator, 0, 0, 0, 10);

		ViewUtils.setViewWidth(layout.sectionDefaultValues.labelOrdersName, 380);
		ViewUtils.setViewWidth(layout.sectionDefaultValues.labelSituations, 380);

		ViewUtils.setViewMargins(layout.sectionDefaultValues.layoutSituations, 0, 0, 0, 10);
		ViewUtils.setViewMargins(layout.sectionDefaultValues.layoutOrdersName, 0, 0, 0, 10);

		layout.sectionDefaultValues.buttonSituations.setListener(b -> showSituations());
		layout.sectionDefaultValues.buttonOrderNames.setListener(b -> showOrderNames());

		configureComboBox(layout.sectionDefaultValues.layoutTitleFont, layout.sectionDefaultValues.labelTitleFont,
				layout.sectionDefaultValues.comboTitleFont, COMBO_HEADER_FONT);

		configureComboBox(layout.sectionDefaultValues.layoutDishesFont, layout.sectionDefaultValues.labelDishesFont,
				layout.sectionDefaultValues.comboDishesFont, COMBO_DISHES_FONT);

		configureCheckBox(layout.sectionDefaultValues.checkAutoScrollText, CHECK_AUTOSCROLL_TEXT,
				MsgCloud.getMessage("HioScreenAutoScrollText"));
		configureCheckBox(layout.sectionDefaultValues.checkShowSeller, CHECK_SHOW_SELLER,
				MsgCloud.getMessage("ShowSellerOrder"));
		configureCheckBox(layout.sectionDefaultValues.checkVoiceNotifications, CHECK_VOICE_NOTIFICATIONS,
				MsgCloud.getMessage("HioScreenVoiceNotifications"));
	}

	private void initializeStates() {
		ViewUtils.setViewMargins(layout.sectionStates.separator, 0, 0, 0, 10);

		// The offset from BASE_STATE_CHECK (1 to 5) matches the character position that
		// isStateChecked reads and buildSituationsString writes.
		configureCheckBox(layout.sectionStates.checkPending, BASE_STATE_CHECK + 1, MsgCloud.getMessage("Pending"));
		configureCheckBox(layout.sectionStates.checkToPrepare, BASE_STATE_CHECK + 2, MsgCloud.getMessage("ToPrepare"));
		configureCheckBox(layout.sectionStates.checkPreparing, BASE_STATE_CHECK + 3, MsgCloud.getMessage("Preparing"));
		configureCheckBox(layout.sectionStates.checkReady, BASE_STATE_CHECK + 4, MsgCloud.getMessage("Ready"));
		configureCheckBox(layout.sectionStates.checkServed, BASE_STATE_CHECK + 5, MsgCloud.getMessage("Served"));
	}

	/**
	 * Runs after each load or reload from onCurrentPosChanged and reads everything from the
	 * editor's current POS.
	 */
	private void setDataToControls() {
		layout.labelPosName.setText(posEditor.getCurrentPos().getPosName());
		layout.labelPosIp.setText(AppUtils.getIp());
		// The customer id from the local configuration is shown in parentheses, for example
		// "(123)".
		layout.labelShopCode.setText(String.format("(%s)", configuration.getLocalConfiguration().customerId));

		setDataToWorkMode();
		setDataToDefaultValues();
		setDataToStates();
	}

	private void setDataToWorkMode() {
		// Passes false so that showing the stored mode neither writes it back nor marks the screen
		// modified.
		setWorkMode(HioScreenOrdersMode
				.byValue(posEditor.getCurrentPos().getPosConfiguration().hioScreenWorkMode), false);

		// Combos hold text, so the integer settings are converted with String.valueOf.
		layout.sectionWorkMode.comboColumns.setValue(
				String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenColumnCount));
		layout.sectionWorkMode.comboRows
				.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenRowsCount));

		layout.sectionWorkMode.comboOrderSize
				.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenOrderWidth));
		layout.sectionWorkMode.comboRowsExtra
				.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenExtraRows));
	}

	private void setDataToDefaultValues() {
		layout.sectionDefaultValues.comboTitleFont
				.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenHeaderFontSize));
		layout.sectionDefaultValues.comboDishesFont
				.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenDishesFontSize));

		layout.sectionDefaultValues.checkShowSeller
				.initializeValue(posEditor.getCurrentPos().getPosConfiguration().hioScreenShowSeller);

		layout.sectionDefaultValues.checkVoiceNotifications
				.initializeValue(posEditor.getCurrentPos().getPosConfiguration().hioScreenVoiceNotifications);

		layout.sectionDefaultValues.checkAutoScrollText
				.initializeValue(posEditor.getCurrentPos().getPosConfiguration().hioScreenAutoScrollText);
	}

	private void setDataToStates() {
		// States 1 to 5 are read in the same order the checkboxes were given their ids.
		layout.sectionStates.checkPending.initializeValue(isStateChecked(1));
		layout.sectionStates.checkToPrepare.initializeValue(isStateChecked(2));
		layout.sectionStates.checkPreparing.initializeValue(isStateChecked(3));
		layout.sectionStates.checkReady.initializeValue(isStateChecked(4));
		layout.sectionStates.checkServed.initializeValue(isStateChecked(5));
	}

	/**
	 * The states setting must be exactly five '0'/'1' characters, and state n reads character n-1.
	 * For "10110", state 3 reads charAt(2) = '1' and gives true, while state 2 gives false. A
	 * string of any other length, or a state outside 1..5, gives false.
	 */
	private boolean isStateChecked(int state) {
		String config = posEditor.getCurrentPos().getPosConfiguration().hioScreenStates;
		if (config.length() != 5)
			return false;

		if (state > 0 && state <= 5)
			return config.charAt(state - 1) == '1';
		else
			return false;
	}

	@Override
	public void onMenuSelected(Object sender, int menuId) {
		// Menu ids 1, 2 and 5 are handled. Any other id does nothing.
		switch (menuId) {
		case 1: // back
			// A successful save during this visit returns RESULT_OK with the
			// "ConfigurationChanged" extra. Otherwise the caller gets RESULT_CANCELED.
			if (configurationSaved) {
				Intent data = new Intent();
				data.putExtra("ConfigurationChanged", configurationSaved);
				setResult(RESULT_OK, data);
			} else
				setResult(RESULT_CANCELED);

			finish();
			// Passing 0, 0 removes the closing transition animation.
			overridePendingTransition(0, 0);
			break;

		case 2: // save
			// The progress dialog is closed again by onPosSaved on success or by onException on
			// failure.
			showProgressDialog();
			posEditor.saveHioScreenConfiguration();
			break;

		case 5: // reload
			// The editor reloads the POS, and onCurrentPosChanged then clears the modified state
			// and refills the controls from it.
			showProgressDialog();
			loadPos();
			break;
		}
	}

	@Override
	public void onException(final Exception exception) {
		// Listener callbacks post their UI work with runOnUiThread, so the editor may call them
		// from any thread.
		runOnUiThread(() -> {
			hideProgressDialog();
			showError(exception.getMessage());
		});
	}

	@Override
	public void onPosModified(Pos pos) {
		runOnUiThread(() -> {
		});
	}

	@Override
	public void onCurrentPosChanged(Pos pos, PosType posType) {
		runOnUiThread(() -> {
			// Cleared before the controls are refilled, so a freshly loaded POS starts out
			// unmodified.
			setModified(false);
			setDataToControls();
			hideProgressDialog();
		});
	}

	@Override
	public void onPosSaved() {
		runOnUiThread(() -> {
			// Records the save for the back handler, then clears the modified state and the
			// progress dialog.
			configurationSaved = true;
			setModified(false);
			hideProgressDialog();
		});
	}

	@Override
	public void onComboClick(Object sender, int cursorPosition) {
		// Only FormComboBox senders are handled, and the id set in configureComboBox picks the
		// setting.
		if (sender instanceof FormComboBox) {
			FormComboBox combo = (FormComboBox) sender;

			switch (combo.getId()) {
			case COMBO_COLUMN_COUNT:
				// The keyboard is opened with the combo's current text. An accepted value between
				// 1 and 10 is written to both the configuration and the combo. For example "12"
				// leaves both unchanged and shows MaxColumnsSize formatted with 10.
				showKeyboardInput(MsgCloud.getMessage("ColumnCount"), true, combo.getValue(), result -> {
					int count = Integer.parseInt(result);
					if (count > 0 && count <= 10) {
						setModified(true);
						posEditor.getCurrentPos().getPosConfiguration().hioScreenColumnCount = Integer
								.parseInt(result);
						combo.setValue(result);
					} else
						showError(String.format(MsgCloud.getMessage("MaxColumnsSize"), 10));
				});
				break;

			case COMBO_ROWS_COUNT:
				// The same flow as columns, but limited to 1 through 4 rows, with 4 given to the
				// MaxRowSize message.
				showKeyboardInput(MsgCloud.getMessage("RowsCount"), true, combo.getValue(), result -> {
					int rows = Integer.parseInt(result);
					if (rows > 0 && rows <= 4) {
						setModified(true);
						posEditor.getCurrentPos().getPosConfiguration().hioScreenRowsCount = Integer
								.parseInt(result);
						combo.setValue(result);
					} else
						showError(String.format(MsgCloud.getMessage("MaxRowSize"), 4));
				});
				break;

			case COMBO_ORDER_WIDTH:
				// Order width has no range check, so any parsed value is stored and displayed.
				showKeyboardInput(MsgCloud.getMessage("OrderWidth"), true, combo.getValue(), result -> {
					setModified(true);
					posEditor.getCurrentPos().getPosConfiguration().hioScreenOrderWidth = Integer.parseInt(result);
					combo.setValue(result);
				});
				break;

			case COMBO_EXTRA_ROWS:
				// Extra rows must be between 1 and 5. The parsed int is stored, and the raw text
				// is shown in the combo.
				showKeyboardInput(MsgCloud.getMessage("ExtraRowsCount"), true, combo.getValue(), result -> {
					int rows = Integer.parseInt(result);
					if (rows > 0 && rows <= 5) {
						setModified(true);
						posEditor.getCurrentPos().getPosConfiguration().hioScreenExtraRows = rows;
						combo.setValue(result);
					} else
						showError(String.format(MsgCloud.getMessage("MaxExtraRowSize"), 5));
				});
				break;

			case COMBO_HEADER_FONT:
				// Header and dishes font sizes are stored as parsed, with no bounds.
				showKeyboardInput(MsgCloud.getMessage("FontSizeHeader"), true, combo.getValue(), result -> {
					int value = Integer.parseInt(result);
					setModified(true);
					posEditor.getCurrentPos().getPosConfiguration().hioScreenHeaderFontSize = value;
					combo.setValue(result);
				});
				break;

			case COMBO_DISHES_FONT:
				showKeyboardInput(MsgCloud.getMessage("FontSizeDishes"), true, combo.getValue(), result -> {
					int value = Integer.parseInt(result);
					setModified(true);
					posEditor.getCurrentPos().getPosConfiguration().hioScreenDishesFontSize = value;
					combo.setValue(result);
				});
				break;
			}
		}
	}

	@Override
	public void onCheckChanged(Object sender, boolean isChecked) {
		if (sender instanceof FormCheckBox) {
			FormCheckBox check = (FormCheckBox) sender;

			// Voice, seller and auto-scroll map one checkbox to one boolean. Every other id is
			// treated as a state checkbox.
			switch (check.getId()) {
			case CHECK_VOICE_NOTIFICATIONS:
				setModified(true);
				posEditor.getCurrentPos().getPosConfiguration().hioScreenVoiceNotifications = isChecked;
				break;

			case CHECK_SHOW_SELLER:
				setModified(true);
				posEditor.getCurrentPos().getPosConfiguration().hioScreenShowSeller = isChecked;
				break;

			case CHECK_AUTOSCROLL_TEXT:
				setModified(true);
				posEditor.getCurrentPos().getPosConfiguration().hioScreenAutoScrollText = isChecked;
				break;

			// Rather than flipping one character, the whole five-character states string is
			// rebuilt from the current checkbox values.
			default:
				setModified(true);
				posEditor.getCurrentPos().getPosConfiguration().hioScreenStates = buildSituationsString();
				break;
			}
		}
	}

	private void loadPos() {
		// Shows progress, then asks the editor for the POS named by the local configuration's
		// posId. The outcome arrives through onCurrentPosChanged or onException.
		showProgressDialog();
		posEditor.loadPos(configuration.getLocalConfiguration().posId);
	}

	private void showError(String message) {
		layout.messageBox.show(MsgCloud.getMessage("Warning"), message);
	}

	/**
	 * Keeps the editor's modified flag and the main menu's configuration in step. Every edit and
	 * every load or save goes through here.
	 */
	private void setModified(boolean modified) {
		posEditor.setModified(modified);
		layout.mainMenu.reconfigure(modified);
	}

	/**
	 * The characters follow Pending, ToPrepare, Preparing, Ready, Served. For example, with only
	 * Pending and Ready checked the result is "10010", and isStateChecked reads it back the same
	 * way.
	 */
	private String buildSituationsString() {
		StringBuilder situations = new StringBuilder();

		situations.append(layout.sectionStates.checkPending.isChecked() ? "1" : "0");
		situations.append(layout.sectionStates.checkToPrepare.isChecked() ? "1" : "0");
		situations.append(layout.sectionStates.checkPreparing.isChecked() ? "1" : "0");
		situations.append(layout.sectionStates.checkReady.isChecked() ? "1" : "0");
		situations.append(layout.sectionStates.checkServed.isChecked() ? "1" : "0");
		return situations.toString();
	}

	/**
	 * A null mode is ignored. GRID shows the columns and rows combos and hides order size and
	 * extra rows, and ROWS does the opposite. The selected button is drawn at full alpha with one
	 * tint, and the other at 0.8 with a second tint.
	 */
	public void setWorkMode(HioScreenOrdersMode workMode, boolean updatePos) {
		if (workMode != null) {
			boolean selected = workMode == HioScreenOrdersMode.GRID;

			layout.sectionWorkMode.buttonGridMode.setAlpha(selected ? 1.0f : 0.8f);
			layout.sectionWorkMode.buttonRowsMode.setAlpha(selected ? 0.8f : 1.0f);

			if (selected) {
				layout.sectionWorkMode.buttonGridMode
						.setBackgroundImage(icg.android.start.R.drawable.background_rounded, 0xff9abf58);
				layout.sectionWorkMode.buttonRowsMode
						.setBackgroundImage(icg.android.start.R.drawable.background_rounded, 0xff444444);
			} else {
				layout.sectionWorkMode.buttonRowsMode
						.setBackgroundImage(icg.android.start.R.drawable.background_rounded, 0xff9abf58);
				layout.sectionWorkMode.buttonGridMode
						.setBackgroundImage(icg.android.start.R.drawable.background_rounded, 0xff444444);
			}

			layout.sectionWorkMode.layoutColumns.setVisibility(selected ? View.VISIBLE : View.GONE);
			layout.sectionWorkMode.layoutRows.setVisibility(selected ? View.VISIBLE : View.GONE);

			layout.sectionWorkMode.layoutOrderSize.setVisibility(selected ? View.GONE : View.VISIBLE);
			layout.sectionWorkMode.layoutRowsExtra.setVisibility(selected ? View.GONE : View.VISIBLE);

			// Only user taps store the mode value and mark the configuration modified.
			if (updatePos) {
				posEditor.getCurrentPos().getPosConfiguration().hioScreenWorkMode = workMode.getValue();
				setModified(true);
			}
		}
	}

	/**
	 * Starts keyboardInputActivity with the caption, default text and numeric flag. The callback
	 * runs only when the result is RESULT_OK and carries data, and it receives the "value" extra.
	 * Cancelling leaves the setting and the combo unchanged.
	 */
	public void showKeyboardInput(String caption, boolean useNumericPad, String defaultValue, Consumer<String> callback) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("defaultValue", defaultValue);
		intent.putExtra("isNumeric", useNumericPad);

		startActivityForResult(intent, result -> {
			if (result.getResultCode() == RESULT_OK && result.getData() != null) {
				String value = result.getData().getStringExtra("value");
				callback.accept(value);
			}
		});
	}

	public void showOrderNames() {
	}

	public void showSituations() {
	}
}
