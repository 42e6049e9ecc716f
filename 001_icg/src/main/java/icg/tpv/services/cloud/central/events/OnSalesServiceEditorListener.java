/*
 * Signals that a sale update completed, with no data.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnSalesServiceEditorListener extends OnServiceErrorListener {
    void onSaleUpdated();
}
