/*
 * Receives the DocumentHeader list of orders to receive, alongside OnServiceErrorListener's
 * members.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnOrdersToReceiveServiceListener extends OnServiceErrorListener {
    void onOrderToReceiveHeadersLoaded(List<DocumentHeader> result);
}
