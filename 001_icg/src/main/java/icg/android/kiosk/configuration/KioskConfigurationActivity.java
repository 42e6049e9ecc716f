/*
 * Edits the current terminal's kiosk configuration through PosController, which owns the edited
 * state. This screen only asks for changes and redraws from the controller's callbacks. Loading
 * runs as a chain: onCreate asks for the shop's terminals, onPosListLoaded selects this terminal,
 * and onCurrentPosChanged hands over its KioskConfiguration, which showCovers draws. The shop's
 * payment means arrive separately through onShopPaymentMeansLoaded, and every redraw is posted to
 * the UI thread. Save and Cancel are enabled only while the controller reports unsaved changes.
 */
package icg.android.kiosk.configuration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.pos.OnPosControllerListener;
import icg.tpv.business.models.pos.PosController;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hioschedule.HioScheduleConfiguration;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.sitting.SittingConfiguration;
import icg.tpv.entities.utilities.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The kiosk configuration of this terminal, through PosController: the images of its cover
 * sequence are listed; one is added from a file (its path typed in), deleted or moved up; the shop's
 * payment means are listed, each chosen or not as one of the kiosk's other payment means; and Save
 * sends the kiosk configuration, which the terminal keeps as its parameters and files.
 */
public class KioskConfigurationActivity extends FileActivity implements OnPosControllerListener {

	/**
	 * Each control id is a range base plus the row index. For example, the third image (i = 2)
	 * uses 1002 for its image, 1102 for its name label, 2002 for its up arrow and 3002 for Delete,
	 * and the fourth payment mean uses 4003.
	 */
	private static final int MENU_SAVE = 2;
	private static final int MENU_CANCEL = 3;
	private static final int ACT_KEYBOARD_FILE = 10;
	/**
	 * Adding an image switches the kiosk to this cover mode first when it is in another one.
	 */
	private static final int COVER_MODE_IMAGE_SEQUENCE = 100001;
	private static final int FIELD_ADD = 1;
	private static final int IMAGE_ROW = 1000, IMAGE_UP = 2000, IMAGE_DELETE = 3000;
	private static final int FIELD_PAYMENT_MEANS = 4, PAYMENT_MEAN_ROW = 4000;

	@Inject
	private PosController controller;
	/**
	 * Stays null until onCurrentPosChanged delivers it; showCovers and onActivityResult do nothing
	 * while it is null.
	 */
	private KioskConfiguration kioskConfiguration;
	/**
	 * Written only on the UI thread, from the copy made in onShopPaymentMeansLoaded.
	 */
	private final List<PaymentMean> shopPaymentMeans = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Kiosk"));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.addItem(MENU_CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_cancel));
		// Save and Cancel start disabled; onPosModifiedFlagChanged turns them on once the
		// controller reports a change.
		setModifiedMenu(false);
		// The listener is set before the two loads so that their callbacks reach this screen.
		controller.setOnPosControllerListener(this);
		controller.loadCurrentShopPosList();
		controller.loadCurrentShopPaymentMeans();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void setModifiedMenu(boolean isModified) {
		mainMenu.setItemEnabled(MENU_SAVE, isModified);
		mainMenu.setItemEnabled(MENU_CANCEL, isModified);
	}

