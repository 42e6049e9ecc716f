/*
 * Links the scale to the generic DeviceEditor. It converts between Device and ScaleDevice, makes a
 * blank scale for a POS and sets its id, and exposes the inherited loadDevice and current under
 * scale names. Its setters cover model, connection, serial settings, measure and USB identity.
 * Each one writes current inside the inherited change(...).
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.devices.utils.ResourceGetter;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.services.device.DaoDevice;

/** The POS's scale (device type 14). */
public class ScaleEditor extends DeviceEditor<ScaleDevice> {

	@Inject
	public ScaleEditor(IConfiguration configuration, DaoDevice daoDevice) {
		super(14, configuration, daoDevice);
	}

	@Override
	protected ScaleDevice fromDevice(Device device) {
		return DeviceFactory.loadScaleFromDevice(device);
	}

	@Override
	protected Device toDevice(ScaleDevice entity) {
		return DeviceFactory.loadDeviceFromScale(entity);
	}

	@Override
	protected ScaleDevice newDevice(int posId) {
		ScaleDevice device = new ScaleDevice();
		device.posId = posId;
		return device;
	}

	@Override
	protected void setDeviceId(ScaleDevice entity, int deviceId) {
		entity.deviceId = deviceId;
	}

	public ScaleDevice loadScale(int posId) {
		// Only forwards to the inherited loadDevice and returns whatever it gives for that POS.
		return loadDevice(posId);
	}

	public ScaleDevice getCurrentScale() {
		return current;
	}

	public void clearFields() {
		// Resets model, connection and USB identity in one change. Port, speed, data and stop
		// bits, parity, flow control and the measure keep their values.
		change(() -> {
			current.setModel("");
			current.connection = 0;
			current.deviceName = "";
			current.vendorId = "";
			current.productId = "";
		});
	}

	public void setModel(ResourceGetter.Scale model) {
		// The enum constant's name() is stored as the model, so a constant named X is stored as
		// "X".
		change(() -> current.setModel(model.name()));
	}

	public void setConnection(int connection) {
		change(() -> current.connection = connection);
	}

	public void setPort(String port) {
		// Stored as given, like the other serial settings below; none of them is range-checked.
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
		change(() -> current.parity = parity);
	}

	public void setFlowControl(int flowControl) {
		change(() -> current.flowControl = flowControl);
	}

	public void setScaleMeasure(String scaleMeasure) {
		// The measure is free text, stored as given.
		change(() -> current.scaleMeasure = scaleMeasure);
	}

	/** A scale on USB: its name and the ids kept as decimal text, as the printer's are. */
	public void setUSBDevice(String deviceName, int vendorId, int productId) {
		change(() -> {
			current.deviceName = deviceName;
			current.vendorId = String.valueOf(vendorId);
			current.productId = String.valueOf(productId);
		});
	}
}
