/*
 * Callbacks for version check results, finished downloads and failures, where hasFailed separates
 * connection problems from other errors.
 */
package icg.tpv.business.models.validation;

public interface OnVersionValidatorListener {
	void onVersionChecked(boolean newVersionAvailable, String newVersion);
	void onNewVersionDownloaded(String downloadedFile);
	void onVersionValidatorException(Exception ex, boolean hasFailed);
}
