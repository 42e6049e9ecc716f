/*
 * Data-access contract for devices and their configuration entries; every method may throw
 * ConnectionException.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;

import java.util.List;

public interface IDaoDevice {

	Device getDevice(int id) throws ConnectionException;
	/**
	 * Takes a device type id and a posId and returns an int device id.
	 */
	int getDefaultDeviceId(int deviceTypeId, int posId) throws ConnectionException;
	List<Device> getKitchenPrinters() throws ConnectionException;
	void insertDevice(Device device) throws ConnectionException;
	void updateDevice(Device device) throws ConnectionException;
	
	/**
	 * Configuration is handled per device id: delete, load, and insert one DeviceConfiguration at
	 * a time.
	 */
	void deleteDeviceConfiguration(int deviceId) throws ConnectionException;
	List<DeviceConfiguration> loadDeviceConfiguration(int deviceId) throws ConnectionException;
	void insertDeviceConfiguration(int deviceId, DeviceConfiguration deviceConfiguration) throws ConnectionException;
}
