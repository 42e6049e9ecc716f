/*
 * Binds DeviceEditor to the invoice printer setting, device type 18, converting through
 * DeviceFactory; the enabled switch is its only editable field.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.InvoicePrinterDevice;
import icg.tpv.services.device.DaoDevice;

/** Whether the POS prints invoices on its own printer (device type 18). */
public class InvoicePrinterEditor extends DeviceEditor<InvoicePrinterDevice> {

	@Inject
	public InvoicePrinterEditor(IConfiguration configuration, DaoDevice daoDevice) {
		// Type 18 selects the record in the local lookup and in the server save.
		super(18, configuration, daoDevice);
	}

	@Override
	protected InvoicePrinterDevice fromDevice(Device device) {
		return DeviceFactory.loadInvoicePrinterFromDevice(device);
	}

	@Override
	protected Device toDevice(InvoicePrinterDevice entity) {
		return DeviceFactory.loadDeviceFromInvoicePrinter(entity);
	}

	@Override
	protected InvoicePrinterDevice newDevice(int posId) {
		InvoicePrinterDevice device = new InvoicePrinterDevice();
		// The new record belongs to the POS being loaded, with id -1 until the server answers.
		device.posId = posId;
		return device;
	}

	@Override
	protected void setDeviceId(InvoicePrinterDevice entity, int deviceId) {
		entity.deviceId = deviceId;
	}

	public void setEnabled(boolean enabled) {
		// Runs through change, so it is ignored before a device is loaded; otherwise it marks the
		// device modified even when the value is the same, and save will send it.
		change(() -> current.setEnabled(enabled));
	}
}
