/*
 * Drives the gift card flow at the point of sale over the asynchronous LoyaltyCardService, turning
 * service callbacks into steps for one OnGiftCardControllerListener. The constructor requests the
 * gift card type; checkIfCardExists then asks whether an alias exists, and the answer either loads
 * that card and asks the listener to start a balance increase, or marks a new card and asks the
 * listener to start creation. The caller then calls createNewGiftCard or updateCardBalance, which
 * send the first payment mean's amount and an exchange rate to the service. Alias, loaded card,
 * card type and the in-progress flag are state shared across these calls and callbacks.
 */
package icg.tpv.business.models.loyalty.giftCard;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardMovementReport;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.services.cloud.central.LoyaltyCardService;
import icg.tpv.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.currency.DaoCurrency;

import java.math.BigDecimal;
import java.util.List;

public class GiftCardController implements OnLoyaltyCardServiceListener{
	private LoyaltyCardService cardService;
	private OnGiftCardControllerListener listener;
	
	private String cardAlias= "";
	private LoyaltyCard loyaltyCard;
	/**
	 * Filled asynchronously by onLoyaltyCardType after the constructor's request;
	 * createNewGiftCard refuses to run while it is null.
	 */
	private LoyaltyCardType loyaltyCardType;
	private boolean createNewGiftCard= false;
	/**
	 * Set true on the first alias answer and never set back to false in this class, not even by
	 * resetRegisteredCardAlias.
	 */
	private boolean isCardAliasValidated= false;
	/**
	 * True from the moment a create or balance request is sent until the service reports success
	 * or an error.
	 */
	private boolean isCreatingOrUpdatingBalanceInProgress = false;
	private DaoCurrency daoCurrency;
	private IConfiguration configuration;
	private User user;
	
	//--------------------------------------------------------------------------------------------
	// CONSTRUCTOR
	//--------------------------------------------------------------------------------------------
	@Inject
	public GiftCardController(IConfiguration configuration, User user, DaoCurrency daoCurrency) {
		this.configuration = configuration;
		this.user = user;
		this.daoCurrency = daoCurrency;
		
		cardService= new LoyaltyCardService(configuration.getLocalConfiguration());
		cardService.setOnLoyaltyCardServiceListener(this);
		
		//Se carga el tipo de tarjeta de regalo
		cardService.loadGiftCardType();
	}

	//--------------------------------------------------------------------------------------------
	// LISTENER
	//--------------------------------------------------------------------------------------------
	public void setOnGiftCardControllerListener(OnGiftCardControllerListener listener){
		this.listener= listener;
	}
	
	//--------------------------------------------------------------------------------------------
	// CHECK LOYALTY CARD EXISTENCE
	//--------------------------------------------------------------------------------------------
	public void checkIfCardExists(String cardAlias){
		cardService.existsLoyaltyCardAlias(cardAlias);
	}
	
	@Override
	public void onLoyaltyCardAliasExists(String cardAlias, boolean exists) {
		// Without a listener the answer is dropped entirely and no state changes, including the
		// validated flag.
		if(listener!=null) {
			this.isCardAliasValidated= true;
			
			if(exists) {
				this.cardAlias= cardAlias;
				createNewGiftCard= false;
				
				// SI LA TARJETA EXISTE, SE CARGA LA MISMA
				cardService.loadLoyaltyCard(cardAlias);
			}
			else {
				this.cardAlias= cardAlias;
				createNewGiftCard= true;
				listener.startGiftCardCreationProcess(this.cardAlias);
			}
		}
	}
	
