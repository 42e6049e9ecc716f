/*
 * Callback signalling that the service validated, alongside the inherited error callback.
 */
package icg.tpv.services.cloud.other.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnKitchenScreenServiceListener extends OnServiceErrorListener{
    void onServiceValidated();
}
