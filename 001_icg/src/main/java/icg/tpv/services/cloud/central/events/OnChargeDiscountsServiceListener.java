/*
 * Receives charge-discount results: a page of discounts with page, page count and total count, a
 * single discount, a saved discount's id, or a deletion.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.document.ChargeDiscount;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnChargeDiscountsServiceListener extends OnServiceErrorListener {

    void onChargeDiscountsLoaded(List<ChargeDiscount> chargeDiscounts, int page, int pageCount, int totalCount);

    void onChargeDiscountLoaded(ChargeDiscount chargeDiscount);

    void onChargeDiscountSaved(int chargeDiscountId);

    void onChargeDiscountDeleted();
}