	private void showCovers() {
		// The whole form is rebuilt on each call, so row ids and click handlers always match the
		// current order of the sequence.
		form.clear();
		if (kioskConfiguration == null)
			return;
		int rowHeight = ScreenHelper.getScaled(50), x = ScreenHelper.getScaled(40);
		int y = 0;
		List<String> sequence = kioskConfiguration.getCoverImageSequence();
		for (int i = 0; i < sequence.size(); i++) {
			final String name = sequence.get(i);
			final int index = i;
			Bitmap image = null;
			// A file that cannot be read puts its message in the header's subtitle, and the row is
			// still listed without a thumbnail. Bytes that BitmapFactory cannot decode give null,
			// which also leaves the thumbnail out.
			try {
				byte[] data = FileUtils.loadFileData(getImageFile(name).getPath());
				image = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (IOException e) {
				header.setSubTitle(e.getMessage(), "");
			}
			if (image != null)
				form.addImage(IMAGE_ROW + i, x, y, Bitmap.createScaledBitmap(image, ScreenHelper.getScaled(40), ScreenHelper.getScaled(40), true));
			form.addLabel(IMAGE_ROW + 100 + i, x + ScreenHelper.getScaled(60), y, MsgCloud.getMessage("Image") + " " + name, ScreenHelper.getScaled(240), Gravity.LEFT);
			// Only rows after the first get an up arrow, so moveUp always receives an index of at
			// least 1.
			if (i > 0)
				form.addLabel(IMAGE_UP + i, x + ScreenHelper.getScaled(320), y, "▲", ScreenHelper.getScaled(60), Gravity.CENTER)
						.setOnClickListener(v -> moveUp(index));
			form.addLabel(IMAGE_DELETE + i, x + ScreenHelper.getScaled(400), y, MsgCloud.getMessage("Delete"), ScreenHelper.getScaled(160), Gravity.LEFT)
					.setOnClickListener(v -> controller.deleteKioskCoverSequenceImage(name));
			y += rowHeight;
		}
		form.addLabel(FIELD_ADD, x, y, MsgCloud.getMessage("Add") + " " + MsgCloud.getMessage("Image"), ScreenHelper.getScaled(300), Gravity.LEFT)
				.setOnClickListener(v -> {
					Intent intent = new Intent(this, keyboardInputActivity.class);
					intent.putExtra("caption", MsgCloud.getMessage("Image"));
					intent.putExtra("defaultValue", "");
					// Makes the keyboard screen open in landscape.
					intent.putExtra("isConfiguration", true);
					startActivityForResult(intent, ACT_KEYBOARD_FILE);
				});
		y += rowHeight;
		form.addLabel(FIELD_PAYMENT_MEANS, x, y, MsgCloud.getMessage("PaymentMeans"), ScreenHelper.getScaled(300), Gravity.LEFT);
		for (int i = 0; i < shopPaymentMeans.size(); i++) {
			final PaymentMean paymentMean = shopPaymentMeans.get(i);
			y += rowHeight;
			// A payment mean counts as chosen when its id is in the kiosk's other assigned payment
			// means list.
			boolean chosen = kioskConfiguration.otherAssignedPaymentMeanIdList.contains(paymentMean.paymentMeanId);
			form.addLabel(PAYMENT_MEAN_ROW + i, x, y, (chosen ? "[x] " : "[ ] ") + paymentMean.getName(), ScreenHelper.getScaled(300), Gravity.LEFT)
					.setOnClickListener(v -> togglePaymentMean(paymentMean));
		}
	}

	/** The payment mean is added to the kiosk's other payment means, or taken off them. */
	private void togglePaymentMean(PaymentMean paymentMean) {
		// Builds the whole new selection as an exclusive-or: a shop payment mean is kept when
		// "already chosen" differs from "is the one touched". With A chosen, touching B gives
		// true≠false for A and false≠true for B, so the result is {A, B}; touching A again gives
		// true≠true, so A drops out.
		List<PaymentMean> chosen = new ArrayList<>();
		for (PaymentMean shopPaymentMean : shopPaymentMeans)
			if (kioskConfiguration.otherAssignedPaymentMeanIdList.contains(shopPaymentMean.paymentMeanId) != (shopPaymentMean == paymentMean))
				chosen.add(shopPaymentMean);
		// The controller receives the complete list rather than a single change.
		controller.setKioskOtherAssignedPaymentMeans(chosen);
		showCovers();
	}

	/** A staged copy (tmp) of a sequence image wins over the kept one, as the editor reads them. */
	private File getImageFile(String name) {
		// Both paths live under the internal files folder in kioskResources. For a name a.png,
		// kioskResources/tmp/a.png is used when it exists, otherwise kioskResources/a.png.
		File folder = new File(configuration.getInternalFilesDirPath() + "/kioskResources");
		File staged = new File(new File(folder, "tmp"), name);
		return staged.exists() ? staged : new File(folder, name);
	}

	private void moveUp(int index) {
		// The controller is given the full sequence as files in the new order, each resolved the
		// same way the thumbnails are.
		List<File> files = new ArrayList<>();
		for (String name : kioskConfiguration.getCoverImageSequence())
			files.add(getImageFile(name));
		// Swaps the row with the one above it. With [a, b, c] and index 2, removing c leaves [a,
		// b], and inserting c at 1 gives [a, c, b].
		files.add(index - 1, files.remove(index));
		controller.reorderKioskCoverImageSequence(files);
		showCovers();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing happens when the keyboard was cancelled or when there is no configuration yet to
		// add to.
		if (requestCode != ACT_KEYBOARD_FILE || resultCode != RESULT_OK || data == null || kioskConfiguration == null)
			return;
		// The typed path is trimmed, so spaces around it do not make the file look missing.
		File file = new File(data.getStringExtra("value").trim());
		// The path has to name an existing regular file; a folder or a missing file only shows
		// FileNotFound with the path put in place of {0}.
		if (!file.isFile()) {
			header.setSubTitle(MsgCloud.getMessage("FileNotFound").replace("{0}", file.getPath()), "");
			return;
		}
		// The cover mode change is requested before the image is added, so the new image joins an
		// image sequence.
		if (kioskConfiguration.coverMode != COVER_MODE_IMAGE_SEQUENCE)
			controller.setKioskCoverMode(COVER_MODE_IMAGE_SEQUENCE);
		controller.addNewKioskCoverSequenceImage(file);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Save and Cancel go to the controller, whose callbacks refresh the screen. Any other menu
		// item id closes the screen with RESULT_OK.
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

	/** This terminal is looked for in the shop's list, and its kiosk configuration is loaded. */
	@Override
	public void onPosListLoaded(List<Pos> posList) {
		// Terminals are matched by posId against the terminal this app is configured as. When none
		// matches, or the list is null, nothing is selected and the form stays empty.
		if (posList != null)
			for (Pos pos : posList)
				if (pos.posId == configuration.getPos().posId) {
					controller.setCurrentPos(pos);
					return;
				}
	}

	@Override
	public void onCurrentPosChanged(Pos pos, KioskConfiguration kioskConfiguration, PosType posType, HioScreenConfiguration hioScreenConfiguration,
			HioScheduleConfiguration hioScheduleConfiguration, Object hioDeliveryConfiguration, SittingConfiguration sittingConfiguration,
			HioBotConfiguration hioBotConfiguration) {
		this.kioskConfiguration = kioskConfiguration;
		// Stored first, then drawn on the UI thread.
		runOnUiThread(this::showCovers);
	}

	@Override
	public void onCurrentShopChanged(Shop shop) {
	}

	@Override
	public void onPosTypeListLoaded(List<PosType> posTypeList) {
	}

	@Override
	public void onCashBoxesLoaded(List<CashBox> cashBoxes) {
	}

	@Override
	public void onShopPaymentMeansLoaded(List<PaymentMean> paymentMeans) {
		List<PaymentMean> loaded;
		// The list is copied while holding its lock on the caller's thread, so the UI thread later
		// works on its own copy.
		synchronized (paymentMeans) {
			loaded = new ArrayList<>(paymentMeans);
		}
		runOnUiThread(() -> {
			shopPaymentMeans.clear();
			shopPaymentMeans.addAll(loaded);
			showCovers();
		});
	}

	@Override
	public void onTemplateDetailLoaded() {
	}

	@Override
	public void onShopListLoaded(List<Shop> shopList) {
	}

	@Override
	public void onPosCanceled(List<Pos> posList, Pos currentPos) {
		// After a cancel, the terminal is selected again from the list, which reloads its kept
		// configuration through onCurrentPosChanged.
		onPosListLoaded(posList);
	}

	@Override
	public void onPosModified(Pos pos) {
		runOnUiThread(this::showCovers);
	}

	@Override
	public void onPosModifiedFlagChanged(boolean isModified) {
		runOnUiThread(() -> setModifiedMenu(isModified));
	}

	@Override
	public void onPosSaved() {
		// After a save nothing is pending, so the menu is disabled and the form is redrawn from
		// the saved state.
		runOnUiThread(() -> {
			setModifiedMenu(false);
			showCovers();
		});
	}

	@Override
	public void onException(Exception exception) {
		runOnUiThread(() -> header.setSubTitle(exception.getMessage(), ""));
	}
}
