/*
 * Queries and writes devices and their numbered settings. Devices are found by POS and type, with
 * two exceptions: kitchen printers and screens are listed across all POSs, and CashDros are found
 * through PosSharedDevice instead of the device's own PosId. Loaded Device objects carry only id,
 * name and POS; the type is written on insert but never read back. Settings can only be inserted,
 * loaded, or deleted all at once for a device.
 */
package icg.tpv.services.device;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.services.DaoBase;

import java.util.List;

/**
 * The devices of the POSs (Device) and their settings (DeviceConfiguration).
 */
public class DaoDevice extends DaoBase {

	/** 10 is the CashDro type (CashdroLinker); the kitchen types stand nowhere in the code and are this build's choice. */
	public static final int KITCHEN_PRINTER = 9, CASHDRO = 10, KITCHEN_SCREEN = 11;

	/**
	 * Reads only DeviceId, Name and PosId, so deviceType on a loaded device keeps whatever a new
	 * Device holds.
	 */
	private static final RecordMapper<Device> DEVICE_MAPPER = rs -> {
		Device device = new Device();
		device.deviceId = rs.getInt("DeviceId");
		device.name = rs.getString("Name");
		device.posId = rs.getInt("PosId");
		return device;
	};

	/**
	 * Every setting row is read with all seven value columns, whichever of them the setting
	 * actually uses.
	 */
	private static final RecordMapper<DeviceConfiguration> CONFIGURATION_MAPPER = rs -> {
		DeviceConfiguration c = new DeviceConfiguration();
		c.configurationId = rs.getInt("ConfigurationId");
		c.intValue = rs.getInt("IntValue");
		c.decimalValue = rs.getBigDecimal("DecimalValue");
		c.stringValue = rs.getString("StringValue");
		c.booleanValue = rs.getBoolean("BooleanValue");
		c.dateValue = rs.getTimestamp("DateValue");
		c.textValue = rs.getString("TextValue");
		return c;
	};

	@Inject
	public DaoDevice(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	/** The first device of that type of the POS; 0 when it has none. */
	public int getDefaultDeviceId(int posId, int deviceType) throws ConnectionException {
		// With devices 8 and 5 of that type on the POS, 5 is returned.
		return getConnection().getNumber("SELECT MIN(DeviceId) FROM Device WHERE PosId = ? AND DeviceType = ?", 0).withParameters(posId, deviceType).go().intValue();
	}

	public List<Integer> getPosDeviceIdList(int posId) throws ConnectionException {
		return getConnection().query("SELECT DeviceId FROM Device WHERE PosId = ? ORDER BY DeviceId", rs -> rs.getInt(1)).withParameters(posId).go();
	}

	public List<Integer> getDeviceIdList(int posId, int deviceType) throws ConnectionException {
		return getConnection().query("SELECT DeviceId FROM Device WHERE PosId = ? AND DeviceType = ? ORDER BY DeviceId", rs -> rs.getInt(1)).withParameters(posId, deviceType).go();
	}

	/** The shop's CashDros assigned to the POS (PosSharedDevice). */
	public List<Integer> getCashDroIdList(int posId) throws ConnectionException {
		// The device's own PosId is not consulted: a CashDro is listed for every POS that has a
		// PosSharedDevice row for it. The type is fixed to CASHDRO.
		return getConnection().query("SELECT D.DeviceId FROM Device D INNER JOIN PosSharedDevice S ON S.DeviceId = D.DeviceId WHERE S.PosId = ? AND D.DeviceType = ? ORDER BY D.DeviceId", rs -> rs.getInt(1)).withParameters(posId, CASHDRO).go();
	}

	/** The kitchen printers and screens are the shop's, whichever POS they stand at. */
	public List<Device> getKitchenPrinters() throws ConnectionException {
		return getDevicesOfType(KITCHEN_PRINTER);
	}

	public List<Device> getKitchenScreens() throws ConnectionException {
		return getDevicesOfType(KITCHEN_SCREEN);
	}

	private List<Device> getDevicesOfType(int deviceType) throws ConnectionException {
		// Filters only by type, so devices from every POS are returned.
		return getConnection().query("SELECT DeviceId, Name, PosId FROM Device WHERE DeviceType = ? ORDER BY DeviceId", DEVICE_MAPPER).withParameters(deviceType).go();
	}

	public Device getDevice(int deviceId) throws ConnectionException {
		return getConnection().getEntity("SELECT DeviceId, Name, PosId FROM Device WHERE DeviceId = ?", DEVICE_MAPPER).withParameters(deviceId).go();
	}

	public List<DeviceConfiguration> loadDeviceConfiguration(int deviceId) throws ConnectionException {
		// Rows come back ordered by ConfigurationId.
		return getConnection().query("SELECT ConfigurationId, IntValue, DecimalValue, StringValue, BooleanValue, DateValue, TextValue FROM DeviceConfiguration WHERE DeviceId = ? ORDER BY ConfigurationId", CONFIGURATION_MAPPER).withParameters(deviceId).go();
	}

	/** An id no device has yet. */
	public int getNewDeviceId() throws ConnectionException {
		// One above the highest id, or 1 for an empty table thanks to COALESCE; for example, ids 3
		// and 7 give 8. Nothing is reserved, so two calls before an insert return the same id.
		return getConnection().getNumber("SELECT COALESCE(MAX(DeviceId), 0) + 1 FROM Device", 0).go().intValue();
	}

	public void insertDevice(Device device) throws ConnectionException {
		// This is the only place deviceType is written; updateDevice leaves it unchanged.
		getConnection().execute("INSERT INTO Device (DeviceId, DeviceType, Name, PosId) VALUES (?, ?, ?, ?)").withParameters(device.deviceId, device.deviceType, device.name, device.posId).go();
	}

	public void updateDevice(Device device) throws ConnectionException {
		getConnection().execute("UPDATE Device SET Name = ?, PosId = ? WHERE DeviceId = ?").withParameters(device.name, device.posId, device.deviceId).go();
	}

	public void insertDeviceConfiguration(int deviceId, DeviceConfiguration c) throws ConnectionException {
		// No existing row is replaced here; deleteDeviceConfiguration removes all of a device's
		// settings at once.
		getConnection().execute("INSERT INTO DeviceConfiguration (DeviceId, ConfigurationId, IntValue, DecimalValue, StringValue, BooleanValue, DateValue, TextValue) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")
				.withParameters(deviceId, c.configurationId, c.intValue, c.decimalValue, c.stringValue, c.booleanValue, c.dateValue, c.textValue).go();
	}

	public void deleteDeviceConfiguration(int deviceId) throws ConnectionException {
		getConnection().execute("DELETE FROM DeviceConfiguration WHERE DeviceId = ?").withParameters(deviceId).go();
	}
}
