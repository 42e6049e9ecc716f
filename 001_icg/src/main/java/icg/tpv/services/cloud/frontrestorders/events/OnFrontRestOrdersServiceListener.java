/*
 * Order results listener: onOrderAccepted on success, inherited onError on failure, both called
 * from the request thread.
 */
package icg.tpv.services.cloud.frontrestorders.events;

import icg.tpv.entities.portalrest.PortalRestOrderResponse;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnFrontRestOrdersServiceListener extends OnServiceErrorListener {

	void onOrderAccepted(PortalRestOrderResponse response);
}
