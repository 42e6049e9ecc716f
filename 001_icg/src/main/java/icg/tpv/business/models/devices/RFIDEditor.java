/*
 * Edits the RFID device settings of one POS terminal. loadRFIDDevice reads the stored device and
 * its configuration rows from the local DAO, or starts a blank device when none exists. The
 * setters change read and write power and mark the device modified, and save hands it to
 * DevicesService. The service reports success through onDeviceSaved on this object, which the
 * constructor registers as its listener; only then is the device written to the local database and
 * the editor listener told it was saved. Setters and save act on current, so a load or new call
 * must come first.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.services.cloud.central.DevicesService;
import icg.tpv.services.cloud.central.events.OnDevicesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.device.DaoDevice;

public class RFIDEditor implements OnDevicesServiceListener {
    private DevicesService devicesService;
    private DaoDevice daoDevice;

    private OnDeviceEditorListener listener;
    private RFIDDevice current;

    @Inject
    public RFIDEditor(IConfiguration configuration, DaoDevice daoDevice) {
        LocalConfiguration config = configuration.getLocalConfiguration();
        this.daoDevice = daoDevice;
        devicesService = new DevicesService(config);
        devicesService.setOnDevicesServiceListener(this);
    }

    public void setOnDeviceEditorListener(OnDeviceEditorListener listener) {
        this.listener = listener;
    }

    public RFIDDevice getCurrentRfidDevice() {
        return current;
    }

    // Separate method to load a RFID Device
    public RFIDDevice loadRFIDDevice(int posId) {
        try {
            RFIDDevice tmpCurrent = null;
            //we got from the local database
            int rfidDeviceId = daoDevice.getDefaultDeviceId(posId, 22);
            Device device = daoDevice.getDevice(rfidDeviceId);

            if (device != null) {
                // The configuration rows are attached before conversion so that the factory
                // receives the device together with its settings.
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(rfidDeviceId));
                tmpCurrent = DeviceFactory.loadRFIDFromDevice(device);
                current = tmpCurrent;
                current.setModified(false);
                current.setNew(false);
                return tmpCurrent;
            }

            // If there is no RFID for the current POS, we must create a new
            // RFID for this POS
            return newRFIDDevice(posId);
        } catch (Exception ex) {
            sendException(ex);
        }
        return null;
    }

    /**
     * A deviceId of -1 marks a device that is not yet stored; because isNew is true, onDeviceSaved
     * later replaces it with the id the service returns.
     */
    public RFIDDevice newRFIDDevice(int posId) {
        current = new RFIDDevice();
        current.setNew(true);
        current.deviceId = -1;
        current.setName("RFID");
        current.posId = posId;
        return current;
    }


    /**
     * Sets both powers to 0 and notifies the listener, then marks the device modified so the next
     * save sends it.
     */
    public void clearFields() {
        if (current != null) {
            current.readPower = 0;
            current.writePower = 0;
            sendChanged();
            current.setModified(true);
        }
    }


    public void setReadPower(int readPower) {
        if (current != null) {
            current.readPower = readPower;
            sendChanged();
            current.setModified(true);
        }
    }

    public void setWritePower(int writePower) {
        if (current != null) {
            current.writePower = writePower;
            sendChanged();
            current.setModified(true);
        }
    }

    public void sendException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }

    public void sendChanged() {
        if (listener != null) {
            listener.onDeviceChanged();
        }
    }

    // Separate method to save a RFIDDevice
    public void save() {
        save(current);
    }
    /**
     * A null device, or one that is neither modified nor new, is not sent at all, so no saved
     * event reaches the listener in that case.
     */
    public void save(RFIDDevice currentRFIDDevice) {
        if (currentRFIDDevice != null && (currentRFIDDevice.isModified() || currentRFIDDevice.isNew())) {
            devicesService.saveRFID(currentRFIDDevice);
        }
    }

    public void sendSaved() {
        if (listener != null) {
            listener.onDeviceSaved();
        }
    }

    @Override
    public void onDeviceSaved(int deviceId) {
        if (current.isNew()) {
            current.deviceId = deviceId;
        }
        saveInLocalDatabase(current);
    }

    /**
     * A new device is inserted and each configuration row is then added. An existing device is
     * updated, and its rows are deleted and reinserted so that rows no longer present do not
     * remain. Both flags are cleared and the saved event is sent only after every write succeeds;
     * an exception skips them and goes to onException.
     */
    private void saveInLocalDatabase(RFIDDevice rfidDevice) {
        try {
            Device deviceToSave = DeviceFactory.loadDeviceFromRFID(rfidDevice);

            if (rfidDevice.isNew()) {
                daoDevice.insertDevice(deviceToSave);
                for (DeviceConfiguration deviceConfig : deviceToSave.getDeviceConfigurationList()) {
                    daoDevice.insertDeviceConfiguration(deviceToSave.deviceId, deviceConfig);
                }
            } else {
                daoDevice.updateDevice(deviceToSave);
                daoDevice.deleteDeviceConfiguration(deviceToSave.deviceId);
                for (DeviceConfiguration deviceConfig : deviceToSave.getDeviceConfigurationList()) {
                    daoDevice.insertDeviceConfiguration(deviceToSave.deviceId, deviceConfig);
                }
            }

            rfidDevice.setModified(false);
            rfidDevice.setNew(false);
            sendSaved();

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    @Override
    public void onDeviceDeleted() {

    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String urlCalled) {

    }

    @Override
    public void onDeviceDiscontinued() {

    }
}
