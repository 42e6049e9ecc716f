package icg.tpv.business.models.loyalty.management;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyCard;

/**
 * Answers of the loyalty card management: alias checks, saves, balance top-ups, the connection
 * check and the sale that sells the card.
 */
public interface OnLoyaltyCardControllerListener extends OnExceptionListener {
	void onLoyaltyCardAliasExists(String alias, boolean exists);
	void onLoyaltyCardBalanceIncremented(LoyaltyCard card, double addedBalance);
	void onLoyaltyCardSaved(LoyaltyCard loyaltyCard);
	void onConnectionHasChecked(int connectionStatus);
	void onLoyaltyCardSaleReady(Document document);
}
