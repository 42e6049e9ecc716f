package icg.tpv.business.models.modules;

import com.google.inject.Inject;

import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.shop.Pos;
import icg.tpv.services.device.DaoDevice;

/**
 * The settings of the POS's modules 17 (QR printing), 18 (custom second screen) and 23 (custom
 * web). Like the external modules, a module is a device of the POS; its first setting holds the
 * template or address. Null when the POS has none. The type is minus the module number, as the
 * numbers themselves are device types already (18 is the invoice printer); this build's choice.
 */
public class ModuleLoader {
	private final DaoDevice daoDevice;

	@Inject
	public ModuleLoader(DaoDevice daoDevice) {
		this.daoDevice = daoDevice;
	}

	private String loadValue(Pos pos, int module) throws Exception {
		int deviceId = daoDevice.getDefaultDeviceId(pos.posId, -module);
		if (deviceId > 0)
			for (DeviceConfiguration c : daoDevice.loadDeviceConfiguration(deviceId))
				if (c.configurationId == 1)
					return c.stringValue != null ? c.stringValue : c.textValue;
		return null;
	}

	public QRPrinting loadQRPrintingModule(Pos pos) throws Exception {
		String value = loadValue(pos, 17);
		return value == null ? null : new QRPrinting(value);
	}

	public Custom2ndScreen loadCustom2ndScreen(Pos pos) throws Exception {
		String value = loadValue(pos, 18);
		return value == null ? null : new Custom2ndScreen(value);
	}

	public CustomWeb loadCustomWeb(Pos pos) throws Exception {
		String value = loadValue(pos, 23);
		return value == null ? null : new CustomWeb(value);
	}
}
