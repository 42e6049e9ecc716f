/*
 * Receives loyalty card results: connection checks, alias existence, card loads and saves, balance
 * spends and updates, points, card lists, movement reports and card types. All twelve methods are
 * abstract.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardMovementReport;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnLoyaltyCardServiceListener extends OnServiceErrorListener {
    void onConnectionHasChecked(int connectionStatus);
    void onLoyaltyCardAliasExists(String cardAlias, boolean exists);
    void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard);
    void onLoyaltyCardSaved(LoyaltyCard loyaltyCard);
    /**
     * Carries its own success flag and message, so an unsuccessful spend can also arrive through
     * this callback.
     */
    void onLoyaltyCardBalanceSpent(boolean success, LoyaltyCard loyaltyCard, double balanceSpent, String message);
    void onLoyaltyCardBalanceUpdated(boolean success, LoyaltyCard loyaltyCard, double addedValue);
    void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double points);
    /**
     * There are two list callbacks with similar names, and both are abstract, so an implementer
     * must handle each one.
     */
    void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards);
    void onLoyaltyCardsListLoaded(List<LoyaltyCard> loyaltyCards);
    void onLoyaltyCardMovementReportLoaded(LoyaltyCardMovementReport movementReport);
    void onLoyaltyCardType(LoyaltyCardType loyaltyCardType);
    void onLoyaltyCardTypesList(List<LoyaltyCardType> loyaltyCardTypes);
}
