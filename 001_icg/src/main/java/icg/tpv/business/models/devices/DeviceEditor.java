/*
 * Shared load, edit and save cycle of the device editors; each subclass supplies its device type
 * and the four conversions between its entity and the generic Device record. loadDevice sets
 * current, the subclass setters go through change, and save hands current to DevicesService, whose
 * onDeviceSaved callback then writes the local rows. The modified flag is kept both here and on
 * the entity. Results reach the one OnDeviceEditorListener as changed, saved or exception.
 */
package icg.tpv.business.models.devices;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.services.cloud.central.DevicesService;
import icg.tpv.services.cloud.central.events.OnDevicesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.device.DaoDevice;

/**
 * Edits the POS's device of one kind, as PrinterEditor does the printer: loaded from the local
 * database (a new one when the POS has none), saved first to the central server and, once it
 * answers with the id, to the local database.
 */
public abstract class DeviceEditor<T extends BaseEntity> implements OnDevicesServiceListener {

	/**
	 * Key used both for the default-device lookup and for the server save, for example 6 for the
	 * card reader.
	 */
	private final int deviceType;
	private final DaoDevice daoDevice;
	private final DevicesService devicesService;
	private OnDeviceEditorListener listener;
	protected T current;
	private boolean isModified;

	protected DeviceEditor(int deviceType, IConfiguration configuration, DaoDevice daoDevice) {
		this.deviceType = deviceType;
		this.daoDevice = daoDevice;
		devicesService = new DevicesService(configuration.getLocalConfiguration());
		devicesService.setOnDevicesServiceListener(this);
	}

	protected abstract T fromDevice(Device device);

	protected abstract Device toDevice(T entity);

	protected abstract T newDevice(int posId);

	protected abstract void setDeviceId(T entity, int deviceId);

	public void setOnDeviceEditorListener(OnDeviceEditorListener listener) {
		this.listener = listener;
	}

	public T loadDevice(int posId) {
		try {
			// A device id of 0 means the POS has no device of this type, so no record is read.
			int deviceId = daoDevice.getDefaultDeviceId(posId, deviceType);
			Device device = deviceId == 0 ? null : daoDevice.getDevice(deviceId);
			if (device != null) {
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
				current = fromDevice(device);
				current.setNew(false);
				setModified(false);
			} else {
				current = newDevice(posId);
				current.setNew(true);
				// A new device keeps id -1 until the server's answer gives it a real one in
				// onDeviceSaved.
				setDeviceId(current, -1);
				setModified(false);
			}
			return current;
		} catch (Exception e) {
			sendException(e);
			return null;
		}
	}

	/** Changes a field of the current device and tells the listener. */
	protected void change(Runnable change) {
		// Without a loaded device every setter is ignored: no change, no notice and no modified
		// flag. The listener is told before the flag is set, so isModified() read inside
		// onDeviceChanged still returns the earlier value.
		if (current != null) {
			change.run();
			sendChanged();
			setModified(true);
		}
	}

	public void setModified(boolean isModified) {
		// Kept on the entity as well as here; both are cleared after a successful load or save.
		this.isModified = isModified;
		if (current != null)
			current.setModified(isModified);
	}

	public boolean isModified() {
		return isModified;
	}

	/** Sends the device when it changed; otherwise reports it saved at once. */
	public void save() {
		// Nothing is sent when the device is unchanged or was never loaded. Reporting saved at
		// once is what lets DeviceController's chain move on to the next editor.
		if (isModified && current != null)
			devicesService.saveDevice(deviceType, current);
		else
			sendSaved();
	}

	@Override
	public void onDeviceSaved(int deviceId) {
		try {
			// Only a new device takes the id the server returned; an existing one keeps its own.
			if (current.isNew())
				setDeviceId(current, deviceId);
			Device device = toDevice(current);
			device.deviceType = deviceType;
			// For an existing device, the configuration rows are deleted and then all re-inserted
			// from the entity, so rows for settings it no longer has do not remain.
			if (current.isNew())
				daoDevice.insertDevice(device);
			else {
				daoDevice.updateDevice(device);
				daoDevice.deleteDeviceConfiguration(device.deviceId);
			}
			for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
				daoDevice.insertDeviceConfiguration(device.deviceId, configuration);
			// Cleared only after the local writes succeed. After an exception the device still
			// counts as new or modified, and a later save sends it to the server again.
			current.setNew(false);
			setModified(false);
			sendSaved();
		} catch (Exception e) {
			sendException(e);
		}
	}

	@Override
	public void onDeviceDeleted() {
	}

	@Override
	public void onDeviceDiscontinued() {
	}

	@Override
	public void onError(String message, StackTraceElement[] stack, ServiceErrorType errorType, String errorData) {
		// The error type and data go to the connection status helper before the message is
		// reported as an exception; the stack is not passed on.
		CloudConnectionStatusHelper.doConnectionControl(errorType, errorData);
		sendException(new Exception(message));
	}

	protected void sendChanged() {
		if (listener != null)
			listener.onDeviceChanged();
	}

	private void sendSaved() {
		if (listener != null)
			listener.onDeviceSaved();
	}

	private void sendException(Exception e) {
		if (listener != null)
			listener.onException(e);
	}
}
