/*
 * Acts as the single listener of all twelve device editors and turns their callbacks into its own
 * events. An editor's change becomes onDevicesModified, and an exception stops any save in
 * progress and is passed on. Saving is a chain driven by the saving field: each onDeviceSaved
 * callback moves saveNext to its next case, so the editors run in switch order and each starts
 * only after the previous one reported. initialize can swap the configuration before loading.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.PrinterDevice;

/**
 * The devices of this POS, each through its editor: loadDevices reads them, save sends the changed
 * ones one after the other (central server, then local database) and, when the last is saved,
 * reloads the configuration's devices and tells the listener.
 */
public class DeviceController implements OnDeviceEditorListener {

	private IConfiguration configuration;
	private final PrinterEditor printerEditor;
	private final CashDrawerEditor cashDrawerEditor;
	private final ScannerEditor scannerEditor;
	private final DisplayEditor displayEditor;
	private final CardReaderEditor cardReaderEditor;
	private final FingerPrintEditor fingerPrintEditor;
	private final ScaleEditor scaleEditor;
	private final LabelsPrinterEditor labelsPrinterEditor;
	private final InvoicePrinterEditor invoicePrinterEditor;
	private final LedDisplayEditor ledDisplayEditor;
	private final RFIDCardReaderEditor rfidCardReaderEditor;
	private final PrinterEditor orderTicketsPrinterEditor;
	private OnDeviceControllerListener listener;
	/** The editor saving now, by position: 0 printer … 5 fingerprint reader, 6 scale, 7 labels printer … 11 order tickets printer; -1 when none is. */
	private int saving = -1;

	@Inject
	public DeviceController(IConfiguration configuration, PrinterEditor printerEditor, CashDrawerEditor cashDrawerEditor, ScannerEditor scannerEditor,
			DisplayEditor displayEditor, CardReaderEditor cardReaderEditor, FingerPrintEditor fingerPrintEditor, ScaleEditor scaleEditor,
			LabelsPrinterEditor labelsPrinterEditor, InvoicePrinterEditor invoicePrinterEditor, LedDisplayEditor ledDisplayEditor,
			RFIDCardReaderEditor rfidCardReaderEditor, PrinterEditor orderTicketsPrinterEditor) {
		this.configuration = configuration;
		this.printerEditor = printerEditor;
		this.cashDrawerEditor = cashDrawerEditor;
		this.scannerEditor = scannerEditor;
		this.displayEditor = displayEditor;
		this.cardReaderEditor = cardReaderEditor;
		this.fingerPrintEditor = fingerPrintEditor;
		this.scaleEditor = scaleEditor;
		this.labelsPrinterEditor = labelsPrinterEditor;
		this.invoicePrinterEditor = invoicePrinterEditor;
		this.ledDisplayEditor = ledDisplayEditor;
		this.rfidCardReaderEditor = rfidCardReaderEditor;
		this.orderTicketsPrinterEditor = orderTicketsPrinterEditor;
		// Set before the listeners are wired and before anything is loaded, so this second
		// PrinterEditor works on device type 29 from the start.
		orderTicketsPrinterEditor.setDeviceType(29);
		// The controller listens to every editor itself; a screen listens only to the controller,
		// through setOnDeviceControllerListener.
		printerEditor.setOnDeviceEditorListener(this);
		cashDrawerEditor.setOnDeviceEditorListener(this);
		scannerEditor.setOnDeviceEditorListener(this);
		displayEditor.setOnDeviceEditorListener(this);
		cardReaderEditor.setOnDeviceEditorListener(this);
		fingerPrintEditor.setOnDeviceEditorListener(this);
		scaleEditor.setOnDeviceEditorListener(this);
		labelsPrinterEditor.setOnDeviceEditorListener(this);
		invoicePrinterEditor.setOnDeviceEditorListener(this);
		ledDisplayEditor.setOnDeviceEditorListener(this);
		rfidCardReaderEditor.setOnDeviceEditorListener(this);
		orderTicketsPrinterEditor.setOnDeviceEditorListener(this);
	}

