/*
 * Holds one current loyalty card and turns edits to it into calls on a cloud LoyaltyCardService,
 * whose asynchronous results come back through the service listener methods and are passed on to
 * an OnLoyaltyCardEditorListener. A card is either built by createNewLoyaltyCard or supplied with
 * setCurrentLoyaltyCard; the setters, save, balance update and the balance and points callbacks
 * act on that current card, so one must be set before they run. New cards are created on the
 * service with an exchange rate looked up locally, while existing cards are sent only when marked
 * modified. The asynchronous points methods work out the amount from the card's selected point
 * rules and make the card current, so the later points callback updates it.
 */
package icg.tpv.business.models.loyalty.management;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardMovementReport;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.loyalty.LoyaltyCardTypePoints;
import icg.tpv.services.cloud.central.LoyaltyCardService;
import icg.tpv.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.currency.DaoCurrency;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class LoyaltyCardEditor implements OnLoyaltyCardServiceListener{
	private IConfiguration configuration;
	private OnLoyaltyCardEditorListener listener;
	private LoyaltyCard currentLoyaltyCard;
	private int documentId;
	private LoyaltyCardService service;
	private DaoCurrency daoCurrency;
	private User user;

	@Inject
	public LoyaltyCardEditor(User user, IConfiguration configuration, DaoCurrency daoCurrency){
		this.user = user;
		this.configuration = configuration;
		this.daoCurrency = daoCurrency;
		// The service sends each result back to this editor, which adjusts the current card where
		// needed and passes the result on.
		service = new LoyaltyCardService(configuration.getLocalConfiguration());
		service.setOnLoyaltyCardServiceListener(this);
	}
	
	/**
	 * Starts a fresh card marked new, delivered and enabled for the given customer; cardType must
	 * not be null, since its currency and validity are read.
	 */
	public void createNewLoyaltyCard(int customerId, String customerName, String cardAlias, LoyaltyCardType cardType){
		currentLoyaltyCard = new LoyaltyCard();
		currentLoyaltyCard.setIsDelivered(true);
		currentLoyaltyCard.setIsEnabled(true);
		currentLoyaltyCard.setNew(true);
		currentLoyaltyCard.setCustomerId(customerId);
		
		// A card type currency id above 0 wins; otherwise the configuration's default currency is
		// used, so a type with currency 0 gets the default's id.
		int currencyId = cardType.getCurrencyId() > 0? cardType.getCurrencyId(): configuration.getDefaultCurrency().currencyId;
		
		currentLoyaltyCard.setCurrencyId(currencyId);
		// These setters mark the card modified and set its expiry from the type, so a new card
		// leaves here both new and modified.
		setCardHolder(customerName);
		setCardType(cardType);
		setCardAlias(cardAlias);
	}
	
	public void setCurrentLoyaltyCard(LoyaltyCard loyaltyCard){
		this.currentLoyaltyCard = loyaltyCard;
	}
	
	public void setOnLoyaltyCardEditorListener(OnLoyaltyCardEditorListener listener){
		this.listener = listener;	
	}
			
	public LoyaltyCard getCurrentLoyaltyCard(){
		return currentLoyaltyCard;
	}
	
	/**
	 * Requires a current card; marking it modified is what makes saveCurrentLoyaltyCard send it
	 * when it is not new.
	 */
	public void setCardAlias(String value){
		currentLoyaltyCard.setModified(true);
		currentLoyaltyCard.setAlias(value);	
	}
	
	public void setCardType(LoyaltyCardType loyaltyCardType){
		currentLoyaltyCard.setLoyaltyCardType(loyaltyCardType);
		
		// Expiry is the current time plus the type's validity days; Calendar carries into the next
		// month, so 10 days from the 25th of a 30-day month lands on the 5th.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, loyaltyCardType.getValidityDays());
		
		currentLoyaltyCard.setExpirationDate(new Timestamp(calendar.getTimeInMillis()));
	}

	public void setCardHolder(String value){		
		currentLoyaltyCard.setCardHolder(value);
		currentLoyaltyCard.setModified(true);
	}
	
	public void setDocumentId(int value){
		this.documentId = value;
	}
	
	public void existsCardAlias(String alias){
		service.existsLoyaltyCardAlias(alias);
	}
	
	@Override
	public void onLoyaltyCardAliasExists(String alias, boolean exists) {
		if (listener != null)
			listener.onLoyaltyCardAliasExists(alias, exists);
	}
		
	public void saveCurrentLoyaltyCard(){
		// A new card is created on the service; an existing one is sent only if modified, so
		// saving an unchanged existing card makes no service call and brings no
		// onLoyaltyCardSaved.
		if (currentLoyaltyCard.isNew()){
			int sellerId = user.getSellerId(); 
			Currency currency = getCurrency(currentLoyaltyCard.getCurrencyId());
			// Falls back to a rate of 1 when the currency can't be read, whether the lookup threw
			// or found nothing.
			double currencyChange = currency != null? currency.getExchangeRate().doubleValue(): 1;
			
			service.createLoyaltyCard(sellerId, 1, null, currentLoyaltyCard.getCurrencyId(), currencyChange, 0, currentLoyaltyCard);
		} else {
			if (currentLoyaltyCard.isModified())
				service.updateLoyaltyCardInfo(currentLoyaltyCard);			
		}
	}
	
	/**
	 * Blocking form of the create path: returns the service's result for a new card and null for a
	 * card that is not new, and it doesn't clear the new or modified flags as onLoyaltyCardSaved
	 * does.
	 */
	public LoyaltyCard saveNewLoyaltyCardSync(){
		LoyaltyCard loyaltyCardJustSaved = null;
		
		if (currentLoyaltyCard.isNew()){
			int sellerId = user.getSellerId(); 
			Currency currency = getCurrency(currentLoyaltyCard.getCurrencyId());
			double currencyChange = currency != null? currency.getExchangeRate().doubleValue(): 1;
			
			loyaltyCardJustSaved = service.createLoyaltyCardSync(sellerId, 1, null, currentLoyaltyCard.getCurrencyId(), currencyChange, 0, currentLoyaltyCard);			
		}

		return loyaltyCardJustSaved;
	}
	
	/**
	 * Any exception from the DAO becomes null, so callers only need the null check.
	 */
	private Currency getCurrency(int currencyId) {
		Currency currency = null;
	    try{
	        currency = daoCurrency.getCurrency(currencyId);
	    }
	    catch (Exception e){
	        currency = null;
	    }
	    	    
	    return currency;
	}

	public void updateLoyaltyCardCustomer(LoyaltyCard loyaltyCard){
		service.setLoyaltyCardCustomer(loyaltyCard);
	}	
	
	/**
	 * Makes the given card current before the call, so onLoyaltyCardPointsUpdated later adds the
	 * points to that same card.
	 */
	public void addSalePoints(UUID saleId, LoyaltyCard currentLoyaltyCard, int pointsSpent){
		this.currentLoyaltyCard = currentLoyaltyCard;
		int sellerId = user.getSellerId();
		service.updateLoyaltyCardPoints(sellerId, pointsSpent, saleId, new Timestamp(new Date().getTime()), false, currentLoyaltyCard);	
	}
	
	/**
	 * Unlike the asynchronous form, leaves the current card as it is and returns the service's
	 * boolean result directly.
	 */
	public boolean addSalePointsSync(UUID saleId, LoyaltyCard currentLoyaltyCard, int pointsSpent){
		int sellerId = user.getSellerId();
		return service.updateLoyaltyCardPointsSync(sellerId, pointsSpent, saleId, new Timestamp(new Date().getTime()), false, currentLoyaltyCard);	
	}
	
	public void addSalePoints(UUID saleId, LoyaltyCard loyaltyCard){
		double pointsSpent = 0;
		// Points are the sum of points to redeem times selected units over the card's point rules;
		// rules of 50 points with 2 units and 20 points with 1 unit give 120.
		for (LoyaltyCardTypePoints loyaltyCardTypePoints: loyaltyCard.getLoyaltyCardTypePoints()){
			pointsSpent += loyaltyCardTypePoints.getPointsToRedeem().doubleValue() * loyaltyCardTypePoints.getSelectedUnits();
		}
		this.currentLoyaltyCard = loyaltyCard;
		int sellerId = user.getSellerId();
		service.updateLoyaltyCardPoints(sellerId, pointsSpent, saleId, new Timestamp(new Date().getTime()), false, loyaltyCard);	
	}
	
	public void changePointsByGift(UUID saleId, LoyaltyCard loyaltyCard){
		double pointsSpent = 0;
		for (LoyaltyCardTypePoints loyaltyCardTypePoints: loyaltyCard.getLoyaltyCardTypePoints()){
			// Same sum as addSalePoints but negated, so those rules give -120, and the call passes
			// true instead of false.
			pointsSpent -= loyaltyCardTypePoints.getPointsToRedeem().doubleValue() * loyaltyCardTypePoints.getSelectedUnits();
		}
		this.currentLoyaltyCard = loyaltyCard;
		int sellerId = user.getSellerId();
		service.updateLoyaltyCardPoints(sellerId, pointsSpent, saleId, new Timestamp(new Date().getTime()), true, loyaltyCard);	
	}
	
	@Override
	public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
		// Clearing both flags on the card the service returns keeps a later save of it from
		// creating it again or resending unchanged data.
		loyaltyCard.setModified(false);
		loyaltyCard.setNew(false);
		
		if (listener != null)
			listener.onLoyaltyCardSaved(loyaltyCard);
	}
	
	public void updateCardBalance(UUID saleId, int newCardTypeId, Timestamp expDate, double addedBalance) {
		int sellerId = user.getSellerId();
		// Acts on the current card, which must be set; the service's answer arrives in
		// onLoyaltyCardBalanceUpdated.
		service.updateLoyaltyCardBalance(sellerId, saleId, newCardTypeId, 1, expDate, addedBalance, currentLoyaltyCard);
	}
	
	@Override
	public void onLoyaltyCardBalanceUpdated(boolean success, LoyaltyCard loyaltyCard, double addedValue) {
		// On success the added value is applied to currentLoyaltyCard's balance. The card received
		// from the service is only forwarded.
		if (success)
			currentLoyaltyCard.setBalance(currentLoyaltyCard.getBalance().add(BigDecimal.valueOf(addedValue)));
		
		if (listener != null)
			listener.onLoyaltyCardBalanceIncremented(loyaltyCard, addedValue);
	}
		
	@Override
	public void onLoyaltyCardPointsUpdated(LoyaltyCard card, double points) {
		// Adds the reported points to the current card rather than to the card received, then
		// forwards the received card and amount.
		currentLoyaltyCard.setPoints(currentLoyaltyCard.getPoints().add(new BigDecimal(points)));
		
		sendLoyaltyCardPointsUpdated(card, points);
	}
	
	private void sendLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double points) {
		if (listener != null)
			listener.onLoyaltyCardPointsUpdated(loyaltyCard, points);
	}

	public void checkConnection(int timeoutMilliseconds){
		service.checkConnection(timeoutMilliseconds);
	}
	
	@Override
	public void onConnectionHasChecked(int connectionStatus) {
		if (listener != null)
			listener.onConnectionHasChecked(connectionStatus);
	}
		
	@Override
	public void onError(String message, StackTraceElement[] trace, ServiceErrorType error, String returnMessage) {
		// The error type and return message go to the connection status helper before the listener
		// gets the message wrapped in an Exception; the trace is not passed on.
		CloudConnectionStatusHelper.doConnectionControl(error, returnMessage);
		
		if (listener != null)
			listener.onException(new Exception(message));
	}
	
	@Override
	public void onLoyaltyCardBalanceSpent(boolean success,	LoyaltyCard loyaltyCard, double balanceSpent, String message) {
		// not used
	}

	@Override
	public void onLoyaltyCardTypesList(List<LoyaltyCardType> loyaltyCardTypes) {
		// not used
	}

	@Override
	public void onLoyaltyCardMovementReportLoaded(LoyaltyCardMovementReport loyaltyCardMovementReport) {
		// not used
	}

	@Override
	public void onLoyaltyCardsListLoaded(List<LoyaltyCard> loyaltyCards) {
		// not used
	}

	@Override
	public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards) {
		// not used
	}

	@Override
	public void onLoyaltyCardType(LoyaltyCardType loyaltyCardType) {
		// not used
	}

	@Override
	public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
		// not used
	}	
}
