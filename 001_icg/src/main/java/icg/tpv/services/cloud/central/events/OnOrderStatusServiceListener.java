/*
 * Receives the OrderStatus of a ready order, alongside OnServiceErrorListener's members.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.hioscreen.OrderStatus;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnOrderStatusServiceListener extends OnServiceErrorListener {
    void onOrderReadyLoaded(OrderStatus orderStatus);
}
