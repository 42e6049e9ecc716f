/*
 * Loads loyalty cards and card types from a cloud LoyaltyCardService and passes each asynchronous
 * result on to an OnLoyaltyCardLoaderListener. Loading a card by alias takes two steps:
 * loadLoyaltyCard first asks whether the alias exists, then onLoyaltyCardAliasExists either
 * requests the card or reports that it does not exist. The alias chain, the cached type list and
 * the error path all synchronize on this object, so the loading flag and the cache change under
 * one lock.
 */
package icg.tpv.business.models.loyalty.management;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardMovementReport;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.services.cloud.central.LoyaltyCardService;
import icg.tpv.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LoyaltyCardLoader implements OnLoyaltyCardServiceListener{
	private IConfiguration configuration;
	private OnLoyaltyCardLoaderListener listener;
	/**
	 * True from the alias lookup request until the card is loaded, is found missing, or an error
	 * arrives.
	 */
	private boolean loadingLoyaltyCard;
	private LoyaltyCardService service;
	private List<LoyaltyCardType> loyaltyCardTypes;
	
	@Inject
	public LoyaltyCardLoader(IConfiguration configuration){
		this.configuration = configuration;
		LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
		service = new LoyaltyCardService(localConfiguration);
		service.setOnLoyaltyCardServiceListener(this);		
	}
	
	public void setOnLoyaltyCardLoaderListener(OnLoyaltyCardLoaderListener listener){
		this.listener = listener;	
	}
	
	public void loadLoyaltyCards(int customerId){
		service.loadLoyaltyCard(customerId);
	}
	
	/**
	 * Only the existence check starts here; the card itself is requested in
	 * onLoyaltyCardAliasExists once the service confirms the alias.
	 */
	public void loadLoyaltyCard(String misc){
		synchronized (this) {
			loadingLoyaltyCard = true;
			service.existsLoyaltyCardAlias(misc);
		}
	}
	
	/**
	 * Blocking lookup that skips the existence check and returns whatever the service gives back.
	 */
	public LoyaltyCard loadLoyaltyCardSync(String misc){
		LoyaltyCard loyaltyCard = service.loadLoyaltyCardSync(misc);
		return loyaltyCard;
	}
	
	public void loadLoyaltyCardTypes(){
		service.loadLoyaltyCardTypes();
	}
	
	public LoyaltyCardType loadGiftCardTypeSync(){
		LoyaltyCardType gitfCardType = service.loadGiftCardTypeSync();
		return gitfCardType;
	}
	
	public void loadShopLoyaltyCardTypes(){
		service.loadShopLoyaltyCardTypes();
	}
	
	/**
	 * Returns the list from the last onLoyaltyCardTypesList, or an empty list kept in the field
	 * when none has arrived or a null one did, so it never returns null.
	 */
	public List<LoyaltyCardType> getLoyaltyCardTypes(){
		synchronized (this) {
			if (loyaltyCardTypes == null)
				loyaltyCardTypes = new ArrayList<LoyaltyCardType>();
			
			return loyaltyCardTypes;
		}
	}
	
	@Override
	public void onLoyaltyCardsListLoaded(List<LoyaltyCard> loyaltyCards) {
		if (listener != null)
			listener.onLoyaltyCardsLoaded(loyaltyCards);
	}
	
	@Override
	public void onLoyaltyCardAliasExists(String alias, boolean exists) {
		synchronized (this) {
			// A found alias is loaded by the same string; a missing one clears the flag and ends
			// the chain with onLoyaltyCardNotExist, with the listener called while the lock is
			// held.
			if (exists)
				service.loadLoyaltyCard(alias);
			else{
				loadingLoyaltyCard = false;
				if (listener != null)
					listener.onLoyaltyCardNotExist(alias);
			}
		}
	}
	
	@Override
	public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
		synchronized (this) {
			loadingLoyaltyCard = false;
			
			if (listener != null)
				listener.onLoyaltyCardLoaded(loyaltyCard);
		}
	}
	
	@Override
	public void onLoyaltyCardTypesList(List<LoyaltyCardType> loyaltyCardTypes) {
		synchronized (this) {
			// Replaces the cache with the service's list, which getLoyaltyCardTypes then returns.
			this.loyaltyCardTypes = loyaltyCardTypes;
			
			if (listener != null)
				listener.onLoyaltyCardTypesLoaded(loyaltyCardTypes);
		}
	}
	
	@Override
	public void onError(String message, StackTraceElement[] trace, ServiceErrorType error, String returnMessage) {
		synchronized (this) {
			// Any service error also ends a pending alias lookup before it is reported as an
			// Exception.
			loadingLoyaltyCard = false;	
			CloudConnectionStatusHelper.doConnectionControl(error, returnMessage);
			sendException(new Exception(message));
		}	
	}
	
	private void sendException(Exception ex){
		if (listener != null)
			listener.onException(ex);
	}
	
	//----------------------------------------------------------------------------------------
	
	public void loadCustomerLoyaltyCards(int customerId){
		service.loadCustomerLoyaltyCards(customerId);
	}
	
	/**
	 * Separate from onLoyaltyCardsListLoaded: each forwards to the listener method with the
	 * matching name, so a listener must implement both to get every list result.
	 */
	@Override
	public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards) {
		if (listener != null)
			listener.onLoyaltyCardListLoaded(loyaltyCards);
	}
	
	@Override
	public void onConnectionHasChecked(int connectionStatus) {
		// not used
	}
	
	@Override
	public void onLoyaltyCardBalanceUpdated(boolean success, LoyaltyCard loyaltyCard, double addedValue) {
		// not used	
	}
	
	@Override
	public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
		// not used
	}
	
	@Override
	public void onLoyaltyCardBalanceSpent(boolean success, LoyaltyCard loyaltyCard, double balanceSpent, String message) {
		// not used
	}
	
	@Override
	public void onLoyaltyCardType(LoyaltyCardType type) {
		// not used
	}
	
	@Override
	public void onLoyaltyCardMovementReportLoaded(LoyaltyCardMovementReport loyaltyCardMovementReport) {
		// not used	
	}
	
	@Override
	public void onLoyaltyCardPointsUpdated(LoyaltyCard card, double points){
		// not used
	}
}
