/*
 * Callbacks through which the editor reports loads, modified-state changes, field changes, saves,
 * deletions and errors.
 */
package icg.tpv.business.models.chargeDiscount;

import icg.tpv.entities.document.ChargeDiscount;

public interface OnChargeDiscountEditorListener {
    void onChargeDiscountLoaded(ChargeDiscount currentChargeDiscount);
    void onChargeDiscountModifiedChanged(boolean isModified);
    void onChargeDiscountChanged(ChargeDiscount currentChargeDiscount);
    void onChargeDiscountSaved();
    void onChargeDiscountDeleted();
    void onException(Exception ex);
}
