/*
 * Callback reporting a downloaded external module's type and local file path, plus inherited
 * errors.
 */
package icg.tpv.services.cloud.other.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnExternalModuleServiceListener extends OnServiceErrorListener{
	void onExternalModuleDownloaded(int moduleType, String filePath);
}
