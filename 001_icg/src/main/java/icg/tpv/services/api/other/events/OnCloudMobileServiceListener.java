/*
 * Delivers the session token loaded by ICloudMobileService, or an error through onError.
 */
package icg.tpv.services.api.other.events;

import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnCloudMobileServiceListener extends OnServiceErrorListener {
    void onSessionTokenLoaded(String sessionToken);
}
