/*
 * Callbacks through which loyalty card loading reports its results: card lists, a single card, an
 * alias that matches no card, and the card types. It also extends OnExceptionListener.
 */
package icg.tpv.business.models.loyalty.management;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import java.util.List;

public interface OnLoyaltyCardLoaderListener extends OnExceptionListener {
    void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards);
    void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard);
    void onLoyaltyCardNotExist(String cardAlias);
    void onLoyaltyCardTypesLoaded(List<LoyaltyCardType> loyaltyCardTypeList);
    void onLoyaltyCardsLoaded(List<LoyaltyCard> loyaltyCards);
}
