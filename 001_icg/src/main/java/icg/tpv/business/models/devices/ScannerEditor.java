/*
 * Ties the scanner to the generic DeviceEditor with conversions between Device and ScannerDevice,
 * a blank scanner for a POS, and an id setter. On top of these it offers the current scanner, a
 * reset, and the connection and Bluetooth setters. Each setter writes current inside change(...).
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.ScannerDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.services.device.DaoDevice;

/** The POS's Scanner (device type 3). */
public class ScannerEditor extends DeviceEditor<ScannerDevice> {

	@Inject
	public ScannerEditor(IConfiguration configuration, DaoDevice daoDevice) {
		super(3, configuration, daoDevice);
	}

	@Override
	protected ScannerDevice fromDevice(Device device) {
		return DeviceFactory.loadScannerFromDevice(device);
	}

	@Override
	protected Device toDevice(ScannerDevice entity) {
		return DeviceFactory.loadDeviceFromScanner(entity);
	}

	@Override
	protected ScannerDevice newDevice(int posId) {
		ScannerDevice device = new ScannerDevice();
		device.posId = posId;
		return device;
	}

	@Override
	protected void setDeviceId(ScannerDevice entity, int deviceId) {
		entity.deviceId = deviceId;
	}

	public ScannerDevice getCurrentScanner() {
		// Returns the held entity itself, so direct writes to it bypass change(...).
		return current;
	}

	public ScannerDevice loadScanner(int posId) {
		return loadDevice(posId);
	}

	public void clearFields() {
		change(() -> {
			// Clears connection, name and MAC together; no other field of the scanner is touched.
			current.connection = 0;
			current.setDeviceName("");
			current.setMacAddress("");
		});
	}

	public void setConnection(int connection) {
		// The connection code is stored as given; setBlueToothDevice leaves it unchanged.
		change(() -> current.connection = connection);
	}

	public void setBlueToothDevice(String deviceName, String macAddress) {
		change(() -> {
			current.setDeviceName(deviceName);
			current.setMacAddress(macAddress);
		});
	}

}
