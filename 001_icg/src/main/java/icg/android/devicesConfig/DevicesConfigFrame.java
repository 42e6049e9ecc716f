/*
 * Lets the user set up the printer, cash drawer, scanner, display, gateway, card reader and
 * fingerprint devices on a form that holds a DevicesViewer and three popups. The viewer reports
 * clicks on fields, check buttons, test buttons and delete buttons. The frame answers by filling
 * the one shared OptionsPopup, by asking the activity for a keyboard, or by calling the activity's
 * device tests. Each method that fills the popup first records which list it shows in
 * currentPopupType. onOptionSelected reads that field to send the chosen value to the matching
 * editor of the activity's controller. setActivity has to run before any of these handlers,
 * because almost all of them go through the activity.
 */
package icg.android.devicesConfig;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.util.AttributeSet;

import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.device.filters.BluetoothDeviceEnvelope;
import icg.android.device.filters.BluetoothDeviceFilter;
import icg.android.device.filters.USBDeviceEnvelope;
import icg.android.device.filters.USBDeviceFilter;
import icg.android.hardwareConfig.devicesViewer.DevicesViewer;
import icg.android.hardwareConfig.devicesViewer.OnDevicesViewerListener;
import icg.android.hardwareConfig.popups.CardReaderPopup;
import icg.android.hardwareConfig.popups.ScannerPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.devices.utils.ResourceGetter;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.FingerPrintDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.ScannerDevice;

public class DevicesConfigFrame extends RelativeLayoutForm implements OnDevicesViewerListener, OnOptionsPopupListener {

    /**
     * Set by setActivity. The keyboard, test and delete handlers use it, and so does every option
     * selection, which reaches the editors through activity.getController().
     */
    private DevicesConfigActivity activity;

    private DevicesViewer viewer;

    private OptionsPopup optionsPopup;

    private ScannerPopup scannerPopup;
    private CardReaderPopup cardReaderPopup;

    /**
     * Ids under which the viewer and the three popups are registered with the form by
     * addCustomView.
     */
    final private int VIEWER = 1;

    final private int OPTIONS_POPUP = 300;
    final private int SCANNER_POPUP = 301;
    final private int CARDREADER_POPUP = 302;

    /**
     * Names the list that the shared optionsPopup is showing. Each show method writes it before
     * the popup opens, and onOptionSelected reads it, so one popup can serve every list.
     */
    private PopupType currentPopupType;

    /**
     * One value for each list the options popup can show. Some lists also use the ordinal of
     * printerBlueToothDevices, printerUsbDevices or cashDrawerDevices as the option id, but
     * selection never reads that id for those lists.
     */
    private enum PopupType {
        printerModel,
        printerConnection,
        printerBlueToothDevices,
        printerUsbDevices,
        cashDrawerConnection,
        cashDrawerDevices,
        scannerConnection,
        scannerBlueToothDevices,
        displayModel,
        displayConnection,
        gatewayModel,
        gatewayConnection,
        gatewayDeviceNames,
        cardReaderConnection,
        cardReaderModel,
        fingerprintModel	}

    /**
     * Builds the title, a separator line, the devices viewer and the three popups. Each popup is
     * hidden right after it is added, so at first only the viewer shows. The frame registers
     * itself as the listener of the viewer and of the options popup; the scanner and card reader
     * popups get no listener here.
     */
    public DevicesConfigFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        addLabel(0, 30, 20, MsgCloud.getMessage("Devices").toUpperCase(), 700, FontType.BEBAS, 40, -9393819);
        addLine(1, 30, 63, ScreenHelper.screenWidth - 30, 63, -6710887);

        viewer = new DevicesViewer(context, attrs);
        viewer.setOnDevicesViewerListener(this);
        addCustomView(VIEWER, 30, 85, viewer);
        viewer.setSize(ScreenHelper.getScaled(965), ScreenHelper.getScaled(580));

        optionsPopup = new OptionsPopup(context, attrs);
        optionsPopup.setOnOptionsPopupListener(this);
        addCustomView(OPTIONS_POPUP, 430, 110, optionsPopup);
        optionsPopup.hide();

        scannerPopup = new ScannerPopup(context, attrs);
        addCustomView(SCANNER_POPUP, 400, 140, scannerPopup);
        scannerPopup.hide();

