package icg.android.hardwareConfig;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.inject.Inject;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.devicesConfig.DevicesConfigActivity;
import icg.android.hardwareConfig.frames.FrameHardwareSelection;
import icg.android.hardwareConfig.frames.FrameHioposDevices;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.devices.DeviceEditor;
import icg.tpv.business.models.devices.OnDeviceEditorListener;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.PosDevice;
import icg.tpv.services.device.DaoDevice;

/**
 * The hardware of this terminal: the terminal selection (HioPos or tablet), the HioPos's built-in
 * devices with their tests, or the devices screen's frame for a tablet. The chosen HioPos model is
 * the POS device (type 8, model 11 T508A, 12 T508A(Q); 0 a tablet), saved on close before the other
 * devices. Opened by the setup (extra isSetupActivity) it starts on the selection and answers RESULT_OK.
 */
public class HardwareConfigActivity extends DevicesConfigActivity implements OnDeviceEditorListener {

	private static final int HIOPOS_T508A = 11;
	private static final int HIOPOS_T508A_Q = 12;

	@Inject private IConfiguration configuration;
	@Inject private DaoDevice daoDevice;
	private PosDeviceEditor posDeviceEditor;
	private View devicesFrame;
	private FrameHardwareSelection selectionFrame;
	private FrameHioposDevices hioposFrame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isSetupActivity = getIntent().getBooleanExtra("isSetupActivity", false);
		if (isSetupActivity)
			setResult(RESULT_OK);

		devicesFrame = findViewById(R.id.frame);
		selectionFrame = new FrameHardwareSelection(this, null);
		selectionFrame.setActivity(this);
		addFrame(selectionFrame);
		hioposFrame = new FrameHioposDevices(this, null);
		hioposFrame.setActivity(this);
		addFrame(hioposFrame);

		posDeviceEditor = new PosDeviceEditor(configuration, daoDevice);
		posDeviceEditor.setOnDeviceEditorListener(this);
		PosDevice posDevice = posDeviceEditor.loadDevice(configuration.getPos().posId);
		showHardware(isSetupActivity || posDevice == null || posDevice.isNew() ? -1 : posDevice.model);
	}

	private void addFrame(RelativeLayoutForm frame) {
		RelativeLayout root = (RelativeLayout) devicesFrame.getParent();
		root.addView(frame, root.indexOfChild(devicesFrame) + 1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		frame.setMargins(0, ScreenHelper.getScaled(60));
		frame.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - 60);
	}

	/** -1 shows the terminal selection, a HioPos model its devices, any other the tablet's devices. */
	private void showHardware(int model) {
		boolean isHioPos = model == HIOPOS_T508A || model == HIOPOS_T508A_Q;
		selectionFrame.setVisibility(model == -1 ? View.VISIBLE : View.GONE);
		hioposFrame.setVisibility(isHioPos ? View.VISIBLE : View.GONE);
		devicesFrame.setVisibility(model != -1 && !isHioPos ? View.VISIBLE : View.GONE);
		if (isHioPos)
			hioposFrame.setHioPosModel(model);
	}

	public void setHioPosT508A() {
		posDeviceEditor.setModel(HIOPOS_T508A);
		showHardware(HIOPOS_T508A);
	}

	public void setHioPosT508A_Q() {
		posDeviceEditor.setModel(HIOPOS_T508A_Q);
		showHardware(HIOPOS_T508A_Q);
	}

	public void setTabletHardware() {
		posDeviceEditor.setModel(0);
		showHardware(0);
	}

	/** The chosen hardware is saved first; the other devices follow once it is. */
	@Override
	public void saveAndClose() {
		showProgressDialog(MsgCloud.getMessage("Saving"));
		posDeviceEditor.save();
	}

	@Override
	public void onDeviceSaved() {
		runOnUiThread(() -> {
			hideProgressDialog();
			super.saveAndClose();
		});
	}

	@Override
	public void onDeviceChanged() {
	}

	/** The POS device (type 8): which terminal this POS is. */
	private static class PosDeviceEditor extends DeviceEditor<PosDevice> {

		PosDeviceEditor(IConfiguration configuration, DaoDevice daoDevice) {
			super(8, configuration, daoDevice);
		}

		@Override
		protected PosDevice fromDevice(Device device) {
			return DeviceFactory.loadPosFromDevice(device);
		}

		@Override
		protected Device toDevice(PosDevice entity) {
			return DeviceFactory.loadDeviceFromPos(entity);
		}

		@Override
		protected PosDevice newDevice(int posId) {
			PosDevice device = new PosDevice();
			device.posId = posId;
			return device;
		}

		@Override
		protected void setDeviceId(PosDevice entity, int deviceId) {
			entity.deviceId = deviceId;
		}

		void setModel(int model) {
			change(() -> current.model = model);
		}
	}
}
