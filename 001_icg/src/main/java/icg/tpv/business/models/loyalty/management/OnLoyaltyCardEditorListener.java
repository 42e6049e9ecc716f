/*
 * Callbacks through which loyalty card editing reports its results, each carrying the card or
 * value concerned; the interface also extends OnExceptionListener.
 */
package icg.tpv.business.models.loyalty.management;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.loyalty.LoyaltyCard;

public interface OnLoyaltyCardEditorListener extends OnExceptionListener {
    void onConnectionHasChecked(int state);
    void onLoyaltyCardAliasExists(String alias, boolean exists);
    void onLoyaltyCardBalanceIncremented(LoyaltyCard loyaltyCard, double increase);
    void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double extraPoints);
    void onLoyaltyCardSaved(LoyaltyCard loyaltyCard);
}
