/*
 * Callbacks through which PortalRestOrdersController reports picked-up orders and failures.
 */
package icg.tpv.business.models.portalRest;

import icg.tpv.entities.document.Document;

public interface OnPortalRestOrdersControllerListener {
	public void onOrderPickedUp(Document document);
	public void onException(Exception ex);
}
