/*
 * Edits the product label printing configuration of a POS, stored as the POS's default device of
 * type 13. It loads that configuration from the local DAO or creates a default one, and lets the
 * view change barcode type and prefix. It saves through the cloud DevicesService, then writes to
 * the local device tables when the service calls onDeviceSaved. One shared current configuration
 * serves all methods, an editor-level dirty flag decides whether save posts anything, and results
 * reach the view only through OnDeviceEditorListener events.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.services.cloud.central.DevicesService;
import icg.tpv.services.cloud.central.events.OnDevicesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.device.DaoDevice;

public class ProductLabelPrintingConfigEditor implements OnDevicesServiceListener {

    private DevicesService devicesService;
    private OnDeviceEditorListener listener;

    private DaoDevice daoDevice;

    private ProductLabelPrintingConfiguration current;
    private boolean isModified = false;

    @Inject
    public ProductLabelPrintingConfigEditor(IConfiguration configuration, DaoDevice daoStore) {
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        devicesService = new DevicesService(localConfiguration);
        this.daoDevice = daoStore;
        // Registering this editor as the service's listener routes save results to onDeviceSaved
        // and errors to onError.
        devicesService.setOnDevicesServiceListener(this);
    }

    public void setOnDeviceServiceListener(OnDeviceEditorListener listener) {
        this.listener = listener;
    }


    public ProductLabelPrintingConfiguration loadProductLabelPrintingConfiguration(int posId) {
        ProductLabelPrintingConfiguration result = null;
        try {

            // 13 is the fixed device type under which this configuration is stored for the POS.
            int deviceId = daoDevice.getDefaultDeviceId(posId, 13);
            Device device = daoDevice.getDevice(deviceId);

            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                ProductLabelPrintingConfiguration printing = DeviceFactory.loadProductLabelPrintingConfigurationFromDevice(device);
                result = current = printing;
                // Both flags are cleared explicitly, because setModified writes the entity flag
                // only when the editor flag changes.
                setModified(false);
                this.current.setModified(false);
                this.current.setNew(false);
            } else
                result = newProductLabelPrintingConfiguration(posId);
        } catch (Exception ex) {
            sendException(ex);
            result = null;
        }
        return result;
    }

    public ProductLabelPrintingConfiguration newProductLabelPrintingConfiguration(int posId) {
        this.current = new ProductLabelPrintingConfiguration();
        this.current.setNew(true);
        this.current.deviceId = -1;
        this.current.setName("product barcode configuration");
        this.current.posId = posId;
        // Defaults are EAN-13 with prefix "29". The id -1 is replaced by the service's id in
        // onDeviceSaved.
        this.current.barcodeType = BarcodeType.EAN_13.getId();
        this.current.setBarcodePrefix("29");
        setModified(true);
        return this.current;
    }

    public ProductLabelPrintingConfiguration getCurrentLabelPrintingConfiguration() {
        return current;
    }

    public void setBarcodeType(int barcodeType) {
        // Requires a loaded or new configuration, because current is used without a null check.
        // Choosing EAN-13 resets the prefix to "29"; other types keep whatever prefix is set.
        this.current.barcodeType = barcodeType;
        if (barcodeType == BarcodeType.EAN_13.getId()) {
            this.current.setBarcodePrefix("29");
        }
        sendChanged();
        setModified(true);
    }

    public void setBarcodePrefix(String barcodePrefix) {
        this.current.setBarcodePrefix(barcodePrefix);
        sendChanged();
        setModified(true);
    }

    public void clearFields() {
        if (current != null) {
            current.barcodeType = BarcodeType.EAN_13.getId();
            current.setBarcodePrefix("29");
            sendChanged();
            setModified(true);
        }
    }

    public void cancel() {
        // Refreshes the view and clears the dirty flag without restoring the edited values.
        sendChanged();
        setModified(false);
    }

    public void setModified(boolean isModified) {
        if (this.isModified != isModified) {
            this.isModified = isModified;
            if (current != null)
                current.setModified(isModified);
        }
    }

    public boolean isModified() {
        return this.isModified;
    }

    public void sendChanged() {
        if (listener != null)
            listener.onDeviceChanged();
    }

    public void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    @Override
    public void onDeviceDeleted() {

    }

    @Override
    public void onDeviceDiscontinued() {

    }

    @Override
    public void onError(String message, StackTraceElement[] stack, ServiceErrorType errorType, String errorData) {
        CloudConnectionStatusHelper.doConnectionControl(errorType, errorData);
        // Hands the error type and data to the connection status helper, then reports only the
        // message to the listener as an Exception.
        sendException(new Exception(message));
    }


    public void save() {
        // With nothing to save it reports saved at once, so the view gets onDeviceSaved in either
        // case.
        if (this.isModified && current != null)
            devicesService.saveProductLabelPrintingConfiguration(current);
        else
            sendProductBarcodeSaved();
    }

    public void sendProductBarcodeSaved() {
        if (listener != null)
            listener.onDeviceSaved();
    }

    @Override
    public void onDeviceSaved(int productBarcodeConfigurationId) {
        // Only a new configuration takes the id from the service before the local write.
        if (current.isNew()) {
            this.current.deviceId = productBarcodeConfigurationId;
        }
        saveInLocalDatabase(current);
    }

    private void saveInLocalDatabase(ProductLabelPrintingConfiguration config) {
        try {
            Device device = DeviceFactory.loadDeviceFromProductLabelPritingConfiguration(config);

            // Existing configurations have the device row updated, then all their configuration
            // rows deleted and re-inserted from the current list.
            if (config.isNew()) {
                daoDevice.insertDevice(device);
                for (DeviceConfiguration deviceConfiguration : device.getDeviceConfigurationList())
                    daoDevice.insertDeviceConfiguration(device.deviceId, deviceConfiguration);
            } else {
                daoDevice.updateDevice(device);
                daoDevice.deleteDeviceConfiguration(device.deviceId);
                for (DeviceConfiguration deviceConfiguration : device.getDeviceConfigurationList())
                    daoDevice.insertDeviceConfiguration(device.deviceId, deviceConfiguration);
            }

            // Flags are cleared only after all local writes succeed. After an exception the editor
            // flag stays set, so a later save posts again.
            config.setModified(false);
            config.setNew(false);
            setModified(false);
            sendProductBarcodeSaved();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

}