	/**
	 * Replaces the configuration given at construction; loadDevices and the end of a save use
	 * whichever was set last.
	 */
	public void initialize(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setOnDeviceControllerListener(OnDeviceControllerListener listener) {
		this.listener = listener;
	}

	public PrinterEditor getPrinterEditor() {
		return printerEditor;
	}

	public CashDrawerEditor getCashDrawerEditor() {
		return cashDrawerEditor;
	}

	public ScannerEditor getScannerEditor() {
		return scannerEditor;
	}

	public DisplayEditor getDisplayEditor() {
		return displayEditor;
	}

	public CardReaderEditor getCardReaderEditor() {
		return cardReaderEditor;
	}

	public FingerPrintEditor getFingerPrintEditor() {
		return fingerPrintEditor;
	}

	public ScaleEditor getScaleEditor() {
		return scaleEditor;
	}

	public LabelsPrinterEditor getLabelsPrinterEditor() {
		return labelsPrinterEditor;
	}

	public InvoicePrinterEditor getInvoicePrinterEditor() {
		return invoicePrinterEditor;
	}

	public LedDisplayEditor getLedDisplayEditor() {
		return ledDisplayEditor;
	}

	public RFIDCardReaderEditor getRFIDCardReaderEditor() {
		return rfidCardReaderEditor;
	}

	public PrinterEditor getOrderTicketsPrinterEditor() {
		return orderTicketsPrinterEditor;
	}

	public void loadDevices() {
		// The POS id is read from the configuration on each call, so it follows initialize.
		int posId = configuration.getPos().posId;
		PrinterDevice printer = printerEditor.loadPrinter(posId);
		// The scale is loaded but not passed to the listener, and editors 7 to 11 are not loaded
		// by this method at all.
		scaleEditor.loadDevice(posId);
		// The other five loadDevice calls are arguments of the listener call, evaluated left to
		// right inside this if. With no listener set, the cash drawer, display, scanner, card
		// reader and fingerprint reader are not read from the database. The first argument is
		// always null.
		if (listener != null)
			listener.onDevicesLoaded(null, printer, cashDrawerEditor.loadDevice(posId), displayEditor.loadDevice(posId), scannerEditor.loadDevice(posId),
					cardReaderEditor.loadDevice(posId), fingerPrintEditor.loadDevice(posId));
	}

	public void save() {
		// Starting from -1 lets saveNext's increment land on case 0, the printer. Calling save
		// again during a save restarts the chain at the printer.
		saving = -1;
		saveNext();
	}

	private void saveNext() {
		// An editor with nothing to send reports saved at once from inside its own save, as
		// DeviceEditor.save does, so saveNext can re-enter itself; the depth is bounded by the
		// twelve cases.
		saving++;
		switch (saving) {
			case 0: printerEditor.save(); break;
			case 1: cashDrawerEditor.save(); break;
			case 2: scannerEditor.save(); break;
			case 3: displayEditor.save(); break;
			case 4: cardReaderEditor.save(); break;
			case 5: fingerPrintEditor.save(); break;
			case 6: scaleEditor.save(); break;
			case 7: labelsPrinterEditor.save(); break;
			case 8: invoicePrinterEditor.save(); break;
			case 9: ledDisplayEditor.save(); break;
			case 10: rfidCardReaderEditor.save(); break;
			case 11: orderTicketsPrinterEditor.save(); break;
			// Reached after case 11 reports saved. The counter goes back to -1 first, so any later
			// onDeviceSaved is taken as a single-editor save; then the configuration reloads its
			// device list before the listener hears of it.
			default:
				saving = -1;
				configuration.loadPosDevices();
				if (listener != null)
					listener.onDevicesSaved();
		}
	}

	/** One editor saved on its own (as the setup does) ends like the whole save. */
	@Override
	public void onDeviceSaved() {
		// A non-negative counter means a chain is running and this callback ends its current step;
		// -1 means the reload and the notice happen right away.
		if (saving >= 0)
			saveNext();
		else {
			configuration.loadPosDevices();
			if (listener != null)
				listener.onDevicesSaved();
		}
	}

	@Override
	public void onDeviceChanged() {
		if (listener != null)
			listener.onDevicesModified();
	}

	@Override
	public void onException(Exception exception) {
		// Resetting the counter ends the chain: the editors after the failing one are not saved,
		// and a later save starts again from the printer.
		saving = -1;
		if (listener != null)
			listener.onException(exception);
	}
}
