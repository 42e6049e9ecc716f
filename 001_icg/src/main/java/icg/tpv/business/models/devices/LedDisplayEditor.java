/*
 * Binds the LED display to the generic DeviceEditor. It converts between Device and
 * LedDisplayDevice, creates a blank display for a POS and sets its id. Each public setter writes
 * one serial setting on current through the inherited change(...).
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.LedDisplayDevice;
import icg.tpv.services.device.DaoDevice;

/** The POS's LED display on a serial port (device type 19). */
public class LedDisplayEditor extends DeviceEditor<LedDisplayDevice> {

	@Inject
	public LedDisplayEditor(IConfiguration configuration, DaoDevice daoDevice) {
		super(19, configuration, daoDevice);
	}

	@Override
	protected LedDisplayDevice fromDevice(Device device) {
		return DeviceFactory.loadLedDisplayFromDevice(device);
	}

	@Override
	protected Device toDevice(LedDisplayDevice entity) {
		return DeviceFactory.loadDeviceFromLedDisplay(entity);
	}

	@Override
	protected LedDisplayDevice newDevice(int posId) {
		LedDisplayDevice device = new LedDisplayDevice();
		device.posId = posId;
		return device;
	}

	@Override
	protected void setDeviceId(LedDisplayDevice entity, int deviceId) {
		entity.deviceId = deviceId;
	}

	public void setPort(String port) {
		// The value is stored as given; none of these setters checks its range.
		change(() -> current.port = port);
	}

	public void setComBauds(int comBauds) {
		change(() -> current.comBauds = comBauds);
	}

	public void setDataBits(int dataBits) {
		change(() -> current.dataBits = dataBits);
	}

	public void setStopBits(int stopBits) {
		change(() -> current.stopBits = stopBits);
	}

	public void setParity(int parity) {
		// Parity and flow control are int codes passed straight to the entity.
		change(() -> current.parity = parity);
	}

	public void setFlowControl(int flowControl) {
		change(() -> current.flowControl = flowControl);
	}
}
