/*
 * Callback contract that hands back loaded order-to-receive headers, with failures reported
 * through the inherited exception callback.
 */
package icg.tpv.business.models.orderReceive;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.DocumentHeader;

import java.util.List;

public interface OnReceiveOrderEditorListener extends OnExceptionListener {
	void onOrderToReceiveHeadersLoaded(List<DocumentHeader> result);
}
