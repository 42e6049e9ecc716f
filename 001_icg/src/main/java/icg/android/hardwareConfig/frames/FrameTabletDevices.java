/*
 * Shows the tablet hardware-configuration list of devices: a DevicesViewer holding the devices the
 * license allows, plus an options popup, a scanner popup and a card reader popup. A click on a
 * device field arrives in onDeviceFieldClick. That call fills the options popup with choices, asks
 * the activity for a list or keyboard, or does nothing under some licenses. Each method that fills
 * the options popup first records currentPopupType, and onOptionSelected later switches on that
 * type to write the choice into the matching editor from the activity's DeviceController.
 * setActivity and updateLayout must run before any click or display, because the constructor adds
 * no views and almost every handler uses the activity.
 */
package icg.android.hardwareConfig.frames;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.controls.form.RelativeLayoutForm;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.devices.CardReaderEditor;
import icg.tpv.business.models.devices.CashDrawerEditor;
import icg.tpv.business.models.devices.DeviceController;
import icg.tpv.business.models.devices.DisplayEditor;
import icg.tpv.business.models.devices.LabelsPrinterEditor;
import icg.tpv.business.models.devices.LedDisplayEditor;
import icg.tpv.business.models.devices.PrinterEditor;
import icg.tpv.business.models.devices.RFIDCardReaderEditor;
import icg.tpv.business.models.devices.ScaleEditor;
import icg.tpv.business.models.devices.ScannerEditor;
import icg.android.device.filters.SerialPortEnvelope;
import icg.android.device.filters.USBDeviceEnvelope;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.IPrintingModule;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.hardwareConfig.devicesViewer.DevicesViewer;
import icg.android.hardwareConfig.devicesViewer.OnDevicesViewerListener;
import icg.android.hardwareConfig.popups.CardReaderPopup;
import icg.android.hardwareConfig.popups.ScannerPopup;
import icg.android.hwdetection.HWDetector;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.print.ExternalPrinter;
import icg.cloud.messages.MsgCloud;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.InvoicePrinterDevice;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.devices.LedDisplayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.devices.ScannerDevice;

/**
 * Registered in the constructor as the listener of both the viewer and the options popup, so this
 * one object turns field clicks into popups and popup choices into editor updates; the scanner and
 * card reader popups get no listener here.
 */
public class FrameTabletDevices extends RelativeLayoutForm implements OnDevicesViewerListener, OnOptionsPopupListener{

    /**
     * Keys for the list the options popup, or a list the activity shows, currently holds;
     * onOptionSelected switches on the stored key, not on the option id, to decide which setting a
     * choice changes. The ordinals of printerSerialBauds, scaleDataBits, scaleStopBits,
     * scaleParity and scaleFlow are reused as option ids in the serial-parameter lists, but the
     * handlers for those lists read only extraData.
     */
    public enum PopupType {
        printerModel,
        printerConnection,
        printerBlueToothDevices,
        printerUsbDevices,
        printerSerialDevices,
        printerSerialBauds,
        printerKitchenLinesSize,
        cashDrawerConnection,
        cashDrawerDevices,
        scannerConnection,
        scannerBlueToothDevices,
        displayModel,
        displayConnection,
        displaySerialDevices,
        displayBauds,
        cardReaderConnection,
        cardReaderModel,
        cardReaderDevices,
        labelPrinterModels,
        labelsPrinterConnection,
        labelsPrinterBluetoothDevices,
        labelsPrinterUsbDevices,
        labelsPrinterSerialDevices,
        labelsPrinterBauds,
        scaleModels,
        scaleSerialPorts,
        scaleSerialBauds,
        scaleDataBits,
        scaleStopBits,
        scaleParity,
        scaleFlow,
        scaleUsbDevices,
        scaleMeasures,
        ledDisplaySerialPort,
        ledDisplaySerialBauds,
        ledDisplayDataBits,
        ledDisplayStopBits,
        ledDisplayParity,
        ledDisplayFlow,
        rfidCardReaderModels,
        alternativeSituation,
        availableKitchenSituations,
    }

    /**
     * Button of the last printer test started (test id 1 or 29); it stays null until then, so the
     * enable and disable methods below do nothing before the first printer test.
     */
    private CustomViewerButton printerTestButton;

    /**
     * Public button id that onButtonClick maps to loading printer sounds through the activity.
     */
    public final static int PRINTER_LOAD_SOUND_BUTTON = 100;

    /**
     * View ids passed to addCustomView for the viewer and the three popups; updateLayout re-adds
     * each under the same id.
     */
    private final int VIEWER = 1;
    private final int OPTIONS_POPUP = 300;
    private final int SCANNER_POPUP = 301;
    private final int CARDREADER_POPUP = 302;


	private final DevicesViewer viewer;
	private final OptionsPopup optionsPopup;
	private final ScannerPopup scannerPopup;
    private final CardReaderPopup cardReaderPopup;
    /**
     * Set through setActivity, not the constructor; the click, selection and test handlers all
     * dereference it, and so does showPrinterModels, so it must be set before the frame takes
     * input.
     */
    private HardwareConfigActivity activity;

    /**
     * Option ids for the display connection popup only. They are not stored connection codes:
     * onOptionSelected turns POS_CONNECTION into hardware-specific settings and SERIAL_PORT_ESCPOS
     * into connection code 4, the code getConnectionDescription labels as serial port.
     */
    private final int POS_CONNECTION = 10;
    private final int SERIAL_PORT_ESCPOS = 11;

    /**
     * Which list the next selection belongs to. Each method here that builds the options popup
     * sets it before show(). The methods that hand off to the activity do not set it, so for those
     * lists it has to arrive through setCurrentPopupType, or onOptionSelected dispatches on
     * whatever type was set last. A switch on a null enum throws NullPointerException, so no
     * selection may arrive before a type is set.
     */
    private PopupType currentPopupType;

