/*
 * Edits one printer device for a POS. It loads the POS's default device of the chosen device type
 * from the local DAO, or creates a fresh printer, lets a view change its fields, and saves it
 * first through the cloud DevicesService and then, when the service calls back onDeviceSaved, into
 * the local device tables. Every setter works on the single shared current printer, does nothing
 * when none is loaded, and raises sendChanged and the dirty flag. Results reach the view only
 * through OnDeviceEditorListener events, so the listener and setDeviceType should be set before
 * loading.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.devices.utils.ResourceGetter;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.services.cloud.central.DevicesService;
import icg.tpv.services.cloud.central.events.OnDevicesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.device.DaoDevice;

public class PrinterEditor implements OnDevicesServiceListener{
		
	/**
	 * The printer under edit. Each loadPrinter or newPrinter call replaces it, and every setter,
	 * save() and onDeviceSaved read it.
	 */
	private PrinterDevice current;
    private OnDeviceEditorListener listener;
	/**
	 * Editor-level dirty flag. save() posts to the service only while it is true, and setModified
	 * copies its changes onto current.
	 */
	private boolean isModified = false;
    private boolean isSetupActivity = false; //indicates if this editor is used on SetupActivity or not
	private DevicesService devicesService;
    private DaoDevice daoDevice;
    /**
     * Device type used to find the default device in loadPrinter and stamped on printers from
     * newPrinter; change it with setDeviceType before loading.
     */
    private int deviceType = 1;
    	
	@Inject
	public PrinterEditor(IConfiguration configuration, DaoDevice daoDevice){
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        this.devicesService = new DevicesService(localConfiguration);
        this.devicesService.setOnDevicesServiceListener(this);
        this.daoDevice = daoDevice;
    }

    public void setOnDeviceEditorListener(OnDeviceEditorListener listener){
        this.listener = listener;
    }

    public void setSetupActivity(boolean value){
        isSetupActivity = value;
    }

    /**
     * Looks up the POS's default device id for deviceType, reads that device and its configuration
     * rows, and converts them to a PrinterDevice. With no stored device it returns a new one from
     * newPrinter; on any exception it reports to the listener and returns null.
     */
    public PrinterDevice loadPrinter(int posId) {
        PrinterDevice result = null;
        try {
            int deviceId = daoDevice.getDefaultDeviceId(posId, deviceType);
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                result = DeviceFactory.loadPrinterFromDevice(device);

                // Models that ResourceGetter marks as forced get graphicMode true, whatever value
                // was stored.
                if (ResourceGetter.forceGraphicMode(result.getModel()))
                    result.graphicMode = true;

                this.current = result;
                // The editor flag is cleared, but the entity flag is then set to isSetupActivity.
                // So in setup, save(PrinterDevice) uploads the loaded printer even when nothing
                // was edited, while save() does not.
                setModified(false);
                this.current.setModified(isSetupActivity);
                this.current.setNew(false);
            } else
                result = newPrinter(posId);
        }
        catch (Exception ex){
            sendException(ex);
            result = null;
        }
        return result;
    }


    public PrinterDevice newPrinter(int posId){
        this.current = new PrinterDevice();
        this.current.setNew(true);
        // -1 marks an id not yet assigned; onDeviceSaved replaces it with the id the service
        // returns.
        this.current.deviceId = -1;
        this.current.setName("printer");
        this.current.posId = posId;
        this.current.deviceType = deviceType;
        // A new printer counts as modified, so save() sends it even if no field is ever set.
        setModified(true);
        return this.current;
    }


    public PrinterDevice getCurrentPrinter(){
        return this.current;
    }

    public void setPrinterName(String name){
        if (current!=null){
            current.setName(name);
            sendChanged();
            setModified(true);
        }
    }


    //when a new printer model is selected, go for default printer values
    public void setPrinterModel(String printerModel){
        // printerModel must not be null, since equals is called on it. numCols 42 and
        // playSoundIndex 0 are set before the model branches, so a branch that assigns nothing
        // else keeps these values.
        if (current!=null){
            current.setModel(printerModel);
            current.numCols = 42;
            current.playSoundIndex = 0;
            // Each branch sets connection, columns, dots and graphic mode for its model group.
            // WOOSIM leaves connection and graphicMode as they were, and ALPS_T1 also sets a fixed
            // device name.
            if (printerModel.equals(ResourceGetter.Printer.Kai.getName()) || printerModel.equals(ResourceGetter.Printer.JePower.getName()) || printerModel.equals(ResourceGetter.Printer.HioPos_T508A_Q.getName())){
                current.connection = 5;
                current.numCols = 32;
                current.horizontalDots = 390;
                current.graphicMode = false;
            } else if (printerModel.equals(ResourceGetter.Printer.POWAPOS.getName())){
                current.connection = 5;
                current.numCols = 48;
                current.horizontalDots = 580;
                current.graphicMode = false;
            } else if (printerModel.equals(ResourceGetter.Printer.ITOS_HANDHELD.getName())){
                current.connection = 5;
                current.numCols = 30;
                current.horizontalDots = 380;
                current.graphicMode = true;
            } else if (printerModel.equals(ResourceGetter.Printer.VERIFONE_T650.getName())){
                current.connection = 5;
                current.numCols = 30;
                current.horizontalDots = 380;
                current.graphicMode = true;
            } 
            else if (printerModel.equals(ResourceGetter.Printer.SATURN_1000.getName())){
                current.connection = 5;
                current.numCols = 30;
                current.horizontalDots = 380;
                current.graphicMode = true;
            }else if (printerModel.equals(ResourceGetter.Printer.WPOS_3.getName())){
                current.connection = 5;
                current.numCols = 30;
                current.horizontalDots = 380;
                current.graphicMode = true;
            } else if (printerModel.equals(ResourceGetter.Printer.VIVA_WALLET.getName())){
                current.connection = 5;
                current.numCols = 30;
                current.horizontalDots = 380;
                current.graphicMode = true;
            }else if (printerModel.equals(ResourceGetter.Printer.DEJAVOO.getName())){
                current.connection = 5;
                current.numCols = 30;
                current.horizontalDots = 380;
                current.graphicMode = true;
            }else if (printerModel.equals(ResourceGetter.Printer.INGENICO_DX8000.getName())){
            	current.connection = 5;
            	current.numCols = 30;
                current.horizontalDots = 380;
                current.graphicMode = true;
            }else if (printerModel.equals(ResourceGetter.Printer.POS_HP.getName())){
                current.numCols = 30;
                current.horizontalDots = 380;
                current.graphicMode = false;
                current.connection = 3;
            } else if (printerModel.equals(ResourceGetter.Printer.ESCPOS.getName()) || printerModel.equals(ResourceGetter.Printer.POS_BANK.getName()) || printerModel.equals(ResourceGetter.Printer.EPSON_PRINTER.getName())){  //generic ESC/POS printer
                current.connection = 0;
                current.numCols = 42;
                current.horizontalDots = 512;
                current.graphicMode = false;
            }
            else if (printerModel.equals(ResourceGetter.Printer.HIOPOS.getName())){
                current.connection = 0;
                current.horizontalDots = 560;
                current.numCols = 48;
                current.graphicMode = false;
            }
            else if (printerModel.equals(ResourceGetter.Printer.WOOSIM.getName())){
                current.numCols = 32;
                current.horizontalDots = 380;
            }
            else if (printerModel.equals(ResourceGetter.Printer.LONGFLY.getName()) || printerModel.equals(ResourceGetter.Printer.LONGFLY2.getName())){
                current.connection = 5;
                current.numCols = 48;
                current.graphicMode = false;
                current.horizontalDots = 570;
            } else if (printerModel.equals(ResourceGetter.Printer.ALPS_T1.getName())){
                current.connection = 2;
                current.setDeviceName("IposPrinter");
                current.numCols = 32;
                current.graphicMode = false;
                current.horizontalDots = 380;
            } else if (printerModel.equals(ResourceGetter.Printer.MASUNG.getName())){
                current.connection = 5;
                current.numCols = 48;
                current.horizontalDots = 580;
                current.graphicMode = false;
            } else if (printerModel.equals(ResourceGetter.Printer.PAX_A920.getName()) || printerModel.equals(ResourceGetter.Printer.PAX_A920PRO.getName())){
                current.connection = 5;
                current.numCols = 48;
                current.horizontalDots = 380;
                current.graphicMode = true;
            }
            else if (printerModel.equals(ResourceGetter.Printer.ACLAS.getName())){
                current.connection = 5;
                current.numCols = 48;
                current.horizontalDots = 576;
                current.graphicMode = true;
            }else if (printerModel.equals(ResourceGetter.Printer.STAR_TSP100III.getName()) || printerModel.equals(ResourceGetter.Printer.STAR_TSP650II.getName())){
                current.connection = 1;
                current.numCols = 48;
                current.horizontalDots = 560;
                current.graphicMode = true;
            } else {
                // Any unlisted model gets connection 0 plus the numCols 42 set above, and keeps
                // its previous horizontalDots and graphicMode.
                current.connection = 0;
            }

            sendChanged();
            setModified(true);
        }
    }


    public void setPrinterConnection(int connection){
        if (current!=null){
            current.connection = connection;

            // Connection value 1 gets a default port of 9100; other values leave ipPort as it was.
            if (connection == 1)
                current.ipPort = 9100;

            // Clears the identifiers that setBlueToothDevice and setUSBDevice fill, so those
            // chosen for the previous connection do not stay with the new one; the IP address is
            // kept.
            current.setDeviceName("");
            current.vendorId = "";
            current.productId = "";
            current.setMacAddress("");

            sendChanged();
            setModified(true);
        }
    }


    public void setIpAddress(String ipAddress){
        if (current!=null){
            current.setIpAddress(ipAddress);
            sendChanged();
            setModified(true);
        }
    }


    public void setIpPort(int ipPort){
        if (current!=null){
            current.ipPort = ipPort;
            sendChanged();
            setModified(true);
        }
    }

    public void setColumnNumber(int columns){
        if (current!=null){

            // Values outside 10..100 fall back to 42. For example, 5 or 120 become 42, while 10
            // and 100 are kept.
            if (columns<10 || columns >100)
                columns = 42;
            current.numCols = columns;
            setModified(true);
            sendChanged();
        }
    }


    public void setHorizontalDots(int horizontalDots){
        if (current!=null){

            // Zero or negative values become 512; for example, -3 is stored as 512.
            if (horizontalDots<=0)
                horizontalDots = 512;
            current.horizontalDots = horizontalDots;
            setModified(true);
            sendChanged();
        }
    }


    public void setGraphicMode(boolean graphicMode){
        if (current!=null){
            current.graphicMode = graphicMode;
            setModified(true);
            sendChanged();
        }
    }


    public void setBlueToothDevice(String deviceName, String macAddress){
        if (current!=null){
            current.setDeviceName(deviceName);
            current.setMacAddress(macAddress);
            sendChanged();
            setModified(true);
        }
    }


    public void setUSBDevice(String deviceName, int vendorId, int productId){
        if (current!=null){
            current.setDeviceName(deviceName);
            // Vendor and product ids are stored as decimal strings; for example, 1208 becomes
            // "1208".
            current.vendorId = String.valueOf(vendorId);
            current.productId = String.valueOf(productId);
            sendChanged();
            setModified(true);
        }
    }

    
    public void setSerialPort(String comPort){
        if (current!=null){
            current.comPort = comPort;
            sendChanged();
            setModified(true);
        }
    }

    public void setBaudRate(int baudRate){
        if (current!=null){
            current.comBauds = baudRate;
            sendChanged();
            setModified(true);
        }
    }


    public void setMelodyBox(boolean melodyBox){
        if (current!=null){
            current.melodyBox = melodyBox;
            sendChanged();
            setModified(true);
        }
    }


    /** The printing module that prints (0 a built-in model). */
    public int getExternalApkId(){
        return current == null ? 0 : current.externalApkId;
    }

    public void setExternalApkId(int apkId){
        if (current!=null){
            current.externalApkId = apkId;
            sendChanged();
            setModified(true);
        }
    }

    public void setAlternativeSituation(int situation){
        if (current!=null){
            current.alternativeSituation = situation;
            sendChanged();
            setModified(true);
        }
    }

    /** The device type this editor loads and saves: 1 the printer, 29 the order tickets printer. */
    public void setDeviceType(int deviceType){
        this.deviceType = deviceType;
    }

    public void setPlaySoundIndex(int soundIndex){
        if (current!=null){
            current.playSoundIndex = soundIndex;
            sendChanged();
            setModified(true);
        }
    }


    public void clearFields(){
        if (current!=null){
            // Resets connection and output fields to empty, zero or false. Name, numCols, comPort,
            // comBauds, alternativeSituation and externalApkId keep their values. horizontalDots
            // is written directly as 0, so the 512 fallback of setHorizontalDots does not apply.
            current.setModel("");
            current.connection = 0;
            current.setIpAddress("");
            current.ipPort = 0;
            current.setDeviceName("");
            current.setMacAddress("");
            current.vendorId = "";
            current.productId = "";
            current.graphicMode = false;
            current.horizontalDots = 0;
            current.melodyBox = false;
            current.playSoundIndex = 0;
            sendChanged();
            setModified(true);
        }
    }


    public void save(){
        // Posts current to the service only when the editor flag is set; otherwise it reports
        // saved at once, so the view gets onDeviceSaved in both cases. The local write follows
        // later, in onDeviceSaved.
        if (this.isModified && current!=null)
            devicesService.savePrinter(current);
        else
            sendPrinterSaved();
    }

    public void save(PrinterDevice printer) {
        // Decides by the printer's own new and modified flags instead of the editor flag.
        if (printer!=null && (printer.isNew() || printer.isModified()))
            devicesService.savePrinter(printer);
        else
            sendPrinterSaved();
    }

    @Override
    public void onDeviceSaved(int deviceId) {
        // Runs after the service has saved. A new printer first takes the id the service assigned,
        // and only then is written to the local tables.
        if (current.isNew())
            current.deviceId = deviceId;
        saveInLocalDatabase(current);
    }

    private void saveInLocalDatabase(PrinterDevice printer){
        try {
            Device device = DeviceFactory.loadDeviceFromPrinter(printer);

            // New devices are inserted with their configuration rows. Existing ones are updated,
            // then all their configuration rows are deleted and re-inserted, so rows dropped from
            // the list do not remain.
            if (printer.isNew()) {
                daoDevice.insertDevice(device);
                for (DeviceConfiguration deviceConfiguration : device.getDeviceConfigurationList())
                    daoDevice.insertDeviceConfiguration(device.deviceId, deviceConfiguration);
            } else {
                daoDevice.updateDevice(device);
                daoDevice.deleteDeviceConfiguration(device.deviceId);
                for (DeviceConfiguration deviceConfiguration : device.getDeviceConfigurationList())
                    daoDevice.insertDeviceConfiguration(device.deviceId, deviceConfiguration);
            }

            // Flags are cleared only after every local write succeeds. On an exception the editor
            // flag stays set, so a later save() posts the printer again.
            printer.setModified(false);
            printer.setNew(false);
            setModified(false);
            sendPrinterSaved();
        }
        catch (Exception ex){
            sendException(ex);
        }
    }


    public void cancel(){
        // Only refreshes the view and clears the dirty flag; values already written to current are
        // not restored.
        sendChanged();
        setModified(false);
    }


    public void delete(){
        if (current!=null) {
            // For a printer made by newPrinter and not yet saved, deviceId is still -1.
            devicesService.deleteDevice(current.deviceId);
        }
    }

    @Override
    public void onDeviceDeleted() {

    }

    @Override
    public void onDeviceDiscontinued() {

    }

    public void setModified(boolean isModified){
        // The entity flag is written only when the editor flag actually changes, so setting the
        // same value twice leaves current's own flag untouched.
        if (this.isModified!=isModified){
            this.isModified = isModified;
            if (current!=null)
                current.setModified(isModified);
        }
    }


    public boolean isModified(){
        return this.isModified;
    }


    @Override
    public void onError(String message, StackTraceElement[] stack, ServiceErrorType errorType, String errorData) {
        // Passes the error type and data to the connection status helper, then gives the listener
        // an Exception that carries only the message; the stack is not forwarded.
        CloudConnectionStatusHelper.doConnectionControl(errorType, errorData);
        sendException(new Exception(message));
    }


    //----------------------------------------------------------
    //				send events to the listener - view
    //----------------------------------------------------------

    public void sendChanged(){
        // Each send method does nothing until setOnDeviceEditorListener has supplied a listener.
        if (listener!=null)
            listener.onDeviceChanged();
    }

    public void sendPrinterSaved(){
        if (listener!=null)
            listener.onDeviceSaved();
    }


    public void sendException(Exception ex){
        if (listener!=null)
            listener.onException(ex);
    }

}
