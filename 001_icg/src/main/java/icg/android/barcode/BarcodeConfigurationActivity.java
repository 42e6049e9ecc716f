/*
 * Builds a form with one row per scale bar code kind plus a Labels row; tapping a row stores it in
 * currentKind, loads that configuration into its editor and redraws. show rebuilds the whole form
 * each time, highlighting the current row and adding the current configuration's fields to the
 * right. Tapping a field opens the keyboard activity, and onActivityResult passes the typed value
 * to the matching editor setter. Both editors report back through OnDeviceEditorListener: a change
 * enables Save and redraws, and a save reloads the bar code configurations into IConfiguration and
 * confirms in the subtitle.
 */
package icg.android.barcode;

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
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.devices.OnDeviceEditorListener;
import icg.tpv.business.models.devices.ProductLabelPrintingConfigEditor;
import icg.tpv.business.models.devices.ScaleBarcodeConfigurationEditor;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;

/**
 * The scale bar code configurations of this POS (ScaleBarcodeConfigurationEditor): one per kind of
 * label code (EAN13 in four, EAN128, UPC-A in four); touching one shows its format (R reference,
 * W weight, P price, 0 not read), prefix and decimal places, typed in. Save keeps it on the central
 * server and the local database, and the sale screen reads label codes by it from then on. Labels
 * is the bar code that the product labels print (ProductLabelPrintingConfigEditor): its kind,
 * touched to take the next one, and its prefix.
 */
public class BarcodeConfigurationActivity extends FileActivity implements OnDeviceEditorListener {

	/**
	 * Any other menu id that reaches onMenuSelected closes the activity.
	 */
	private static final int MENU_SAVE = 2, MENU_CLEAR = 3;
	/**
	 * Request codes for the keyboard activity, told apart in onActivityResult.
	 */
	private static final int ACT_FORMAT = 10, ACT_PREFIX = 11, ACT_DECIMALS = 12, ACT_LABEL_PREFIX = 13;
	/** The device kind of the product labels' bar code. */
	private static final int LABEL_KIND = 13;
	/**
	 * Row label ids are ROW plus the kind, e.g. 1015 for kind 15 and 1013 for the Labels row.
	 */
	private static final int ROW = 1000;
	/** The device kinds of the nine configurations, as the configuration loads them, and their codes. */
	private static final int[] KINDS = {15, 16, 17, 20, 21, 23, 24, 25, 26};
	/**
	 * Parallel to KINDS by index; indexOf depends on that order.
	 */
	private static final String[] CODES = {"EAN13 1", "EAN13 2", "EAN128", "EAN13 3", "EAN13 4", "UPC-A 1", "UPC-A 2", "UPC-A 3", "UPC-A 4"};

	@Inject
	private ScaleBarcodeConfigurationEditor editor;
	@Inject
	private ProductLabelPrintingConfigEditor labelEditor;
	@Inject
	private IConfiguration configuration;

