/*
 * Binds DeviceEditor to the display, device type 4, converting through DeviceFactory. Its setters
 * cover model, connection, COM port, baud rate and the USB vendor and product ids. Each runs
 * through change, so it applies only to a loaded display and marks it modified.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.services.device.DaoDevice;

/** The POS's Display (device type 4). */
public class DisplayEditor extends DeviceEditor<DisplayDevice> {

	@Inject
	public DisplayEditor(IConfiguration configuration, DaoDevice daoDevice) {
		super(4, configuration, daoDevice);
	}

	@Override
	protected DisplayDevice fromDevice(Device device) {
		return DeviceFactory.loadDisplayFromDevice(device);
	}

	@Override
	protected Device toDevice(DisplayDevice entity) {
		return DeviceFactory.loadDeviceFromDisplay(entity);
	}

	@Override
	protected DisplayDevice newDevice(int posId) {
		DisplayDevice device = new DisplayDevice();
		device.posId = posId;
		return device;
	}

	@Override
	protected void setDeviceId(DisplayDevice entity, int deviceId) {
		entity.deviceId = deviceId;
	}

	public DisplayDevice getCurrentDisplay() {
		return current;
	}

	/**
	 * Same as loadDevice: it returns null on a database error, after telling the listener.
	 */
	public DisplayDevice loadDisplay(int posId) {
		return loadDevice(posId);
	}

	public void clearFields() {
		// Clears the model and the connection only; the COM port, baud rate and USB ids keep their
		// values.
		change(() -> {
			current.setModel("");
			current.connection = 0;
		});
	}

	public void setModel(String model) {
		change(() -> current.setModel(model));
	}

	public void setConnection(int connection) {
		change(() -> current.connection = connection);
	}

	public void setComPort(String comPort) {
		change(() -> current.comPort = comPort);
	}

	public void setBaudRate(int baudRate) {
		change(() -> current.baudRate = baudRate);
	}

	public void setVendorId(int vendorId) {
		// Kept as a number here, unlike the card reader, which stores its ids as text.
		change(() -> current.vendorId = vendorId);
	}

	public void setProductId(int productId) {
		change(() -> current.productId = productId);
	}

}
