/*
 * Callback reporting whether a newer version exists and its name, then the downloaded file's path.
 */
package icg.tpv.services.cloud.other.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnVersionServiceListener extends OnServiceErrorListener{
	void onVersionChecked(boolean isNewVersionAvailable, String newVersion);
	void onNewVersionDownloaded(String filePath);
}
