/*
 * Builds a scrolling summary of the POS devices and passes every touch on to one listener. The
 * assign methods only store the device each section is drawn from. Nothing changes on screen until
 * refresh, which empties the column and rebuilds it from whichever devices are non-null, always in
 * the same order: printer, order tickets printer, cash drawer, scanner, display, fingerprint
 * reader, card reader, labels printer, scale, invoice printer, LED display, RFID, RFID card
 * reader. Each section is a title, its field rows, optional checks and a button row, made by the
 * small helpers at the end. Their handlers read the listener when touched, not when built, so a
 * listener set after refresh still receives the events.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.FingerPrintDevice;
import icg.tpv.entities.devices.InvoicePrinterDevice;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.devices.LedDisplayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.devices.ScannerDevice;

/**
 * The POS's devices one under the other, each with its fields and its Test and Delete buttons.
 * A field touched reports its code (tens digit: 1 printer, 2 cash drawer, 3 scanner, 5 display,
 * 6 card reader, 7 fingerprint reader or scale, 9 LED display, 10x labels printer, 20x invoice
 * printer, 22x RFID card reader) with its device; the buttons report the device type (1 printer,
 * 2 cash drawer, 3 scanner, 4 display, 6 card reader, 7 fingerprint reader, 12 labels printer,
 * 14 scale, 18 invoice printer, 19 LED display, 22 RFID reader, 27 RFID card reader, 29 order
 * tickets printer). The order tickets printer's checks come from viewOrderTicketsPrinter (or its
 * vertical twin), the others' from no part.
 */
public class DevicesViewer extends ScrollView {

	/**
	 * The single vertical column the ScrollView holds; refresh clears and refills it, and every
	 * helper adds its views here.
	 */
	private final LinearLayout content;
	/**
	 * May stay null; each handler checks it, so touches before it is set are simply dropped.
	 */
	private OnDevicesViewerListener listener;
	/**
	 * The devices shown, one per kind; null leaves that section out on the next refresh.
	 */
	private PrinterDevice printer;
	private CashDrawerDevice cashDrawer;
	private DisplayDevice display;
	private ScannerDevice scanner;
	private FingerPrintDevice fingerPrint;
	private CardReaderDevice cardReader;
	private InvoicePrinterDevice invoicePrinter;
	private LedDisplayDevice ledDisplay;
	private PrinterDevice orderTicketsPrinter;
	private LabelsPrinterDevice labelsPrinter;
	private RFIDCardReaderDevice rfidCardReader;
	private RFIDDevice rfid;
	private ScaleDevice scale;
	/**
	 * Passed with the order tickets printer's graphic mode check so the listener can tell it from
	 * the main printer's check, which passes null. refresh picks this part or its vertical twin by
	 * ScreenHelper.isHorizontal at the moment it runs.
	 */
	public final CustomViewerPart viewOrderTicketsPrinter;
	public final CustomViewerPart viewOrderTicketsPrinter_vertical;

