/*
 * Edits the RFID card reader device of a POS, kept as the POS's default device of type 27. It
 * loads the stored reader or makes an empty one, and lets the view set its model. It saves through
 * the cloud DevicesService, then writes into the local device tables when the service calls
 * onDeviceSaved. There is no editor-level flag; whether anything is pending comes only from the
 * current reader's own new and modified flags.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.services.cloud.central.DevicesService;
import icg.tpv.services.cloud.central.events.OnDevicesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.device.DaoDevice;

public class RFIDCardReaderEditor implements OnDevicesServiceListener {

    private RFIDCardReaderDevice current;
    private OnDeviceEditorListener listener;
    private DaoDevice daoDevice;
    private DevicesService devicesService;

    @Inject
    public RFIDCardReaderEditor(IConfiguration configuration, DaoDevice daoDevice){
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        this.daoDevice = daoDevice;
        devicesService = new DevicesService(localConfiguration);
        // Registering this editor as the service's listener routes save results back to
        // onDeviceSaved here.
        devicesService.setOnDevicesServiceListener(this);
    }

    public void setOnDeviceEditorListener(OnDeviceEditorListener listener){
        this.listener = listener;
    }

    public RFIDCardReaderDevice getCurrentRfidCardReader(){
        return this.current;
    }


    public RFIDCardReaderDevice loadRFIDCardReaderDevice(int posId) {
        RFIDCardReaderDevice result = null;
        try {
            int deviceId = daoDevice.getDefaultDeviceId(posId, 27);
            Device device = daoDevice.getDevice(deviceId);

            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                result = DeviceFactory.loadRFIDCardReaderFromDevice(device);
                this.current = result;
                // A stored reader starts clean, so save sends nothing until setModel or
                // clearFields marks it modified.
                this.current.setModified(false);
                this.current.setNew(false);
            } else
                result = newRFIDCardReaderDevice(posId);
        }
        catch (Exception ex){
            sendException(ex);
            result = null;
        }
        return result;
    }

    /**
     * The new reader is not marked modified, yet isModified and save still treat it as pending
     * through its new flag. Its -1 id is replaced in onDeviceSaved.
     */
    public RFIDCardReaderDevice newRFIDCardReaderDevice(int posId){
        this.current = new RFIDCardReaderDevice();
        this.current.setNew(true);
        this.current.deviceId = -1;
        this.current.setName("RFID Card Reader");
        this.current.posId = posId;
        this.current.setModel("");
        return this.current;
    }


    public void clearFields(){
        if (current!=null){
            current.setModel("");
            sendChanged();
            // Marking only the entity is enough here, because isModified and save read the entity
            // flags.
            current.setModified(true);
        }
    }


    public void setModel(String model){
        if (current!=null){
            current.setModel(model);
            sendChanged();
            current.setModified(true);
        }
    }


    public void sendException(Exception ex){
        if (listener!=null)
            listener.onException(ex);
    }

    public boolean isModified(){
        if (current==null)
            return false;
        // True for a new reader or one with unsaved edits; false when no reader is loaded.
        return (current.isNew() || current.isModified()? true : false);
    }


    public void sendChanged(){
        if (listener!=null)
            listener.onDeviceChanged();
    }

    public void save(){
        // With no reader loaded, or nothing pending, the overload reports saved at once instead of
        // calling the service.
        save(current);
    }

    public void save(RFIDCardReaderDevice device) {
        if (device!=null && (device.isModified() || device.isNew()))
            devicesService.saveRFIDCardReader(device);
        else
            sendSaved();
    }

    public void sendSaved(){
        if (listener!=null)
            listener.onDeviceSaved();

    }

    @Override
    public void onDeviceSaved(int deviceId) {
        // Only a new reader takes the service-assigned id before the local write.
        if (current.isNew())
            current.deviceId = deviceId;
        saveInLocalDatabase(current);
    }

    private void saveInLocalDatabase(RFIDCardReaderDevice rfidCardReaderDevice){
        try {
            Device device = DeviceFactory.loadDeviceFromRFIDCardReader(rfidCardReaderDevice);

            // Existing readers have the device row updated, then all configuration rows deleted
            // and re-inserted, so stale rows do not remain.
            if (rfidCardReaderDevice.isNew()) {
                daoDevice.insertDevice(device);
                for (DeviceConfiguration deviceConfiguration : device.getDeviceConfigurationList())
                    daoDevice.insertDeviceConfiguration(device.deviceId, deviceConfiguration);
            } else {
                daoDevice.updateDevice(device);
                daoDevice.deleteDeviceConfiguration(device.deviceId);
                for (DeviceConfiguration deviceConfiguration : device.getDeviceConfigurationList())
                    daoDevice.insertDeviceConfiguration(device.deviceId, deviceConfiguration);
            }

            // Flags are cleared only after the local writes succeed. On an exception the reader
            // stays new or modified, so a later save sends it again.
            rfidCardReaderDevice.setModified(false);
            rfidCardReaderDevice.setNew(false);
            sendSaved();
        }
        catch (Exception ex){
            sendException(ex);
        }
    }


    @Override
    public void onDeviceDeleted() {

    }

    @Override
    public void onDeviceDiscontinued() {

    }

    @Override
    public void onError(String message, StackTraceElement[] stack, ServiceErrorType errorType, String errorData) {

    }

}
