/*
 * Loading and changes go through the injected editor, which reports back through the listener
 * methods; each report is moved to the UI thread and redraws the whole form from the design it
 * carries. Text comes from the keyboard activity. The request code tells onActivityResult whether
 * the typed text replaces the selected line, becomes a new header or footer line, or becomes the
 * payment terms. The payment terms live in a field of their own: they are read at start, written
 * through the shop configuration helper, and redrawn by the same show call.
 */
package icg.android.receiptDesign;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.document.receipt.ReceiptDesign;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.documentDesign.OnReceiptDesignEditorListener;
import icg.tpv.business.models.documentDesign.ReceiptDesignEditor;
import icg.tpv.business.models.shop.ShopConfigurationHelper;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;

import java.util.List;

/**
 * The receipt's header and footer lines, through ReceiptDesignEditor: touching a line edits its
 * text, the menu adds a header or footer line, and Save sends the design to the central server
 * and keeps it in the local database. Beside them, in France, the payment terms that a sale with
 * a due date prints (shop parameter 350, ShopConfigurationHelper), typed in on touching them and
 * kept on the central server and locally.
 */
public class ReceiptDesignActivity extends FileActivity implements OnReceiptDesignEditorListener {

	/**
	 * Menu ids for mainMenu; any other id that reaches onMenuSelected closes the activity.
	 */
	private static final int MENU_SAVE = 2, MENU_ADD_HEADER = 3, MENU_ADD_FOOTER = 4;
	/**
	 * Request codes for keyboardInputActivity; each one picks the branch of onActivityResult that
	 * takes the typed text.
	 */
	private static final int ACT_KEYBOARD_LINE = 10, ACT_KEYBOARD_NEW_HEADER = 11, ACT_KEYBOARD_NEW_FOOTER = 12, ACT_KEYBOARD_DEBT = 13;
	/** The shop parameter of the payment terms printed under a sale with a due date. */
	private static final int DEBT_CONDITIONS = 350;

	@Inject
	ReceiptDesignEditor editor;
	@Inject
	ShopConfigurationHelper shopConfigurationHelper;
	@Inject
	IConfiguration configuration;

	private String debtConditions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("ReceiptDesign"));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.addItem(MENU_ADD_HEADER, MsgCloud.getMessage("Header"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_ADD_FOOTER, MsgCloud.getMessage("Footer"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		// Registered before loadReceiptDesign so that the load callback reaches this activity.
		editor.setOnReceiptDesignEditorListener(this);
		// Read once here; after that the field changes only through the keyboard result.
		debtConditions = shopConfigurationHelper.getShopParameterString(DEBT_CONDITIONS, ShopConfigurationHelper.DEBT_CONDITIONS_DEFAULT);
		editor.loadReceiptDesign();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void show(ShopReceiptDesign design) {
		// The form is cleared first, so each redraw starts empty; a null design leaves the form
		// empty.
		form.clear();
		if (design == null)
			return;
		// The header starts at the top. showLines returns the y below its last line, and the
		// footer starts a scaled 20 below that. With two header lines and a row of 45 at scale 1,
		// the lines sit at 45 and 90, the call returns 135, and the footer title goes to 155.
		int y = showLines(MsgCloud.getMessage("Header"), design.getHeaderLines(), 0);
		showLines(MsgCloud.getMessage("Footer"), design.getFooterLines(), y + ScreenHelper.getScaled(20));
		// Save is enabled only while the editor reports changes that are not yet saved.
		mainMenu.setItemEnabled(MENU_SAVE, editor.isModified());
		if (!configuration.isFrance())
			return;
		// The payment terms column starts to the right of the lines, which end at a scaled 760 (40
		// + 20 + 700).
		int x = ScreenHelper.getScaled(780), width = ScreenHelper.getScaled(420);
		form.addLabel(-1, x, 0, MsgCloud.getMessage("PaymentTerms"), width, Gravity.LEFT);
		TextView terms = form.addLabel(-1, x, ScreenHelper.getScaled(45), debtConditions, width, Gravity.LEFT);
		// Lets the payment terms wrap over several lines.
		terms.setSingleLine(false);
		terms.setOnClickListener(v -> showKeyboard(ACT_KEYBOARD_DEBT, debtConditions));
	}

	private int showLines(String title, List<ReceiptDesign> lines, int y) {
		int x = ScreenHelper.getScaled(40), width = ScreenHelper.getScaled(700), row = ScreenHelper.getScaled(45);
		form.addLabel(-1, x, y, title, width, Gravity.LEFT);
		for (final ReceiptDesign line : lines) {
			y += row;
			form.addLabel(-1, x + ScreenHelper.getScaled(20), y, line.getDescription() == null ? "" : line.getDescription(), width, Gravity.LEFT)
					.setOnClickListener(v -> {
						// The line is selected before the keyboard opens, because the result
						// carries only the text and updateSelectedLineDescription applies it to
						// whichever line is selected.
						editor.setSelectedLine(line);
						showKeyboard(ACT_KEYBOARD_LINE, line.getDescription());
					});
		}
		return y + row;
	}

	private void showKeyboard(int requestCode, String defaultValue) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("ReceiptDesign"));
		// A null default is sent as an empty string.
		intent.putExtra("defaultValue", defaultValue == null ? "" : defaultValue);
		intent.putExtra("isConfiguration", true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled keyboard, or one that returns no data, changes nothing.
		if (resultCode != RESULT_OK || data == null)
			return;
		String value = data.getStringExtra("value");
		switch (requestCode) {
			case ACT_KEYBOARD_LINE:
				editor.updateSelectedLineDescription(value);
				break;
			case ACT_KEYBOARD_NEW_HEADER:
				editor.addReceiptDesignLine(value, ReceiptDesign.HEADER_LINE);
				break;
			case ACT_KEYBOARD_NEW_FOOTER:
				editor.addReceiptDesignLine(value, ReceiptDesign.FOOTER_LINE);
				break;
			case ACT_KEYBOARD_DEBT:
				debtConditions = value;
				// Stored through the helper and then redrawn here, because the editor takes no
				// part in this value.
				shopConfigurationHelper.setShopParameterString(DEBT_CONDITIONS, value);
				show(editor.getCurrentReceiptDesign());
				break;
		}
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		switch (menuItemId) {
			case MENU_SAVE:
				editor.saveReceiptDesign();
				break;
			case MENU_ADD_HEADER:
				showKeyboard(ACT_KEYBOARD_NEW_HEADER, "");
				break;
			case MENU_ADD_FOOTER:
				showKeyboard(ACT_KEYBOARD_NEW_FOOTER, "");
				break;
			default:
				// Any id not handled above, such as the close item, finishes the activity.
				finish();
		}
	}

	@Override
	public void onReceiptDesignLoaded(ShopReceiptDesign design) {
		// Posted to the UI thread so the form is drawn there, whatever thread the editor calls
		// from; the other callbacks do the same.
		runOnUiThread(() -> show(design));
	}

	@Override
	public void onReceiptDesignUpdated(ShopReceiptDesign design) {
		runOnUiThread(() -> show(design));
	}

	@Override
	public void onReceiptDesignSaved() {
		runOnUiThread(() -> show(editor.getCurrentReceiptDesign()));
	}

	@Override
	public void onException(Exception ex) {
		// An error shows as the header's subtitle, and the form stays as it was.
		runOnUiThread(() -> header.setSubTitle(ex.getMessage(), ""));
	}
}
