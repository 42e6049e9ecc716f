/*
 * Receives a page of sales to deliver with a BigDecimal record total, a signal that loading
 * failed, or a signal that delivery completed.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.document.DocumentList;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.math.BigDecimal;

public interface OnSalesToDeliverListener extends OnServiceErrorListener {
    void onSalesToDeliverLoaded(DocumentList sales, int pageNumber, BigDecimal totalNumRecords);
    void onSalesToDeliverFailedToLoad();
    void onSalesToDeliverDelivered();
}
