/*
 * Callbacks for analytics registration and for a loaded analytics password, plus the inherited
 * error callback.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnAnalyticsRegisteredListener extends OnServiceErrorListener {
    void onAnalyticsRegisteredListener();

    void onAnalyticsPasswordLoaded(String password);
}
