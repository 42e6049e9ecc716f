/*
 * Returns the HioScreen situations as one String, not as parsed entities.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnHioScreenConfigServiceListener extends OnServiceErrorListener {
    void onHioScreenSituationsLoaded(String situations);
}
