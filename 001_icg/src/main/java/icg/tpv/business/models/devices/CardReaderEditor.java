/*
 * Binds DeviceEditor to the card reader: device type 6, conversions to and from the generic Device
 * record through DeviceFactory, and setters. Each setter goes through change, so the listener
 * hears of it and the device is marked modified.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.services.device.DaoDevice;

/** The POS's CardReader (device type 6). */
public class CardReaderEditor extends DeviceEditor<CardReaderDevice> {

	@Inject
	public CardReaderEditor(IConfiguration configuration, DaoDevice daoDevice) {
		super(6, configuration, daoDevice);
	}

	@Override
	protected CardReaderDevice fromDevice(Device device) {
		return DeviceFactory.loadCardReaderFromDevice(device);
	}

	@Override
	protected Device toDevice(CardReaderDevice entity) {
		return DeviceFactory.loadDeviceFromCardReader(entity);
	}

	@Override
	protected CardReaderDevice newDevice(int posId) {
		CardReaderDevice device = new CardReaderDevice();
		// A new card reader belongs to the POS it was looked up for; DeviceEditor then gives it id
		// -1.
		device.posId = posId;
		return device;
	}

	@Override
	protected void setDeviceId(CardReaderDevice entity, int deviceId) {
		entity.deviceId = deviceId;
	}

	public CardReaderDevice getCurrentCardReader() {
		return current;
	}

	public void clearFields() {
		// Resets the model and the connection only; the USB name and ids keep their values.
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

	/** A card reader on USB: its name and the ids kept as decimal text, as the printer's are. */
	public void setUSBDevice(String deviceName, int vendorId, int productId) {
		change(() -> {
			current.deviceName = deviceName;
			// For example, vendorId 1155 is stored as the text 1155.
			current.vendorId = String.valueOf(vendorId);
			current.productId = String.valueOf(productId);
		});
	}

}