	/**
	 * -1 means nothing chosen yet; LABEL_KIND selects the label editor, and any other value is a
	 * scale kind.
	 */
	private int currentKind = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Barcode"));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.addItem(MENU_CLEAR, MsgCloud.getMessage("Reset"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_cancel));
		// Both stay disabled until a configuration is chosen and loaded.
		mainMenu.setItemEnabled(MENU_SAVE, false);
		mainMenu.setItemEnabled(MENU_CLEAR, false);
		editor.setOnDeviceEditorListener(this);
		// This activity listens to both editors, so change and save callbacks may come from
		// either; currentKind tells which one is meant.
		labelEditor.setOnDeviceServiceListener(this);
		show();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void show() {
		// Cleared because show runs again after every tap and change; otherwise labels would pile
		// up on the form.
		form.clear();
		int rowHeight = ScreenHelper.getScaled(50), y = 0;
		for (int i = 0; i < KINDS.length; i++) {
			// A final copy per iteration so each row's click handler keeps its own kind.
			final int kind = KINDS[i];
			TextView row = form.addLabel(ROW + kind, ScreenHelper.getScaled(40), y, CODES[i], ScreenHelper.getScaled(300), Gravity.LEFT);
			if (kind == currentKind)
				row.setBackgroundColor(0xFFDDEEDD);
			row.setOnClickListener(v -> {
				header.setSubTitle("", "");
				currentKind = kind;
				// After loading, Save follows whether the editor reports changes, and show redraws
				// with the new highlight and fields.
				editor.loadScaleBarcodeConfiguration(configuration.getPos().posId, kind);
				mainMenu.setItemEnabled(MENU_SAVE, editor.isModified());
				show();
			});
			y += rowHeight;
		}
		TextView labels = form.addLabel(ROW + LABEL_KIND, ScreenHelper.getScaled(40), y, MsgCloud.getMessage("Labels"), ScreenHelper.getScaled(300), Gravity.LEFT);
		if (currentKind == LABEL_KIND)
			labels.setBackgroundColor(0xFFDDEEDD);
		labels.setOnClickListener(v -> {
			header.setSubTitle("", "");
			currentKind = LABEL_KIND;
			labelEditor.loadProductLabelPrintingConfiguration(configuration.getPos().posId);
			mainMenu.setItemEnabled(MENU_SAVE, labelEditor.isModified());
			show();
		});
		// The label configuration replaces the scale fields; returning here skips the scale part.
		if (currentKind == LABEL_KIND) {
			showLabelBarcode(labelEditor.getCurrentLabelPrintingConfiguration(), rowHeight);
			return;
		}
		ScaleBarcodeConfiguration current = editor.getCurrentBarcodeConfiguration();
		// Reset is offered only when a scale kind is chosen and its configuration is loaded.
		mainMenu.setItemEnabled(MENU_CLEAR, currentKind != -1 && current != null);
		if (currentKind == -1 || current == null)
			return;
		// The detail column sits to the right of the row list; y restarts at 0 so its fields line
		// up with the top row.
		int x = ScreenHelper.getScaled(420), width = ScreenHelper.getScaled(560);
		y = 0;
		form.addLabel(-1, x, y, MsgCloud.getMessage("Format") + ": " + current.barcodeFormat, width, Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_FORMAT, MsgCloud.getMessage("Format"), current.barcodeFormat, false));
		y += rowHeight;
		form.addLabel(-1, x, y, MsgCloud.getMessage("Prefix") + ": " + current.prefixCode, width, Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_PREFIX, MsgCloud.getMessage("Prefix"), Integer.toString(current.prefixCode), true));
		y += rowHeight;
		form.addLabel(-1, x, y, MsgCloud.getMessage("DecimalPlaces") + ": " + current.decimalDigits, width, Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_DECIMALS, MsgCloud.getMessage("DecimalPlaces"), Integer.toString(current.decimalDigits), true));
	}

	private void showLabelBarcode(ProductLabelPrintingConfiguration current, int rowHeight) {
		mainMenu.setItemEnabled(MENU_CLEAR, current != null);
		if (current == null)
			return;
		BarcodeType[] types = BarcodeType.values();
		int index = 0;
		// Finds the stored type by id; when none matches, the search stops at the last type, which
		// is then shown.
		while (index < types.length - 1 && types[index].getId() != current.barcodeType)
			index++;
		// The modulo wraps from the last type back to the first: with three types and index 2,
		// next is index 0.
		BarcodeType next = types[(index + 1) % types.length];
		int x = ScreenHelper.getScaled(420), width = ScreenHelper.getScaled(560);
		form.addLabel(-1, x, 0, MsgCloud.getMessage("Barcode") + ": " + types[index].name(), width, Gravity.LEFT)
				.setOnClickListener(v -> labelEditor.setBarcodeType(next.getId()));
		form.addLabel(-1, x, rowHeight, MsgCloud.getMessage("Prefix") + ": " + (current.getBarcodePrefix() == null ? "" : current.getBarcodePrefix()), width, Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_LABEL_PREFIX, MsgCloud.getMessage("Prefix"), current.getBarcodePrefix(), false));
	}

	private void showKeyboard(int requestCode, String caption, String defaultValue, boolean numeric) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		// The label prefix may be null, so an empty default is passed instead.
		intent.putExtra("defaultValue", defaultValue == null ? "" : defaultValue);
		intent.putExtra("isConfiguration", true);
		intent.putExtra("isNumeric", numeric);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignored when the keyboard was cancelled, returned no data, or no kind is chosen.
		if (resultCode != RESULT_OK || data == null || currentKind == -1)
			return;
		String value = data.getStringExtra("value");
		try {
			switch (requestCode) {
				// Trimmed and upper-cased, so a typed "rrwwp" is set as "RRWWP".
				case ACT_FORMAT: editor.setBarcodeFormat(value.trim().toUpperCase()); break;
				// Text that is not a whole number, such as "12a", throws NumberFormatException;
				// the catch below shows it in the subtitle.
				case ACT_PREFIX: editor.setPrefixCode(Integer.parseInt(value.trim())); break;
				case ACT_DECIMALS: editor.setDecimalDigits(Integer.parseInt(value.trim())); break;
				case ACT_LABEL_PREFIX: labelEditor.setBarcodePrefix(value.trim()); break;
			}
		} catch (NumberFormatException e) {
			onException(e);
		}
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Clears any earlier message before acting.
		header.setSubTitle("", "");
		switch (menuItemId) {
			case MENU_SAVE:
				// Save and Reset go to the editor of the current kind.
				if (currentKind == LABEL_KIND)
					labelEditor.save();
				else
					editor.save();
				break;
			case MENU_CLEAR:
				if (currentKind == LABEL_KIND)
					labelEditor.clearFields();
				else
					editor.clearFields();
				break;
			// Any other item closes the activity with RESULT_OK.
			default:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	public void onDeviceChanged() {
		// Runs on the UI thread, whatever thread the editor calls from, because it touches the
		// menu and the form.
		runOnUiThread(() -> {
			mainMenu.setItemEnabled(MENU_SAVE, true);
			show();
		});
	}

	@Override
	public void onDeviceSaved() {
		// the sale screen reads label codes by the configuration as it is now kept
		configuration.loadScaleBarcodeConfiguration();
		// Both configurations are reloaded whichever editor saved.
		configuration.loadScaleProductBarcodeConfiguration();
		runOnUiThread(() -> {
			mainMenu.setItemEnabled(MENU_SAVE, false);
			// Names what was saved: Labels for LABEL_KIND, otherwise the CODES entry found by
			// indexOf.
			header.setSubTitle((currentKind == LABEL_KIND ? MsgCloud.getMessage("Labels") : CODES[indexOf(currentKind)]) + ": " + MsgCloud.getMessage("Saved"), "");
		});
	}

	/**
	 * Maps a kind to its CODES index; an unknown kind falls back to index 0.
	 */
	private static int indexOf(int kind) {
		for (int i = 0; i < KINDS.length; i++)
			if (KINDS[i] == kind)
				return i;
		return 0;
	}

	@Override
	public void onException(Exception ex) {
		// String.valueOf shows a null message as the text "null" instead of failing.
		runOnUiThread(() -> header.setSubTitle(String.valueOf(ex.getMessage()), ""));
	}
}