    /**
     * 1 for the main printer, 29 for the order tickets printer, 0 until first set. Printer field
     * clicks and onCheckButtonSelected write it, and onOptionSelected reads it to pick the printer
     * editor.
     */
    public int currentSelectedPrinterDeviceType; // Printer or order tickets printer

	/**
	 * Creates the viewer and popups and wires the two listeners, but adds nothing to the layout;
	 * updateLayout does that.
	 */
	public FrameTabletDevices(Context context, AttributeSet attrs) {
		super(context, attrs);

        setFocusable(false);
        setFocusableInTouchMode(false);

		viewer = new DevicesViewer(context, attrs);
        viewer.setOnDevicesViewerListener(this);

		optionsPopup = new OptionsPopup(context, attrs);
		optionsPopup.setOnOptionsPopupListener(this);
        scannerPopup = new ScannerPopup(context, attrs);
        cardReaderPopup = new CardReaderPopup(context, attrs);
	}

	/**
	 * Landscape placement: the viewer gets a fixed scaled size of 965 by 665, and each popup is
	 * hidden right after it is added, so a layout pass starts with only the viewer visible.
	 */
	private void initializeHorizontal(){
        addCustomView(VIEWER, 30, 20, viewer);
        viewer.setSize(ScreenHelper.getScaled(965), ScreenHelper.getScaled(665));

        addCustomView(CARDREADER_POPUP, 400, 140, cardReaderPopup);
        cardReaderPopup.hide();

		addCustomView(OPTIONS_POPUP, 430, 110, optionsPopup);
		optionsPopup.hide();
		optionsPopup.centerInScreen();

        addCustomView(SCANNER_POPUP, 400, 140, scannerPopup);
        scannerPopup.hide();
	}

	/**
	 * Portrait placement: the viewer takes the screen size minus scaled margins of 45 across and
	 * 90 down. For example, if getScaled returns its argument unchanged, an 800 by 1280 screen
	 * gives a 755 by 1190 viewer. The popups sit 100 further left than in landscape.
	 */
	private void initializeVertical(){
        addCustomView(VIEWER, ScreenHelper.getScaled(25), ScreenHelper.getScaled(7), viewer);
		viewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(45), ScreenHelper.screenHeight - ScreenHelper.getScaled(90));

        addCustomView(CARDREADER_POPUP, 300, 140, cardReaderPopup);
        cardReaderPopup.hide();

        addCustomView(OPTIONS_POPUP, 330, 110, optionsPopup);
        optionsPopup.hide();
        optionsPopup.centerInScreen();

