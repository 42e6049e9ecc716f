/*
 * Checks for and downloads a new version from a URL, reporting through the listener.
 */
package icg.tpv.services.api.other;

import icg.tpv.services.api.other.events.OnVersionServiceListener;

public interface IVersionService {
    void setOnVersionServiceListener(OnVersionServiceListener listener);
    void checkForNewVersion(String url);
    void downloadNewVersion(String url);
}
