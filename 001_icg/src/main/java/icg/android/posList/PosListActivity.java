/*
 * Keeps one screen, drawn by showPos from the PosEditor's terminal list and current terminal, and
 * redraws it whenever a PosController callback that carries data arrives, always through
 * runOnUiThread. Edits that need text open keyboardInputActivity with a request code.
 * onActivityResult then writes the typed value to the editor or the controller and calls
 * onPosModified to redraw. onCurrentPosChanged stores the kiosk and kitchen screen configurations
 * that showPos compares with the controller's own. The controller's modified flag enables or
 * disables Save and Cancel.
 */
package icg.android.posList;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.controls.form.FormEventType;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.posList.posViewer.OnPosViewerListener;
import icg.android.posList.posViewer.PosViewer;
import icg.android.posType.PosTypeActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.pos.OnPosControllerListener;
import icg.tpv.business.models.pos.PosController;
import icg.tpv.business.models.pos.PosEditor;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hioschedule.HioScheduleConfiguration;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.hioscreen.ScreenSlideImage;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.sitting.SittingConfiguration;

import java.io.File;
import java.util.List;

/**
 * The terminals of the shop, read through the configuration service (PosController): touching one
 * shows it in the terminal viewer, its alias, serial number (and a kiosk's alias) are typed in, and
 * Save sends the list and the terminal's configuration back to the service. Its cash box: touched, the
 * central server's cash boxes are listed, and the one touched becomes the terminal's at once. A kitchen
 * screen terminal (licence HIOSCREEN) shows its screen configuration's printer switch and its call screen's
 * slide images (one added from a file, its path typed in, or deleted), saved with Save.
 */
public class PosListActivity extends FileActivity implements OnPosControllerListener, OnPosViewerListener {

	/**
	 * These are menu item ids; onMenuSelected sends any other id to its finishing branch.
	 */
	private static final int MENU_SAVE = 2;
	private static final int MENU_CANCEL = 3;

	/**
	 * Request codes that tell onActivityResult which typed value has come back.
	 */
	private static final int ACT_KEYBOARD_ALIAS = 10;
	private static final int ACT_KEYBOARD_SERIAL_NUMBER = 11;
	private static final int ACT_KEYBOARD_KIOSK_ALIAS = 12;
	private static final int ACT_KEYBOARD_RESOLUTION_NUMBER = 13;
	private static final int ACT_KEYBOARD_MIN_NUMBER = 14;
	private static final int ACT_KEYBOARD_MAX_NUMBER = 15;
	private static final int ACT_KEYBOARD_SLIDE_FILE = 16;

	/**
	 * Form item tags; the row bases below are added to an id, so posId 7 gives tag 1007 and cash
	 * box 3 gives tag 2003.
	 */
	private static final int FIELD_ALIAS = 1;
	private static final int FIELD_SERIAL_NUMBER = 2;
	private static final int FIELD_KIOSK_ALIAS = 3;
	private static final int CHECK_HORIZONTAL = 4;
	private static final int POS_ROW = 1000;
	private static final int FIELD_CASH_BOX = 5, CASH_BOX_ROW = 2000;
	private static final int CHECK_HIOSCREEN_PRINTER = 6;
	/**
	 * Slide tags use the slide's position: position 2 gives 3002 for the thumbnail, 3102 for its
	 * caption and 4002 for Delete.
	 */
	private static final int FIELD_ADD_SLIDE = 7, SLIDE_ROW = 3000, SLIDE_DELETE = 4000;

	@Inject
	private PosController controller;
	/**
	 * Taken from the controller in onCreate; it holds the terminal list, the current terminal and
	 * the edits made to them.
	 */
	private PosEditor posEditor;
	private PosViewer posViewer;
	/**
	 * Set in onCurrentPosChanged; showPos draws their fields only while they are still the objects
	 * the controller holds.
	 */
	private KioskConfiguration kioskConfiguration;
	private HioScreenConfiguration hioScreenConfiguration;
	/** The cash boxes listed for the terminal's; null while none are listed. */
	private List<CashBox> cashBoxes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Terminal"));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.addItem(MENU_CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_cancel));
		// Save and Cancel start disabled and then follow onPosModifiedFlagChanged and onPosSaved.
		setModifiedMenu(false);

