/*
 * Callback that MarchOrderProcess calls from its background thread when a march result comes back
 * with state 200.
 */
package icg.tpv.business.models.saleOnHold;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;

import java.util.List;

public interface MarchOrderProcessListener 
{
	void onMarchOrderResult(SaleOnHoldState saleOnHoldState, String errorMessage, List<Document> saleList, LockInfo lockInfo);
}
