package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.FingerPrintDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.ScannerDevice;

/**
 * The POS's devices one under the other, each with its fields and its Test and Delete buttons.
 * A field touched reports its code (tens digit: 1 printer, 2 cash drawer, 3 scanner, 5 display,
 * 7 fingerprint reader) with its device; the buttons report the device type (1 printer, 2 cash
 * drawer, 3 scanner, 4 display, 7 fingerprint reader).
 */
public class DevicesViewer extends ScrollView {

	private final LinearLayout content;
	private OnDevicesViewerListener listener;
	private PrinterDevice printer;
	private CashDrawerDevice cashDrawer;
	private DisplayDevice display;
	private ScannerDevice scanner;
	private FingerPrintDevice fingerPrint;

	public DevicesViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnDevicesViewerListener(OnDevicesViewerListener listener) {
		this.listener = listener;
	}

	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null)
			params = new ViewGroup.LayoutParams(width, height);
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	public void initialize(IConfiguration configuration) {
	}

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

	public void refresh() {
		content.removeAllViews();
		if (printer != null) {
			title(MsgCloud.getMessage("Printer"));
			field(10, printer, MsgCloud.getMessage("Model"), printer.getModel());
			field(11, printer, MsgCloud.getMessage("Connection"), String.valueOf(printer.getConnection()));
			field(12, printer, MsgCloud.getMessage("Device"), printer.getDeviceName());
			field(13, printer, MsgCloud.getMessage("IPAddress"), printer.getIpAddress());
			field(14, printer, MsgCloud.getMessage("Port"), String.valueOf(printer.getIpPort()));
			buttons(1, true);
		}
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
			buttons(7, false);
		}
	}

	private TextView text(String value, int size, int color) {
		TextView view = new TextView(getContext());
		view.setText(value);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setTextColor(color);
		view.setPadding(ScreenHelper.getScaled(10), ScreenHelper.getScaled(6), 0, ScreenHelper.getScaled(6));
		content.addView(view);
		return view;
	}

	private void title(String caption) {
		text(caption.toUpperCase(), 26, 0xFF70A965);
	}

	private void field(final int code, final Object device, String caption, String value) {
		text(caption + ": " + (value == null ? "" : value), 22, 0xFF444444).setOnClickListener(v -> {
			if (listener != null)
				listener.onDeviceFieldClick(code, device);
		});
	}

	private void buttons(final int deviceType, boolean hasTest) {
		LinearLayout row = new LinearLayout(getContext());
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