		posEditor = controller.getPosEditor();
		// The listener is set before the list is loaded, so the answer to the load reaches this
		// activity.
		controller.setOnPosControllerListener(this);
		// One viewer is made here and added to the form again on every showPos.
		posViewer = new PosViewer(this);
		posViewer.setOnPosViewerListener(this);
		header.setSubTitle(configuration.getShop().getName(), "");
		controller.loadCurrentShopPosList();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void setModifiedMenu(boolean isModified) {
		mainMenu.setItemEnabled(MENU_SAVE, isModified);
		mainMenu.setItemEnabled(MENU_CANCEL, isModified);
	}

	private void showPos(List<Pos> posList, Pos currentPos) {
		// The form is rebuilt from scratch on every call, so showPos acts as a full redraw.
		form.clear();
		int rowHeight = ScreenHelper.getScaled(50);
		int y = 0;
		if (posList != null)
			for (final Pos pos : posList) {
				// For example, posNumber 3 with alias Bar on this device gives the caption "3  Bar
				// *"; a null alias leaves that part blank.
				String caption = pos.posNumber + "  " + (pos.alias == null ? "" : pos.alias) + (pos.isCurrentPos ? "  *" : "");
				TextView row = form.addLabel(POS_ROW + pos.posId, ScreenHelper.getScaled(40), y, caption, ScreenHelper.getScaled(360), Gravity.LEFT);
				// The terminal being edited gets a light green background; posIds are compared,
				// not the objects.
				if (currentPos != null && pos.posId == currentPos.posId)
					row.setBackgroundColor(0xFFDDEEDD);
				// A tapped row passes that terminal to the controller to become the one being
				// edited.
				row.setOnClickListener(v -> controller.setCurrentPos(pos));
				y += rowHeight;
			}
		// The cash box list sits under the terminal rows after a one-row gap, and only while a
		// terminal is being edited.
		if (cashBoxes != null && currentPos != null) {
			y += rowHeight;
			for (final CashBox cashBox : cashBoxes) {
				form.addLabel(CASH_BOX_ROW + cashBox.cashBoxId, ScreenHelper.getScaled(40), y, cashBox.getName(), ScreenHelper.getScaled(360), Gravity.LEFT)
						.setOnClickListener(v -> {
							// After the choice the list is dropped and the screen redrawn, so the
							// list closes at once.
							controller.updateCashBox(cashBox);
							cashBoxes = null;
							showPos(posEditor.getPosList(), posEditor.getCurrentPos());
						});
				y += rowHeight;
			}
		}

		// With no current terminal, only the left column is drawn.
		if (currentPos == null)
			return;

		// The right column starts at 440 scaled px and is 500 wide; y goes back to the top.
		int x = ScreenHelper.getScaled(440), width = ScreenHelper.getScaled(500);
		y = 0;
		form.addLabel(FIELD_ALIAS, x, y, MsgCloud.getMessage("Alias") + ": " + (currentPos.alias == null ? "" : currentPos.alias), width, Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_KEYBOARD_ALIAS, MsgCloud.getMessage("Alias"), currentPos.alias));
		y += rowHeight;
		form.addLabel(FIELD_SERIAL_NUMBER, x, y, MsgCloud.getMessage("SerialNumber") + ": " + nonNull(currentPos.posSerialNumber), width, Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_KEYBOARD_SERIAL_NUMBER, MsgCloud.getMessage("SerialNumber"), currentPos.posSerialNumber));
		y += rowHeight;
		// == compares references: the stored configuration must be the very object the controller
		// holds now, so a configuration kept from another terminal is not drawn.
		if (kioskConfiguration != null && kioskConfiguration == controller.getKioskConfiguration()) {
			form.addLabel(FIELD_KIOSK_ALIAS, x, y, MsgCloud.getMessage("Kiosk") + " " + MsgCloud.getMessage("Alias") + ": " + nonNull(kioskConfiguration.alias), width, Gravity.LEFT)
					.setOnClickListener(v -> showKeyboard(ACT_KEYBOARD_KIOSK_ALIAS, MsgCloud.getMessage("Alias"), kioskConfiguration.alias));
			y += rowHeight;
		}
		form.addCheckBox(CHECK_HORIZONTAL, x, y, MsgCloud.getMessage("HorizontalMode"), width);
		form.setCheckBoxValue(CHECK_HORIZONTAL, currentPos.isHorizontalMode);
		y += rowHeight;
		// A tap asks the controller for cash boxes; onCashBoxesLoaded stores them and the list
		// appears in the left column.
		form.addLabel(FIELD_CASH_BOX, x, y, MsgCloud.getMessage("CashBox") + ": " + nonNull(currentPos.getCashBoxName()), width, Gravity.LEFT)
				.setOnClickListener(v -> controller.loadCashBoxes());
		y += rowHeight;
		// Same reference check as for the kiosk, and hioScreenConfig must also exist before its
		// printer flag is read.
		if (hioScreenConfiguration != null && hioScreenConfiguration == controller.getHioScreenConfiguration() && hioScreenConfiguration.hioScreenConfig != null) {
			form.addCheckBox(CHECK_HIOSCREEN_PRINTER, x, y, MsgCloud.getMessage("Printer"), width);
			form.setCheckBoxValue(CHECK_HIOSCREEN_PRINTER, hioScreenConfiguration.hioScreenConfig.printerEnabled);
			y += rowHeight;
			// The viewer then starts below the Add Image row.
			if (hioScreenConfiguration.orderStateConfiguration != null)
				y = showSlides(hioScreenConfiguration.orderStateConfiguration.getSlides(), x, y, rowHeight);
		}

		// The viewer goes under the last row of the right column, 30 scaled px further left.
		posViewer.setDataContext(configuration.getShop(), currentPos);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(ScreenHelper.getScaled(640), android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = x - ScreenHelper.getScaled(30);
		params.topMargin = y;
		form.addView(posViewer, params);
	}

	/** The call screen's slide images in their order, each with Delete, and Add Image below them; answers the next row's top. */
	private int showSlides(List<ScreenSlideImage> slides, int x, int y, int rowHeight) {
		// Each slide takes one row; Delete on the slide at position 3 sends "2" to the controller.
		for (final ScreenSlideImage slide : slides) {
			// A slide with no bytes, or with bytes that do not decode, gets no thumbnail but still
			// gets its caption and Delete.
			Bitmap image = slide.image == null ? null : BitmapFactory.decodeByteArray(slide.image, 0, slide.image.length);
			if (image != null)
				form.addImage(SLIDE_ROW + slide.position, x, y, Bitmap.createScaledBitmap(image, ScreenHelper.getScaled(40), ScreenHelper.getScaled(40), true));
			// The caption's tag is offset by 100 from the thumbnail's, and its text shows the
			// position, for example "Image 2".
			form.addLabel(SLIDE_ROW + 100 + slide.position, x + ScreenHelper.getScaled(60), y, MsgCloud.getMessage("Image") + " " + slide.position, ScreenHelper.getScaled(200), Gravity.LEFT);
			// the editor knows a slide by the name of its file, its position less one
			form.addLabel(SLIDE_DELETE + slide.position, x + ScreenHelper.getScaled(280), y, MsgCloud.getMessage("Delete"), ScreenHelper.getScaled(160), Gravity.LEFT)
					.setOnClickListener(v -> controller.deleteCallScreenSlideSequenceImage(String.valueOf(slide.position - 1)));
			y += rowHeight;
		}
		// Add Image opens the keyboard with an empty default; the typed path is checked in
		// onActivityResult.
		form.addLabel(FIELD_ADD_SLIDE, x, y, MsgCloud.getMessage("Add") + " " + MsgCloud.getMessage("Image"), ScreenHelper.getScaled(300), Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_KEYBOARD_SLIDE_FILE, MsgCloud.getMessage("Image"), ""));
		return y + rowHeight;
	}

	/** The terminal type opens its editor; the billing serie's (document type 2) resolution number and limits are typed in. */
	@Override
	public void onFieldClick(int fieldType, Pos pos) {
		// Fields 1 and 20 always open the type editor; any other field does nothing when the
		// terminal has no serie of document type 2.
		if (fieldType != 1 && fieldType != 20 && pos.getSerieByDocumentType(2) == null)
			return;
		// Field types not listed here fall through the switch with no effect.
		switch (fieldType) {
			case 1:
			case 20:
				Intent intent = new Intent(this, PosTypeActivity.class);
				intent.putExtra("posTypeId", pos.posTypeId);
				startActivity(intent);
				break;
			case 1505:
				// Each of these opens with an empty default, whatever the serie already holds.
				showKeyboard(ACT_KEYBOARD_RESOLUTION_NUMBER, MsgCloud.getMessage("ResolutionNumber"), "");
				break;
			case 1501:
				showKeyboard(ACT_KEYBOARD_MIN_NUMBER, MsgCloud.getMessage("MinInvoiceNumber"), "");
				break;
			case 1502:
				showKeyboard(ACT_KEYBOARD_MAX_NUMBER, MsgCloud.getMessage("MaxInvoiceNumber"), "");
				break;
		}
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	private void showKeyboard(int requestCode, String caption, String defaultValue) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		// Because of nonNull, the keyboard never receives a null default.
		intent.putExtra("defaultValue", nonNull(defaultValue));
		intent.putExtra("isConfiguration", true);
		// The request code comes back to onActivityResult to tell the fields apart.
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled keyboard, missing data or no terminal being edited means the value is
		// dropped.
		if (resultCode != RESULT_OK || data == null || posEditor.getCurrentPos() == null)
			return;
		String value = data.getStringExtra("value");
		switch (requestCode) {
			case ACT_KEYBOARD_ALIAS:
				// The alias is written straight onto the terminal, so both the terminal's and the
				// editor's modified flags are set by hand here.
				posEditor.getCurrentPos().alias = value;
				posEditor.getCurrentPos().setModified(true);
				posEditor.setModified(true);
				onPosModified(posEditor.getCurrentPos());
				break;
			case ACT_KEYBOARD_SERIAL_NUMBER:
				// The editor's own setter takes the serial number; only a redraw follows.
				posEditor.setPosSerialNumber(value);
				onPosModified(posEditor.getCurrentPos());
				break;
			case ACT_KEYBOARD_KIOSK_ALIAS:
				controller.setKioskAlias(value);
				onPosModified(posEditor.getCurrentPos());
				break;
			case ACT_KEYBOARD_RESOLUTION_NUMBER:
				// The serie of document type 2 is selected before its number is set, and the min
				// and max cases do the same.
				posEditor.setSerieToEdit(2);
				posEditor.setNumeroResolucion(value);
				onPosModified(posEditor.getCurrentPos());
				break;
			case ACT_KEYBOARD_SLIDE_FILE:
				// Surrounding spaces are trimmed before the check; a directory or a missing path
				// is reported in the subtitle, with {0} replaced by the path.
				File file = new File(value.trim());
				if (file.isFile())
					controller.addNewCallScreenSlideSequenceImage(file);
				else
					header.setSubTitle(MsgCloud.getMessage("FileNotFound").replace("{0}", file.getPath()), "");
				break;
			case ACT_KEYBOARD_MIN_NUMBER:
			case ACT_KEYBOARD_MAX_NUMBER:
				// Text that is not a number, such as 12a, throws NumberFormatException and is
				// shown in the subtitle by onException; the redraw still follows.
				try {
					posEditor.setSerieToEdit(2);
					if (requestCode == ACT_KEYBOARD_MIN_NUMBER)
						posEditor.setMinNumberToSelectedSerie(Integer.parseInt(value.trim()));
					else
						posEditor.setMaxNumberToSelectedSerie(Integer.parseInt(value.trim()));
				} catch (NumberFormatException e) {
					onException(e);
				}
				onPosModified(posEditor.getCurrentPos());
				break;
		}
	}

	@Override
	public void onFormEvent(Object sender, FormEventType eventType, int itemTag, Object data) {
		// The horizontal flag goes straight to the editor.
		if (eventType == FormEventType.CheckBoxValueChanged && itemTag == CHECK_HORIZONTAL)
			posEditor.setHorizontalOrientation((Boolean) data);
		else if (eventType == FormEventType.CheckBoxValueChanged && itemTag == CHECK_HIOSCREEN_PRINTER
				&& (Boolean) data != controller.getHioScreenConfiguration().hioScreenConfig.printerEnabled) {
			// The flag is toggled only when the checkbox value differs from the stored one, so a
			// matching value leaves it unchanged; the modified flag is sent after the toggle.
			controller.togglePrinterEnabled();
			controller.sendHioScreenPosModifiedFlagChanged();
		}
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		switch (menuItemId) {
			case MENU_SAVE:
				controller.saveChanges();
				break;
			case MENU_CANCEL:
				controller.cancelChanges();
				break;
			default:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	public void onPosListLoaded(List<Pos> posList) {
		// The current terminal is read from the editor, since this callback only brings the list.
		runOnUiThread(() -> showPos(posList, posEditor.getCurrentPos()));
	}

	@Override
	public void onCurrentPosChanged(Pos pos, KioskConfiguration kioskConfiguration, PosType posType, HioScreenConfiguration hioScreenConfiguration,
			HioScheduleConfiguration hioScheduleConfiguration, Object hioDeliveryConfiguration, SittingConfiguration sittingConfiguration,
			HioBotConfiguration hioBotConfiguration) {
		// Stored before the redraw so that showPos can compare them with the controller's; the
		// other configurations are not kept.
		this.kioskConfiguration = kioskConfiguration;
		this.hioScreenConfiguration = hioScreenConfiguration;
		runOnUiThread(() -> showPos(posEditor.getPosList(), pos));
	}

	@Override
	public void onCurrentShopChanged(Shop shop) {
	}

	@Override
	public void onPosTypeListLoaded(List<PosType> posTypeList) {
	}

	@Override
	public void onCashBoxesLoaded(List<CashBox> list) {
		runOnUiThread(() -> {
			// Set inside the UI-thread block so the list and the redraw change together; choosing
			// a box sets it back to null.
			cashBoxes = list;
			showPos(posEditor.getPosList(), posEditor.getCurrentPos());
		});
	}

	@Override
	public void onShopPaymentMeansLoaded(List<PaymentMean> paymentMeans) {
	}

	@Override
	public void onTemplateDetailLoaded() {
	}

	@Override
	public void onPosCanceled(List<Pos> posList, Pos currentPos) {
		// The redraw uses the list and terminal that the cancel delivers, not the editor's.
		runOnUiThread(() -> showPos(posList, currentPos));
	}

	@Override
	public void onPosModified(Pos pos) {
		// Redraws with the given terminal as the current one; keyboard results call this directly.
		runOnUiThread(() -> showPos(posEditor.getPosList(), pos));
	}

	@Override
	public void onPosModifiedFlagChanged(boolean isModified) {
		// Save and Cancel are enabled only while there are unsaved changes.
		runOnUiThread(() -> setModifiedMenu(isModified));
	}

	@Override
	public void onPosSaved() {
		// After a save, both are disabled again.
		runOnUiThread(() -> setModifiedMenu(false));
	}

	@Override
	public void onShopListLoaded(List<Shop> shopList) {
	}

	@Override
	public void onException(Exception exception) {
		// Errors, including bad numbers typed for the invoice limits, are shown in the header
		// subtitle.
		runOnUiThread(() -> header.setSubTitle(exception.getMessage(), ""));
	}
}
