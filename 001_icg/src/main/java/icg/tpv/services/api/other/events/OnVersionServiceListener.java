/*
 * Results of IVersionService: whether the check connected, and the downloaded file's path.
 */
package icg.tpv.services.api.other.events;

import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnVersionServiceListener extends OnServiceErrorListener {
    void onVersionChecked(boolean connected);
    void onNewVersionDownloaded(String filePath);
}
