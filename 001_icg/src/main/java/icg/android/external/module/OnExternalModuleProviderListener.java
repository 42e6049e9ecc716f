/*
 * Callbacks an external module provider sends out: configuration finished, module check results,
 * module updates and downloads, an install request and exceptions.
 */
package icg.android.external.module;

public interface OnExternalModuleProviderListener {
	void onConfigurationFinished();
	void onModuleProviderCheckResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage);
	void onModuleUpdated(ExternalModule module);
	void onStartDownloadingModule(ExternalModule module);
	void installModule(String moduleFile);
	void onException(Exception ex);
}
