/*
 * Maintains discount reasons: load a filtered page from firstRow, load one by id, save one, or
 * delete one by id. None of these returns a value, so the listener set last is the only declared
 * return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.discountReason.DiscountReasonFilter;
import icg.tpv.services.api.central.events.OnDiscountReasonsServiceListener;

public interface IDiscountReasonsService {
	void loadDiscountReasons(int firstRow, int pageSize, DiscountReasonFilter filter);

	void loadDiscountReason(int discountReasonId);

	void saveDiscountReason(DiscountReason discountReason);

	void deleteDiscountReason(int discountReasonId);

	void setOnDiscountReasonsServiceListener(OnDiscountReasonsServiceListener onDiscountReasonsServiceListener);
}
