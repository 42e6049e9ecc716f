package icg.android.hardwareConfig;

import android.app.AlertDialog;
import android.hardware.usb.UsbConstants;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.inject.Inject;

import java.io.File;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.device.filters.BluetoothDeviceEnvelope;
import icg.android.device.filters.BluetoothDeviceFilter;
import icg.android.device.filters.SerialPortEnvelope;
import icg.android.device.filters.USBDeviceEnvelope;
import icg.android.device.filters.USBDeviceFilter;
import icg.android.devicesConfig.DevicesConfigActivity;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hardwareConfig.frames.FrameHardwareSelection;
import icg.android.hardwareConfig.frames.FrameHioposDevices;
import icg.android.hardwareConfig.frames.FrameTabletDevices;
import icg.android.hardwareConfig.frames.FrameTabletDevices.PopupType;
import icg.android.hwdetection.HWDetector;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.printers.PrinterGenerator;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.printers.test.PrinterTest;
import icg.devices.utils.ResourceGetter;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.devices.DeviceController;
import icg.tpv.business.models.devices.DeviceEditor;
import icg.tpv.business.models.devices.OnDeviceEditorListener;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.FingerPrintDevice;
import icg.tpv.entities.devices.PosDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.ScannerDevice;
import icg.tpv.services.device.DaoDevice;

/**
 * The hardware of this terminal: the terminal selection (HioPos or tablet), the HioPos's built-in
 * devices with their tests, or the tablet's devices (FrameTabletDevices: printer, order tickets
 * printer, cash drawer, display, scanner, card reader, labels printer, scale, invoice printer, LED
 * display, RFID readers, as the licence allows; its lists are filled here). The chosen HioPos model is
 * the POS device (type 8, model 11 T508A, 12 T508A(Q); 0 a tablet), saved on close before the other
 * devices. Opened by the setup (extra isSetupActivity) it starts on the selection and answers RESULT_OK.
 */
public class HardwareConfigActivity extends DevicesConfigActivity implements OnDeviceEditorListener {

	private static final int HIOPOS_T508A = 11;
	private static final int HIOPOS_T508A_Q = 12;

	@Inject public IConfiguration configuration;
	@Inject public ExternalModuleProvider externalModuleProvider;
	@Inject private IPaymentGatewayUtils paymentGatewayUtils;
	@Inject private DaoDevice daoDevice;
	private PosDeviceEditor posDeviceEditor;
	private View devicesFrame;
	private FrameHardwareSelection selectionFrame;
	private FrameHioposDevices hioposFrame;
	private FrameTabletDevices tabletFrame;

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
		tabletFrame = new FrameTabletDevices(this, null);
		tabletFrame.setActivity(this);
		addFrame(tabletFrame);
		tabletFrame.setConfiguration((PaymentGatewayUtils) paymentGatewayUtils, configuration);
		tabletFrame.updateLayout();
		loadTabletDevices();

