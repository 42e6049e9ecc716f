/*
 * Steps GiftCardController asks of its caller: start creating a card or a balance increase, and
 * receive the created card, the balance result or errors.
 */
package icg.tpv.business.models.loyalty.giftCard;

import icg.tpv.entities.loyalty.LoyaltyCard;

public interface OnGiftCardControllerListener {
	public void onException(Exception ex);
	public void startGiftCardCreationProcess(String cardAlias);
	public void onGiftCardCreated(LoyaltyCard loyaltyCard);
	public void startCardBalanceIncrease(LoyaltyCard loyaltyCard);
	public void onCardBalanceLoaded(LoyaltyCard loyaltyCard);
}
