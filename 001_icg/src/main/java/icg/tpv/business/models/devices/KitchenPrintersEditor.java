/*
 * Holds the kitchen printers read from the configuration, lets a caller flip each one's off-line
 * flag, and writes the whole list back through DaoDevice. loadKitchenPrinters must run first,
 * because save walks only the list it filled. The optional listener hears the load, each change,
 * the save and any failure.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.services.device.DaoDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The POS's kitchen printers (one per situation), switched on line or off line and saved back to their device
 * rows, as the kitchen print manager does when a printer fails.
 */
public class KitchenPrintersEditor {

	private final IConfiguration configuration;
	private final DaoDevice daoDevice;
	private OnKitchenPrintersEditorListener listener;
	/**
	 * Filled only by loadKitchenPrinters, which skips null entries, so the array the listener gets
	 * never holds a null.
	 */
	private final List<PrinterDevice> printers = new ArrayList<>();

	@Inject
	public KitchenPrintersEditor(IConfiguration configuration, DaoDevice daoDevice) {
		this.configuration = configuration;
		this.daoDevice = daoDevice;
	}

	public void setOnKitchenPrintersEditorListener(OnKitchenPrintersEditorListener listener) {
		this.listener = listener;
	}

	public void loadKitchenPrinters() {
		// Clearing first makes a reload replace the list instead of appending duplicates.
		printers.clear();
		if (configuration.getKitchenPrinters() != null)
			for (PrinterDevice printer : configuration.getKitchenPrinters())
				if (printer != null)
					printers.add(printer);
		if (listener != null)
			listener.onPrintersLoaded(printers.toArray(new PrinterDevice[0]));
	}

	public void setOffLine(PrinterDevice printer, boolean isOffLine) {
		// Only the printer object changes here; nothing is stored until save, and save writes only
		// printers that are in the list.
		printer.isOffLine = isOffLine;
		if (listener != null)
			listener.onPrintersChanged();
	}

	public void save() {
		// An exception ends the loop, so printers after the failing one are not written and
		// onSaved is not called.
		try {
			for (PrinterDevice printer : printers) {
				Device device = DeviceFactory.loadDeviceFromPrinter(printer);
				daoDevice.updateDevice(device);
				// The printer's configuration rows are deleted and then re-inserted from the
				// rebuilt device, so the stored rows match its current settings.
				daoDevice.deleteDeviceConfiguration(device.deviceId);
				for (DeviceConfiguration dc : device.getDeviceConfigurationList())
					daoDevice.insertDeviceConfiguration(device.deviceId, dc);
			}
			if (listener != null)
				listener.onSaved();
		} catch (Exception e) {
			if (listener != null)
				listener.onException(e);
		}
	}
}
