/*
 * Loads and saves the POS's gateway settings only in the local database, without the central
 * server that DeviceEditor uses. loadGateway must run first: it records the POS id, the stored
 * Device record or null, and the GatewayDevice that setTransparentLoginEnabled changes and save
 * writes back. save uses the recorded Device to choose between inserting a new record and updating
 * the existing one.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.services.device.DaoDevice;

/**
 * The card payment gateway of a POS (its device of type 5), as the POS keeps it.
 */
public class GatewayEditor {

    private static final int GATEWAY = 5;

    private final DaoDevice daoDevice;
    private OnDeviceEditorListener listener;
    private GatewayDevice current;
    /**
     * The stored record as last loaded or saved; null means the POS has no gateway yet and save
     * must insert one.
     */
    private Device device;
    private int posId;

    @Inject
    public GatewayEditor(DaoDevice daoDevice) {
        this.daoDevice = daoDevice;
    }

    public void setOnDeviceEditorListener(OnDeviceEditorListener listener) {
        this.listener = listener;
    }

    /** The POS's gateway; a new, empty one when it has none; null (after telling the listener) on a database error. */
    public GatewayDevice loadGateway(int posId) {
        this.posId = posId;
        try {
            int deviceId = daoDevice.getDefaultDeviceId(posId, GATEWAY);
            // Only a positive id counts as an existing device.
            device = deviceId > 0 ? daoDevice.getDevice(deviceId) : null;
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                current = DeviceFactory.loadGatewayFromDevice(device);
            } else
                current = new GatewayDevice();
            // The listener is told of a change after every successful load, whether or not a
            // gateway was stored.
            if (listener != null)
                listener.onDeviceChanged();
            return current;
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
            return null;
        }
    }

    public GatewayDevice getCurrentGateway() {
        return current;
    }

    public void setTransparentLoginEnabled(boolean transparentLoginEnabled) {
        // Needs a gateway loaded first, since current is null before loadGateway.
        current.setTransparentLoginEnabled(transparentLoginEnabled);
    }

    /** Stores the loaded gateway's settings on the POS's gateway device, made when the POS has none. */
    public void save() {
        try {
            Device saved = DeviceFactory.loadDeviceFromGateway(current);
            saved.deviceType = GATEWAY;
            if (device == null) {
                // A new record takes a fresh id from the database, the POS id recorded by
                // loadGateway, and the model as its name.
                saved.deviceId = daoDevice.getNewDeviceId();
                saved.posId = posId;
                saved.name = current.getModel();
                daoDevice.insertDevice(saved);
            } else {
                // An existing record keeps its id, POS and name; only the settings come from the
                // edited gateway, and its configuration rows are replaced.
                saved.deviceId = device.deviceId;
                saved.posId = device.posId;
                saved.name = device.name;
                daoDevice.updateDevice(saved);
                daoDevice.deleteDeviceConfiguration(saved.deviceId);
            }
            for (DeviceConfiguration configuration : saved.getDeviceConfigurationList())
                daoDevice.insertDeviceConfiguration(saved.deviceId, configuration);
            // Remembering the saved record turns the next save into an update instead of a second
            // insert.
            device = saved;
            if (listener != null)
                listener.onDeviceSaved();
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }
}
