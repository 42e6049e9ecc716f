/*
 * Callbacks for module downloads: start, finished file with version, and exceptions.
 */
package icg.android.external.module;

public interface OnExternalModulesUpdaterListener {
	void onStartDownloadingModule(int moduleId);
	void onModuleDownloaded(int versionCode, String moduleFile);
	void onException(Exception ex);
}