	public DevicesViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// The column matches the viewer's width and wraps its height, so it can grow taller than
		// the viewer and be scrolled.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewOrderTicketsPrinter = new CustomViewerPart(context);
		viewOrderTicketsPrinter_vertical = new CustomViewerPart(context);
	}

	public void setOnDevicesViewerListener(OnDevicesViewerListener listener) {
		this.listener = listener;
	}

	public void setSize(int width, int height) {
		// Reuses the params the parent gave, if any, and only changes their size; width and height
		// are taken as pixels.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null)
			params = new ViewGroup.LayoutParams(width, height);
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	public void initialize(IConfiguration configuration) {
	}

	/**
	 * Only the configuration is passed on; the payment gateway utilities are not kept.
	 */
	public void initialize(PaymentGatewayUtils paymentGatewayUtils, IConfiguration configuration) {
		initialize(configuration);
	}

	/**
	 * Stores the device only; the screen shows it on the next refresh, and null removes its
	 * section.
	 */
	public void assignPrinterDevice(PrinterDevice printer) {
		this.printer = printer;
	}

	public void assignCashDrawerDevice(CashDrawerDevice cashDrawer) {
		this.cashDrawer = cashDrawer;
	}

	public void assignDisplayDevice(DisplayDevice display) {
		this.display = display;
	}

	public void assignScannerDevice(ScannerDevice scanner) {
		this.scanner = scanner;
	}

	public void assignFingerPrintDevice(FingerPrintDevice fingerPrint) {
		this.fingerPrint = fingerPrint;
	}

	public void assignCardReaderDevice(CardReaderDevice cardReader) {
		this.cardReader = cardReader;
	}

	public void assignInvoicePrinterDevice(InvoicePrinterDevice invoicePrinter) {
		this.invoicePrinter = invoicePrinter;
	}

	public void assignLedDisplayDevice(LedDisplayDevice ledDisplay) {
		this.ledDisplay = ledDisplay;
	}

	public void assignOrderTicketsPrinterDevice(PrinterDevice orderTicketsPrinter) {
		this.orderTicketsPrinter = orderTicketsPrinter;
	}

	public void assignProductLabelsPrinterDevice(LabelsPrinterDevice labelsPrinter) {
		this.labelsPrinter = labelsPrinter;
	}

	public void assignRFIDCardReaderDevice(RFIDCardReaderDevice rfidCardReader) {
		this.rfidCardReader = rfidCardReader;
	}

	public void assignRFIDDevice(RFIDDevice rfid) {
		this.rfid = rfid;
	}

	public void assignScaleDevice(ScaleDevice scale) {
		this.scale = scale;
	}

	public void refresh() {
		// Dropping every old row first means repeated refreshes never duplicate sections, and
		// stale handlers holding old devices go with their views.
		content.removeAllViews();
		if (printer != null)
			printer(MsgCloud.getMessage("Printer"), printer, 1, null);
		if (orderTicketsPrinter != null)
			printer(MsgCloud.getMessage("OrderTickets"), orderTicketsPrinter, 29, ScreenHelper.isHorizontal ? viewOrderTicketsPrinter : viewOrderTicketsPrinter_vertical);
		if (cashDrawer != null) {
			title(MsgCloud.getMessage("CashDrawer"));
			field(20, cashDrawer, MsgCloud.getMessage("Connection"), String.valueOf(cashDrawer.getConnection()));
			field(21, cashDrawer, MsgCloud.getMessage("OpenSequence"), cashDrawer.getOpenSequence());
			field(22, cashDrawer, MsgCloud.getMessage("Model"), cashDrawer.getModel());
			buttons(2, true);
		}
		if (scanner != null) {
			title(MsgCloud.getMessage("Scanner"));
			field(30, scanner, MsgCloud.getMessage("Connection"), String.valueOf(scanner.getConnection()));
			field(31, scanner, MsgCloud.getMessage("Device"), scanner.getDeviceName());
			buttons(3, true);
		}
		if (display != null) {
			title(MsgCloud.getMessage("Display"));
			field(50, display, MsgCloud.getMessage("Model"), display.getModel());
			field(51, display, MsgCloud.getMessage("Connection"), String.valueOf(display.getConnection()));
			buttons(4, true);
		}
		if (fingerPrint != null) {
			title(MsgCloud.getMessage("FingerPrint"));
			field(70, fingerPrint, MsgCloud.getMessage("Model"), fingerPrint.getModel());
			// The fingerprint reader, LED display, RFID and RFID card reader get a Delete button
			// but no Test button.
			buttons(7, false);
		}
		if (cardReader != null) {
			title(MsgCloud.getMessage("CardReader"));
			field(60, cardReader, MsgCloud.getMessage("Connection"), String.valueOf(cardReader.getConnection()));
			field(61, cardReader, MsgCloud.getMessage("Model"), cardReader.getModel());
			field(62, cardReader, MsgCloud.getMessage("Device"), cardReader.deviceName);
			buttons(6, true);
		}
		if (labelsPrinter != null) {
			title(MsgCloud.getMessage("LabelsPrinter"));
			field(100, labelsPrinter, MsgCloud.getMessage("Model"), labelsPrinter.getModel());
			field(101, labelsPrinter, MsgCloud.getMessage("Connection"), String.valueOf(labelsPrinter.connection));
			field(102, labelsPrinter, MsgCloud.getMessage("Device"), labelsPrinter.deviceName);
			field(106, labelsPrinter, MsgCloud.getMessage("SerialPort"), labelsPrinter.comPort);
			field(107, labelsPrinter, MsgCloud.getMessage("Bauds"), String.valueOf(labelsPrinter.comBauds));
			// The part is null here, so the listener receives only code 108 and the new state.
			check(108, null, MsgCloud.getMessage("PrintLabelOnTotal"), labelsPrinter.printLabelOnTotal);
			buttons(12, true);
		}
		if (scale != null) {
			title(MsgCloud.getMessage("Scale"));
			// Code 70 is also the fingerprint reader's model; the listener must tell them apart by
			// the device passed with it.
			field(70, scale, MsgCloud.getMessage("Model"), scale.getModel());
			field(72, scale, MsgCloud.getMessage("SerialPort"), scale.port);
			field(73, scale, MsgCloud.getMessage("Bauds"), String.valueOf(scale.comBauds));
			field(74, scale, MsgCloud.getMessage("DataBits"), String.valueOf(scale.dataBits));
			field(75, scale, MsgCloud.getMessage("Parity"), String.valueOf(scale.parity));
			field(76, scale, MsgCloud.getMessage("StopBits"), String.valueOf(scale.stopBits));
			field(77, scale, MsgCloud.getMessage("FlowControl"), String.valueOf(scale.flowControl));
			field(82, scale, MsgCloud.getMessage("Device"), scale.deviceName);
			field(83, scale, MsgCloud.getMessage("Measure"), scale.scaleMeasure);
			buttons(14, true);
		}
		if (invoicePrinter != null) {
			title(MsgCloud.getMessage("InvoicePrinter"));
			check(203, null, MsgCloud.getMessage("Enabled"), invoicePrinter.isEnabled());
			buttons(18, true);
		}
		if (ledDisplay != null) {
			title(MsgCloud.getMessage("LedDisplay"));
			field(90, ledDisplay, MsgCloud.getMessage("SerialPort"), ledDisplay.port);
			field(91, ledDisplay, MsgCloud.getMessage("Bauds"), String.valueOf(ledDisplay.comBauds));
			field(92, ledDisplay, MsgCloud.getMessage("DataBits"), String.valueOf(ledDisplay.dataBits));
			field(93, ledDisplay, MsgCloud.getMessage("Parity"), String.valueOf(ledDisplay.parity));
			field(94, ledDisplay, MsgCloud.getMessage("StopBits"), String.valueOf(ledDisplay.stopBits));
			field(95, ledDisplay, MsgCloud.getMessage("FlowControl"), String.valueOf(ledDisplay.flowControl));
			buttons(19, false);
		}
		if (rfid != null) {
			// The RFID section has only an untranslated title and a Delete button.
			title("RFID");
			buttons(22, false);
		}
		if (rfidCardReader != null) {
			title(MsgCloud.getMessage("RFIDCardReader"));
			field(220, rfidCardReader, MsgCloud.getMessage("Model"), rfidCardReader.getModel());
			buttons(27, false);
		}
	}

	/**
	 * Both printers share field codes 10 to 19 and check 16; deviceType (1 or 29) separates their
	 * buttons, and part separates their checks.
	 */
	private void printer(String caption, PrinterDevice printer, int deviceType, CustomViewerPart part) {
		title(caption);
		field(10, printer, MsgCloud.getMessage("Model"), printer.getModel());
		field(11, printer, MsgCloud.getMessage("Connection"), String.valueOf(printer.getConnection()));
		field(12, printer, MsgCloud.getMessage("Device"), printer.getDeviceName());
		field(13, printer, MsgCloud.getMessage("IPAddress"), printer.getIpAddress());
		field(14, printer, MsgCloud.getMessage("Port"), String.valueOf(printer.getIpPort()));
		field(18, printer, MsgCloud.getMessage("SerialPort"), printer.comPort);
		field(19, printer, MsgCloud.getMessage("Bauds"), String.valueOf(printer.comBauds));
		check(16, part, MsgCloud.getMessage("GraphicMode"), printer.graphicMode);
		buttons(deviceType, true);
	}

	private void check(final int checkId, final CustomViewerPart part, String caption, boolean checked) {
		CheckBox check = new CheckBox(getContext());
		check.setText(caption);
		check.setTextColor(0xFF444444);
		// The state is set before the listener is attached, so filling in the saved value doesn't
		// report a change back.
		check.setChecked(checked);
		check.setOnCheckedChangeListener((button, isChecked) -> {
			if (listener != null)
				listener.onCheckButtonSelected(part, checkId, isChecked);
		});
		content.addView(check);
	}

	private TextView text(String value, int size, int color) {
		TextView view = new TextView(getContext());
		view.setText(value);
		// getScaled already gives pixels, so the size is applied as pixels to avoid a second
		// density scaling; titles ask for 26 and fields for 22.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setTextColor(color);
		view.setPadding(ScreenHelper.getScaled(10), ScreenHelper.getScaled(6), 0, ScreenHelper.getScaled(6));
		content.addView(view);
		// Returned so field can attach its click handler to the row just added.
		return view;
	}

	private void title(String caption) {
		text(caption.toUpperCase(), 26, 0xFF70A965);
	}

	private void field(final int code, final Object device, String caption, String value) {
		// A null value shows as an empty one, for example "Model: ". The code and device are
		// captured per row, so each row reports its own pair.
		text(caption + ": " + (value == null ? "" : value), 22, 0xFF444444).setOnClickListener(v -> {
			if (listener != null)
				listener.onDeviceFieldClick(code, device);
		});
	}

	private void buttons(final int deviceType, boolean hasTest) {
		LinearLayout row = new LinearLayout(getContext());
		// Test comes first when present, then Delete, side by side in one horizontal row.
		if (hasTest)
			row.addView(button(MsgCloud.getMessage("Test"), v -> {
				if (listener != null)
					listener.onTestButtonClick(deviceType, new CustomViewerButton(deviceType, 0, 0, 0, 0, 0));
			}));
		row.addView(button(MsgCloud.getMessage("Delete"), v -> {
			if (listener != null)
				listener.onDeleteButtonClick(deviceType);
		}));
		content.addView(row);
	}

	private Button button(String caption, OnClickListener onClick) {
		Button button = new Button(getContext());
		button.setText(caption);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(0xFF4F81BD);
		button.setOnClickListener(onClick);
		return button;
	}
}
