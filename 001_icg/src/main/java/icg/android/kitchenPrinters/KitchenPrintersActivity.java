/*
 * Wires the screen's menu and printers frame to an injected KitchenPrintersController. The frame
 * edits through the controller's editor, and the controller reports loading, changes, saving and
 * errors back through the listener methods. Save starts disabled and then follows those callbacks:
 * it is enabled after a change and disabled again after saving. Each callback switches to the UI
 * thread before touching views.
 */
package icg.android.kitchenPrinters;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.start.R;
import icg.android.start.databinding.KitchenPrintersBinding;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.kitchenPrint.KitchenPrintersController;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintersControllerListener;
import icg.tpv.entities.devices.PrinterDevice;

/**
 * The kitchen printers' screen (configuration): the POS's kitchen printers by situation, each switched on line
 * or off line; Save keeps the change in their device settings, Close leaves.
 */
@AndroidEntryPoint(GuiceActivity.class)
public class KitchenPrintersActivity extends Hilt_KitchenPrintersActivity implements OnKitchenPrintersControllerListener, OnMenuSelectedListener {

	private static final int CLOSE = 1, SAVE = 2;

	@Inject
	KitchenPrintersController controller;

	private KitchenPrintersBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = KitchenPrintersBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		binding.mainMenu.setDefaultLayout();
		binding.mainMenu.addItemRight(SAVE, MsgCloud.getMessage("Save"), BitmapFactory.decodeResource(getResources(), R.drawable.menu_finish));
		binding.mainMenu.addItemRight(CLOSE, MsgCloud.getMessage("Close"), BitmapFactory.decodeResource(getResources(), R.drawable.menu_return));
		binding.mainMenu.setItemEnabled(SAVE, false);
		binding.mainMenu.setOnMenuSelectedListener(this);

		binding.frame.setMargins(0, ScreenHelper.scale(60));
		// The editor goes to the frame and the listener to the controller before loading, so the
		// loaded printers reach this activity and their check boxes have an editor to report to.
		binding.frame.setEditor(controller.getEditor());
		controller.setOnKitchenPrintersControllerListener(this);
		controller.loadKitchenPrinters();
	}

	@Override
	public void onMenuSelected(Object sender, int menuId) {
		// Any item other than Save, here Close, ends the activity.
		if (menuId == SAVE)
			controller.save();
		else
			finish();
	}

	@Override
	public void onPrintersLoaded(PrinterDevice[] printers) {
		runOnUiThread(() -> binding.frame.setPrinters(printers, MsgCloud.getMessage("KitchenPrinters")));
	}

	@Override
	public void onPrintersChanged() {
		runOnUiThread(() -> binding.mainMenu.setItemEnabled(SAVE, true));
	}

	@Override
	public void onPrintersSaved() {
		runOnUiThread(() -> binding.mainMenu.setItemEnabled(SAVE, false));
	}

	@Override
	public void onException(Exception ex) {
		// String.valueOf keeps a null exception message from failing; it shows as "null".
		runOnUiThread(() -> binding.messageBox.show(MsgCloud.getMessage("Warning"), String.valueOf(ex.getMessage())));
	}
}