	@Override
	public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
		if(listener!=null) {
			this.loyaltyCard= loyaltyCard;
			
			// The stored card is what updateCardBalance later sends, so a balance update needs
			// this callback to have run first.
			listener.startCardBalanceIncrease(this.loyaltyCard);
		}
	}
	
	//--------------------------------------------------------------------------------------------
	// RESET GIFT CARD DATA
	//--------------------------------------------------------------------------------------------
	public void resetRegisteredCardAlias() {
		// Leaves the validated flag and the loaded card type as they are.
		cardAlias= "";
		createNewGiftCard= false;
		loyaltyCard= null;
	}
	
	//--------------------------------------------------------------------------------------------
	// GETTERS
	//--------------------------------------------------------------------------------------------
	public String getCardAlias() {
		return (cardAlias==null)? "" : cardAlias;
	}
	
	public LoyaltyCard getLoyaltyCard() {
		return this.loyaltyCard;
	}
	
	public boolean isCardAliasExistenceValidated() {
		return this.isCardAliasValidated;
	}
	
	public boolean isCreateNewGiftCard() {
		return this.createNewGiftCard;
	}
	
	public boolean isCreatingOrUpdatingBalanceInProgress() {
		return isCreatingOrUpdatingBalanceInProgress;
	}
	
	//--------------------------------------------------------------------------------------------
	// CREATE GIFT CARD
	//--------------------------------------------------------------------------------------------
	public void createNewGiftCard(Document document, int customerId, String customerNif) {
		// Without the type from the constructor's request the listener gets an exception instead
		// and no card is created.
		if (loyaltyCardType!=null) {
			LoyaltyCard loyaltyCard= new LoyaltyCard();
			
			loyaltyCard.setAlias(cardAlias);
			loyaltyCard.setLoyaltyCardType(loyaltyCardType);
			Currency cardCurrency;
			// A type currency id above zero is looked up locally; zero or less, a failed lookup or
			// a null result all fall back to the document header currency.
			if (loyaltyCardType.getCurrencyId() > 0){
				cardCurrency = getCurrency(loyaltyCardType.getCurrencyId());
			} else
				cardCurrency = document.getHeader().getCurrency(); //Defecto: La misma que la del documento

			if (cardCurrency == null)
				cardCurrency = document.getHeader().getCurrency();

			loyaltyCard.setCurrencyId(cardCurrency.currencyId);
			if(customerId>0) {
				loyaltyCard.setCustomerId(customerId);
				loyaltyCard.setCardHolder(customerNif);
			}
			
			// Only the first payment mean is used, for both currency and amount, so the document
			// must have at least one.
			int documentPaymentCurrencyId = document.getPaymentMeans().get(0).currencyId;
			double exchangeRate = getExchangeRate(document, cardCurrency);

			double documentAmount = document.getPaymentMeans().get(0).getNetAmount().doubleValue();
			// This flag is cleared by onLoyaltyCardSaved, onLoyaltyCardBalanceUpdated and onError.
			isCreatingOrUpdatingBalanceInProgress = true;
			cardService.createLoyaltyCard(user.getSellerId(), 12, document.getHeader().getDocumentId(), documentPaymentCurrencyId, exchangeRate, documentAmount, loyaltyCard);
		}
		else if(listener!=null) {
			listener.onException(new Exception(MsgCloud.getMessage("LoyaltyCardTypeNotAvailable")));
		}
	}

	/**
	 * Turns any DAO exception into null so the caller can fall back to the document currency.
	 */
	private Currency getCurrency(int currencyId) {
		try {
			return daoCurrency.getCurrency(currencyId);
		} catch (Exception e) {
			return null;
		}
	}

	//--------------------------------------------------------------------------------------------
	// UPDATE BALANCE OF EXISTING GIFT CARD
	//--------------------------------------------------------------------------------------------
	public void updateCardBalance(Document document, Currency currency) {
		// Relies on loyaltyCard set by onLoyaltyCardLoaded and treats the passed currency as the
		// card currency; the first payment mean again supplies currency and amount.
		DocumentHeader header= document.getHeader();
		int documentPaymentCurrencyId= document.getPaymentMeans().get(0).currencyId;
		double exchangeRate = getExchangeRate(document, currency);
		
		double documentAmount= document.getPaymentMeans().get(0).getNetAmount().doubleValue();
		isCreatingOrUpdatingBalanceInProgress= true;
		cardService.updateLoyaltyCardBalance(user.getSellerId(), header.getDocumentId(), documentPaymentCurrencyId, exchangeRate, header.getStartDate(), documentAmount, loyaltyCard);
	}

	/**
	 * Returns 1.0 when the card and the first payment mean share a currency. Otherwise it uses the
	 * stored rates against the default currency: card in default currency with payment rate 1.1
	 * gives 1.1; payment in default currency with card rate 0.8 gives 1 / 0.8 = 1.25; neither in
	 * default, with card rate 0.8 and payment rate 1.1, gives 1.25 × 1.1 = 1.375.
	 */
	private double getExchangeRate(Document document, Currency cardCurrency) {
		double exchangeRate = 1.0;

		Currency documentPaymentCurrency = document.getPaymentMeans().get(0).getCurrency();

		if (cardCurrency.currencyId != documentPaymentCurrency.currencyId){

			if (cardCurrency.currencyId == configuration.getDefaultCurrency().currencyId){
				//Le indicamos el cambio de divisa del documento con la divisa por defecto
				exchangeRate = documentPaymentCurrency.getExchangeRate().doubleValue();
			} else if (documentPaymentCurrency.currencyId == configuration.getDefaultCurrency().currencyId){
				//Invertimos el cambio entre divisa por defecto y la tarjeta:
				exchangeRate = 1 / cardCurrency.getExchangeRate().doubleValue();
			} else { //Pero si el documento vá en $US y la tarjeta en £, debemos pasar a (1£==N$US)
				exchangeRate = (1 / cardCurrency.getExchangeRate().doubleValue()) * documentPaymentCurrency.getExchangeRate().doubleValue();
			}

		}
		return exchangeRate;
	}

	//--------------------------------------------------------------------------------------------
	// TO SHOW OR NOT THE MESSAGE THAT THERE IS A GIFT CARD BALANCE PENDING TO BE PAYED
	//--------------------------------------------------------------------------------------------
	public boolean isThereCardBalancePendingToPay() {
		// False when no card is loaded; true only for a strictly negative balance, so zero means
		// nothing pending.
		boolean pendingBalance= false;
		if(loyaltyCard!=null) {
			// SI BALANCE < 0: HAY UN SALDO DE LA TARJETA PENDIENTE DE PAGAR
			int comparison= loyaltyCard.getBalance().compareTo(BigDecimal.ZERO);
			pendingBalance= (comparison<0)? true : false;
		}
		return pendingBalance;
	}
	
	//--------------------------------------------------------------------------------------------
	// ONLOYALTYCARDSERVICE LISTENER METHODS
	//--------------------------------------------------------------------------------------------
	@Override
	public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
		// Cleared before notifying so the listener already sees no request in progress.
		isCreatingOrUpdatingBalanceInProgress= false;
		
		if(listener!=null)
			listener.onGiftCardCreated(loyaltyCard);
	}
	
	@Override
	public void onLoyaltyCardBalanceUpdated(boolean isExceeded, LoyaltyCard loyaltyCard, double balanceToPay) {
		// isExceeded and balanceToPay are not passed on; the listener receives only the updated
		// card.
		isCreatingOrUpdatingBalanceInProgress= false;
		
		if(listener!=null)
			listener.onCardBalanceLoaded(loyaltyCard);
	}

	@Override
	public void onError(String errorText, StackTraceElement[] stackTraceElements, ServiceErrorType type, String url) {
		// Any service error ends the in-progress state, whichever request it came from.
		isCreatingOrUpdatingBalanceInProgress= false;
		
		if(listener!=null)
			listener.onException(new Exception(errorText));
	}

	@Override
	public void onConnectionHasChecked(int netStatus) {}

	@Override
	public void onLoyaltyCardType(LoyaltyCardType loyaltyCardType) {
		this.loyaltyCardType= loyaltyCardType;
	}

	@Override
	public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double balance) {}

	@Override
	public void onLoyaltyCardBalanceSpent(boolean isExceeded, LoyaltyCard loyaltyCard, double balanceToPay, String message) {}

	@Override
	public void onLoyaltyCardMovementReportLoaded(LoyaltyCardMovementReport movementReport) {}

	@Override
	public void onLoyaltyCardsListLoaded(List<LoyaltyCard> loyaltyCardList) {}

	@Override
	public void onLoyaltyCardTypesList(List<LoyaltyCardType> loyaltyCardTypeList) {}
	
	@Override
	public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCardList) {}
}