		posDeviceEditor = new PosDeviceEditor(configuration, daoDevice);
		posDeviceEditor.setOnDeviceEditorListener(this);
		PosDevice posDevice = posDeviceEditor.loadDevice(configuration.getPos().posId);
		showHardware(isSetupActivity || posDevice == null || posDevice.isNew() ? -1 : posDevice.model);
	}

	private void addFrame(RelativeLayoutForm frame) {
		RelativeLayout root = (RelativeLayout) devicesFrame.getParent();
		root.addView(frame, root.indexOfChild(devicesFrame) + 1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		frame.setMargins(0, ScreenHelper.getScaled(60));
		frame.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(60));
	}

	/** -1 shows the terminal selection, a HioPos model its devices, any other the tablet's devices. */
	private void showHardware(int model) {
		boolean isHioPos = model == HIOPOS_T508A || model == HIOPOS_T508A_Q;
		selectionFrame.setVisibility(model == -1 ? View.VISIBLE : View.GONE);
		hioposFrame.setVisibility(isHioPos ? View.VISIBLE : View.GONE);
		devicesFrame.setVisibility(View.GONE);
		tabletFrame.setVisibility(model != -1 && !isHioPos ? View.VISIBLE : View.GONE);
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

	/** The devices the devices screen loaded, with the tablet's other kinds, go to the tablet's frame. */
	private void loadTabletDevices() {
		DeviceController controller = getDeviceController();
		int posId = configuration.getPos().posId;
		PrinterDevice orderTicketsPrinter = controller.getOrderTicketsPrinterEditor().loadPrinter(posId);
		// An order tickets printer not configured yet is sent only once it is changed.
		if (orderTicketsPrinter != null && orderTicketsPrinter.isNew())
			controller.getOrderTicketsPrinterEditor().setModified(false);
		tabletFrame.setDevicesToViewer(configuration, controller.getPrinterEditor().getCurrentPrinter(), controller.getCashDrawerEditor().getCurrentCashDrawer(),
				controller.getDisplayEditor().getCurrentDisplay(), controller.getScannerEditor().getCurrentScanner(), controller.getCardReaderEditor().getCurrentCardReader(),
				controller.getLabelsPrinterEditor().loadDevice(posId), controller.getScaleEditor().getCurrentScale(), controller.getInvoicePrinterEditor().loadDevice(posId),
				controller.getLedDisplayEditor().loadDevice(posId), configuration.getDefaultRFIDDevice(), controller.getRFIDCardReaderEditor().loadRFIDCardReaderDevice(posId),
				orderTicketsPrinter);
	}

	@Override
	public void onDevicesModified() {
		super.onDevicesModified();
		if (tabletFrame != null)
			tabletFrame.refreshViewer();
	}

	public DeviceController getDeviceController() {
		return getController();
	}

	/** The shared options popup of the tablet's frame, emptied and titled for the list of that type. */
	private OptionsPopup options(PopupType type, String title) {
		tabletFrame.setCurrentPopupType(type);
		OptionsPopup popup = tabletFrame.getOptionsPopup();
		popup.setTitle(title.toUpperCase());
		popup.clearOptions();
		return popup;
	}

	public void showBluetoothPrinters(PopupType type) {
		OptionsPopup popup = options(type, MsgCloud.getMessage("BlueToothDevices"));
		for (BluetoothDeviceEnvelope envelope : BluetoothDeviceFilter.getDevicesNamesList(1664))
			popup.addOption(type.ordinal(), envelope.name, envelope.macAddress);
		popup.show();
	}

	public void showBluetoothScanners() {
		OptionsPopup popup = options(PopupType.scannerBlueToothDevices, MsgCloud.getMessage("BlueToothDevices"));
		for (BluetoothDeviceEnvelope envelope : BluetoothDeviceFilter.getDevicesNamesList(1600))
			popup.addOption(PopupType.scannerBlueToothDevices.ordinal(), envelope.name, envelope.macAddress);
		popup.show();
	}

	private void showUSBDevices(PopupType type, int usbClass) {
		OptionsPopup popup = options(type, MsgCloud.getMessage("USBDevices"));
		for (USBDeviceEnvelope envelope : USBDeviceFilter.getDevicesNamesList(this, usbClass))
			popup.addOption(type.ordinal(), envelope.name, envelope);
		popup.show();
	}

	public void showUSBPrinters(PopupType type) {
		showUSBDevices(type, UsbConstants.USB_CLASS_PRINTER);
	}

	public void showUSBScales() {
		showUSBDevices(PopupType.scaleUsbDevices, UsbConstants.USB_CLASS_CDC_DATA);
	}

	public void showCardReaderDevices() {
		showUSBDevices(PopupType.cardReaderDevices, UsbConstants.USB_CLASS_HID);
	}

	private void showNames(PopupType type, String title, String[] names) {
		OptionsPopup popup = options(type, title);
		int index = 0;
		for (String name : names)
			popup.addOption(index++, name, null);
		popup.show();
	}

	public void showCardReaderModels() {
		showNames(PopupType.cardReaderModel, MsgCloud.getMessage("CardReaderModel"), ResourceGetter.getAvailableCardReader());
	}

	public void showDisplayModels() {
		showNames(PopupType.displayModel, MsgCloud.getMessage("DisplayModel"), ResourceGetter.getAvailableDisplays());
	}

	/** No labels printer model is named by the program: the printers it knows are offered. */
	public void showLabelsPrinterModels() {
		showNames(PopupType.labelPrinterModels, MsgCloud.getMessage("PrinterModel"), ResourceGetter.getNonPOSPrinters());
	}

	/** SUN, the reader the sale screens look for. */
	public void showRFIDCardReaderModels() {
		showNames(PopupType.rfidCardReaderModels, MsgCloud.getMessage("Model"), new String[]{"SUN"});
	}

	public void showScaleModels() {
		OptionsPopup popup = options(PopupType.scaleModels, MsgCloud.getMessage("Model"));
		for (ResourceGetter.Scale scale : ResourceGetter.Scale.values())
			popup.addOption(scale.ordinal(), scale.getName(), scale);
		popup.show();
	}

	public void showScaleMeasures() {
		OptionsPopup popup = options(PopupType.scaleMeasures, MsgCloud.getMessage("Measure"));
		popup.addOption(0, "KG", "KG");
		popup.addOption(1, "LB", "LB");
		popup.show();
	}

	/** The terminal's serial ports: COM 1 to 4 on a HioPos 14, else the tty devices it has. */
	public void showSerialPortDevices(PopupType type) {
		OptionsPopup popup = options(type, MsgCloud.getMessage("SerialPort"));
		if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14) {
			for (int i = 1; i <= 4; i++)
				popup.addOption(type.ordinal(), "COM " + i, null);
		} else {
			File[] ports = new File("/dev").listFiles((dir, name) -> name.startsWith("ttyS") || name.startsWith("ttyUSB") || name.startsWith("ttyACM") || name.startsWith("ttymxc"));
			if (ports != null)
				for (File port : ports)
					popup.addOption(type.ordinal(), port.getName(), new SerialPortEnvelope(port));
		}
		popup.show();
	}

	/** Another scale model is taken as is; the scale's other settings stay. */
	public void checkIfCanChangeScaleModel(ResourceGetter.Scale model) {
		getDeviceController().getScaleEditor().setModel(model);
	}

	public void setPrintInGraphicMode(boolean graphicMode, int printerDeviceType) {
		DeviceController controller = getDeviceController();
		(printerDeviceType == 29 ? controller.getOrderTicketsPrinterEditor() : controller.getPrinterEditor()).setGraphicMode(graphicMode);
	}

	public void setInvoicePrinterEnabled(boolean enabled) {
		getDeviceController().getInvoicePrinterEditor().setEnabled(enabled);
	}

	public void setPrintLabelOnTotal(boolean printLabelOnTotal) {
		getDeviceController().getLabelsPrinterEditor().setPrintLabelOnTotal(printLabelOnTotal);
	}

	/** The melody box of the printer plays its sounds with each ticket. */
	public void loadPrinterSounds() {
		getDeviceController().getPrinterEditor().setMelodyBox(true);
	}

	/** 1 tests the printer as the devices screen does; 29 the order tickets printer on its own. */
	public void executePrinterTest(int printerDeviceType) {
		if (printerDeviceType != 29) {
			executePrinterTest();
			return;
		}
		PrinterDevice device = getDeviceController().getOrderTicketsPrinterEditor().getCurrentPrinter();
		PrinterManager printer = device == null ? null : PrinterGenerator.generatePrinter(this, device, Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
		if (printer != null && printer.isInitialized) {
			PrinterTest printerTest = new PrinterTest();
			printerTest.setOnPrinterListener(this);
			printerTest.printAsync(printer, device.isMelodyBox());
		} else
			showMessage(MsgCloud.getMessage("Error"), MsgCloud.getMessage("CheckPrinterConnection"));
	}

	/** Invoices print on the POS's printer: its test. */
	public void invoicePrinterTest() {
		executePrinterTest();
	}

	/** No labels printer driver is part of the program, so the labels printer can't be reached. */
	public void executeLabelsPrinterTest() {
		showMessage(MsgCloud.getMessage("Error"), MsgCloud.getMessage("CheckPrinterConnection"));
	}

	/** The scale's settings are kept with the other devices: they are saved and the screen closes. */
	public void saveAndGotoScaleConfiguration() {
		saveAndClose();
	}

	public void showDeleteDeviceConfirmation(final int deviceType) {
		new AlertDialog.Builder(this).setMessage(MsgCloud.getMessage("Delete") + "?")
				.setPositiveButton(MsgCloud.getMessage("Yes"), (dialog, which) -> clearDevice(deviceType))
				.setNegativeButton(MsgCloud.getMessage("No"), null).show();
	}

	private void clearDevice(int deviceType) {
		DeviceController controller = getDeviceController();
		switch (deviceType) {
			case 1: controller.getPrinterEditor().clearFields(); break;
			case 2: controller.getCashDrawerEditor().clearFields(); break;
			case 3: controller.getScannerEditor().clearFields(); break;
			case 4: controller.getDisplayEditor().clearFields(); break;
			case 6: controller.getCardReaderEditor().clearFields(); break;
			case 14: controller.getScaleEditor().clearFields(); break;
			case 27: controller.getRFIDCardReaderEditor().clearFields(); break;
			case 29: controller.getOrderTicketsPrinterEditor().clearFields(); break;
		}
		tabletFrame.refreshViewer();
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
