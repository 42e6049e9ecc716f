/*
 * Wraps a loyalty card service to check, validate, spend, refund and create voucher cards, and
 * reports each result to one registered listener. Each request method records its kind in
 * currentAction before calling the service; the service calls back into this object, and the
 * callbacks and onError read that field to choose which listener method gets the outcome. Only one
 * pending request is tracked, so starting a new one overwrites the last. Printing a used-voucher
 * ticket is separate: it writes straight to the given printer and returns a PrintResult.
 */
package icg.tpv.business.models.total;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.android.document.receipt.ReceiptDesign;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardMovementReport;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.central.LoyaltyCardService;
import icg.tpv.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class VoucherManager implements OnLoyaltyCardServiceListener{
	
	private final IConfiguration configuration;
    private final User user;
    private final LoyaltyCardService service;
	/**
	 * May be null; most callbacks check it before use.
	 */
	private OnVoucherManagerListener listener;
	public boolean isReadingVoucher = false;
	
	/**
	 * Shared routing state between request methods and service callbacks; most callbacks and
	 * onError reset it to NONE once the result is delivered.
	 */
	private VoucherAction currentAction = VoucherAction.NONE;
	/**
	 * onError checks this before currentAction, so a failed load always reaches
	 * onVoucherCardValidated, whatever action was passed in.
	 */
	private boolean isValidatingCard = false; // true while a card loaded by validateVoucherCard is pending
	
	/**
	 * Codes passed to onVoucherCardValidated; onError passes -1 instead of any of these.
	 */
	public final int ERROR_NONE = 0;
	public final int ERROR_INVALID_CARD = 1;
	public final int ERROR_EXPIRED_CARD = 2;
	public final int ERROR_NO_BALANCE = 3;
	
	@Inject
	public VoucherManager(IConfiguration configuration, User user){
		this.configuration = configuration;
        this.user = user;
        
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        this.service = new LoyaltyCardService(localConfiguration);
        this.service.setOnLoyaltyCardServiceListener(this);
	}
	
	public void setOnVoucherManagerListener(OnVoucherManagerListener listener) {
		this.listener = listener;
	}
	
	//*****************************************************
	//************* CHECK VOUCHER CARD ****************
	//*****************************************************
	
	public void existsLoyaltyCardAlias(String alias) {
		// Set before the call so a failure reported through onError is routed to
		// onVoucherCardExists.
		currentAction = VoucherAction.CHECK_IF_EXISTS;
		service.existsLoyaltyCardAlias(alias);
	}
	
	@Override
	public void onLoyaltyCardAliasExists(String alias, boolean exists) {
		currentAction = VoucherAction.NONE;
		if (listener != null)
			listener.onVoucherCardExists(true, alias, exists, "");
	}
	
	//*****************************************************
	//************* VALIDATE VOUCHER CARD ****************
	//*****************************************************
	
	public void validateVoucherCard(String alias, VoucherAction action) {
		// The action is kept so the load callback can apply action-specific checks and hand it
		// back to the listener.
		currentAction = action;
		isValidatingCard = true;
		service.loadLoyaltyCard(alias);
	}
	
	@Override
	public void onLoyaltyCardLoaded(LoyaltyCard card) {
		// Checks run in order invalid, expired, then balance, and the first failure decides the
		// code; a card both invalid and expired gives ERROR_INVALID_CARD.
		String errorMessage = "";
		boolean isValid = true;
		int errorCode = ERROR_NONE;
		
		if (!card.isValid()) {
			errorMessage = MsgCloud.getMessage("InvalidCard");
			isValid = false;
			errorCode = ERROR_INVALID_CARD;
		} else if (card.isExpired()) {
			errorMessage = MsgCloud.getMessage("ExpiredCard");
			isValid = false;
			errorCode = ERROR_EXPIRED_CARD;
		} else if (currentAction == VoucherAction.SPEND_AMOUNT) { // check if there is balance to spend
			// A null or non-positive balance fails only when the card type has no credit limit
			// amount; a balance of 0 on a type with a credit limit still passes.
			if (card.getBalance() == null || card.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
				if (!card.getLoyaltyCardType().hasCreditLimitAmount()) {
					errorMessage = MsgCloud.getMessage("BalanceIsZero");
					isValid = false;
					errorCode = ERROR_NO_BALANCE;
				}
			}
		}

		if (listener != null)
			listener.onVoucherCardValidated(isValid, currentAction, card, errorMessage, errorCode);
		// Only the validating flag is cleared; currentAction keeps the passed action.
		isValidatingCard = false;
	}

	//*****************************************************
	//************* SPEND AMOUNT *************************
	//*****************************************************
	
	public void spendAmount(UUID uuid, BigDecimal amount, LoyaltyCard card) {
		currentAction = VoucherAction.SPEND_AMOUNT;
		// Uses the seller id, the card's own currency and the current time; the amount is sent as
		// a double.
		service.spendLoyaltyCardBalance(user.getSellerId(), card.getLoyaltyCardId(), uuid, amount.doubleValue(), card.getCurrency().currencyId, new Timestamp((new Date()).getTime()), card);
	}
	
	@Override
	public void onLoyaltyCardBalanceSpent(boolean success, LoyaltyCard card, double amount, String message) {
		// The fallback text matters only on failure, since success passes an empty message.
		if (message == null || message.isEmpty())
			message = MsgCloud.getMessage("LoyaltyServiceNotAvailable");
		
		if (success)
			listener.onVoucherCardBalanceSpent(true, card, new BigDecimal(amount), "");
		else
			listener.onVoucherCardBalanceSpent(false, null, null, message);
	}

	//*****************************************************
	//************* REFUND AMOUNT *************************
	//*****************************************************
	
	public void refundAmount(UUID uuid, DocumentPaymentMean payment, BigDecimal amount, LoyaltyCard card) {
		currentAction = VoucherAction.REFUND_AMOUNT;
		
		Currency fromCurrency = payment.getCurrency();
		Currency toCurrency = card.getCurrency();
		
		// Stays 1 when the card has no currency or both currencies match.
		double rate = 1;
		
		if ((toCurrency != null) && (toCurrency.currencyId != fromCurrency.currencyId)) {
		
			// Card in the default currency takes the payment currency's rate, payment in the
			// default currency takes the inverse of the card's rate, otherwise their ratio;
			// payment rate 2.0 and card rate 4.0 give 0.5.
			if (toCurrency.currencyId == configuration.getDefaultCurrency().currencyId)
				rate = fromCurrency.getExchangeRate().doubleValue();
			else if (fromCurrency.currencyId == configuration.getDefaultCurrency().currencyId)
				rate = 1 / toCurrency.getExchangeRate().doubleValue();
			else
				rate = fromCurrency.getExchangeRate().doubleValue() / toCurrency.getExchangeRate().doubleValue();
		
		}
		
		// The amount stays in the payment currency and is sent with that currency id and the rate;
		// the card id comes from the payment, not the card object.
		service.refundLoyaltyCardBalance(user.getSellerId(), payment.cardId, uuid, amount.doubleValue(), fromCurrency.currencyId, rate, new Timestamp((new Date()).getTime()), card);
	}
	
	@Override
	public void onLoyaltyCardBalanceUpdated(boolean success, LoyaltyCard card, double amount) {
		if (listener != null) {
			switch (currentAction) {
				case REFUND_AMOUNT:
					if (success)
						listener.onVoucherCardBalanceRefund(true, card, new BigDecimal(amount), "");
					else
						listener.onVoucherCardBalanceRefund(false, null, null, MsgCloud.getMessage("LoyaltyServiceNotAvailable"));
					break;
			}
		}
		
		currentAction = VoucherAction.NONE;
	}
	
	//*****************************************************
	//************* CREATE VOUCHER ************************
	//*****************************************************
	
	public void createVoucherCard(int voucherTypeId, UUID giftcardReference, int operationId, double points, BigDecimal amount, String alias) {
		currentAction = VoucherAction.CREATE_VOUCHER;
		// The new card carries only the alias; the service fills in the rest.
		LoyaltyCard card = new LoyaltyCard();
		card.setAlias(alias);

		service.createLoyaltyCard(voucherTypeId, 10, giftcardReference, operationId, points, amount.doubleValue(), 1, card);
	}
	
	@Override
	public void onLoyaltyCardSaved(LoyaltyCard card) {
		if (listener != null)
			listener.onVoucherCardCreated(true, card, "");
		currentAction = VoucherAction.NONE;
	}

	//*****************************************************
	//************* PRINT USED VOUCHER ********************
	//*****************************************************
	
	public PrintResult printUsedVoucher(String voucherCode, String balanceFormatted, String consumedGiftCardCode, PrinterManager printerManager, List<ReceiptDesign> voucherHeaderDesign) {
		
		// Each handled path below sets the status on this object before it is returned.
		PrintResult printResult = new PrintResult();
		
		try{
			Shop shop = configuration.getShop();
			// cols2 and cols2_2 always add up to the full width; 33 columns give 16 and 17, so
			// two-part lines fill the row.
			int totalCols = printerManager.getTotalNumCols();
			int cols2 = totalCols / 2;
			int cols2_2 = cols2 + (totalCols % 2);
			
			printerManager.addLF();
			
			String text;
			// lineType 4 to 10 each pick a shop field; any other type prints an empty bold
			// centered line.
			for (ReceiptDesign receiptDesign : voucherHeaderDesign) {
				text = "";
				switch (receiptDesign.lineType) {
					case 4: text = shop.getTradeName(); break;
					case 5: text = shop.getFiscalId(); break;
					case 6: text = shop.getAddress(); break;
					case 7: text = shop.getCityWithPostalCode(); break;
					case 8: text = shop.getPhone(); break;
					case 9: text = shop.getName(); break;
					case 10: text = shop.getEmail(); break;
				}

				printerManager.add(text, totalCols, Alignment.CENTER, Format.FormatCodes.BOLD);
			}
			
			// The alias block takes priority; the consumed gift card code prints only when alias
			// printing is off and a code is given.
			if( configuration.getPosTypeConfiguration().printVoucherAlias) {
				// we print the voucher alias 
				printerManager.addLine();
				printerManager.add(MsgCloud.getMessage("VoucherReturn"), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE);
				
				printerManager.addEmptyLine(' ');
		    	printerManager.addQRCode(voucherCode);
		    	printerManager.add(voucherCode, cols2, Alignment.LEFT, Format.FormatCodes.BIG_SIZE);
		    	// Voucher code on the left half, today's date on the right half of the same row.
		    	printerManager.add(DateUtils.getDateFromStringFormatted12h(DateUtils.getDateAsString(DateUtils.getCurrentDate(), "dd/MM/yyyy")), cols2_2, Alignment.RIGHT, Format.FormatCodes.BIG_SIZE);
			}else if((consumedGiftCardCode!=null) && (!consumedGiftCardCode.isEmpty())) {
				// we print the consumed gift card code 
				printerManager.addLine();
				printerManager.add(MsgCloud.getMessage("GiftCard"), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE);
				
				printerManager.addEmptyLine(' ');
				printerManager.add(consumedGiftCardCode, printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE);
			}
	    	
	    	if((balanceFormatted!=null) && (!balanceFormatted.isEmpty())) { //we print the balance when one is given
		    	printerManager.addLine();
		    	printerManager.add(MsgCloud.getMessage("Balance"), cols2, Alignment.LEFT, Format.FormatCodes.BIG_SIZE_DOUBLE_WIDTH);
		    	printerManager.add(balanceFormatted, cols2_2, Alignment.RIGHT, Format.FormatCodes.BIG_SIZE_DOUBLE_WIDTH);
	    	}
	    	
	    	printerManager.addEmptyLine(' ');
	    	printerManager.cutPaper();
	
	    	// Lines are buffered until here, so an exception while building them means nothing is
	    	// sent.
	    	printerManager.sendBufferToPrinter(true);
	    	
	    	printResult.setPrintStatus(PrintStatus.PRINT_OK);
	    	
		}catch (MalformedLineException ex){

			printResult.setPrintStatus(PrintStatus.ERROR);
			printResult.setErrorMessage(ex.getMessage());
			
		}catch (DeviceException ex){
			
			// Error codes not listed leave the result's status as it was.
			switch (ex.getErrorCode()){
				case CONNECTION_FAILED:
					//printer cannot be opened
					
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
					break;
					
				case TCP_UNEXPECTED_FIN:
					
					printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
					break;
					
				case PAPER_ROLL_NEAR_END:
					
					printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
					printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
					
					break;
					
				case COVER_OPEN:
				case NO_PAPER_DETECTED:
					
					printResult.setPrintStatus(PrintStatus.NO_PAPER);
					printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
					break;
			}
			
		} finally {
			
			// Closing always runs; a close failure replaces any earlier status, even PRINT_OK.
			if (printerManager!=null) {
				try {
					printerManager.close();
				}catch(DeviceException ex) {
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
				}
			}
		}
		
		return printResult;
	}

	/**
	 * Required by the listener interface; this class ignores these callbacks.
	 */
	@Override
	public void onLoyaltyCardsListLoaded(List<LoyaltyCard> loyaltyCards) {

	}

	@Override
	public void onLoyaltyCardMovementReportLoaded(LoyaltyCardMovementReport movementReport) {

	}

	@Override
	public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCardList) {

	}

	@Override
	public void onLoyaltyCardType(LoyaltyCardType loyaltyCardType) {

	}

	@Override
	public void onConnectionHasChecked(int errorCode) {

	}

	@Override
	public void onLoyaltyCardTypesList(List<LoyaltyCardType> loyaltyCardTypes) {

	}

	@Override
	public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double affectedPoints) {

	}
	
	@Override
	public void onError(String message, StackTraceElement[] callStack, ServiceErrorType serviceErrorType, String extraInformation) {

		// Connection-type errors get one generic network message; other types keep the service's
		// message.
		switch (serviceErrorType){

			case migrating:
			case sqlCommunication:
			case centralConnection:
			case hubConnection:
			case timeOut:
				message = MsgCloud.getMessage("NetworkUnreachable");
				break;
		}
		
        if (listener!=null) {
        	// A pending validation wins over the action switch below.
        	if (isValidatingCard) {
        		listener.onVoucherCardValidated(false, currentAction, null, message, -1);
        	} else {
		        switch (currentAction) {
		        case CHECK_IF_EXISTS:
		        	listener.onVoucherCardExists(false, null, false, message);
		            break;
		        case CREATE_VOUCHER:
		        	listener.onVoucherCardCreated(false, null, message);
		            break;
		        case SPEND_AMOUNT:
		        case SPEND_NEGATIVE_AMOUNT:
		        	listener.onVoucherCardBalanceSpent(false, null, null, message);
		            break;
		        case REFUND_AMOUNT:
		        	listener.onVoucherCardBalanceRefund(false, null, null, message);
		            break;
		        }
        	}
        }
        
        // Both fields are reset so the next request starts with no pending state.
        currentAction = VoucherAction.NONE;
        isValidatingCard = false;
	}
}
