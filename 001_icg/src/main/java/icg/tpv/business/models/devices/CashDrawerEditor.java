/*
 * Binds DeviceEditor to the cash drawer, device type 2, with DeviceFactory converting between the
 * entity and the generic Device record. Every setter runs inside change, so it is ignored until a
 * drawer is loaded; once one is, it notifies the listener and marks the drawer modified.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.services.device.DaoDevice;

/** The POS's CashDrawer (device type 2). */
public class CashDrawerEditor extends DeviceEditor<CashDrawerDevice> {

	@Inject
	public CashDrawerEditor(IConfiguration configuration, DaoDevice daoDevice) {
		super(2, configuration, daoDevice);
	}

	@Override
	protected CashDrawerDevice fromDevice(Device device) {
		return DeviceFactory.loadCashDrawerFromDevice(device);
	}

	@Override
	protected Device toDevice(CashDrawerDevice entity) {
		return DeviceFactory.loadDeviceFromCashDrawer(entity);
	}

	@Override
	protected CashDrawerDevice newDevice(int posId) {
		CashDrawerDevice device = new CashDrawerDevice();
		// The new drawer is tied to the POS being loaded.
		device.posId = posId;
		return device;
	}

	@Override
	protected void setDeviceId(CashDrawerDevice entity, int deviceId) {
		entity.deviceId = deviceId;
	}

	public CashDrawerDevice getCurrentCashDrawer() {
		return current;
	}

	public void clearFields() {
		// Blanks the model and the open sequence and sets connection to 0 in a single change, so
		// the listener gets one notice.
		change(() -> {
			current.setModel("");
			current.connection = 0;
			current.setOpenSequence("");
		});
	}

	public void setModel(String model) {
		change(() -> current.setModel(model));
	}

	public void setConnection(int connection) {
		change(() -> current.connection = connection);
	}

	public void setOpenSequence(String openSequence) {
		change(() -> current.setOpenSequence(openSequence));
	}

}
