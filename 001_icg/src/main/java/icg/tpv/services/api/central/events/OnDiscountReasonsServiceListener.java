/*
 * Declares discount reason callbacks for a save with its id, a paged list, a single load and a
 * delete. The paged list carries the start index, requested count and total available.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnDiscountReasonsServiceListener extends OnServiceErrorListener {
	void onDiscountReasonSaved(int discountReasonId);
	void onDiscountReasonsLoaded(List<DiscountReason> discountReasons, int startIndex, int requestedCount, int maxAvailableItems);
	void onDiscountReasonLoaded(DiscountReason discountReason);
	void onDiscountReasonDeleted();
}
