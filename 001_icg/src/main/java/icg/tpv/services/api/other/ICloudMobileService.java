/*
 * Requests a session token for a user and password, delivered to onSessionTokenLoaded.
 */
package icg.tpv.services.api.other;

import icg.tpv.services.api.other.events.OnCloudMobileServiceListener;

public interface ICloudMobileService {
    void setOnCloudMobileServiceListener(OnCloudMobileServiceListener listener);
    void loadSessionToken(String user, String password);
}
