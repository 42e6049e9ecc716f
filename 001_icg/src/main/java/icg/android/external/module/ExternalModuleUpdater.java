package icg.android.external.module;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.entities.cloud.LocalConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Downloads a module's apk in its cloud version from the central server
 * (POST apkId, version to <root>/ExternalModule/Download) into the internal files folder, and
 * reports start, file and errors to its listener.
 */
public class ExternalModuleUpdater {
	private final GlobalAuditManager globalAuditManager;
	private OnExternalModulesUpdaterListener listener;
	private Thread download;

	public ExternalModuleUpdater(GlobalAuditManager globalAuditManager) {
		this.globalAuditManager = globalAuditManager;
	}

	public void setOnExternalModulesUpdateManagerListener(OnExternalModulesUpdaterListener listener) {
		this.listener = listener;
	}

	/** Stops a download still running. */
	public void initialize() {
		if (download != null && download.isAlive())
			download.interrupt();
		download = null;
	}

	public void updateModule(ExternalModule module) {
		download = new Thread(() -> {
			try {
				if (listener != null)
					listener.onStartDownloadingModule(module.moduleId);
				LocalConfiguration lc = module.configuration.getLocalConfiguration();
				String root = WebserviceUtils.getRootURI(lc.getIPAddress(), lc.getPort(), lc.useSSL, lc.getWebserviceName()).toString();
				HttpURLConnection c = (HttpURLConnection) new java.net.URL(root + "/ExternalModule/Download").openConnection();
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(("apkId=" + module.apkId + "&version=" + module.cloudVersion + "&name="
							+ URLEncoder.encode(module.getApkName(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
				}
				if (c.getResponseCode() != 200)
					throw new Exception("Download of module " + module.getName() + " failed: HTTP " + c.getResponseCode());
				File file = new File(module.configuration.getInternalFilesDirPath(), module.getApkName() + "_" + module.cloudVersion + ".apk");
				try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					in.transferTo(out);
				}
				globalAuditManager.audit("START - EXTERNAL APK DOWNLOADED", "Module " + module.getName() + " version " + module.cloudVersion);
				if (listener != null)
					listener.onModuleDownloaded(module.cloudVersion, file.getAbsolutePath());
			} catch (Exception e) {
				globalAuditManager.audit("START - EXTERNAL APK DOWNLOAD ERROR", "Module " + module.getName() + ": " + e.getMessage());
				if (listener != null)
					listener.onException(e);
			}
		});
		download.start();
	}
}
