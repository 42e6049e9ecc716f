/*
 * Binds DeviceEditor to the fingerprint reader, device type 7, converting through DeviceFactory;
 * the model is its only editable field.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.FingerPrintDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.services.device.DaoDevice;

/** The POS's FingerPrint (device type 7). */
public class FingerPrintEditor extends DeviceEditor<FingerPrintDevice> {

	@Inject
	public FingerPrintEditor(IConfiguration configuration, DaoDevice daoDevice) {
		super(7, configuration, daoDevice);
	}

	@Override
	protected FingerPrintDevice fromDevice(Device device) {
		return DeviceFactory.loadFingerPrintFromDevice(device);
	}

	@Override
	protected Device toDevice(FingerPrintDevice entity) {
		return DeviceFactory.loadDeviceFromFingerPrint(entity);
	}

	@Override
	protected FingerPrintDevice newDevice(int posId) {
		FingerPrintDevice device = new FingerPrintDevice();
		// The new reader belongs to the POS being loaded; DeviceEditor gives it id -1 until the
		// server answers.
		device.posId = posId;
		return device;
	}

	@Override
	protected void setDeviceId(FingerPrintDevice entity, int deviceId) {
		entity.deviceId = deviceId;
	}

	public FingerPrintDevice getCurrentFingerPrint() {
		return current;
	}

	public void clearFields() {
		// Goes through change, so it notifies the listener and marks the reader modified even when
		// the model was already blank.
		change(() -> {
			current.setModel("");
		});
	}

	public void setModel(String model) {
		change(() -> current.setModel(model));
	}

}
