package icg.android.external.module;

import icg.android.external.module.config.ExternalModuleConfiguration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.services.device.DaoDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Reads the external modules set up for this POS: each is a device whose type is the module
 * type, its settings name the module and its apk (negative keys, ExternalModuleConfiguration),
 * the rest are the module's parameters.
 */
public class ExternalModuleLoader {
	private final DaoDevice daoDevice;
	private IConfiguration configuration;

	@Inject
	public ExternalModuleLoader(DaoDevice daoDevice, IConfiguration configuration) {
		this.daoDevice = daoDevice;
		this.configuration = configuration;
	}

	public void initialize(IConfiguration configuration) {
		this.configuration = configuration;
	}

	private List<Integer> getDeviceIds(int moduleType) throws Exception {
		return daoDevice.getDeviceIdList(configuration.getPos().posId, moduleType);
	}

	public int getModulesCountByType(int moduleType) {
		try {
			return getDeviceIds(moduleType).size();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The n-th module of a type takes the n-th device of that type. */
	public void loadModulesConfiguration(List<ExternalModule> modules) throws Exception {
		Map<Integer, List<Integer>> idsByType = new HashMap<>();
		Map<Integer, Integer> used = new HashMap<>();
		for (ExternalModule module : new ArrayList<>(modules)) {
			if (!idsByType.containsKey(module.moduleType))
				idsByType.put(module.moduleType, getDeviceIds(module.moduleType));
			List<Integer> ids = idsByType.get(module.moduleType);
			int n = used.getOrDefault(module.moduleType, 0);
			used.put(module.moduleType, n + 1);
			if (n >= ids.size())
				continue;
			module.moduleId = ids.get(n);
			for (DeviceConfiguration c : daoDevice.loadDeviceConfiguration(module.moduleId)) {
				String value = c.stringValue != null ? c.stringValue : c.textValue;
				switch (c.configurationId) {
					case ExternalModuleConfiguration.MODULE_NAME: module.setName(value); break;
					case ExternalModuleConfiguration.MODULE_APK_NAME: module.setApkName(value); break;
					case ExternalModuleConfiguration.MODULE_APK_VERSION: module.cloudVersion = c.intValue; break;
					case ExternalModuleConfiguration.MODULE_APK_ID: module.apkId = c.intValue; break;
					default:
						if (module.parameters.indexOfKey(c.configurationId) < 0)
							module.parameters.append(c.configurationId, value);
				}
			}
		}
	}
}
