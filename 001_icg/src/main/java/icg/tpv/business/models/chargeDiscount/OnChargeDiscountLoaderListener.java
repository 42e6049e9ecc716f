/*
 * Callbacks for a loaded page of records with its paging counts, or for an error.
 */
package icg.tpv.business.models.chargeDiscount;

import icg.tpv.entities.document.ChargeDiscount;

import java.util.List;

public interface OnChargeDiscountLoaderListener {
    void onChargeDiscountsPageLoaded(List<ChargeDiscount> chargeDiscounts, int currentPage, int totalPages, int totalCount);
    void onException(Exception ex);
}
