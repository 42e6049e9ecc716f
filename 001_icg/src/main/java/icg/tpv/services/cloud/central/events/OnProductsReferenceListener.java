/*
 * Receives a loaded product reference as a single String.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnProductsReferenceListener extends OnServiceErrorListener {
    void onReferenceLoaded(String reference);
}
