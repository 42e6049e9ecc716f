/*
 * Edits the labels printer through the generic DeviceEditor. This subclass supplies the
 * conversions between a stored Device and a LabelsPrinterDevice, a blank entity for a POS, and the
 * id setter. Each public setter passes its field write to the inherited change(...) as a lambda on
 * current.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.services.device.DaoDevice;

/** The POS's labels printer (device type 12). */
public class LabelsPrinterEditor extends DeviceEditor<LabelsPrinterDevice> {

	@Inject
	public LabelsPrinterEditor(IConfiguration configuration, DaoDevice daoDevice) {
		super(12, configuration, daoDevice);
	}

	@Override
	protected LabelsPrinterDevice fromDevice(Device device) {
		return DeviceFactory.loadLabelsPrinterFromDevice(device);
	}

	@Override
	protected Device toDevice(LabelsPrinterDevice entity) {
		return DeviceFactory.loadDeviceFromLabelsPrinter(entity);
	}

	@Override
	protected LabelsPrinterDevice newDevice(int posId) {
		// Only the POS id is set; every other field keeps whatever a new LabelsPrinterDevice
		// starts with until the setters fill it.
		LabelsPrinterDevice device = new LabelsPrinterDevice();
		device.posId = posId;
		return device;
	}

	@Override
	protected void setDeviceId(LabelsPrinterDevice entity, int deviceId) {
		entity.deviceId = deviceId;
	}

	public LabelsPrinterDevice getCurrentLabelsPrinter() {
		// Returns the held entity itself, so writes made through this reference bypass
		// change(...).
		return current;
	}

	public void setLabelsPrinterModel(String model) {
		change(() -> current.setModel(model));
	}

	public void setLabelsPrinterConnection(int connection) {
		// The connection code is stored as given. The Bluetooth and USB setters below leave it
		// untouched, so callers must set it separately.
		change(() -> current.connection = connection);
	}

	public void setBlueToothDevice(String deviceName, String macAddress) {
		change(() -> {
			// Name and MAC are written inside a single change(...) call rather than two.
			current.deviceName = deviceName;
			current.macAddress = macAddress;
		});
	}

	/** A labels printer on USB: its name and the ids kept as decimal text, as the printer's are. */
	public void setUSBDevice(String deviceName, int vendorId, int productId) {
		change(() -> {
			current.deviceName = deviceName;
			// For example, vendor id 1155 is stored as "1155".
			current.vendorId = String.valueOf(vendorId);
			current.productId = String.valueOf(productId);
		});
	}

	public void setSerialPort(String comPort) {
		// The port name is stored as given, without any check.
		change(() -> current.comPort = comPort);
	}

	public void setComBauds(int comBauds) {
		change(() -> current.comBauds = comBauds);
	}

	public void setPrintLabelOnTotal(boolean printLabelOnTotal) {
		change(() -> current.printLabelOnTotal = printLabelOnTotal);
	}
}