        cardReaderPopup = new CardReaderPopup(context, attrs);
        addCustomView(CARDREADER_POPUP, 400, 140, cardReaderPopup);
        cardReaderPopup.hide();
    }

    public void setActivity(DevicesConfigActivity activity){
        this.activity = activity;
    }

    public void setConfiguration(IConfiguration configuration) {
        viewer.initialize(configuration);
    }

    /**
     * Hands each device to the viewer and then refreshes it once at the end, so the single redraw
     * already sees every assigned device.
     */
    public void assignDevicesToViewer(PrinterDevice printer, CashDrawerDevice cashDrawer,
                                      DisplayDevice display, ScannerDevice scanner,
                                      CardReaderDevice cardReaderDevice , FingerPrintDevice fingerPrintDevice ) {
        viewer.assignPrinterDevice(printer);
        viewer.assignCashDrawerDevice(cashDrawer);
        viewer.assignDisplayDevice(display);
        viewer.assignScannerDevice(scanner);
        viewer.assignFingerPrintDevice(fingerPrintDevice);
        viewer.refresh();
    }

    public void refreshViewer(){
        viewer.refresh();
    }

    /**
     * Closes all three popups. Each click handler calls this first, so a popup left from an
     * earlier click never stays open under a new one.
     */
    private void hidePopups(){
        optionsPopup.hide();
        scannerPopup.hide();
        cardReaderPopup.hide();
    }

    @Override
    public void onDeviceFieldClick(int deviceField, Object device) {
        hidePopups();

        // deviceField is the viewer's code for the clicked field: 10–14 printer, 20–22 cash
        // drawer, 30–31 scanner, 45–47 gateway, 50–51 display, 70 fingerprint. Any code not listed
        // here leaves every popup closed, since hidePopups has already run.
        switch (deviceField) {
            // printer model
            case 10:
                showPrinterModels();
                break;
            // printer connection
            case 11:
                showPrinterConnections();
                break;

            // printer devices: 2 = bluetooth, 3 = USB
            case 12:
                // The list depends on the printer's saved connection code. If USB (3) was picked
                // in the connection list, this field lists USB printers; BlueTooth (2) lists
                // Bluetooth devices. Any other code, or no printer, opens nothing.
                PrinterDevice printerDevice = (PrinterDevice)device;
                if (printerDevice != null) {
                    if (printerDevice.getConnection() == 2) {
                        showBlueToothDevices();
                    } else if (printerDevice.getConnection() == 3) {
                        showPrinterUSBDevices();
                    }
                }
                break;
            case 13:
                // The keyboard id tells the activity which printer value the typed text belongs
                // to: the IP here, the port in the next case.
                activity.showKeyboard(DevicesConfigActivity.ACT_KEYBOARD_IP);
                break;

            case 14:
                activity.showKeyboard(DevicesConfigActivity.ACT_KEYBOARD_PORT);
                break;

            // cash drawer connection
            case 20:
                showCashDrawerConnections();
                break;
            case 21:
                // The keyboard id marks the typed text as the cash drawer's opening sequence.
                activity.showKeyboard(DevicesConfigActivity.ACT_KEYBOARD_DRAWER_SEQUENCE);
                break;
            // cash drawer model
            case 22:
                showCashDrawerDevices();
                break;
            // scanner connection
            case 30:
                showScannerConnections();
                break;
            // scanner bluetooth devices
            case 31:
                ScannerDevice scannerDevice = (ScannerDevice)device;
                // Only a Bluetooth (2) scanner has a device list; any other scanner connection
                // opens nothing.
                if (scannerDevice.getConnection() == 2) {
                    showScannerBlueToothDevices();
                }
                break;
            // gateway model
            case 45:
                showGatewayModels();
                break;

            // gateway connection
            case 46:
                showGatewayConnections();
                break;

            // gateway devices
            case 47:
                GatewayDevice gatewayDev = (GatewayDevice)device;
                // Gateway device names are listed only when the gateway connection is Bluetooth
                // (2).
                if (gatewayDev.getConnection() == 2) {
                    showGatewayDeviceNames();
                } else {
                    gatewayDev.getConnection();
                }

                break;
            // display model
            case 50:
                showDisplayModels();
                break;

            // display connection
            case 51:
                showDisplayConnections();
                break;

            // fingerprint model
            case 70:
                showFingerPrintModels();
                break;

        }
    }

    @Override
    public void onCheckButtonSelected(int checkId, boolean checked) {
        // The printer's Graphic mode check (16, as the viewer numbers it) goes to its editor, saved with the printer.
        if (checkId == 16)
            activity.getController().getPrinterEditor().setGraphicMode(checked);
    }

    /**
     * Lists the printer names from ResourceGetter with ids 0, 1, 2 and so on. onOptionSelected
     * reads only the caption, so the id order has no effect.
     */
    private void showPrinterModels(){
        currentPopupType = PopupType.printerModel;
        optionsPopup.setTitle(MsgCloud.getMessage("PrinterModel").toUpperCase());

        optionsPopup.clearOptions();

        int index = 0;
        String [] availablePrinters = ResourceGetter.getAvailablePrinters();
        for (String name : availablePrinters)
            optionsPopup.addOption(index++, name, null);

        optionsPopup.show();
    }

    /**
     * The option ids are the connection codes themselves, so picking USB passes 3 straight to
     * setPrinterConnection.
     */
    private void showPrinterConnections(){
        currentPopupType = PopupType.printerConnection;
        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(1, getConnectionDescription(1), null);
        optionsPopup.addOption(2, getConnectionDescription(2), null);
        optionsPopup.addOption(3, getConnectionDescription(3), null);

        optionsPopup.show();
    }

    private void showBlueToothDevices(){
        currentPopupType = PopupType.printerBlueToothDevices;
        optionsPopup.setTitle(MsgCloud.getMessage("BlueToothDevices").toUpperCase());
        optionsPopup.clearOptions();

        // Each Bluetooth option carries the device's MAC address as its data. onOptionSelected
        // passes that address to the printer editor together with the name.
        List<BluetoothDeviceEnvelope> devices = BluetoothDeviceFilter.getDevicesNamesList(1664);
        for (BluetoothDeviceEnvelope envelope : devices) {
            optionsPopup.addOption(PopupType.printerBlueToothDevices.ordinal(),
                    envelope.name, envelope.macAddress);
        }

        optionsPopup.show();
    }

    private void showPrinterUSBDevices(){
        currentPopupType = PopupType.printerUsbDevices;
        optionsPopup.setTitle(MsgCloud.getMessage("USBDevices").toUpperCase());
        optionsPopup.clearOptions();

        // Lists the USB devices of the printer class that USBDeviceFilter finds, with the activity
        // as context. The whole envelope is attached to each option so that selection can read its
        // manufacturer and device ids.
        List<USBDeviceEnvelope> devices = USBDeviceFilter.getDevicesNamesList(activity, UsbConstants.USB_CLASS_PRINTER);
        for (USBDeviceEnvelope envelope : devices) {
            optionsPopup.addOption(PopupType.printerUsbDevices.ordinal(),envelope.name, envelope);
        }

        optionsPopup.show();
    }

    private void showCashDrawerDevices() {
        currentPopupType = PopupType.cashDrawerDevices;
        optionsPopup.setTitle(MsgCloud.getMessage("CashDrawerModel").toUpperCase());
        optionsPopup.clearOptions();

        // Cash drawer models come from ResourceGetter.getAvailablePOS(). Each name is both the
        // caption and the data, and selection uses the caption.
        for (String posName : ResourceGetter.getAvailablePOS()) {
            optionsPopup.addOption(PopupType.cashDrawerDevices.ordinal(), posName, posName);
        }

        optionsPopup.show();
    }

    private void showCashDrawerConnections(){
        currentPopupType = PopupType.cashDrawerConnection;
        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();

        // As getConnectionDescription shows, code 6 means connected to the printer and code 7
        // means connected to the POS.
        optionsPopup.addOption(6, getConnectionDescription(6), null);
        optionsPopup.addOption(7, getConnectionDescription(7), null);
        optionsPopup.show();
    }

    private void showScannerConnections(){
        currentPopupType = PopupType.scannerConnection;
        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();

        // The scanner can connect by BlueTooth (2), USB (3) or keyboard simulation (9).
        optionsPopup.addOption(2, getConnectionDescription(2), null);
        optionsPopup.addOption(3, getConnectionDescription(3), null);
        optionsPopup.addOption(9, getConnectionDescription(9), null);

        optionsPopup.show();
    }

    /**
     * Opens the scanner test popup as it is. Read values come in later through
     * setScannerReadedValue.
     */
    public void showScannerTestPopup(){
        scannerPopup.show();
    }

    public void showCardReaderTestPopup(){
        // The popup is emptied before it opens, so a value from an earlier test is not shown. New
        // reads come in through setCardReaderReadedValue.
        cardReaderPopup.setValue("");
        cardReaderPopup.show();
    }

    private void showScannerBlueToothDevices(){
        currentPopupType = PopupType.scannerBlueToothDevices;
        optionsPopup.setTitle(MsgCloud.getMessage("BlueToothDevices"));
        optionsPopup.clearOptions();

        // Works like the printer Bluetooth list but passes a different filter argument. The option
        // id reuses the printer type's ordinal, yet currentPopupType still sends the choice to the
        // scanner editor.
        List<BluetoothDeviceEnvelope> devices = BluetoothDeviceFilter.getDevicesNamesList(1600);
        for (BluetoothDeviceEnvelope envelope : devices) {
            optionsPopup.addOption(PopupType.printerBlueToothDevices.ordinal(),
                    envelope.name, envelope.macAddress);
        }

        optionsPopup.show();
    }

    public void setScannerReadedValue(String value){
        scannerPopup.setValue(value);
    }

    private void showDisplayModels(){
        currentPopupType = PopupType.displayModel;
        optionsPopup.setTitle(MsgCloud.getMessage("DisplayModel").toUpperCase());

        optionsPopup.clearOptions();

        // As with printer models, selection uses only the caption, so these index ids are not
        // read.
        int index = 0;
        String [] availableDisplays = ResourceGetter.getAvailableDisplays();
        for (String name : availableDisplays)
            optionsPopup.addOption(index++, name, null);

        optionsPopup.show();
    }

    private void showDisplayConnections(){
        currentPopupType = PopupType.displayConnection;
        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(2, getConnectionDescription(2), null);
        optionsPopup.addOption(3, getConnectionDescription(3), null);

        optionsPopup.show();
    }

    private void showGatewayModels(){
        currentPopupType = PopupType.gatewayModel;
        optionsPopup.setTitle(MsgCloud.getMessage("PinpadModel").toUpperCase());

        optionsPopup.clearOptions();

        int index = 0;
        String [] availableGateway = ResourceGetter.getAvailableGateway();
        for (String gatewayModel : availableGateway) {
            optionsPopup.addOption(index++, gatewayModel, null);
        }

        optionsPopup.show();
    }

    private void showGatewayConnections(){
        currentPopupType = PopupType.gatewayConnection;
        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(2, getConnectionDescription(2), null);
        optionsPopup.addOption(3, getConnectionDescription(3), null);

        optionsPopup.show();
    }

    private void showGatewayDeviceNames() {
        currentPopupType = PopupType.gatewayDeviceNames;
        optionsPopup.setTitle(MsgCloud.getMessage("Devices"));
        optionsPopup.clearOptions();

        // Unlike the printer and scanner lists, this calls the filter with no argument.
        List<BluetoothDeviceEnvelope> devices = BluetoothDeviceFilter.getDevicesNamesList();
        for (BluetoothDeviceEnvelope envelope : devices) {
            optionsPopup.addOption(PopupType.printerBlueToothDevices.ordinal(),
                    envelope.name, envelope.macAddress);
        }

        optionsPopup.show();
    }

    public void showCardReaderConnections(){
        currentPopupType = PopupType.cardReaderConnection;
        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();

        // Offers audio port (8) or connected to POS (7). As in the other connection lists, the
        // chosen code goes straight to the editor's setConnection.
        optionsPopup.addOption(8, getConnectionDescription(8), null);
        optionsPopup.addOption(7, getConnectionDescription(7), null);

        optionsPopup.show();
    }

    public void showCardReaderModels() {
        currentPopupType = PopupType.cardReaderModel;
        optionsPopup.setTitle(MsgCloud.getMessage("CardReaderModel").toUpperCase());

        optionsPopup.clearOptions();

        int index = 0;
        String [] availableCardReader = ResourceGetter.getAvailableCardReader();
        for (String cardReader : availableCardReader) {
            optionsPopup.addOption(index++, cardReader, null);
        }

        optionsPopup.show();
    }

    public void setCardReaderReadedValue(String value){
        cardReaderPopup.setValue(value);
    }

    public void showFingerPrintModels() {
        currentPopupType = PopupType.fingerprintModel;
        optionsPopup.setTitle(MsgCloud.getMessage("FingerPrintModel").toUpperCase());

        optionsPopup.clearOptions();

        int index = 0;
        String [] availableFingerPrint = ResourceGetter.getAvailableFingerPrint();
        for (String fingerPrint : availableFingerPrint) {
            optionsPopup.addOption(index++, fingerPrint, null);
        }

        optionsPopup.show();
    }

    /**
     * Routes a choice by currentPopupType, not by the option id. Connection lists pass the id,
     * which is a connection code, and model lists pass the caption. Device lists pass the caption
     * together with the attached MAC address or USB envelope.
     */
    @Override
    public void onOptionSelected(int id, String caption, Object dataContext) {

        switch (currentPopupType){
            case printerModel:
                activity.getController().getPrinterEditor().setPrinterModel(caption);
                break;
            case printerConnection:
                activity.getController().getPrinterEditor().setPrinterConnection(id);
                break;
            case printerBlueToothDevices:
                // The cast matches the data that the Bluetooth list builders attach: a MAC address
                // string.
                String macAddress = (String)dataContext;
                activity.getController().getPrinterEditor().setBlueToothDevice(caption, macAddress);
                break;
            case printerUsbDevices:
                // This is the envelope that showPrinterUSBDevices attached to the option.
                USBDeviceEnvelope envelope = (USBDeviceEnvelope)dataContext;
                // The editor keeps both ids as decimal strings. For example, a manufacturerId of
                // 1208 becomes "1208".
                activity.getController().getPrinterEditor().setUSBDevice(caption,
                        envelope.manufacturerId, envelope.deviceId);
                break;
            case cashDrawerConnection:
                activity.getController().getCashDrawerEditor().setConnection(id);
                break;
            case cashDrawerDevices:
                activity.getController().getCashDrawerEditor().setModel(caption);
                break;
            case scannerConnection:
                activity.getController().getScannerEditor().setConnection(id);
                break;
            case scannerBlueToothDevices:
                String scMacAddress = (String)dataContext;
                activity.getController().getScannerEditor().setBlueToothDevice(caption, scMacAddress);
                break;
            case displayConnection:
                activity.getController().getDisplayEditor().setConnection(id);
                break;
            case displayModel:
                activity.getController().getDisplayEditor().setModel(caption);
                break;
            case cardReaderConnection:
                activity.getController().getCardReaderEditor().setConnection(id);
                break;
            case cardReaderModel: {
                activity.getController().getCardReaderEditor().setModel(caption);
            }
            break;
            case fingerprintModel: {
                activity.getController().getFingerPrintEditor().setModel(caption);
            }
            break;
        }
    }

    /**
     * Maps a connection code to its message text in upper case; for example, 9 gives the
     * KeyboardSimulation message in upper case. A code with no case here, such as 5, returns the
     * empty starting value.
     */
    private String getConnectionDescription(int connectionType){
        String description = "";

        switch (connectionType){
            case 1:
                description = MsgCloud.getMessage("LocalNetwork").toUpperCase();
                break;
            case 2:
                description = MsgCloud.getMessage("BlueTooth").toUpperCase();
                break;
            case 3:
                description = MsgCloud.getMessage("USBPort").toUpperCase();
                break;
            case 4:
                description = MsgCloud.getMessage("SerialPort").toUpperCase();
                break;
            case 9:
                description = MsgCloud.getMessage("KeyboardSimulation").toUpperCase();
                break;
            case 6:
                description = MsgCloud.getMessage("ConnectedToPrinter").toUpperCase();
                break;
            case 7:
                description = MsgCloud.getMessage("ConnectedToPos").toUpperCase();
                break;
            case 8:
                description = MsgCloud.getMessage("ConnectedToAudioPort").toUpperCase();
                break;

        }

        return description;
    }

    @Override
    public void onTestButtonClick(int deviceType, CustomViewerButton button) {
        hidePopups();

        // deviceType 1–4 runs the printer, cash drawer, scanner or display test in the activity;
        // any other type only closes the popups.
        switch (deviceType){
            // printer
            case 1:
                activity.executePrinterTest();
                break;

            // cash drawer
            case 2:
                activity.executeCashDrawerTest();
                break;

            // scanner
            case 3:
                activity.executeScannerTest();
                break;

            // display
            case 4:
                activity.executeDisplayTest();
                break;
        }
    }

    @Override
    public void onDeleteButtonClick(int deviceType) {
        hidePopups();

        // Clears every field of the matching editor: 1 printer, 2 cash drawer, 3 scanner, 4
        // display, 6 card reader, 7 fingerprint. Any other value only closes the popups.
        switch (deviceType){
            // printer
            case 1:
                activity.getController().getPrinterEditor().clearFields();
                break;

            // cash drawer
            case 2:
                activity.getController().getCashDrawerEditor().clearFields();
                break;

            // scanner
            case 3:
                activity.getController().getScannerEditor().clearFields();
                break;

            // display
            case 4:
                activity.getController().getDisplayEditor().clearFields();
                break;
            // card reader
            case 6:
                activity.getController().getCardReaderEditor().clearFields();
                break;
            // fingerprint
            case 7:
                activity.getController().getFingerPrintEditor().clearFields();
                break;
        }
    }
}
