/*
 * Draws a left list of the controller's kitchen screens and, for the selected one held in current,
 * a right column of its fields. show() rebuilds the whole form from controller state each time.
 * Field labels open the keyboard input activity, and onActivityResult passes the typed value to
 * the controller, which reports back through onKitchenScreensChanged to enable Save and redraw.
 * Controller callbacks are moved to the UI thread before they touch the views.
 */
package icg.android.kitchenScreens;

import android.content.Intent;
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
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.kitchenScreen.KitchenScreensController;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreensControllerListener;
import icg.tpv.entities.devices.KitchenScreenDevice;

/**
 * The shop's kitchen screens (KitchenScreensController): each with its name, address and
 * situation; touching one shows its name, IP address, port and situation, typed in, and whether it
 * is off line; New adds one, Save keeps them in their device settings, Test connects to the one shown.
 */
public class KitchenScreensActivity extends FileActivity implements OnKitchenScreensControllerListener {

	private static final int MENU_NEW = 2, MENU_SAVE = 3, MENU_TEST = 4;
	private static final int ACT_NAME = 10, ACT_IP = 11, ACT_PORT = 12, ACT_SITUATION = 13;
	private static final int CHECK_OFF_LINE = 1, SCREEN_ROW = 1000;

	@Inject
	private KitchenScreensController controller;

	/**
	 * The selected screen, compared by reference to the controller's array; null hides the detail
	 * column and disables Test.
	 */
	private KitchenScreenDevice current;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("KitchenScreens"));
		mainMenu.addItem(MENU_NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		mainMenu.addItem(MENU_SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		mainMenu.addItem(MENU_TEST, MsgCloud.getMessage("Test"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_refresh));
		mainMenu.setItemEnabled(MENU_SAVE, false);
		mainMenu.setItemEnabled(MENU_TEST, false);
		controller.setOnKitchenScreensControllerListener(this);
		controller.loadKitchenScreens();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void show() {
		form.clear();
		// Both columns start at y 0 and step 50 scaled; the list sits at x 40 with 440 width, the
		// details at x 520 with 500.
		int rowHeight = ScreenHelper.getScaled(50), y = 0;
		KitchenScreenDevice[] screens = controller.getKitchenScreens();
		for (int i = 0; i < screens.length; i++) {
			KitchenScreenDevice screen = screens[i];
			TextView row = form.addLabel(SCREEN_ROW + i, ScreenHelper.getScaled(40), y, screen.getName() + "  " + screen.getIpAddress() + ":" + screen.port,
					ScreenHelper.getScaled(440), Gravity.LEFT);
			if (screen == current)
				row.setBackgroundColor(0xFFDDEEDD);
			// Selecting a screen clears the header's Online or error text, which belonged to the
			// previous selection.
			row.setOnClickListener(v -> {
				current = screen;
				header.setSubTitle("", "");
				show();
			});
			y += rowHeight;
		}
		// Test needs a selected screen; when there is none, drawing stops after the list.
		mainMenu.setItemEnabled(MENU_TEST, current != null);
		if (current == null)
			return;
		int x = ScreenHelper.getScaled(520), width = ScreenHelper.getScaled(500);
		y = 0;
		// Detail labels all take tag -1 and are reached only through their click listeners.
		form.addLabel(-1, x, y, MsgCloud.getMessage("Name") + ": " + nonNull(current.getName()), width, Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_NAME, MsgCloud.getMessage("Name"), current.getName(), false));
		y += rowHeight;
		form.addLabel(-1, x, y, MsgCloud.getMessage("IPAddress") + ": " + nonNull(current.getIpAddress()), width, Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_IP, MsgCloud.getMessage("IPAddress"), current.getIpAddress(), false));
		y += rowHeight;
		// Port and situation open a numeric keyboard with their current value as text.
		form.addLabel(-1, x, y, MsgCloud.getMessage("Port") + ": " + current.port, width, Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_PORT, MsgCloud.getMessage("Port"), Integer.toString(current.port), true));
		y += rowHeight;
		form.addLabel(-1, x, y, MsgCloud.getMessage("Situation") + ": " + current.situation, width, Gravity.LEFT)
				.setOnClickListener(v -> showKeyboard(ACT_SITUATION, MsgCloud.getMessage("Situation"), Integer.toString(current.situation), true));
		y += rowHeight;
		form.addCheckBox(CHECK_OFF_LINE, x, y, MsgCloud.getMessage("OffLine"), width);
		form.setCheckBoxValue(CHECK_OFF_LINE, current.isOffLine);
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	private void showKeyboard(int requestCode, String caption, String defaultValue, boolean numeric) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("defaultValue", nonNull(defaultValue));
		intent.putExtra("isConfiguration", true);
		intent.putExtra("isNumeric", numeric);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled keyboard, a missing result or no selected screen changes nothing.
		if (resultCode != RESULT_OK || data == null || current == null)
			return;
		String value = data.getStringExtra("value");
		try {
			switch (requestCode) {
				case ACT_NAME: controller.setName(current, value); break;
				case ACT_IP: controller.setIpAddress(current, value); break;
				// Numeric fields are trimmed and parsed; text such as "80a" throws
				// NumberFormatException, which is shown in the header like controller errors.
				case ACT_PORT: controller.setPort(current, Integer.parseInt(value.trim())); break;
				case ACT_SITUATION: controller.setSituation(current, Integer.parseInt(value.trim())); break;
			}
		} catch (NumberFormatException e) {
			onException(e);
		}
	}

	@Override
	public void onFormEvent(Object sender, FormEventType eventType, int itemTag, Object data) {
		// Only the off line check box is acted on; data carries its new state.
		if (eventType == FormEventType.CheckBoxValueChanged && itemTag == CHECK_OFF_LINE && current != null)
			controller.setOffLine(current, (Boolean) data);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Any menu choice clears the header's previous status text.
		header.setSubTitle("", "");
		switch (menuItemId) {
			case MENU_NEW:
				current = controller.newKitchenScreen();
				show();
				break;
			case MENU_SAVE:
				controller.save();
				break;
			case MENU_TEST:
				if (current != null)
					controller.checkOnLine(current);
				break;
			// Any other item ends the screen with RESULT_OK.
			default:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	public void onKitchenScreensChanged() {
		runOnUiThread(() -> {
			mainMenu.setItemEnabled(MENU_SAVE, true);
			show();
		});
	}

	@Override
	public void onKitchenScreensLoaded(KitchenScreenDevice[] categories) {
		runOnUiThread(() -> {
			// A fresh load clears the selection, so the detail column hides and Test is disabled.
			current = null;
			show();
		});
	}

	@Override
	public void onKitchenScreensSaved() {
		// After saving, the list is loaded again and Save stays disabled until the next change.
		controller.loadKitchenScreens();
		runOnUiThread(() -> mainMenu.setItemEnabled(MENU_SAVE, false));
	}

	@Override
	public void onKitchenScreenIsOnline() {
		runOnUiThread(() -> header.setSubTitle(MsgCloud.getMessage("Online"), ""));
	}

	@Override
	public void onException(Exception ex) {
		runOnUiThread(() -> header.setSubTitle(String.valueOf(ex.getMessage()), ""));
	}
}
