/*
 * Edits a scale barcode configuration that is stored as a device, for one POS and one barcode
 * configuration kind. loadScaleBarcodeConfiguration remembers the kind, then reads the stored
 * device or builds defaults for that kind. The setters change format, prefix code and decimal
 * digits and raise the editor-level isModified flag, which save checks before sending the data to
 * DevicesService. The service's onDeviceSaved callback writes the device locally, using the
 * factory method that matches the kind, and then notifies the listener. The kind stored at load
 * time is reused by save and by the callback, so a load must come first.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.services.cloud.central.DevicesService;
import icg.tpv.services.cloud.central.events.OnDevicesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.device.DaoDevice;

public class ScaleBarcodeConfigurationEditor implements OnDevicesServiceListener {

	private DaoDevice daoDevice;
	private OnDeviceEditorListener listener;
	private ScaleBarcodeConfiguration current;
	/**
	 * Editor-level dirty flag that save checks; setModified keeps current's own flag in step with
	 * it.
	 */
	private boolean isModified;
	private DevicesService devicesService;
	/**
	 * Kind given at load time. It serves as the device type for getDefaultDeviceId and selects the
	 * factory method used when saving locally.
	 */
	private int currentBarcodeConfig;
	
	@Inject
	public ScaleBarcodeConfigurationEditor(IConfiguration configuration, DaoDevice daoDevice) {
		isModified = false;
		
		LocalConfiguration config = configuration.getLocalConfiguration();
		devicesService = new DevicesService(config);
		
		this.daoDevice = daoDevice;
		
		devicesService.setOnDevicesServiceListener(this);
	}

	/* LISTENER */

	public void setOnDeviceEditorListener(OnDeviceEditorListener listener) {
		this.listener = listener;
	}

	public ScaleBarcodeConfiguration loadScaleBarcodeConfiguration(int posId, int barcodeConfig) {
		try {
			
			this.currentBarcodeConfig = barcodeConfig;
			ScaleBarcodeConfiguration tmpCurrent = null;

			int scaleBarcodeConfigId = daoDevice.getDefaultDeviceId(posId, currentBarcodeConfig);
			Device device = daoDevice.getDevice(scaleBarcodeConfigId);

			if (device != null) {
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(scaleBarcodeConfigId));
				tmpCurrent = DeviceFactory.loadScaleBarcodeConfigurationFromDevice(device);
				current = tmpCurrent;
				// setModified(false) updates current only when the editor flag actually changes,
				// so the next line clears current's own flag in every case.
				setModified(false);
				current.setModified(false);
				current.setNew(false);
				return tmpCurrent;
			}

			return newScaleBarcodeConfiguration(posId, currentBarcodeConfig);
		} catch (Exception ex) {
			sendException(ex);
		}
		return null;
	}
	
	/**
	 * Kinds 15, 16, 20, 21 and 23 to 26 get a ten-zero format with prefix code 3. Kind 17 gets a
	 * seventeen-zero format with prefix 0. Any other kind leaves format and prefix unset. Marking
	 * the configuration modified makes save send it even when nothing was edited.
	 */
	private ScaleBarcodeConfiguration newScaleBarcodeConfiguration(int posId, int barcodeConfig) {
		current = new ScaleBarcodeConfiguration();
		current.setNew(true);
		current.deviceId = -1;
		current.setName("scale barcode configuration");
		current.posId = posId;

		if (barcodeConfig == 15 
				|| barcodeConfig == 16 
				|| barcodeConfig == 20
				|| barcodeConfig == 21) { 
			
			current.barcodeFormat = "0000000000";// 10 digits
			current.prefixCode = 3;
			
		} else if (barcodeConfig == 17) {
			current.barcodeFormat = "00000000000000000";// 17 digits
			current.prefixCode = 0;
			
		} else if (barcodeConfig == 23 
				   || barcodeConfig == 24 
				   || barcodeConfig == 25 
				   || barcodeConfig == 26) {
			
			current.barcodeFormat = "0000000000";// 10 digits
			current.prefixCode = 3;
		}
		current.decimalDigits = 0;

		setModified(true);
		return current;
	}
	
	/* GETTERS */
	
	public ScaleBarcodeConfiguration getCurrentBarcodeConfiguration() {
		return current;
	}
	
	/* SETTERS */
	
	public void setBarcodeFormat(String barcodeFormat) {
		if (current != null) {
			current.barcodeFormat = barcodeFormat;
			sendChanged();
			setModified(true);
		}
	}
	
	public void setPrefixCode (int prefixCode) {
		if(current != null) {
			current.prefixCode = prefixCode;
			sendChanged();
			setModified(true);
		}
	}

	public void setDecimalDigits (int decimalDigits) {
		if(current != null) {
			current.decimalDigits = decimalDigits;
			sendChanged();
			setModified(true);
		}
	}
	
	public void clearFields () {
		if (current != null) {
            // Keeps the format's length but turns every character into '0', for example "12345"
            // becomes "00000". barcodeFormat must not be null here.
            char[] chars = new char[current.barcodeFormat.length()];
            for (int i = 0; i < current.barcodeFormat.length(); i++) {
                chars[i] = '0';
            }
			current.barcodeFormat = new String(chars);
			current.prefixCode = 0;
			current.decimalDigits = 0;
        	sendChanged();
        	setModified(true);
        }
	}
	
	@Override
	public void onDeviceSaved(int deviceId) {
		if (current.isNew()) {
			current.deviceId = deviceId;
		}
		saveInLocalDatabase(current, currentBarcodeConfig);
	}
	
	public void save() {
		// When nothing changed, no request is made and the listener is told it was saved at once,
		// so callers get a saved event either way.
		if(isModified && current!=null) {
			devicesService.saveScaleBarcodeConfiguration(current, currentBarcodeConfig);
		}else {
			sendBarcodeSaved();
		}
	}
	
	/**
	 * A kind outside the listed values leaves currentDevice null. The NullPointerException thrown
	 * then reaches onException, and nothing is written.
	 */
	private void saveInLocalDatabase(ScaleBarcodeConfiguration barcodeConfiguration, int barcodeConfig) {
		
		try {
			Device currentDevice = null;
			
			// First we build the device for the barcode config
			if (barcodeConfig == 15) {
				currentDevice = DeviceFactory.loadDeviceFromScaleBarcodeConfiguration1(barcodeConfiguration);
			} else if (barcodeConfig == 16) {
				currentDevice = DeviceFactory.loadDeviceFromScaleBarcodeConfiguration2(barcodeConfiguration);
			} else if (barcodeConfig == 17) {
				currentDevice = DeviceFactory.loadDeviceFromScaleBarcodeConfiguration3(barcodeConfiguration);
			} else if (barcodeConfig == 20) {
				currentDevice = DeviceFactory.loadDeviceFromScaleBarcodeConfiguration4(barcodeConfiguration);
			} else if (barcodeConfig == 21) {
				currentDevice = DeviceFactory.loadDeviceFromScaleBarcodeConfiguration5(barcodeConfiguration);
			}  else if (barcodeConfig == 23) {
				currentDevice = DeviceFactory.loadDeviceFromScaleBarcodeConfiguration6(barcodeConfiguration);
			}  else if (barcodeConfig == 24) {
				currentDevice = DeviceFactory.loadDeviceFromScaleBarcodeConfiguration7(barcodeConfiguration);
			}  else if (barcodeConfig == 25) {
				currentDevice = DeviceFactory.loadDeviceFromScaleBarcodeConfiguration8(barcodeConfiguration);
			}  else if (barcodeConfig == 26) {
				currentDevice = DeviceFactory.loadDeviceFromScaleBarcodeConfiguration9(barcodeConfiguration);
			}
			
			if(currentDevice == null) {
				throw new NullPointerException();
			}
			
			if (barcodeConfiguration.isNew()) {
				daoDevice.insertDevice(currentDevice);

				for (DeviceConfiguration deviceConfig : currentDevice.getDeviceConfigurationList()) {
					daoDevice.insertDeviceConfiguration(currentDevice.deviceId , deviceConfig);
				}
				
			} else {
				daoDevice.updateDevice(currentDevice);
				
				// Deleting before reinserting replaces the configuration rows instead of adding
				// duplicates next to the old ones.
				daoDevice.deleteDeviceConfiguration(currentDevice.deviceId );
				for (DeviceConfiguration deviceConfig : currentDevice.getDeviceConfigurationList()) {
					daoDevice.insertDeviceConfiguration(currentDevice.deviceId , deviceConfig);
				}
			}
			
			barcodeConfiguration.setModified(false);
			barcodeConfiguration.setNew(false);
			
			// The editor flag is cleared only after every local write succeeds; after an exception
			// it stays set, so a later save sends the data again.
			setModified(false);
			sendBarcodeSaved();
		
		} catch (Exception ex) {
			sendException(ex);
		}
	}
	
	/**
	 * Drops the dirty flag without restoring any field values; the listener is told to refresh
	 * through onDeviceChanged.
	 */
	public void cancel() {
		sendChanged();
		setModified(false);
	}
	
	/**
	 * Requests deletion of the current device from the service by its id; nothing is changed
	 * locally here.
	 */
	public void delete() {
		if (current != null) {
			devicesService.deleteDevice(current.deviceId);
		}
	}
	
	/* UTILS */
	
	public void setModified(boolean isModified) {
		// Acts only on a real change, so setting the same value again leaves current's flag
		// untouched.
		if (this.isModified != isModified) {
			this.isModified = isModified;
			if (current != null) {
				current.setModified(isModified);
			}
		}
	}
	
	public boolean isModified() {
		return isModified;
	}

	
	/* NOTIFICATIONS */
	public void sendChanged() {
		if (listener != null) {
			listener.onDeviceChanged();
		}
	}
	
	public void sendBarcodeSaved() {
		if (listener != null) {
			listener.onDeviceSaved();
		}
	}
	
	public void sendException(Exception ex) {
		if (listener != null) {
			listener.onException(ex);
		}
	}
	
	/* ERROR */
	
	
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String urlCalled) {
        // Hands the error type and called URL to the connection helper, then reports the message
        // to the listener as an exception.
        CloudConnectionStatusHelper.doConnectionControl(errorType, urlCalled);
        sendException(new Exception(errorMessage));
    }

    @Override
    public void onDeviceDiscontinued() {

    }

    @Override
	public void onDeviceDeleted() {

	}

}
