package icg.android.external.module;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.other.ExternalModuleService;
import icg.tpv.services.cloud.other.events.OnExternalModuleServiceListener;

import javax.inject.Inject;

/**
 * Downloads a module's apk in its cloud version (ExternalModuleService: the plug-ins folder of the licence server,
 * by module kind, apk id and version) into the internal files folder, and reports start, file and errors to its listener.
 */
public class ExternalModuleUpdater {
	private final GlobalAuditManager globalAuditManager;
	private OnExternalModulesUpdaterListener listener;
	private ExternalModule module;

	@Inject
	public ExternalModuleUpdater(GlobalAuditManager globalAuditManager) {
		this.globalAuditManager = globalAuditManager;
	}

	public void setOnExternalModulesUpdateManagerListener(OnExternalModulesUpdaterListener listener) {
		this.listener = listener;
	}

	/** Forgets the module of an earlier download: its late reply is no longer reported. */
	public void initialize() {
		module = null;
	}

	public void updateModule(ExternalModule module) {
		this.module = module;
		if (listener != null)
			listener.onStartDownloadingModule(module.moduleId);
		ExternalModuleService service = new ExternalModuleService(module.configuration.getLocalConfiguration());
		service.setOnExternalModuleServiceListener(new OnExternalModuleServiceListener() {
			@Override
			public void onExternalModuleDownloaded(int moduleId, String filePath) {
				if (ExternalModuleUpdater.this.module != module)
					return;
				globalAuditManager.audit("START - EXTERNAL APK DOWNLOADED", "Module " + module.getName() + " version " + module.cloudVersion);
				if (listener != null)
					listener.onModuleDownloaded(module.cloudVersion, filePath);
			}

			@Override
			public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String transactionID) {
				if (ExternalModuleUpdater.this.module != module)
					return;
				globalAuditManager.audit("START - EXTERNAL APK DOWNLOAD ERROR", "Module " + module.getName() + ": " + errorMessage);
				if (listener != null)
					listener.onException(new Exception(errorMessage));
			}
		});
		service.downloadModule(module.configuration.getInternalFilesDirPath(), module.moduleId, module.moduleType, module.apkId, module.getApkName() + ".apk", module.cloudVersion);
	}
}