        addCustomView(SCANNER_POPUP, 300, 140, scannerPopup);
        scannerPopup.hide();
	}

	/**
	 * Calls clear() before re-adding the viewer and popups under their fixed ids, then picks the
	 * branch from ScreenHelper.isHorizontal. The constructor adds no views, so this must run at
	 * least once before the frame can show anything.
	 */
	public void updateLayout() {

        clear();

        if (ScreenHelper.isHorizontal)
            initializeHorizontal();
        else
            initializeVertical();

	}

    public void setActivity(HardwareConfigActivity activity){
        this.activity = activity;
    }


	/**
	 * Exposes the single options popup so other code can fill it; its selections still come back
	 * to onOptionSelected, which needs currentPopupType set to match.
	 */
	public OptionsPopup getOptionsPopup(){
		return optionsPopup;
	}


    /**
     * Lets code outside this class set the type that the next onOptionSelected call switches on,
     * for lists it fills itself.
     */
    public void setCurrentPopupType(PopupType currentPopupType){
        this.currentPopupType = currentPopupType;
    }

    public void setConfiguration(PaymentGatewayUtils paymentGatewayUtil, IConfiguration configuration){
        viewer.initialize(paymentGatewayUtil, configuration);
    }

	/**
	 * Assigns to the viewer only the devices the license supports. The checks run in order and the
	 * first true flag wins, so a configuration reporting two licenses gets the earlier branch, for
	 * example HioStock before HiOrder. A configuration matching none of them gets eleven device
	 * kinds, all of them except the LED display. Device arguments a branch does not use are
	 * ignored.
	 */
	public void setDevicesToViewer(IConfiguration configuration, PrinterDevice printerDevice, CashDrawerDevice cashDrawerDevice,
                                   DisplayDevice displayDevice, ScannerDevice scannerDevice, CardReaderDevice cardReaderDevice, LabelsPrinterDevice labelsPrinterDevice,
                                   ScaleDevice scaleDevice, InvoicePrinterDevice invoicePrinterDevice, LedDisplayDevice ledDisplayDevice, RFIDDevice rfidDevice, RFIDCardReaderDevice rfidCardReaderDevice,
                                   PrinterDevice orderTicketsPrinterDevice){

        if (configuration.isHioStockLicense()) {
            viewer.assignPrinterDevice(printerDevice);
            viewer.assignProductLabelsPrinterDevice(labelsPrinterDevice);
            viewer.assignRFIDDevice(rfidDevice);
        }
        else if (configuration.isHiOrderLicense()) {
            viewer.assignPrinterDevice(printerDevice);
            viewer.assignOrderTicketsPrinterDevice(orderTicketsPrinterDevice);
            viewer.assignScannerDevice(scannerDevice);
            viewer.assignCardReaderDevice(cardReaderDevice);
            viewer.assignProductLabelsPrinterDevice(labelsPrinterDevice);
            viewer.assignInvoicePrinterDevice(invoicePrinterDevice);
        }
        else if (configuration.isHioScheduleLicense()) { // Only the printer available
            viewer.assignPrinterDevice(printerDevice);
        }
        else if (configuration.isKioskTabletLicense()) {
            viewer.assignPrinterDevice(printerDevice);
            viewer.assignScannerDevice(scannerDevice);
            viewer.assignCardReaderDevice(cardReaderDevice);
        }
        else if (configuration.isHioDeliveryLicense()) {
            viewer.assignPrinterDevice(printerDevice);
        }
        else if(configuration.isSelfCheckoutLicense()){
            viewer.assignPrinterDevice(printerDevice);
            viewer.assignCardReaderDevice(cardReaderDevice);
            viewer.assignScaleDevice(scaleDevice);
            viewer.assignLedDisplayDevice(ledDisplayDevice);
        }
        else {
            viewer.assignPrinterDevice(printerDevice);
            viewer.assignOrderTicketsPrinterDevice(orderTicketsPrinterDevice);
            viewer.assignCashDrawerDevice(cashDrawerDevice);
            viewer.assignDisplayDevice(displayDevice);
            viewer.assignScannerDevice(scannerDevice);
            viewer.assignCardReaderDevice(cardReaderDevice);
            viewer.assignProductLabelsPrinterDevice(labelsPrinterDevice);
            viewer.assignScaleDevice(scaleDevice);
            viewer.assignInvoicePrinterDevice(invoicePrinterDevice);
            viewer.assignRFIDDevice(rfidDevice);
            viewer.assignRFIDCardReaderDevice(rfidCardReaderDevice);
        }

        // A single refresh after the assignments, whichever branch ran.
        viewer.refresh();
	}

    public void refreshViewer(){
        viewer.refresh();
    }

	/**
	 * Builds the printer model list with sequential option ids. If the hardware has an integrated
	 * printer, a CONNECTEDTOPOS entry takes id 0. The built-in models follow, then each external
	 * printing module. The ids only fix the order, because onOptionSelected identifies the model
	 * by caption and apkId. Example: an integrated printer, two built-in models kept and one
	 * module give ids 0, 1, 2 and 3.
	 */
	private void showPrinterModels(){

        setCurrentPopupType(PopupType.printerModel);

        // Captions are translated and upper-cased; the CONNECTEDTOPOS caption built below matches
        // the one onOptionSelected compares against because both upper-case the same message.
        optionsPopup.setTitle(MsgCloud.getMessage("PrinterModel").toUpperCase());
        optionsPopup.clearOptions();

        int index = 0;
		if (HWDetector.hasIntegratedPrinter()) {
            optionsPopup.addOption(index, MsgCloud.getMessage("ConnectedToPos").toUpperCase(), null);
            index++;
        }

		String[] printers = ResourceGetter.getNonPOSPrinters();


        for (String printer : printers){

            // Nested ifs without braces: the continue runs only when the caption is the HP model
            // and the hardware is not HP_POS. Likewise the two Star models are skipped unless the
            // configuration is for Germany.
            if(printer.equals(ResourceGetter.Printer.POS_HP.getFriendlyName()))
                if(HWDetector.getKindOfHardware() != HWDetector.POSHardware.HP_POS) continue;

            if(printer.equals(ResourceGetter.Printer.STAR_TSP100III.getFriendlyName()) || printer.equals(ResourceGetter.Printer.STAR_TSP650II.getFriendlyName()))
                if(!activity.configuration.isGermany()) continue;

            optionsPopup.addOption(index, printer, null);
            index++;
        }

        // Module entries carry their apkId as extra data; built-in entries carry null, which
        // onOptionSelected turns into apkId 0.
        for (ExternalModule module : activity.externalModuleProvider.getPrintingModuleList()) {
            optionsPopup.addOption(index, module.getName(), module.apkId);
            index++;
        }

        optionsPopup.show();
	}

	/**
	 * Offers connection codes 1 to 4 with their captions. setPrinterConnection stores the chosen
	 * id as is, and field 12 in onDeviceFieldClick later reads 2 as Bluetooth and 3 as USB.
	 */
	private void showPrinterConnections(){

        currentPopupType = PopupType.printerConnection;

        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(1, getConnectionDescription(1), null);
        optionsPopup.addOption(2, getConnectionDescription(2), null);
        optionsPopup.addOption(3, getConnectionDescription(3), null);
        optionsPopup.addOption(4, getConnectionDescription(4), null);
        optionsPopup.show();
	}

	/**
	 * This method and the next three only hand off to the activity and do not set currentPopupType
	 * themselves. The two printer variants pass along the type they were given, a printer or
	 * labels printer one, while the scale and card reader variants pass none.
	 */
	private void showBlueToothDevices(PopupType currentPopupType){
        activity.showBluetoothPrinters(currentPopupType);
	}

    private void showPrinterUSBDevices(PopupType currentPopupType){
        activity.showUSBPrinters(currentPopupType);
    }

    private void showScaleUSBDevices(){
        activity.showUSBScales();
    }

    private void showCardReaderUSBDevices() {
        activity.showCardReaderDevices();
    }

    /**
     * Maps a connection code to its translated, upper-cased caption. Codes 1 to 4 and 6 to 9 are
     * known; any other code, such as 5, returns an empty caption rather than failing. The
     * connection popups use these same codes as option ids, so the caption shown and the value
     * stored stay in step.
     */
    private String getConnectionDescription(int connectionType){
	    String caption = "";

        switch(connectionType){
            case 1:
                caption = MsgCloud.getMessage("LocalNetwork").toUpperCase();
                break;
            case 2:
                caption = MsgCloud.getMessage("BlueTooth").toUpperCase();
                break;
            case 3:
                caption = MsgCloud.getMessage("USBPort").toUpperCase();
                break;
            case 4:
                caption = MsgCloud.getMessage("SerialPort").toUpperCase();
                break;
            case 6:
                caption = MsgCloud.getMessage("ConnectedToPrinter").toUpperCase();
                break;
            case 7:
                caption = MsgCloud.getMessage("HioPosSerialPort").toUpperCase();
                break;
            case 8:
                caption = MsgCloud.getMessage("AudioPort").toUpperCase();
                break;
            case 9:
                caption = MsgCloud.getMessage("KeyboardSimulation").toUpperCase();
                break;
        }

	    return caption;
    }

	/**
	 * Offers id 7 only when the hardware has an integrated cash drawer port, captioned
	 * CONNECTEDTOPOS rather than with code 7's own caption, then always offers id 6.
	 * cashDrawerEditor.setConnection receives the id unchanged.
	 */
	private void showCashDrawerConnections(){
        currentPopupType = PopupType.cashDrawerConnection;

        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();

        if (HWDetector.hasIntegratedCashDrawerPort())
    		optionsPopup.addOption(7, MsgCloud.getMessage("ConnectedToPos").toUpperCase(), null);

		optionsPopup.addOption(6, getConnectionDescription(6), null);
        optionsPopup.show();
	}

    /**
     * Offers Bluetooth, USB and keyboard simulation (codes 2, 3 and 9); field 31 opens the
     * Bluetooth device list only when the stored scanner connection is 2.
     */
    private void showScannerConnections(){
        currentPopupType = PopupType.scannerConnection;

        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(2, getConnectionDescription(2), null);
        optionsPopup.addOption(3, getConnectionDescription(3), null);
        optionsPopup.addOption(9, getConnectionDescription(9), null);

        optionsPopup.show();
    }

    private void showScannerBlueToothDevices(){
        activity.showBluetoothScanners();
    }

    private void showDisplayModels(){
        activity.showDisplayModels();
    }

    /**
     * The integrated option appears only when HWDetector reports an integrated display; the serial
     * option is always listed.
     */
    private void showDisplayConnections(){
        currentPopupType = PopupType.displayConnection;

        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();

        if (HWDetector.hasIntegratedDisplay())
            optionsPopup.addOption(POS_CONNECTION , MsgCloud.getMessage("ConnectedToPos").toUpperCase(), null);

        optionsPopup.addOption(SERIAL_PORT_ESCPOS , MsgCloud.getMessage("SerialPort").toUpperCase(), null);
        optionsPopup.show();
    }


    /**
     * Same shape as the cash drawer list: id 7 for an integrated reader when present, then
     * keyboard simulation, code 9.
     */
    public void showCardReaderConnections(){
        currentPopupType = PopupType.cardReaderConnection;

        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();

        if (HWDetector.hasIntegratedCardReader())
            optionsPopup.addOption(7, MsgCloud.getMessage("ConnectedToPos").toUpperCase(), null);

        optionsPopup.addOption(9, getConnectionDescription(9), null);
        optionsPopup.show();
    }

    public void showCardReaderModels(){
        activity.showCardReaderModels();
    }

    /**
     * Shared by every serial device; the caller's type alone decides which editor gets the rate.
     * All rows use the same option id, the printerSerialBauds ordinal, and carry the rate as
     * Integer extra data that onOptionSelected casts back. Example: showBaudRates(displayBauds)
     * followed by a tap on 9600 ends in displayEditor.setBaudRate(9600).
     */
    public void showBaudRates(PopupType currentPopupType){
        this.currentPopupType = currentPopupType;

        optionsPopup.setTitle(MsgCloud.getMessage("Bauds").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "50", 50);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "75", 75);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "110", 110);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "134", 134);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "150", 150);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "200", 200);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "300", 300);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "600", 600);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "1200", 1200);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "1800", 1800);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "2400", 2400);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "4800", 4800);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "9600", 9600);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "19200", 19200);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "38400", 38400);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "57600", 57600);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "115200", 115200);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "230400", 230400);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "460800", 460800);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "500000", 500000);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "576000", 576000);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "921600", 921600);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "1000000", 1000000);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "1152000", 1152000);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "1500000", 1500000);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "2000000", 2000000);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "2500000", 2500000);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "3000000", 3000000);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "3500000", 3500000);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "4000000", 4000000);

        optionsPopup.show();
    }

    /**
     * Offers 7 or 8 as Integer extra data. Both scale and LED display fields call it, so the
     * option id is the scale ordinal in both cases and only the type stored here routes the value.
     */
    public void showDataBits(PopupType currentPopupType){
        this.currentPopupType = currentPopupType;

        optionsPopup.setTitle(MsgCloud.getMessage("DataBits").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(PopupType.scaleDataBits.ordinal(), "7", 7);
        optionsPopup.addOption(PopupType.scaleDataBits.ordinal(), "8", 8);

        optionsPopup.show();
    }

    /**
     * Stop bits 1 or 2, routed the same way through the stored type.
     */
    public void showStopBits(PopupType currentPopupType){
        this.currentPopupType = currentPopupType;

        optionsPopup.setTitle(MsgCloud.getMessage("StopBits").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(PopupType.scaleStopBits.ordinal(), "1", 1);
        optionsPopup.addOption(PopupType.scaleStopBits.ordinal(), "2", 2);

        optionsPopup.show();
    }

    /**
     * Parity is stored as 0 for none, 1 for odd and 2 for even; only the captions are translated,
     * so the stored number does not depend on the language.
     */
    public void showParity(PopupType currentPopupType){
        this.currentPopupType = currentPopupType;

        optionsPopup.setTitle(MsgCloud.getMessage("Parity").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(PopupType.scaleParity.ordinal(), MsgCloud.getMessage("None"), 0);
        optionsPopup.addOption(PopupType.scaleParity.ordinal(), MsgCloud.getMessage("Odd"), 1);
        optionsPopup.addOption(PopupType.scaleParity.ordinal(), MsgCloud.getMessage("Even"), 2);

        optionsPopup.show();
    }

    /**
     * Flow control codes are 0, 1 and 2, with the captions shown here; the editors receive the
     * number, not the caption.
     */
    public void showFlow(PopupType currentPopupType){
        this.currentPopupType = currentPopupType;

        optionsPopup.setTitle(MsgCloud.getMessage("FlowControl").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(PopupType.scaleFlow.ordinal(), MsgCloud.getMessage("None"), 0);
        optionsPopup.addOption(PopupType.scaleFlow.ordinal(), "XOn-XOff", 1);
        optionsPopup.addOption(PopupType.scaleFlow.ordinal(), "RS-CS", 2);

        optionsPopup.show();
    }

    private void showLabelsPrinterModels(){
        activity.showLabelsPrinterModels();
    }

    /**
     * Same four codes as the printer list; field 102 later reads 2 or 3 from the labels device to
     * open the Bluetooth or USB list.
     */
    private void showLabelsPrinterConnections(){
        currentPopupType = PopupType.labelsPrinterConnection;

        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(1, getConnectionDescription(1), null);
        optionsPopup.addOption(2, getConnectionDescription(2), null);
        optionsPopup.addOption(3, getConnectionDescription(3), null);
        optionsPopup.addOption(4, getConnectionDescription(4), null);
        optionsPopup.show();
    }

	/**
	 * Routes a choice to an editor by currentPopupType. Editors are fetched from the activity's
	 * DeviceController on every call. The printer editor is the order tickets one only when
	 * currentSelectedPrinterDeviceType is 29; for 1 or 0 it is the main one. Most cases store the
	 * option id (connection codes), the caption (model and device names) or the extra data
	 * (numbers, ports, USB ids) and return.
	 */
	@Override
	public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String optionCaption, Object extraData) {
		int apkId;
        DeviceController deviceController = activity.getDeviceController();

        PrinterEditor printerEditor = deviceController.getPrinterEditor();
        PrinterEditor orderTicketsPrinterEditor = deviceController.getOrderTicketsPrinterEditor();
        CashDrawerEditor cashDrawerEditor = deviceController.getCashDrawerEditor();
        ScannerEditor scannerEditor = deviceController.getScannerEditor();
        DisplayEditor displayEditor = deviceController.getDisplayEditor();
        CardReaderEditor cardReaderEditor = deviceController.getCardReaderEditor();
        LabelsPrinterEditor labelsPrinterEditor = deviceController.getLabelsPrinterEditor();
        ScaleEditor scaleEditor = deviceController.getScaleEditor();
        LedDisplayEditor ledDisplayEditor = deviceController.getLedDisplayEditor();
        RFIDCardReaderEditor rfidCardReaderEditor = deviceController.getRFIDCardReaderEditor();
        PrinterEditor selectedPrinterEditor;

        // 29 is the order tickets printer
        if(currentSelectedPrinterDeviceType == 29)
            selectedPrinterEditor = orderTicketsPrinterEditor;
        else
            selectedPrinterEditor = printerEditor;

        switch (currentPopupType){
            case printerModel:
                String modelName = optionCaption;
                // Built-in printer entries carry null extra data and so count as apkId 0.
                apkId = extraData != null ? (Integer) extraData : 0;
                // Maps the caption back to an internal model name. The integrated entry becomes
                // the hardware's own printer model, and known friendly names become their names.
                // Any other caption, such as an external module's name, is stored unchanged.
                if (optionCaption.equals(MsgCloud.getMessage("ConnectedToPos").toUpperCase()))
                    modelName = HWDetector.getKindOfHardware().getPrinterModel();
                else if (optionCaption.equals(ResourceGetter.Printer.POS_BANK.getFriendlyName()))
                    modelName = ResourceGetter.Printer.POS_BANK.getName();
                else if (optionCaption.equals(ResourceGetter.Printer.POS_HP.getFriendlyName()))
                    modelName = ResourceGetter.Printer.POS_HP.getName();
                else if (optionCaption.equals(ResourceGetter.Printer.EPSON_PRINTER.getFriendlyName()))
                    modelName = ResourceGetter.Printer.EPSON_PRINTER.getName();
                else if (optionCaption.equals(ResourceGetter.Printer.STAR_TSP100III.getFriendlyName()))
                    modelName = ResourceGetter.Printer.STAR_TSP100III.getName();
                else if (optionCaption.equals(ResourceGetter.Printer.STAR_TSP650II.getFriendlyName()))
                    modelName = ResourceGetter.Printer.STAR_TSP650II.getName();
                else if (optionCaption.equals(ResourceGetter.Printer.DOT_MATRIX.getFriendlyName()))
                    modelName = ResourceGetter.Printer.DOT_MATRIX.getName();

                // Resets the shared ExternalPrinter only when the apkId differs from the one the
                // editor already holds, for example when switching from a built-in printer (0) to
                // a module, or from one module to another.
                if (apkId != selectedPrinterEditor.getExternalApkId()) {
                    /* Reset the external printer class to allow the use of another printer */
                    ExternalPrinter.INSTANCE.reset();
                }

                // The apkId goes to the selected editor when the type is 1, and to the order
                // tickets editor for any other type.
                if (currentSelectedPrinterDeviceType == 1)
                    selectedPrinterEditor.setExternalApkId(apkId);
                else
                    orderTicketsPrinterEditor.setExternalApkId(apkId);

                // For a module printer, copies the module's horizontal dots and turns on graphic
                // mode. If the provider has no module for that id, these settings are left as they
                // were.
                if (apkId != 0) {
                    ExternalModule printModule = activity.externalModuleProvider.getPrintModule(apkId);
                    if (printModule != null) {
                        selectedPrinterEditor.setHorizontalDots(((IPrintingModule) printModule).getPrintInfo().horizontalDots);
                        selectedPrinterEditor.setGraphicMode(true);
                    }
                }

                selectedPrinterEditor.setPrinterModel(modelName);
                break;
            case printerConnection:
                selectedPrinterEditor.setPrinterConnection(optionId);
                return;
            case printerBlueToothDevices:
                selectedPrinterEditor.setBlueToothDevice(optionCaption, (String) extraData);
                return;
            case printerSerialDevices:
                // On HIOPOS_14 the caption (COM 1 to COM 4) is turned into a device path; on other
                // hardware the path comes from the SerialPortEnvelope in extraData.
                if(HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14)
                    printerEditor.setSerialPort(getHioPos14RightSerialPort(optionCaption));
                else
                    printerEditor.setSerialPort(((SerialPortEnvelope) extraData).getSerialPort().getAbsolutePath());
                return;
            case printerSerialBauds:
                printerEditor.setBaudRate((Integer) extraData);
                return;
                case printerUsbDevices:
                    // The envelope supplies the vendor and product ids, and the caption becomes
                    // the stored device name.
                    USBDeviceEnvelope name = (USBDeviceEnvelope) extraData;
                    selectedPrinterEditor.setUSBDevice(optionCaption, name.vendorId, name.productId);
                    break;
            case cashDrawerConnection:
                cashDrawerEditor.setConnection(optionId);
                return;
            case cashDrawerDevices:
                // The cash drawer model is stored from the caption, not from extra data.
                cashDrawerEditor.setModel(optionCaption);
                return;
            case scannerConnection:
                scannerEditor.setConnection(optionId);
                return;
            case scannerBlueToothDevices:
                scannerEditor.setBlueToothDevice(optionCaption, (String)extraData);
                return;
            // POS_CONNECTION writes a full hardware-specific setup. HIOPOS_14 and JEPOWER get the
            // ESCPOS model on serial code 4, using port /dev/ttyACM0 at 9600 baud. HIOPOS_GO gets
            // its own model on code 7 with fixed USB vendor and product ids. Other hardware gets
            // no change. SERIAL_PORT_ESCPOS clears earlier fields and sets code 4, leaving port
            // and baud to fields 52 and 53.
            case displayConnection:

                switch (optionId){
                    case POS_CONNECTION:

                        switch (HWDetector.getKindOfHardware()){
                            case HIOPOS_14:
                            case JEPOWER:
                                displayEditor.setModel(ResourceGetter.Display.ESCPOS.name());
                                displayEditor.setConnection(4);
                                displayEditor.setComPort("/dev/ttyACM0");
                                displayEditor.setBaudRate(9600);
                                break;
                            case HIOPOS_GO:
                                displayEditor.setModel(ResourceGetter.Display.HioPos_Go.name());
                                displayEditor.setConnection(7);
                                displayEditor.setVendorId(6790);
                                displayEditor.setProductId(29987);
                                break;
                        }

                        break;
                    case SERIAL_PORT_ESCPOS:

                        displayEditor.clearFields();
                        displayEditor.setConnection(4);
                        break;
                }

                return;
            case displayBauds:
                displayEditor.setBaudRate((Integer) extraData);
                return;
            case displayModel:
                displayEditor.setModel(optionCaption);
                return;
            case displaySerialDevices:

                // Same HIOPOS_14 caption-to-path mapping as for the printer serial port.
                if(HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14)
                    displayEditor.setComPort(getHioPos14RightSerialPort(optionCaption));
                else
                    displayEditor.setComPort(((SerialPortEnvelope)extraData).getSerialPort().getAbsolutePath());

                return;
            case cardReaderConnection:
                cardReaderEditor.setConnection(optionId);
                return;
            case cardReaderModel:
                cardReaderEditor.setModel(optionCaption);
                return;
            // Unlike the printer and scale USB cases, the stored name comes from the envelope, not
            // from the caption.
            case cardReaderDevices:
                USBDeviceEnvelope cardReaderUsbEnvelope = (USBDeviceEnvelope)extraData;
                cardReaderEditor.setUSBDevice(cardReaderUsbEnvelope.name, cardReaderUsbEnvelope.vendorId, cardReaderUsbEnvelope.productId);
                return;
            case labelPrinterModels:
                labelsPrinterEditor.setLabelsPrinterModel(optionCaption);
                return;
            case labelsPrinterConnection:
                labelsPrinterEditor.setLabelsPrinterConnection(optionId);
                return;
            case labelsPrinterBluetoothDevices:
                labelsPrinterEditor.setBlueToothDevice(optionCaption, (String)extraData);
                return;
            case labelsPrinterUsbDevices:
                USBDeviceEnvelope usbLabelDevice = (USBDeviceEnvelope) extraData;
                labelsPrinterEditor.setUSBDevice(optionCaption, usbLabelDevice.vendorId, usbLabelDevice.productId);
                return;
            case labelsPrinterSerialDevices:
                labelsPrinterEditor.setSerialPort(((SerialPortEnvelope) extraData).getSerialPort().getAbsolutePath());
                return;
            case labelsPrinterBauds:
                labelsPrinterEditor.setComBauds((Integer) extraData);
                return;
            // The scale model is not written to the editor here; it is handed to
            // activity.checkIfCanChangeScaleModel instead.
            case scaleModels:
                ResourceGetter.Scale scaleModel = (ResourceGetter.Scale) extraData;
                activity.checkIfCanChangeScaleModel(scaleModel);
                return;
            // Same HIOPOS_14 caption mapping; on other hardware a null envelope leaves the port
            // unchanged.
            case scaleSerialPorts:
                if(HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14)
                    scaleEditor.setPort(getHioPos14RightSerialPort(optionCaption));
                else{
                    SerialPortEnvelope envelope = (SerialPortEnvelope) extraData;
                    if(envelope != null) scaleEditor.setPort(envelope.getSerialPort().getAbsolutePath());
                }

                return;
            case scaleSerialBauds:
                scaleEditor.setComBauds((Integer) extraData);
                return;
            case scaleDataBits:
                scaleEditor.setDataBits((Integer) extraData);
                return;
            case scaleStopBits:
                scaleEditor.setStopBits((Integer) extraData);
                return;
            case scaleParity:
                scaleEditor.setParity((Integer) extraData);
                return;
            case scaleFlow:
                scaleEditor.setFlowControl((Integer) extraData);
                return;
            case scaleUsbDevices:
                USBDeviceEnvelope usbDeviceEnvelope = (USBDeviceEnvelope) extraData;
                scaleEditor.setUSBDevice(optionCaption, usbDeviceEnvelope.vendorId, usbDeviceEnvelope.productId);
                return;
            // The measure arrives as a String in extra data, not as the caption.
            case scaleMeasures:
                scaleEditor.setScaleMeasure((String) extraData);
                return;
            case ledDisplaySerialPort:
                ledDisplayEditor.setPort(((SerialPortEnvelope) extraData).getSerialPort().getAbsolutePath());
                return;
            case ledDisplaySerialBauds:
                ledDisplayEditor.setComBauds((Integer) extraData);
                return;
            case ledDisplayDataBits:
                ledDisplayEditor.setDataBits((Integer) extraData);
                return;
            case ledDisplayStopBits:
                ledDisplayEditor.setStopBits((Integer) extraData);
                return;
            case ledDisplayParity:
                ledDisplayEditor.setParity((Integer) extraData);
                return;
            case ledDisplayFlow:
                ledDisplayEditor.setFlowControl((Integer) extraData);
                return;
            case rfidCardReaderModels:
                rfidCardReaderEditor.setModel(optionCaption);
                return;
            // The situation is the option id itself and always goes to the main printer editor.
            case alternativeSituation:
                printerEditor.setAlternativeSituation(optionId);
                return;
        }

	}

    /**
     * Hides the options and scanner popups before a new field or delete action, so an earlier list
     * does not stay open.
     */
    private void hidePopups(){
        optionsPopup.hide();
        scannerPopup.hide();
    }

    public void setCurrentSelectedPrinterDeviceType(int currentSelectedPrinterDeviceType){
        this.currentSelectedPrinterDeviceType = currentSelectedPrinterDeviceType;
    }

	/**
	 * Field types are numbers roughly grouped by device: 10s printer, 20s cash drawer, 30s
	 * scanner, 50s display, 60s card reader, 70s and 80s scale, 90s LED display, 100s labels
	 * printer, plus a few others. A PrinterDevice argument first updates
	 * currentSelectedPrinterDeviceType, so a later popup choice lands on the clicked printer's
	 * editor. Text fields open the activity keyboard, and several fields do nothing under a
	 * self-checkout license.
	 */
	@Override
	public void onDeviceFieldClick(int fieldType, Object deviceObject) {
        hidePopups();

        if(deviceObject instanceof PrinterDevice)
            setCurrentSelectedPrinterDeviceType(((PrinterDevice) deviceObject).deviceType);

		switch (fieldType) {
            // printer
			case 10:
                if(!activity.configuration.isSelfCheckoutLicense())
                    showPrinterModels();
                break;
            case 11:
                PrinterEditor editor = activity.getDeviceController().getPrinterEditor();
                // The connection list is not offered under a self-checkout license, or when the
                // main printer editor's current printer is a Star model.
                if(!activity.configuration.isSelfCheckoutLicense() && !editor.getCurrentPrinter().isStarPrinter())
                    showPrinterConnections();
                break;
            case 12:
                // Field 12 depends on the stored connection: 2 opens Bluetooth devices, 3 opens
                // USB devices, and any other value or a null device does nothing.
                PrinterDevice printerBtValue = (PrinterDevice) deviceObject;
                if (printerBtValue != null) {
                    if (printerBtValue.connection == 2) {
                        showBlueToothDevices(PopupType.printerBlueToothDevices);
                    } else if (printerBtValue.connection == 3)
                        this.showPrinterUSBDevices(PopupType.printerUsbDevices);
                }
                break;
            case 13:
                // The number passed to showKeyboard is an id the activity interprets; it is
                // separate from the field type, for example field 13 uses 100 and field 14 uses
                // 101.
                activity.showKeyboard(100);
                break;
            case 14:
                activity.showKeyboard(101);
                break;
			case 18:
                activity.showSerialPortDevices(PopupType.printerSerialDevices);
				break;
			case 19:
				showBaudRates(PopupType.printerSerialBauds);
				break;
            // display
            case 50:
            	showDisplayModels();
                break;
            case 51:
            	showDisplayConnections();
                break;
            case 52:
            	activity.showSerialPortDevices(PopupType.displaySerialDevices);
                break;
            case 53:
            	showBaudRates(PopupType.displayBauds);
                break;
            // cash drawer
            case 20:
                showCashDrawerConnections();
                break;
            case 21:
                activity.showKeyboard(102);
                break;
            // scanner
            case 30:
                showScannerConnections();
                break;
            case 31:
                // Only connection 2 opens a device list for the scanner.
                ScannerDevice scannerDevice = (ScannerDevice) deviceObject;
                if (scannerDevice.connection == 2) {
                    showScannerBlueToothDevices();
                }
                break;
            case 15:
                if(!activity.configuration.isSelfCheckoutLicense())
                    activity.showKeyboard(103);
                break;
            case 17:
                if(!activity.configuration.isSelfCheckoutLicense())
                    activity.showKeyboard(104);
                break;
            // card reader
            case 60:
                showCardReaderConnections();
                break;
            case 61:
                showCardReaderModels();
                break;
            case 62:
                showCardReaderUSBDevices();
                break;
            // labels printer
            case 100:
            	showLabelsPrinterModels();
            	break;
            case 101:
                showLabelsPrinterConnections();
            	break;
            case 102:
                LabelsPrinterDevice labelsPrinterBtValue = (LabelsPrinterDevice)deviceObject;
                if (labelsPrinterBtValue != null){
                    if (labelsPrinterBtValue.connection == 2)
                        showBlueToothDevices(PopupType.labelsPrinterBluetoothDevices);
                    else if (labelsPrinterBtValue.connection == 3)
                        this.showPrinterUSBDevices(PopupType.labelsPrinterUsbDevices);
                }
                break;
            case 103:
                activity.showKeyboard(105);
                break;
            case 104:
                activity.showKeyboard(106);
                break;
            case 106:
                activity.showSerialPortDevices(PopupType.labelsPrinterSerialDevices);
                break;
            case 107:
                showBaudRates(PopupType.labelsPrinterBauds);
                break;
            // Scale
            case 70:
                activity.showScaleModels();
                break;
            case 72:
                activity.showSerialPortDevices(PopupType.scaleSerialPorts);
                break;
            case 73:
                if(!activity.configuration.isSelfCheckoutLicense())
                    showBaudRates(PopupType.scaleSerialBauds);
                break;
            case 74:
                if(!activity.configuration.isSelfCheckoutLicense())
                    showDataBits(PopupType.scaleDataBits);
                break;
            case 75:
                if(!activity.configuration.isSelfCheckoutLicense())
                    showParity(PopupType.scaleParity);
                break;
            case 76:
                if(!activity.configuration.isSelfCheckoutLicense())
                    showStopBits(PopupType.scaleStopBits);
                break;
            case 77:
                if(!activity.configuration.isSelfCheckoutLicense())
                    showFlow(PopupType.scaleFlow);
                break;
            case 78:
                if(!activity.configuration.isSelfCheckoutLicense()) activity.showKeyboard(108);
                break;
            case 79:
                if(!activity.configuration.isSelfCheckoutLicense()) activity.showKeyboard(109);
                break;
            case 80:
                if(!activity.configuration.isSelfCheckoutLicense()) activity.showKeyboard(110);
                break;
            case 82:
                // Only a scale whose connection is 3 opens the USB device list; a null device is
                // ignored.
                ScaleDevice scaleDevice = (ScaleDevice) deviceObject;
                if (scaleDevice != null && scaleDevice.connection == 3)
                    showScaleUSBDevices();
                break;
            case 83:
                activity.showScaleMeasures();
                break;
            case 116:
                activity.showKeyboard(107);
                break;
            case 200:
                activity.showKeyboard(111);
                break;
            case 201:
                activity.showKeyboard(112);
                break;
            case 254:
                activity.showKeyboard(115);
                break;
            case 255:
                activity.showKeyboard(116);
                break;
            case 220:
                activity.showRFIDCardReaderModels();
                break;
            // led display
            case 90:
                activity.showSerialPortDevices(PopupType.ledDisplaySerialPort);
                break;
            case 91:
                if(!activity.configuration.isSelfCheckoutLicense())
                    showBaudRates(PopupType.ledDisplaySerialBauds);
                break;
            case 92:
                if(!activity.configuration.isSelfCheckoutLicense())
                    showDataBits(PopupType.ledDisplayDataBits);
                break;
            case 93:
                if(!activity.configuration.isSelfCheckoutLicense())
                    showParity(PopupType.ledDisplayParity);
                break;
            case 94:
                if(!activity.configuration.isSelfCheckoutLicense())
                    showStopBits(PopupType.ledDisplayStopBits);
                break;
            case 95:
                if(!activity.configuration.isSelfCheckoutLicense())
                    showFlow(PopupType.ledDisplayFlow);
                break;
		}
	}

    /**
     * Only PRINTER_LOAD_SOUND_BUTTON is handled; other button ids are ignored.
     */
    @Override
    public void onButtonClick(int buttonId) {
        switch (buttonId){
            case PRINTER_LOAD_SOUND_BUTTON:
                activity.loadPrinterSounds();
                break;
        }
    }

    @Override
    public void onCheckButtonSelected(CustomViewerPart customViewerPart, int id, boolean checked) {

        // The viewer part that raised the event decides the printer: either orientation's order
        // tickets part means 29, and any other part means 1. This overwrites
        // currentSelectedPrinterDeviceType even for the invoice and label check buttons, which
        // affects the next printer popup choice.
        if(customViewerPart == viewer.viewOrderTicketsPrinter || customViewerPart == viewer.viewOrderTicketsPrinter_vertical)
            currentSelectedPrinterDeviceType = 29;
        else
            currentSelectedPrinterDeviceType = 1;

        switch (id){
            case 16:
                activity.setPrintInGraphicMode(checked, currentSelectedPrinterDeviceType);
                break;
            case 203:
                activity.setInvoicePrinterEnabled(checked);
                break;
            case 108: // print label on total
                activity.setPrintLabelOnTotal(checked);
                break;
        }
    }

    @Override
    public void onTestButtonClick(int id, CustomViewerButton testButton) {

        // The id picks which activity test runs. Ids 1 and 29 are the two printers, the same
        // values as currentSelectedPrinterDeviceType, and only they remember their button, so the
        // enable and disable methods act on the last printer tested.
        switch (id){

            case 2:
                activity.executeCashDrawerTest();
                break;
            case 1:
            case 29:
                printerTestButton = testButton;
                activity.executePrinterTest(id);
                break;
            case 3:
                activity.executeScannerTest();
                break;
            case 4:
                activity.executeDisplayTest();
                break;
            case 6:
                activity.executeCardReaderTest();
                break;
            case 18:
                activity.invoicePrinterTest();
                break;
            case 12:
                activity.executeLabelsPrinterTest();
                break;
            case 14:
                activity.saveAndGotoScaleConfiguration();
                break;
        }

    }

    /**
     * Does nothing until a printer test button has been pressed; after the state change it
     * refreshes the viewer.
     */
    public void disablePrinterTestButton(){
        if(printerTestButton != null){
            printerTestButton.setEnabled(false);
            viewer.refresh();
        }
    }

    public void enablePrinterTestButton(){
        if(printerTestButton != null){
            printerTestButton.setEnabled(true);
            viewer.refresh();
        }
    }

    /**
     * Hides open popups before asking the activity to confirm deletion of the given device type.
     */
    @Override
    public void onDeleteButtonClick(int deviceType) {
        hidePopups();
        activity.showDeleteDeviceConfirmation(deviceType);
    }

    /**
     * Turns the HIOPOS_14 COM captions into device paths, from COM 1 to /dev/ttymxc0 up to COM 4
     * to /dev/ttymxc3; for example, COM 3 gives /dev/ttymxc2. A null, empty or unknown caption
     * gives an empty string, which the callers store as the port.
     */
    private String getHioPos14RightSerialPort(String machineSerialPort){
        if (machineSerialPort == null || machineSerialPort.isEmpty())
            return "";

        switch (machineSerialPort){
            case "COM 1":
                return "/dev/ttymxc0";
            case "COM 2":
                return "/dev/ttymxc1";
            case "COM 3":
                return "/dev/ttymxc2";
            case "COM 4":
                return "/dev/ttymxc3";
        }

        return "";
    }

}
