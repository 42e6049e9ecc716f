package icg.tpv.business.models.document.documentEditor.paymentMeanEditor;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * This class edits the payment lines of the document held by the SaleEditor given to
 * setDocumentEditor. Every method reads the document through that editor, so it must be set before
 * use. Most lookup errors go to sendException and give null.
 */
public class PaymentMeanEditor
{
    private SaleEditor documentEditor;
    private DocumentPaymentMean lineToDelete;
    private DocumentPaymentMean originalPaymentMean;
    private int startPaymentMean = -1;

    private final DaoPaymentMean daoPaymentMean;
    private final CurrencyChanger currencyChanger;
    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;


    @Inject
    public PaymentMeanEditor(DaoPaymentMean daoPaymentMean,
                             CurrencyChanger currencyChanger,
                             IConfiguration configuration,
                             GlobalAuditManager globalAuditManager)
    {
        this.daoPaymentMean = daoPaymentMean;
        this.currencyChanger = currencyChanger;
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;
    }

    public void setDocumentEditor(SaleEditor documentEditor)
    {
        this.documentEditor = documentEditor;
    }

    private Document getDocument()
    {
        return this.documentEditor.getDocument();
    }

    public DocumentPaymentMeans getPaymentMeans()
    {
        return getDocument().getPaymentMeans();
    }

    private Currency getDocumentCurrency()
    {
        return getDocument().getHeader().getCurrency();
    }

    /********************************************************************************
     ******************************* GET PAYMENT MEAN'S *****************************
     ********************************************************************************/

    private PaymentMean getCashPaymentMean(){
        try{
            return daoPaymentMean.getCashPaymentMean();
        }catch (Exception e){
            documentEditor.sendException(e);
            return null;
        }
    }

    private PaymentMean getCashDroPaymentMean(){
        try{
            return daoPaymentMean.getCashDroPaymentMean();
        }catch (Exception e){
            documentEditor.sendException(e);
            return null;
        }
    }

    private PaymentMean getOnAccountPaymentMean(){
        try{
            return daoPaymentMean.getPaymentMeanById(1000002);
        }catch (Exception e){
            documentEditor.sendException(e);
            return null;
        }
    }

    /**
     * A lookup error counts as visible.
     */
    private boolean isCashVisibleInShop() {
    	try {
			return daoPaymentMean.isCashVisibleInShop();
		} catch (Exception e) {
			//Ignored
			return true;
		}
    }

    /**
     * Unlike the other lookups, errors here are not reported.
     */
    private PaymentMean getCreditPaymentMean(){
        try{
            return daoPaymentMean.getFirstCreditPaymentMean();
        }catch (Exception e){
            return null;
        }
    }

    private PaymentMean getLoyaltyCardPaymentMean(){
        try{
            return daoPaymentMean.getLoyaltyCardPaymentMean();
        }catch (Exception e){
            documentEditor.sendException(e);
            return null;
        }
    }

    private PaymentMean getVoucherPaymentMean(){
        try{
            return daoPaymentMean.getPaymentMeanById(1000003);
        }catch (Exception e){
            documentEditor.sendException(e);
            return null;
        }
    }

    private PaymentMean getPaymentMean(int paymentMeanId){
        try{
            return daoPaymentMean.getPaymentMeanById(paymentMeanId);
        }catch (Exception e){
            documentEditor.sendException(e);
            return null;
        }
    }

    /********************************************************************************
     ******************************* ASSIGN PAYMENT MEAN'S **************************
     ********************************************************************************/

    //assign cash and keep change
    public void assignCashAsPaymentMean(BigDecimal paidAmount){
        if (getDocument() != null){
        	getPaymentMeans().clearAll(); //clear all payment means
            BigDecimal documentNetAmount = getDocument().getHeader().getNetAmount();
            addDefaultPaymentMean(documentNetAmount);

            // An amount different from the net goes through changeAmount. Example: a net of 42.30
            // paid with 50 gives change of 7.70 when the line allows overpayment.
            if (paidAmount.compareTo(documentNetAmount) != 0){
                changeAmount(paidAmount);
            }
        }
    }

    //assign the default payment mean and make the first line the current one
    public DocumentPaymentMean assignCashDroPaymentMean(){
        if (getDocument() != null){
        	getPaymentMeans().clearAll(); //clear all payment means
            addDefaultPaymentMean(getDocument().getHeader().getNetAmount());
    		// The first line becomes current, not the newly added one.
    		getPaymentMeans().changeCurrentPaymentMeanToFirst();

            return getPaymentMeans().getCurrentPaymentMean();
        }

        return null;
    }

    public DocumentPaymentMean assignPaymentGatewayPaymentMean(PaymentMean paymentGatewayPaymentMean){
        if (getDocument() != null){
            getPaymentMeans().clearAll(); //clear all payment means
            return addCustomPaymentMean(getDocument().getHeader().getNetAmount(), paymentGatewayPaymentMean);
        }

        return null;
    }

    public DocumentPaymentMean assignLoyaltyCardPaymentMean(){
        if (getDocument() != null){
            getPaymentMeans().clearAll(); //clear all payment means
            return addCustomPaymentMean(getDocument().getHeader().getNetAmount(), getLoyaltyCardPaymentMean());
        }

        return null;
    }

    public DocumentPaymentMean assignVoucherPaymentMean(){
        if (getDocument() != null){
            getPaymentMeans().clearAll(); //clear all payment means
            return addCustomPaymentMean(getDocument().getHeader().getNetAmount(), getVoucherPaymentMean());
        }

        return null;
    }

    public DocumentPaymentMean assignCustomPaymentMean(int paymentMeanId, BigDecimal amount){
        if (getDocument() != null){
            //keep the payment means when the last one is locked
            if (!getPaymentMeans().isLastPaymentMeanLocked()){
                getPaymentMeans().clearAll(); //clear payment means
            }

            // When the last line is locked, the earlier lines are kept and the new one is added
            // after them.
            PaymentMean paymentMean = getPaymentMean(paymentMeanId);
            if (paymentMean != null){
                return addCustomPaymentMean(amount, paymentMean);
            }
        }

        return null;
    }

    //check if the payment mean amounts is still ok
    public void checkPaymentMeanAmounts(){
    	// This brings the lines back in line with the document net amount. It also runs inside
    	// every calculateDocument call, including the ones made by addDefaultPaymentMean, which it
    	// calls itself. That nested run already sees the newly added line in
    	// getTotalPaymentMeansAmount.
    	if (getDocument() != null){

            // The fixed payment mean is added first, so that its locked amount counts in the total
            // computed below.
            if (getDocument().getHeader().fixedPaymentMeanId > 0) {
                checkFixedPaymentMean(getDocument().getHeader().fixedPaymentMeanId, getDocument().getHeader().fixedPaymentMeanAmount);
            }
    		
            // Three cases follow. In the first, all type 0 lines are in the document currency, the
            // total differs from the net amount and there is no room charge; the lines are
            // adjusted to match. In the second, there is a non-zero net amount or at least one
            // line; only the current line or the change line is touched. In the last, the net
            // amount is zero or a room charge applies and the list is empty; the stored lines of
            // the document are removed.
            BigDecimal documentNetAmount = getDocument().getHeader().getNetAmount();
            BigDecimal totalPaymentMeanAmount = getTotalPaymentMeansAmount();
            DocumentPaymentMean currentPaymentMean;
            DocumentPaymentMean change;
            BigDecimal difference;
            BigDecimal newCurrencyAmount;

            //when the document currencies are all the same
            if(!arePaymentMeansWithDifferentCurrencies() && documentNetAmount.compareTo(totalPaymentMeanAmount) != 0 && !getDocument().getHeader().isRoomCharge) {

    			//when only one payment mean
        		if(getPaymentMeans().getPaymentMeansCount() == 1) {		
        			//check if the payment mean is not locked
        			currentPaymentMean = getPaymentMeans().getCurrentPaymentMean();

        			// A single open line takes the whole net amount. Change, spare amount and tip
        			// are dropped first, and clearChange_Spare_Tip also resets the line amount to
        			// its net.
        			if (currentPaymentMean != null && !currentPaymentMean.isLocked) {
    		        	clearChange_Spare_Tip();
            			
            			currentPaymentMean.setAmount(documentNetAmount);
            			currentPaymentMean.setNetAmount(documentNetAmount);
            			
            			// A line in another currency gets the net amount converted from the
            			// document currency. The result is rounded half up to that currency's
            			// decimals.
            			if(currentPaymentMean.currencyId != getDocumentCurrency().currencyId){
	    	    			currencyChanger.setDefaultCurrency(getDocumentCurrency());
	            			newCurrencyAmount = currencyChanger.getAmountWithOtherCurrency(currentPaymentMean.getNetAmount(), getDocumentCurrency().currencyId, currentPaymentMean.currencyId);
	            	    	newCurrencyAmount = newCurrencyAmount.setScale(currentPaymentMean.getCurrency().decimalCount, RoundingMode.HALF_UP);
		
	            	    	currentPaymentMean.setAmount(newCurrencyAmount);
	            	    	currentPaymentMean.setNetAmount(newCurrencyAmount);
            	    	}
            			
            			currentPaymentMean.setModified(true);

                        updateAutoTipIfApplicable(getCurrentPaymentMean());
        			}else {
    					// When the only line is locked or none is current, a default line for the
    					// remainder is added instead, unless cash is hidden.
    					if (!configuration.getPosTypeConfiguration().hideCash) {
    						//get the default payment mean and add it to the list
                            addDefaultPaymentMean(documentNetAmount.subtract(totalPaymentMeanAmount));
        				}
        			}
    			}else {
    				//When exists more than one payment mean but they are in the same currency
					//and the new amount is different. the list of Payment means are changed.
    				difference = documentNetAmount.subtract(totalPaymentMeanAmount);

    				//when the current payment mean is not locked
        			if (getCurrentPaymentMean() != null && !getCurrentPaymentMean().isLocked) {
    					//clear change or spare amount
    					if (getPaymentMeans().existsChange()) {
    						// At most one of change or spare amount is cleared. The whole
    						// difference then goes onto the current open line. Example: a net
    						// amount of 100 against lines totalling 90 adds 10 to the current
    						// line.
    						getPaymentMeans().clearChange();
    					} else if (getPaymentMeans().existsSpareAmount()) {
    						getPaymentMeans().clearSpareAmount();
    					}

    	            	//if the payment mean has not tip support or the total payment amount is 0 it must clear the tips.
    		        	if(!getCurrentPaymentMean().isTipSupported() || (totalPaymentMeanAmount.compareTo(BigDecimal.ZERO) == 0)) {
    		        		getPaymentMeans().clearTip();
    		        	}

    		        	//the new difference of amount must be changed to the old currency if it is necessary 
	    				if (getCurrentPaymentMean().currencyId != getDocumentCurrency().currencyId) {
	    					// The difference is in the document currency. It is converted into the
	    					// current line's currency before it is added.
	    					currencyChanger.setDefaultCurrency(getDocumentCurrency());
	    	            	difference = currencyChanger.getAmountWithOtherCurrency(difference, getDocumentCurrency().currencyId, getCurrentPaymentMean().currencyId);
	    	            	difference = difference.setScale(getCurrentPaymentMean().getCurrency().decimalCount, RoundingMode.HALF_UP); //set the correct number of decimals
	    				}
	    				
    					//change the amount to the current payment mean.
		            	getCurrentPaymentMean().setNetAmount(getCurrentPaymentMean().getNetAmount().add(difference));
		            	// Amount is set equal to the new net here, without any tip that remains.
		            	getCurrentPaymentMean().setAmount(getCurrentPaymentMean().getNetAmount());
		            	
		            	getCurrentPaymentMean().setModified(true);

                    } else if (getDocument().getHeader().serviceTypeId == 3 && getDocument().getPaymentMeans().size() == 0) {
                        // If there is no payment method, we assign the default credit payment method
                        PaymentMean creditPaymentMean = getCreditPaymentMean();
                        // This runs when no open current line exists and the document has no lines
                        // at all, for service type 3 or 6. The first credit payment mean is used,
                        // falling back to the default one. Errors from the credit lookup are not
                        // reported.
                        if (creditPaymentMean != null) {
                            addCustomPaymentMean(difference, creditPaymentMean);
                        } else {
                            //get the default payment mean and add it to the list
                            addDefaultPaymentMean(difference);
                        }
                    } else if (getDocument().getHeader().serviceTypeId == 6 && getDocument().getPaymentMeans().size() == 0) {
                        // If there is no payment method, we assign the default credit payment method
                        PaymentMean creditPaymentMean = getCreditPaymentMean();
                        if (creditPaymentMean != null) {
                            addCustomPaymentMean(difference, creditPaymentMean);
                        } else {
                            //get the default payment mean and add it to the list
                            addDefaultPaymentMean(difference);
                        }
    				} else if (hasDefaultPaymentMean()) {
                        //get the default payment mean and add it to the list
                        addDefaultPaymentMean(difference);
    				}

                    updateAutoTipIfApplicable(getCurrentPaymentMean());
				}
    		}else if (((documentNetAmount.compareTo(BigDecimal.ZERO) != 0) && !getDocument().getHeader().isRoomCharge) ||  !getPaymentMeans().isEmpty()) {
				//if there is not current payment mean
				if (getCurrentPaymentMean() == null){
					//change the current payment mean to the last line
					getPaymentMeans().changeCurrentPaymentMeanToLast();
    			}else if (getPaymentMeans().existsChange() && arePaymentMeansWithDifferentCurrencies() && (documentNetAmount.compareTo(totalPaymentMeanAmount) != 0) && !getDocument().getHeader().isRoomCharge){
    				//when exists change line and the amount of payment mean is modified
                    //then the difference must be change from the line change.
    				change = getPaymentMeans().getChangeLine();
	                // With type 0 lines in several currencies, the change line absorbs the
	                // difference instead of a payment line. Example: a net amount of 100 against a
	                // converted total of 110 gives a difference of -10, so the change grows by 10.
	                if (change != null) {
	                	difference = documentNetAmount.subtract(totalPaymentMeanAmount);
    					change.setAmount(change.getAmount().subtract(difference));
    					change.setNetAmount(change.getNetAmount().subtract(difference));
    					change.setModified(true); //the line is modified
    				}
    			}
    		} else { //Total == 0 and no paymentMeans, therefore we remove payment means
                // This is reached only when the net amount is zero or a room charge applies and
                // the list is empty. The stored lines are deleted by document id.
                globalAuditManager.audit("TOTAL - DELETE PAYMENT MEANS", "Deleting payment means. Total is Zero", getDocument());
                daoPaymentMean.removePaymentMeans(getDocument().getHeader().getDocumentId()); //delete payment means
    		}
    	}
    }

    //add the fixed payment mean at the end of the list when it is not already locked with the same amount
    public void checkFixedPaymentMean(int fixedPaymentMeanId, BigDecimal fixedPaymentMeanAmount) {
		boolean found = false;
		for(DocumentPaymentMean paymentMean:getPaymentMeans()) {
			//if exists a locked payment mean with the same id and amounts then is not necessary to add the payment mean
			if(paymentMean.type == DocumentPaymentMeans.TENDER && paymentMean.paymentMeanId == fixedPaymentMeanId && paymentMean.getNetAmount().compareTo(fixedPaymentMeanAmount) == 0 && paymentMean.isLocked) {
				// Only a locked addition line (type 0) with the same id and the same net amount
				// counts. An unlocked match, or a match with another amount, leads to another
				// fixed line being added.
				found = true;
			}
		}
		
		if(!found) {
			PaymentMean fixedPaymentMean = getPaymentMean(fixedPaymentMeanId);
			
			if(fixedPaymentMean != null) {
				// The fixed line is locked, in the document currency at rate 1.0, so the
				// adjustments in this class skip it.
				DocumentPaymentMean newLine = getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
			    newLine.paymentMeanId = fixedPaymentMean.paymentMeanId;
			    newLine.isCreditPaymentMean = fixedPaymentMean.isCredit;
			    newLine.setPaymentMeanName(fixedPaymentMean.getName());
			    newLine.setCurrency(getDocumentCurrency());
			    newLine.exchangeRate = 1.0;
			    newLine.setNetAmount(fixedPaymentMeanAmount);
			    newLine.setAmount(fixedPaymentMeanAmount);
			    newLine.isLocked = true;
			}
		}
	}
    
    public DocumentPaymentMean addPaymentMean(int paymentMeanId, BigDecimal amount)
    {
    	PaymentMean paymentMean;
    	// The line is added and made current even when the id is not found. In that case it keeps
    	// whatever addNewLine gave it.
    	DocumentPaymentMean newLine = getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
    	
    	paymentMean = getPaymentMean(paymentMeanId);
    	
    	if(paymentMean != null)
    	{
		    newLine.paymentMeanId = paymentMean.paymentMeanId;
		    newLine.isCreditPaymentMean = paymentMean.isCredit;
		    newLine.setPaymentMeanName(paymentMean.getName());
		    newLine.setCurrency(getDocumentCurrency());
		    newLine.exchangeRate = 1.0;
		    newLine.setNetAmount(amount);
		    newLine.setAmount(amount);
    	}
    	
    	changeCurrentPaymentMean(newLine);

    	return newLine;
    }

    /**
     * The auto tip is a percentage of the net amount, or of net minus taxes when
     * calculateBeforeTaxes is set, less the charges and discounts total. It is zero when tips or
     * auto tip are off. Example: a net of 110 with taxes of 10, computed before taxes with no
     * charges at 10 percent, gives 10.00.
     */
    private BigDecimal getAutoTipValue() {
        if (configuration.getPosTypeConfiguration().useTip && configuration.getPosTypeConfiguration().applyAutoTip) {
            double tipCalculation = configuration.getPosTypeConfiguration().calculateBeforeTaxes ?
                    getDocument().getHeader().getNetAmount().subtract(getDocument().getHeader().getTaxesAmount()).doubleValue() :
                    getDocument().getHeader().getNetAmount().doubleValue();

            tipCalculation -= getDocument().getTotalChargesDiscountsAmount().doubleValue();
            double autoTipAmount = tipCalculation * configuration.getPosTypeConfiguration().tipPercentage / 100.0;

            // The value goes through double arithmetic and is rounded half up to 2 decimals,
            // whatever the currency's decimal count is.
            return new BigDecimal(autoTipAmount)
                    .setScale(2, RoundingMode.HALF_UP);
        }

        return BigDecimal.ZERO;
    }

    /**
     * The auto tip applies only to the first line, and only when that line supports overpayment.
     * isEditing moves from the current line to this one while changeTip runs, then moves back.
     */
    private void updateAutoTipIfApplicable(DocumentPaymentMean documentPaymentMean) {
        if(configuration.getPosTypeConfiguration().useTip && configuration.getPosTypeConfiguration().applyAutoTip) {
            if(documentPaymentMean.isOverPaymentSupported &&
                    (getPaymentMeans().indexOf(documentPaymentMean) == 0)) {
                DocumentPaymentMean oldPaymentMean  = getCurrentPaymentMean();
                oldPaymentMean.isEditing = false;
                documentPaymentMean.isEditing = true;
                changeTip(getAutoTipValue());
                documentPaymentMean.isEditing = false;
                oldPaymentMean.isEditing = true;
            }
        }
    }
    
    public void cancelPaymentMeans()
    {
    	//delete not locked payment mean's 
    	if((getDocument() != null) && !getDocument().getHeader().isClosed)
    	{
    		clearTransactionIfNecesary();
    		getPaymentMeans().deleteNotLockedPaymentMeans();
    	}
    }

	private void clearTransactionIfNecesary() {
		if (getPaymentMeans().size() == 1){
			DocumentPaymentMean paymentMean = getPaymentMeans().get(0);
			// The transaction id is cleared only when a single line is left, the first default
			// payment mean recorded was id 1000000, and the line now has another id.
			if (paymentMean.transactionId != null && startPaymentMean == 1000000 && paymentMean.paymentMeanId != 1000000){
				paymentMean.transactionId = null;
			}
		}
	}
    
    /**
     * This sums the addition lines (type 0) and subtracts the subtraction lines (type 1). Each
     * line is converted to the document currency when needed, and the result is rounded half up to
     * the document decimals. Example: a 50.00 line and a 7.70 change line give 42.30.
     */
    public BigDecimal getTotalPaymentMeansAmount()
    {
    	BigDecimal netAmount = BigDecimal.ZERO;

    	currencyChanger.setDefaultCurrency(getDocumentCurrency());

    	for (DocumentPaymentMean paymentMean: getPaymentMeans()) {
            if (paymentMean.type == DocumentPaymentMeans.TENDER) { //this are addition
                //when the payment mean is in the same currency it must be added to the total
            	if(paymentMean.currencyId == getDocumentCurrency().currencyId) {
            		netAmount = netAmount.add(paymentMean.getNetAmount());
            	}else {//the payment mean is in different currency and it must be added converted.
            		netAmount = netAmount.add(currencyChanger.getAmountWithOtherCurrency(paymentMean.getNetAmount(), paymentMean.currencyId, getDocumentCurrency().currencyId));
            	}
            } else if (paymentMean.type == DocumentPaymentMeans.CHANGE) { //this are substractions
            	if(paymentMean.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {//when is different than zero it must be subtracted.
            		if(paymentMean.currencyId == getDocumentCurrency().currencyId) {//when is in the same currency
            			netAmount = netAmount.subtract(paymentMean.getNetAmount());
            		}else {//the change is in different currency and it must be subtracted converted
            			netAmount = netAmount.subtract(currencyChanger.getAmountWithOtherCurrency(paymentMean.getNetAmount(), paymentMean.currencyId, getDocumentCurrency().currencyId));
            		}
            	}
            }
        }

    	netAmount = netAmount.setScale(getDocumentCurrency().decimalCount, RoundingMode.HALF_UP);
    	
    	return netAmount;
    }

    /**
     * Only type 0 lines are checked. A change line in another currency alone does not make this
     * true.
     */
    private boolean arePaymentMeansWithDifferentCurrencies() {
    	
    	for (DocumentPaymentMean paymentMean : getPaymentMeans()){
    		//if the line is a payment mean and not has the same currency as the document
    		if(paymentMean.type == DocumentPaymentMeans.TENDER && paymentMean.currencyId != getDocumentCurrency().currencyId)
    			return true;
    	}
		return false;
	}

	/********************************************************************************
     **************************** PAYMENT MEANS METHOD's ****************************
     ********************************************************************************/

    //add the default payment mean as a line to the payment mean list and get calculate the document
    //to add the new payment mean
    private void addDefaultPaymentMean(BigDecimal amount) {
        //get the default payment mean and add it to the list
        addDefaultPaymentMean(amount, getDefaultPaymentMeanOrLastPaymentMeanNotLocked());
    }
        
    /**
     * With no payment mean available, no line is added but the document is still recalculated.
     */
    private void addDefaultPaymentMean(BigDecimal amount, PaymentMean paymentMean){
        if (paymentMean == null) {
            calculateDocument();
            return;
        }

        DocumentPaymentMean newLine = getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
        // The new line becomes current first, because setPaymentMean works on the current line.
        changeCurrentPaymentMean(newLine);
        setPaymentMean(paymentMean);
        newLine.setCurrency(getDocumentCurrency());
        newLine.exchangeRate = getDocumentCurrency().getExchangeRate().doubleValue();
        newLine.isCreditPaymentMean = paymentMean.isCredit; //this is not calculated from the documentSummary
	    newLine.setNetAmount(amount);
	    calculateDocument(); //recalculate the document with the new change

	    // Amount is taken after the recalculation, as the net plus whatever tip the line then
	    // holds.
	    newLine.setAmount(newLine.getNetAmount().add(newLine.getTipAmount()));
	    
	    // startPaymentMean keeps the id of the first default line added through this editor. Later
	    // lines do not change it.
	    if(startPaymentMean <= 0) {
	    	startPaymentMean = paymentMean.paymentMeanId;
	    }
    }

    public void lockOnAccountPaymentMean(BigDecimal amount) {
        PaymentMean onAccountPaymentMean = getOnAccountPaymentMean();

        if(onAccountPaymentMean != null) {
            DocumentPaymentMean newLine = getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
            newLine.paymentMeanId = onAccountPaymentMean.paymentMeanId;
            newLine.isCreditPaymentMean = onAccountPaymentMean.isCredit;
            newLine.setPaymentMeanName(onAccountPaymentMean.getName());
            newLine.isOverPaymentSupported = onAccountPaymentMean.supportOverPayment;
            newLine.overPaymentType = onAccountPaymentMean.overPaymentType;
            newLine.setCurrency(getDocumentCurrency());
            newLine.exchangeRate = 1.0;
            newLine.setNetAmount(amount);
            newLine.setAmount(amount);
            newLine.isLocked = true;
        }
    }

    //add the customer payment mean as a line to the payment mean list and get calculate the document
    private DocumentPaymentMean addCustomPaymentMean(BigDecimal amount, PaymentMean newPaymentMean){
        DocumentPaymentMeans paymentMeans = getPaymentMeans();

        DocumentPaymentMean newLine = paymentMeans.addNewLine(DocumentPaymentMeans.TENDER);
        
        changeCurrentPaymentMean(newLine);
        // Net is set before setPaymentMean so that its minimum-amount check sees the requested
        // amount.
        newLine.setNetAmount(amount);

        // When setPaymentMean refuses, the new line stays in the list and null is returned.
        if (!setPaymentMean(newPaymentMean)){
            return null;
        }

        newLine.setCurrency(getDocumentCurrency());
        newLine.exchangeRate = 1.0;
        newLine.isCreditPaymentMean = newPaymentMean.isCredit; //this is not calculated from the documentSummary
	    // The line is locked only when it is the header's fixed payment mean.
	    newLine.isLocked = newPaymentMean.paymentMeanId == getDocument().getHeader().fixedPaymentMeanId ?
                true : false;
        newLine.setAmount(amount.add(newLine.getTipAmount()));

        //calculate the document only when the document totals is other than zero
        if(getDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
        	// The document is recalculated only for a non-zero net amount. The line amount above
        	// already includes its tip.
        	calculateDocument(); 
        }

        return newLine;
    }

    //get the default payment mean or get the cash payment mean if exists
    private PaymentMean getDefaultPaymentMean()
    {
        PaymentMean paymentMean = null;

        // When the configuration returned by getCashdroConfiguration is active, its payment mean
        // comes first and cash second. hideCash removes the cash option in both cases, so this can
        // return null.
        if (configuration.getCashdroConfiguration().isActive()) {
            paymentMean = getCashDroPaymentMean();

            //if there is no cashdro payment mean and the cash is not hidden
            if (paymentMean == null && !configuration.getPosTypeConfiguration().hideCash) {
                paymentMean = getCashPaymentMean();
            }
        } else if (!configuration.getPosTypeConfiguration().hideCash) {
            paymentMean = getCashPaymentMean();
        }

        return paymentMean;
	}

    //get the default payment mean or the last payment mean not locked if exists
    private PaymentMean getDefaultPaymentMeanOrLastPaymentMeanNotLocked(){
        PaymentMean paymentMean = getDefaultPaymentMean();

        // Without a default, the payment mean of the last line is reused, but only when that line
        // is not locked.
        if (paymentMean == null && !getPaymentMeans().isLastPaymentMeanLocked()){
            DocumentPaymentMean lastLine = getPaymentMeans().getLastLine();
            if (lastLine != null){
                paymentMean = getPaymentMean(lastLine.paymentMeanId);
            }
        }

        return paymentMean;
    }

    /**
     * This makes the same decision as getDefaultPaymentMean without keeping the result.
     */
    private boolean hasDefaultPaymentMean() {
        if (configuration.getCashdroConfiguration().isActive()) {
            if (getCashDroPaymentMean() != null) {
                return true;
            }
            if (!configuration.getPosTypeConfiguration().hideCash) {
                return getCashPaymentMean() != null;
            }
        } else if (!configuration.getPosTypeConfiguration().hideCash) {
            return getCashPaymentMean() != null;
        }

        return false;
    }

    /********************************************************************************
     **************************** CHANGE METHODS AMOUNTS's ENY CURRENCY *************
     ********************************************************************************/

    public void changeCurrency(Currency newCurrency){
    	DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
    	int oldCurrencyId = currentPaymentMean.currencyId;
    	int newCurrencyId = newCurrency.currencyId;
    	BigDecimal newAmount;

    	//First case if there is only one payment mean and it is used to return money to the 
    	// client and the currency is changed to the document by default we have to change it 
    	// to its initial conditions, that is the amount is the same as the document.
    	if (newCurrencyId == getDocumentCurrency().currencyId && 
    			getPaymentMeans().getPaymentMeansCount() == 1 &&
    			!getPaymentMeans().existsTip() &&
    			!getPaymentMeans().existsChange()) {

    		// When switching back to the document currency with a single line and no tip or
    		// change, the line is reset to the header net amount instead of being converted back.
    		BigDecimal netAmount = getDocument().getHeader().getNetAmount();
            currentPaymentMean.setAmount(netAmount);
            currentPaymentMean.setNetAmount(netAmount);
    		currentPaymentMean.currencyId = newCurrencyId;
            currentPaymentMean.setCurrency(newCurrency);
            currentPaymentMean.exchangeRate = newCurrency.getExchangeRate().doubleValue();
            currentPaymentMean.setModified(true);
    	} //when the current payment mean is not locked and the current payment mean
        //currency and the new curency are not the same.
        else if (!currentPaymentMean.isLocked && oldCurrencyId != newCurrencyId){
            currentPaymentMean.currencyId = newCurrencyId;
            currentPaymentMean.setCurrency(newCurrency);
            currentPaymentMean.exchangeRate = currencyChanger.getExchangeRate(newCurrency);

            BigDecimal newNetAmount;
            BigDecimal tipAmount = BigDecimal.ZERO;

            //set document currency amount to current currency amount
            if(newCurrencyId == getDocumentCurrency().currencyId && getPaymentMeans().getPaymentMeansCount() == 1){
            	// With one line switched to the document currency, the header total is used
            	// directly. This avoids the rounding of a round-trip conversion.
            	newNetAmount = getDocument().getHeader().getNetAmount();
            }else{
            	newNetAmount = currencyChanger.getAmountWithOtherCurrency(currentPaymentMean.getNetAmount(), oldCurrencyId, newCurrencyId);
            	// The amount is rounded up, so the converted amount is never below the exact
            	// value. Example: 10.001 at 2 decimals becomes 10.01. The tip below is rounded
            	// half up.
            	newNetAmount = newNetAmount.setScale(newCurrency.decimalCount, RoundingMode.UP); //set the correct number of decimals
            }
            currentPaymentMean.setNetAmount(newNetAmount);
            currentPaymentMean.setModified(true); //modified the payment mean line

            //if there are tip amount we calculate it too
            if(getPaymentMeans().existsTip()){
                tipAmount = getPaymentMeans().getTipAmount();                
                tipAmount = currencyChanger.getAmountWithOtherCurrency(tipAmount, oldCurrencyId, newCurrencyId);
                tipAmount = tipAmount.setScale(newCurrency.decimalCount, RoundingMode.HALF_UP); //set the correct number of decimals
                getPaymentMeans().setTipAmount(tipAmount, currentPaymentMean);
            }

            //get the change amount or the payment mean amount if there is no change
            if(!getPaymentMeans().existsChange()){
            	// Without change, the amount is the net plus the converted tip. With change, the
            	// previous amount is converted on its own and rounded up.
            	newAmount = newNetAmount.add(tipAmount);
            } else {
            	newAmount = currentPaymentMean.getAmount();
            	newAmount = currencyChanger.getAmountWithOtherCurrency(newAmount, oldCurrencyId, newCurrencyId);
                newAmount = newAmount.setScale(newCurrency.decimalCount, RoundingMode.UP); //set the correct number of decimals
            }
            
            currentPaymentMean.setAmount(newAmount);
            
            //change the change amount
            if(getPaymentMeans().getChangeLine() != null) {
            	if(newCurrencyId != getPaymentMeans().getChangeLine().currencyId && getPaymentMeans().existsChange()) {
            		// The change line's net equals the change amount when its currency differs
            		// from the new one. It is zero when they match.
            		getPaymentMeans().setChangeNetAmount(getPaymentMeans().getChangeAmount());
            	} else if(newCurrencyId == getPaymentMeans().getChangeLine().currencyId && getPaymentMeans().existsChange()){
                    getPaymentMeans().setChangeNetAmount(BigDecimal.ZERO);
            	}
            }
        }
        
    	documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, currentPaymentMean);
    }

    public void changeCurrencyOfChange(Currency newCurrency){
    	DocumentPaymentMean change = getPaymentMeans().getChangeLine();
    	
    	//if change exists and it is in another currency
        if(change != null && change.currencyId != newCurrency.currencyId){        
	        currencyChanger.setDefaultCurrency(getDocumentCurrency());

	        BigDecimal newAmount = currencyChanger.getAmountWithOtherCurrency(change.getAmount(), change.currencyId, newCurrency.currencyId);
        	// The converted change is rounded down, to the current line's decimals rather than the
        	// new currency's.
        	newAmount = newAmount.setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.DOWN); //set the correct number of decimals

        	change.setCurrency(newCurrency);
	        change.currencyId = newCurrency.currencyId;
	        change.exchangeRate = currencyChanger.getExchangeRate(newCurrency);
	        change.setAmount(newAmount); 
	        // The paying line is read at index lineNumber - 2. That is the line just before the
	        // change, given 1-based line numbers that follow list order. Example: change line 3
	        // reads index 1, which is line 2.
	        int currencyId = getPaymentMeans().get(change.lineNumber - 2).currencyId;
	        
	        change.setNetAmount(newAmount);
	        
	        //When the payment mean who turns the change has a different currency it must changed to the same value of the change.
	        if(newCurrency.currencyId != currencyId) {
	        	getPaymentMeans().get(change.lineNumber - 2).setNetAmount(getPaymentMeans().get(change.lineNumber - 2).getAmount());
	        }
	        
	        change.setModified(true);
        }
    }
    
    public void changeCurrentPaymentMean(DocumentPaymentMean newPaymentMean){
    	getPaymentMeans().changeCurrentPaymentMean(newPaymentMean);
    }
    
    public DocumentPaymentMean getCurrentPaymentMean(){
    	return getPaymentMeans().getCurrentPaymentMean();
    }
    
    public boolean isCreditPaymentMean(int paymentMeanId) {
    	boolean isCreditPaymentMean = false;
    	
    	// Lookup errors give false.
    	try {
			PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
			
			if(paymentMean != null && paymentMean.isCredit) {
				isCreditPaymentMean = true;
			}
		} catch (Exception e) { }
    	
    	return isCreditPaymentMean;
    }
    
    public void setPaymentMean(int paymentMeanId) {
    	PaymentMean paymentMean;
    	
    	try {
			paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
			
			if(paymentMean != null)
				setPaymentMean(paymentMean);
		} catch (Exception e) {
			documentEditor.sendException(e);
		}
    }
    
    public void setPaymentMeanToDefault(DocumentPaymentMean paymentMeanToChange)
	{
    	PaymentMean defaultPaymentMean;
		
    	// Locked lines are left alone. Without a default payment mean, the current line is deleted
    	// when cash is shown; otherwise the line passed in is deleted.
    	if(!paymentMeanToChange.isLocked)
        {
			defaultPaymentMean = getDefaultPaymentMean();
			
			if(defaultPaymentMean != null)
			{
				paymentMeanToChange.paymentMeanId = defaultPaymentMean.paymentMeanId;
				paymentMeanToChange.isCreditPaymentMean = defaultPaymentMean.isCredit;
				paymentMeanToChange.setPaymentMeanName(defaultPaymentMean.getName());
				paymentMeanToChange.isOverPaymentSupported = defaultPaymentMean.supportOverPayment;
				paymentMeanToChange.overPaymentType = defaultPaymentMean.overPaymentType;
				paymentMeanToChange.paymentMeanChargeDiscountType = defaultPaymentMean.typeOfChargeDiscount;
				paymentMeanToChange.paymentMeanChargeDiscountValue = defaultPaymentMean.chargeOrDiscountValue;
				paymentMeanToChange.setModified(true);
				calculateDocument();

                updateAutoTipIfApplicable(getCurrentPaymentMean());
			}
			else
			{
				deletePaymentMean(!configuration.getPosTypeConfiguration().hideCash ? getCurrentPaymentMean() : paymentMeanToChange);
			}
		}
	}
    
    /**
     * The tip is cleared and the document recalculated even when setPaymentMean refused the
     * change.
     */
    public void setCurrentPaymentMeanToDefault()
    {
    	//set the payment mean to the default
    	PaymentMean defaultPaymentMean = getDefaultPaymentMean();
    	if (defaultPaymentMean != null) {
    		setPaymentMean(defaultPaymentMean);
    	}

        clearChange_Spare_Tip();
        
        //recalculate the document and review the change and other values
        calculateDocument();

        updateAutoTipIfApplicable(getCurrentPaymentMean());
    }
     
    public void saveOperationIdInCurrentPaymentMean(int newCardDroId, long operationId)
    {
    	DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
    	if(currentPaymentMean != null)
        {
    		currentPaymentMean.cashdroId = newCardDroId;
    		currentPaymentMean.transactionId = String.valueOf(operationId);
			currentPaymentMean.setModified(true);
		}
    }

    /**
     * This copies the id, name, credit and overpayment fields onto the current line. There is no
     * validation, recalculation or event.
     */
    public void setPaymentMeanWithoutChecks(PaymentMean selectedPaymentMean) {
        DocumentPaymentMean paymentMeanToChange = getCurrentPaymentMean();

        paymentMeanToChange.paymentMeanId = selectedPaymentMean.paymentMeanId;
        paymentMeanToChange.isCreditPaymentMean = selectedPaymentMean.isCredit;
        paymentMeanToChange.setPaymentMeanName(selectedPaymentMean.getName());
        paymentMeanToChange.isOverPaymentSupported = selectedPaymentMean.supportOverPayment;
        paymentMeanToChange.overPaymentType = selectedPaymentMean.overPaymentType;
        paymentMeanToChange.setModified(true);
    }
    
    public boolean setPaymentMean(PaymentMean selectedPaymentMean){
    	return setPaymentMean(selectedPaymentMean, true, true);
    }

    public boolean setPaymentMeanKeepingTip(PaymentMean selectedPaymentMean){
        return setPaymentMean(selectedPaymentMean, true, false);
    }
    
    public boolean setPaymentMean(PaymentMean selectedPaymentMean, boolean includeChargeDiscount){
    	return setPaymentMean(selectedPaymentMean, includeChargeDiscount, true);
    }
    
    /**
     * This validates a payment mean and applies it to the current line. It returns false when
     * there is no current line, the id is the same, the line is locked, or a check below fails.
     * Steps taken before a failing check stay applied.
     */
    public boolean setPaymentMean(PaymentMean selectedPaymentMean, boolean includeChargeDiscount, boolean keepAutoTip){

        // The snapshot is taken before any check, so resetPaymentMean can restore the line
        // afterwards. Every call replaces it.
        originalPaymentMean = new DocumentPaymentMean(getCurrentPaymentMean()); //save original paymentMean

    	DocumentPaymentMean paymentMeanToChange = getCurrentPaymentMean();
    	 
    	if (paymentMeanToChange != null && paymentMeanToChange.paymentMeanId != selectedPaymentMean.paymentMeanId && !paymentMeanToChange.isLocked)
    	{
    		// This happens before the checks below, so it stays even when one of them refuses the
    		// payment mean.
    		if(selectedPaymentMean.isCredit && !configuration.getShopConfiguration().ticketAllowsPendingPayments) {
				//if cant use credit payment mean documentTypeId = 2 (ticket)
				getDocument().getHeader().documentTypeId = 2;
    		}
			if (selectedPaymentMean.paymentMeanId != 1000000){
				paymentMeanToChange.cashdroId = 0;
			}
        	
        	//Update amounts in accord with the Currency
        	if ((selectedPaymentMean.paymentMeanId == 1000000 || isCreditPaymentMean(selectedPaymentMean.paymentMeanId)) && (paymentMeanToChange.currencyId != getDocumentCurrency().currencyId))
        	{
        		paymentMeanToChange.setNetAmount(BigDecimal.valueOf(paymentMeanToChange.getNetAmount().doubleValue() * (1 / paymentMeanToChange.exchangeRate)));
        		paymentMeanToChange.currencyId = getDocumentCurrency().currencyId;
        		paymentMeanToChange.setCurrency(getDocumentCurrency());
        		paymentMeanToChange.exchangeRate = getDocumentCurrency().getExchangeRate().doubleValue();
        	}

        	if(selectedPaymentMean.paymentMeanId == 1000001) {
        		paymentMeanToChange.cardId = getDocument().getHeader().cardId;
                paymentMeanToChange.setCardNum(getDocument().getHeader().loyaltyCardNumber);
        	}

    		// A credit payment mean on a negative total is refused with message 103.
    		if (selectedPaymentMean.isCredit && getDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) < 0) {
    			documentEditor.sendMessage(103, MsgCloud.getMessage("CantUseThisPaymentMeanWithNegativeAmounts"));
    			return false;
    		}
        	
        	//If the payment mean requires a customer, we check that there is customer
        	if ((selectedPaymentMean.paymentMeanId != 1000001) &&  selectedPaymentMean.isCustomerRequired && 
        		((getDocument().getHeader().customerId == null) || (getDocument().getHeader().customerId.intValue() <= 0)))
        	{
        		// The customer check does not apply to id 1000001, which takes its card from the
        		// header above.
        		documentEditor.sendMessage(100, MsgCloud.getMessage("IsMandatoryToAssignCustomer"));
        		return false;
        	}
        	
        	//If the payment mean needs a minim amount, we check the amount is big enough
        	if ((selectedPaymentMean.getMinAmount().compareTo(BigDecimal.ZERO) != 0) &&
        		(selectedPaymentMean.getMinAmount().compareTo(paymentMeanToChange.getNetAmount()) > 0))
        	{
                // A minimum of zero means no minimum. The minimum is compared with the line's net
                // amount and shown in the line's currency format.
                String minAmount = DecimalUtils.getAmountAsString(selectedPaymentMean.getMinAmount(), paymentMeanToChange.getCurrencyDecimals(),
                                                                  paymentMeanToChange.getCurrencyInitials(), paymentMeanToChange.getCurrencyInitialsBefore());
                
        		documentEditor.sendMessage(101, MsgCloud.getMessage("IsMandatoryMinimumAmount") + " : " + minAmount);
        		return false;
        	}
        	
    		paymentMeanToChange.paymentMeanId = selectedPaymentMean.paymentMeanId;
            paymentMeanToChange.setPaymentMeanName(selectedPaymentMean.getName());
    		paymentMeanToChange.isOverPaymentSupported = selectedPaymentMean.supportOverPayment;
            paymentMeanToChange.overPaymentType = selectedPaymentMean.overPaymentType;

            // When includeChargeDiscount is false, the line keeps its earlier charge or discount
            // settings.
            if (includeChargeDiscount){
            	paymentMeanToChange.paymentMeanChargeDiscountType = selectedPaymentMean.typeOfChargeDiscount;
            	paymentMeanToChange.paymentMeanChargeDiscountValue = selectedPaymentMean.chargeOrDiscountValue;
            }
            
			// Leftover amounts are redistributed by overpayment type. Without overpayment support,
			// change, spare amount and tip are dropped. Types 0 and 3 turn tip, spare amount or
			// change into change, with id 1 for type 0 and id 1000000 for type 3. Type 1 turns
			// change or spare amount into tip. Type 2 turns change or tip into spare amount.
			paymentMeanToChange.setModified(true);
    		
			//When a supportOverPayment then into overPaymentType
    		if (!selectedPaymentMean.supportOverPayment){
    			
    			//change, spare amount and tip must be deleted
    			clearChange_Spare_Tip();
    		}
			//If the paymentMean support tips we calculate it with de automatic tip amount
    		else if(keepAutoTip && configuration.getPosTypeConfiguration().useTip && configuration.getPosTypeConfiguration().applyAutoTip
    				&& configuration.getPosTypeConfiguration().tipPercentage != 0
    				&& getPaymentMeans().indexOf(paymentMeanToChange) == 0){
    			 
    			// When the auto tip applies to the first line, all leftovers are dropped and the
    			// tip is computed again instead.
    			clearChange_Spare_Tip();
                updateAutoTipIfApplicable(paymentMeanToChange);
        	
    		}
    		else if(selectedPaymentMean.overPaymentType == 0 || 
					selectedPaymentMean.overPaymentType == 3){
    			//If there is tip amount
				if(getPaymentMeans().existsTip()){				
					BigDecimal tipAmount = getPaymentMeans().getTipAmount();
					getPaymentMeans().clearTip();

					//we add a new line for change with that amount
					if(selectedPaymentMean.overPaymentType == 0) {
						getPaymentMeans().setChangeAmount(tipAmount, 1, 0, paymentMeanToChange.getCurrency(), 0);
					} else if(selectedPaymentMean.overPaymentType == 3) {
						getPaymentMeans().setChangeAmount(tipAmount, 1000000, 0, paymentMeanToChange.getCurrency(), 0);
					}
				} else if (getPaymentMeans().existsSpareAmount()) {
					BigDecimal spareAmount = getPaymentMeans().getSpareAmount();
					getPaymentMeans().clearSpareAmount();
		            
		            if (selectedPaymentMean.overPaymentType == 0) {
		            	getPaymentMeans().setChangeAmount(spareAmount, 1, 0, paymentMeanToChange.getCurrency(), 0);	            
		            } else if(selectedPaymentMean.overPaymentType == 3) {
						getPaymentMeans().setChangeAmount(spareAmount, 1000000, 0, paymentMeanToChange.getCurrency(), 0);
					}
				}
				else if (getPaymentMeans().existsChange()) {
					// Existing change is written again with the change payment mean id for the new
					// type.
					BigDecimal change = getPaymentMeans().getChangeAmount();
		            
		            if (selectedPaymentMean.overPaymentType == 0) {
		            	getPaymentMeans().setChangeAmount(change, 1, 0, paymentMeanToChange.getCurrency(), 0);	            
		            } else if(selectedPaymentMean.overPaymentType == 3) {
						getPaymentMeans().setChangeAmount(change, 1000000, 0, paymentMeanToChange.getCurrency(), 0);
					}
				}
    		} else if(selectedPaymentMean.overPaymentType == 1) {
    			if(getPaymentMeans().existsChange()) {
    				BigDecimal change = getPaymentMeans().getChangeAmount();
    				getPaymentMeans().clearChange();
    				
    				//set the current payment as the tip payment
    				getPaymentMeans().setTipAmount(change, getCurrentPaymentMean());
    			}else if (getPaymentMeans().existsSpareAmount()) {
					BigDecimal spareAmount = getPaymentMeans().getSpareAmount();
					getPaymentMeans().clearSpareAmount();
					
					//set the current payment as the tip payment
    				getPaymentMeans().setTipAmount(spareAmount, getCurrentPaymentMean());
				}else if(paymentMeanToChange.getTipAmount().compareTo(BigDecimal.ZERO) != 0){
	            	//change tip payment mean
					DocumentPaymentMean paymentMeanTip = getPaymentMeans().getRelatedTipLine(paymentMeanToChange.lineNumber);
	    			
					if(paymentMeanTip != null) {
						paymentMeanTip.paymentMeanId = paymentMeanToChange.paymentMeanId;
						
						paymentMeanTip.setModified(true);
					}
				}
    			
    			//when changing active tips
    			if(keepAutoTip)
                	updateAutoTipIfApplicable(getCurrentPaymentMean());
    			
    		} else if (selectedPaymentMean.overPaymentType == 2) {
				if(getPaymentMeans().existsChange()) {
    				BigDecimal change = getPaymentMeans().getChangeAmount();
    				getPaymentMeans().clearChange();
    				
    				//set the amount as spare amount of the current payment
    				getPaymentMeans().setSpareAmount(change, getCurrentPaymentMean());
    				//when the payment mean is not cash then it must not have change. 
    				//it must put on spare amount instead of change
    			}else if (getPaymentMeans().existsTip()) {
					// Only the current line's tip becomes spare amount, but all tips are then
					// cleared.
					BigDecimal tip= getPaymentMeans().getTipAmount(getCurrentPaymentMean().lineNumber);
					getPaymentMeans().clearTip();
					
					//set the amount as spare amount of the current payment
    				getPaymentMeans().setSpareAmount(tip, getCurrentPaymentMean());
				}
			}

    		//recalculate the document and review the change and other values
            documentEditor.recalculate();

			//When a supportOverPayment and en tip option active, after change payment mean we update the tip value
			if (selectedPaymentMean.supportOverPayment && configuration.getPosTypeConfiguration().useTip
					&& configuration.getPosTypeConfiguration().applyAutoTip && (getPaymentMeans().indexOf(paymentMeanToChange) == 0)
					&& keepAutoTip) {

                // The auto tip runs again after the recalculation, so the percentage uses the
                // recalculated net amount.
                updateAutoTipIfApplicable(paymentMeanToChange);
			}

		    documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());

			return true;
    	}
    	
    	return false;
    }

    //change the new net amount to the current payment mean
    public void changeAmount(BigDecimal newAmount){
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

        //when the payment mean exists and the payment mean is not locked and the amount is not null
        if(currentPaymentMean != null && !currentPaymentMean.isLocked && newAmount != null && newAmount.doubleValue() != 0){
            BigDecimal tipAmount = getPaymentMeans().getTipAmount();
            // currencyMean is the line net plus the tip amount from getTipAmount, that is, what
            // the line holds now.
            BigDecimal currencyMean = currentPaymentMean.getNetAmount().add(tipAmount);
            
        	BigDecimal origialAmount = currentPaymentMean.getNetAmount();
        	// A new amount that rounds to the same value as the net keeps the unrounded net.
        	// Example: 33.333 stays when 33.33 is entered at 2 decimals.
        	origialAmount = origialAmount.setScale(currentPaymentMean.getCurrency().decimalCount, RoundingMode.HALF_UP);
        	
        	//when the rounded new amount is the rounded net amount, the unrounded net amount is kept
        	if(newAmount.setScale(currentPaymentMean.getCurrency().decimalCount, RoundingMode.HALF_UP).compareTo(origialAmount) == 0)
        		newAmount = currentPaymentMean.getNetAmount();
            
        	//the new amount can not be lower than the tip amount
        	if (newAmount.compareTo(tipAmount) < 0 && !getDocument().isNegativeAmount()){
                // On a non-negative document, the amount cannot fall below the tip.
                newAmount = tipAmount;
            }
        	
        	//checks if the current payment has extra amount and is negative then it make a stornoRefound we allow the change
            if (newAmount.compareTo(currencyMean) > 0 && !getDocument().isNegativeAmount()){
                // An amount above the current total on a non-negative document counts as
                // overpayment.
                if(newAmount.compareTo(currencyMean) > 0){
                    changeOverPayment(newAmount, currentPaymentMean, tipAmount);
                }
            }else{
            	// Otherwise the shortfall moves to a new default line. Example: a net of 100 with
            	// no tip and a new amount of 60 gives a difference of 40 on a new line. On a
            	// negative document, larger amounts also come here and give a negative difference.
            	BigDecimal difference = currencyMean.subtract(newAmount);
            	
            	//When the current currency is not the same as the document the difference must be calculated with the right currency.
            	if (currentPaymentMean.currencyId != getDocumentCurrency().currencyId) {
                    // The difference is converted to the document currency, which is the currency
                    // addDefaultPaymentMean gives the new line.
                    difference = currencyChanger.getAmountWithOtherCurrency(difference, currentPaymentMean.currencyId, getDocumentCurrency().currencyId);
            	}

            	currentPaymentMean.setAmount(newAmount);
                currentPaymentMean.setNetAmount(newAmount.subtract(tipAmount));
                currentPaymentMean.setModified(true);

                //if the difference is not zero
                if (difference.compareTo(BigDecimal.ZERO) != 0){
                    addDefaultPaymentMean(difference); //add a new payment mean with the difference
                }

                getPaymentMeans().clearChange(); //delete the old change
                getPaymentMeans().clearSpareAmount();

                documentEditor.recalculate(); //recalculate the document with the new change

                documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, getCurrentPaymentMean());
            }
        }
    }

    //manage the different types on over payment
    private void changeOverPayment(BigDecimal amount, DocumentPaymentMean currentPaymentMean, BigDecimal tipAmount) {

        //When the current payment mean does not support overpayment and is not VipTipPayment it does not add a new payment mean or change the current one
        if (!currentPaymentMean.isOverPaymentSupported && !currentPaymentMean.isVipTablePayment) {
            // Lines without overpayment support are refused with a message, unless
            // isVipTablePayment is set.
            documentEditor.sendMessage(0, MsgCloud.getMessage("PaymentMeanNotAllowsOverpayment"));
        }else {
            int overPaymentType = currentPaymentMean.overPaymentType;

            //without tips the tip overpayment is handled as change
            if(!configuration.getPosTypeConfiguration().useTip && overPaymentType == 1){
                // When tips are off, a tip overpayment (type 1) is handled as change (type 0).
                overPaymentType = 0;
            }

            BigDecimal change = null;

            switch (overPaymentType) {
                case 0:
                case 3:
                    // Example: 50.00 on a net of 42.30 with no tip gives change of 7.70. Types 0
                    // and 3 differ only in the change line's payment mean: cash for type 0, and
                    // the one from getCashDroPaymentMean for type 3.
                    change = amount.subtract(getCurrentPaymentMean().getNetAmount()).subtract(tipAmount);

                    //When the current currency is not the same as the document the change must be calculated with the right currency.
                    if(getCurrentPaymentMean().currencyId != getDocumentCurrency().currencyId){
                        change = currencyChanger.getAmountWithOtherCurrency(change, getCurrentPaymentMean().currencyId, getDocumentCurrency().currencyId);
                    }

                    if (overPaymentType == 0) {
                        getPaymentMeans().setChangeAmount(change, getCashPaymentMean().paymentMeanId, 0, getDocumentCurrency(), 0);

                        //When exists two or more currencies the net amount of the change has to be the net amount of the current payment mean
                        if ( getCurrentPaymentMean().currencyId != getDocumentCurrency().currencyId) {
                            // In another currency, the change net carries the converted change and
                            // the line net becomes the full amount given. In the document
                            // currency, the change net is zero.
                            getPaymentMeans().setChangeNetAmount(change);
                            getCurrentPaymentMean().setNetAmount(amount);
                        } else {
                            getPaymentMeans().setChangeNetAmount(BigDecimal.ZERO);
                        }
                    } else {
                        getPaymentMeans().setChangeAmount(change, getCashDroPaymentMean().paymentMeanId, 0, getDocumentCurrency(), 0);
                    }

                    getCurrentPaymentMean().setAmount(amount);
                    getCurrentPaymentMean().setModified(true);

                    break;
                // The whole excess over the net replaces the tip; tipAmount is not subtracted
                // here. Example: 50 on a net of 42.30 gives a tip of 7.70.
                case 1:
                    //get the difference between the new amount with the net amount to get the new tip
                    BigDecimal tip = amount.subtract(getCurrentPaymentMean().getNetAmount());

                    //set the current payment mean with the new tip
                    getPaymentMeans().setTipAmount(tip, getCurrentPaymentMean());

                    getCurrentPaymentMean().setAmount(amount);
                    getCurrentPaymentMean().setModified(true);
                    break;
                case 2:
                    //get the difference between the new amount with the net amount to get the new spare amount
                    BigDecimal spare = amount.subtract(getCurrentPaymentMean().getNetAmount());

                    //set the current payment mean with the new spare amount
                    getPaymentMeans().setSpareAmount(spare, getCurrentPaymentMean());

                    getCurrentPaymentMean().setAmount(amount);
                    getCurrentPaymentMean().setModified(true);
                    break;
            }

            //recalculate the full sale editor with the new amounts (net, change and tip)
            documentEditor.recalculate();

            documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
        }
    }

    //remove the tip amount payment mean
    public void removeTip(DocumentPaymentMean currentPaymentMean){
    	//change the tip to zero
    	getPaymentMeans().setTipAmount(BigDecimal.ZERO, currentPaymentMean);
  	
    	// Only the tip is removed; the amount falls back to the net.
    	currentPaymentMean.setAmount(currentPaymentMean.getNetAmount()); //the amount of the current payment mean is the net amount without tip
    }
        
    //change the current payment mean tip to a new value
    public void changeTip(BigDecimal newTip){
    	//get the current payment mean
    	DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();

    	// If payment mean is not locked or its VipTipPayment Tip amount can be modified.
    	if (currentPaymentMean != null && (!currentPaymentMean.isLocked || currentPaymentMean.isVipTablePayment))
    	{
	    	//the new amount must be positive
	    	if(newTip.doubleValue() < 0){
	    		// Negative tips are refused. For a VIP line, tips above maxTipAmount are refused
	    		// as well.
	    		documentEditor.sendMessage(0, MsgCloud.getMessage("TipMustBePositive")); //must be positive message
	    	}
	    	// If VipTipPayment Tip amount cant exceed max Tip amount
	    	else if (getCurrentPaymentMean().isVipTablePayment && newTip.doubleValue() > getCurrentPaymentMean().maxTipAmount.doubleValue()){
	    		documentEditor.sendMessage(0, MsgCloud.getMessage("TipAmountCanNotExceedThis").replaceFirst("\\{0\\}", String.valueOf(getCurrentPaymentMean().maxTipAmount.doubleValue())) + getCurrentPaymentMean().getCurrency().getInitials());
	    	}
	    	else if(getCurrentPaymentMean().isTipSupported()){
	    		BigDecimal changeAmount = BigDecimal.ZERO;
                // The old tip is read before it is overwritten, because the change below depends
                // on it.
                BigDecimal oldTip = getPaymentMeans().getTipAmount(currentPaymentMean.lineNumber);
	    		
	    		getPaymentMeans().setTipAmount(newTip, currentPaymentMean);
	    		
	    		//If the current payment mean does support change and the change is in the same currency
	    		if(getCurrentPaymentMean().isChangeSupported() && getCurrentPaymentMean().currencyId == getPaymentMeans().getcurrencyIdOfChange()){
                    // Old tip plus change is the overpayment that the new tip can consume.
                    // Example: an old tip of 2, change of 3 and a new tip of 4 leave change of 1.
                    // A new tip of 6 clears the change and sets the amount to net plus 6.
                    BigDecimal oldTipWhereChange = getPaymentMeans().getChangeAmount().add(oldTip);

                    if (oldTipWhereChange.compareTo(BigDecimal.ZERO) == 0) {
                        currentPaymentMean.setAmount(currentPaymentMean.getNetAmount().add(newTip));
                    } else if (oldTipWhereChange.compareTo(newTip) <= 0) {
                        //if (old tip + change) is not greater than the new tip there is no change.
                        getPaymentMeans().clearChange();

                        //The new amount of the payment mean must be the net amount + the new tip.
                        currentPaymentMean.setAmount(currentPaymentMean.getNetAmount().add(newTip));
                    } else {
                        changeAmount = oldTipWhereChange.subtract(newTip);
                        getPaymentMeans().setChangeAmount(changeAmount, getCashPaymentMean().paymentMeanId, 0, currentPaymentMean.getCurrency(), 0);
	    			}

	    			//send the payment mean modified
		            documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
	    		}
    			else{
                    //If the payment mean is a Vip table payment
                    if (getCurrentPaymentMean().isVipTablePayment) {
                        BigDecimal totalAmount = getCurrentPaymentMean().getNetAmount().add(oldTip);

                        // For a VIP line, the net plus the old tip goes through changeOverPayment,
                        // with the new tip as the tip.
                        changeOverPayment(totalAmount, getCurrentPaymentMean(), newTip);
                    }
                    //else if the payment does not have change and the over payment is not a Vip over payment
                    else {
                        //Clear the change and because this payment does not have change nor spare there is no amount that can be tip so
                        //the tip amount is added to the payment mean amount.
                        getPaymentMeans().clearChange(); //Clear the change

                        // Other lines have no overpayment to take the tip from, so the tip is
                        // added on top of the net.
                        currentPaymentMean.setAmount(currentPaymentMean.getNetAmount().add(newTip));
                        currentPaymentMean.setModified(true);

                        documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
                    }
	    		}
	    	}else{
	    		//This payment mean does not support tip
	    		documentEditor.sendMessage(0, MsgCloud.getMessage("PaymentMeanNotAllowsOverpayment"));
	    	}
    	}
    }
    
    //move the change to the tip payment mean value
    public void moveChangeToTip(){
    	//if there is change in the current payment mean
    	if(getPaymentMeans().existsChange()){
    		int currencyIdOfChange = getPaymentMeans().getcurrencyIdOfChange();
    		
    		//If the currency of the payment mean and the currency of the change payment mean are not the same
    		if(currencyIdOfChange != getCurrentPaymentMean().currencyId && currencyIdOfChange != 0){
    			// A change currency id of 0 is treated as the current line's currency.
    			BigDecimal changeAmount = currencyChanger.getAmountWithOtherCurrency(getPaymentMeans().getChangeAmount(), currencyIdOfChange, getCurrentPaymentMean().currencyId);
            	changeTip(getCurrentPaymentMean().getTipAmount().add(changeAmount)); //change the new amount of tip
    		}else{
    			changeTip(getCurrentPaymentMean().getTipAmount().add(getPaymentMeans().getChangeAmount())); //change the new amount of tip
    		}
    		
            documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
            calculateDocument();
    	}
    }
    
    //delete a payment Mean
    public void deletePaymentMean(DocumentPaymentMean paymentMeanToDelete){

        if (paymentMeanToDelete == null) return;

        DocumentPaymentMean priorPaymentMeanNotLocked = null;
        // This picks the open line that absorbs the deleted amount. For the current line, it is
        // the nearest open line before it; otherwise it is the current line when that line is
        // open. When the current line is missing or locked, nothing absorbs the amount and
        // checkPaymentMeanAmounts rebalances the list instead.
        boolean isCurrentPaymentMean = paymentMeanToDelete.equals(getCurrentPaymentMean());
        boolean isDeletedPaymentMeanCurrency;

        //first it has to see which payment mean wll be modified
        if (isCurrentPaymentMean) {
            priorPaymentMeanNotLocked = getDocument().getPaymentMeans().getNotLockedPriorLine(getCurrentPaymentMean());
        }else if(getCurrentPaymentMean()==null ||getCurrentPaymentMean().isLocked){//if there are no currentPaymentMean or currentPaymentMean is locked
        	clearChange_Spare_Tip();//when a paymentMean is modified change and spare amount must be deleted because these values will be not again used
        }else { //current payment mean is not locked
            priorPaymentMeanNotLocked = getCurrentPaymentMean();
        }

        //if there is a not locked line that takes the amount of the deleted payment mean
        if (priorPaymentMeanNotLocked != null) {
            //change or spare amount must be delete if the payment mean has been modified
            clearChange_Spare_Tip();

            // Currencies are compared before the line leaves the list.
            isDeletedPaymentMeanCurrency = paymentMeanToDelete.currencyId == priorPaymentMeanNotLocked.currencyId;

            getPaymentMeans().deletePaymentMean(paymentMeanToDelete);

            if (isCurrentPaymentMean) {
                // The absorbing line takes over editing. At the end, the last line becomes
                // current.
                priorPaymentMeanNotLocked.isEditing = true;
            }

            //if deleted a non current payment mean, we put modified to true to update in datafono.
            priorPaymentMeanNotLocked.setModified(true);

            //if the deleted payment mean is in the same currency
            if(isDeletedPaymentMeanCurrency) {
                //sum its amount to the payment mean not locked prior line.
                BigDecimal amountPaymentMeanNotLocked = priorPaymentMeanNotLocked.getNetAmount().add(paymentMeanToDelete.getNetAmount());

                // Example: an absorbing net of 30 and a deleted net of 20 give 50, plus the
                // absorbing line's tip in the amount.
                priorPaymentMeanNotLocked.setNetAmount(amountPaymentMeanNotLocked);
                priorPaymentMeanNotLocked.setAmount(amountPaymentMeanNotLocked.add(priorPaymentMeanNotLocked.getTipAmount()));

                // The document is recalculated only when a charge or discount or taxes to return
                // apply, and the amount is rebuilt from the recalculated net.
                if(priorPaymentMeanNotLocked.paymentMeanChargeDiscountType != 0 || paymentMeanToDelete.paymentMeanChargeDiscountType != 0 || getDocument().containsTaxesToReturn()) {
                    calculateDocument();
                    priorPaymentMeanNotLocked.setAmount(priorPaymentMeanNotLocked.getNetAmount().add(priorPaymentMeanNotLocked.getTipAmount()));
                }
            }else { //the deleted payment mean is in different currency
                BigDecimal newAmount;

                // When one line is left and it is in the document currency, it takes the header
                // net amount instead of a converted sum.
                if(getDocument().getPaymentMeans().getPaymentMeansCount() == 1 && priorPaymentMeanNotLocked.getCurrency().currencyId == getDocument().getHeader().getCurrency().currencyId) {

                    newAmount = getDocument().getHeader().getNetAmount();
                    priorPaymentMeanNotLocked.setNetAmount(newAmount);
                    priorPaymentMeanNotLocked.setAmount(newAmount.add(priorPaymentMeanNotLocked.getTipAmount()));
                    priorPaymentMeanNotLocked.setModified(true);

                }else {
                    //add the converted amount of the deleted payment mean to the prior payment mean not locked
                    newAmount = currencyChanger.getAmountWithOtherCurrency(paymentMeanToDelete.getNetAmount(), paymentMeanToDelete.currencyId, priorPaymentMeanNotLocked.currencyId).add(priorPaymentMeanNotLocked.getNetAmount());

                    priorPaymentMeanNotLocked.setNetAmount(newAmount);
                    priorPaymentMeanNotLocked.setAmount(newAmount.add(priorPaymentMeanNotLocked.getTipAmount()));
                }

                if(priorPaymentMeanNotLocked.paymentMeanChargeDiscountType != 0) {
                    calculateDocument();
                }
            }

            priorPaymentMeanNotLocked.setModified(true);

            if (isCurrentPaymentMean) {
                getPaymentMeans().changeCurrentPaymentMeanToLast();
            }

            documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_DELETED, paymentMeanToDelete);
        }else {
            // With no absorbing line, the line is removed and one of change or spare amount is
            // cleared. checkPaymentMeanAmounts then adds a default line for any gap.
            getPaymentMeans().deletePaymentMean(paymentMeanToDelete);

            //change or spare amount must be delete in order to recalculate it
            if (getPaymentMeans().existsChange()) {
                getPaymentMeans().clearChange();
            } else if (getPaymentMeans().existsSpareAmount()) {
                getPaymentMeans().clearSpareAmount();
            }

            //Check if the amounts are right. (out of currency)
            checkPaymentMeanAmounts();

            // The event type depends on hideCash.
            if (configuration.getPosTypeConfiguration().hideCash) {
                documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_DELETED, paymentMeanToDelete);
            } else {
                documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, paymentMeanToDelete);
            }

            calculateDocument(); //calculate the document for the change and the new payment mean list.
        }
    }

	/**
	 * The line is only stored here. Nothing in this class deletes it.
	 */
	public void markPaymentLineToDelete(DocumentPaymentMean lineToDelete){
		this.lineToDelete = lineToDelete;
	}

	public DocumentPaymentMean getPaymentLineToDelete() {
		return lineToDelete;
	}
	
	//Get if the customer is mandatory
	public boolean isCustomerMandatory(){
		for(DocumentPaymentMean documentPaymentMean : getPaymentMeans()){														
			PaymentMean paymentMean = getPaymentMean(documentPaymentMean.paymentMeanId);
			
			if(paymentMean!=null && paymentMean.isCustomerRequired)
				return true;																
		}
		
		return false;
	}
	
	/**
	 * This locks the current line with the amounts reported by the transaction. It returns true
	 * when the reported net differs from the line, which means part of the document is still open.
	 */
	public boolean lockElectronicPaymentMean(double ePaymentAmount, double tipAmount, double chargeAmount, int ePaymentNumber, String transactionId, String authorizationId, String token, String transactionData, int tenderType){
		BigDecimal documentChange = BigDecimal.ZERO;		
		DocumentPaymentMeans paymentMeans = getPaymentMeans();

		if (getCurrentPaymentMean() != null){
			//With card payments auth code results sent
			BigDecimal newNetAmount = new BigDecimal(ePaymentAmount).setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);
			// The double values are rounded half up to the line's decimals.
			BigDecimal tip = new BigDecimal(tipAmount).setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);
			BigDecimal charge = new BigDecimal(chargeAmount).setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);

			if (getCurrentPaymentMean().getNetAmountScaled().compareTo(newNetAmount) != 0){
				BigDecimal mainPaymentDifference = (getCurrentPaymentMean().getNetAmount().subtract(newNetAmount));
				// Example: a line net of 50 reported as 30 with no charge adds 20 on a new default
				// line. With a charge of 1 the value is 21, no line is added, and true is still
				// returned.
				documentChange = charge.compareTo(BigDecimal.ZERO) != 0 ? mainPaymentDifference.add(charge) : mainPaymentDifference;
				if(getCurrentPaymentMean().currencyId != getDocumentCurrency().currencyId){
					documentChange = currencyChanger.getAmountWithOtherCurrency(documentChange, getCurrentPaymentMean().currencyId, getDocumentCurrency().currencyId);
				}
			}
			getCurrentPaymentMean().setNetAmount(newNetAmount);
			paymentMeans.clearChange();

			//Tip-Change
			if (tip.compareTo(BigDecimal.ZERO) != 0){
				paymentMeans.setTipAmount(tip, getCurrentPaymentMean());
				// A reported tip is set and locked. With no tip, all tips are cleared.
				paymentMeans.lockTip(getCurrentPaymentMean());
			}
			else{
				paymentMeans.clearTip();
			}
			
			BigDecimal paymentMeanAmount = newNetAmount.add(tip);
			getCurrentPaymentMean().setAmount(paymentMeanAmount);
			
			getCurrentPaymentMean().transactionId = transactionId;
			getCurrentPaymentMean().authorizationId = authorizationId;
			getCurrentPaymentMean().token = token;
			getCurrentPaymentMean().transactionData = transactionData;
					
			getCurrentPaymentMean().ePaymentNumber = ePaymentNumber;
			getCurrentPaymentMean().tenderType = tenderType;
			getCurrentPaymentMean().isLocked = true; //now this paymentMean is locked
			getCurrentPaymentMean().setModified(true);

			//when the payment has an extra charge amount
			if(charge.compareTo(BigDecimal.ZERO) != 0){
				getCurrentPaymentMean().paymentMeanChargeDiscountType = 100;
				// Type 100 is set, and the line's existing charge amount is added to the reported
				// charge.
				getCurrentPaymentMean().paymentMeanChargeDiscountValue = getCurrentPaymentMean().getChargeAmount().add(charge).doubleValue(); //the value is sum with the charge amount
				calculateDocument();
			}

			if (documentChange.compareTo(BigDecimal.ZERO) != 0){
				// Put the cash payment mean
				if(charge.compareTo(BigDecimal.ZERO) == 0) {
					addDefaultPaymentMean(documentChange);
				}
		        documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, getCurrentPaymentMean());
				return true;
			}
			else{
		        documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
				return false;
			}
		}

		return false;
	}
	
	public void unlockPaymentMean(DocumentPaymentMean documentPaymentMean){
		
		if(documentPaymentMean!=null){
			// Unlocking clears these fields to empty strings rather than null. tenderType is kept.
			documentPaymentMean.transactionId = "";
			documentPaymentMean.authorizationId = "";
			documentPaymentMean.token = "";
			documentPaymentMean.ePaymentNumber = 0;
			documentPaymentMean.transactionData = "";
			documentPaymentMean.isLocked = false;
			documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
		}
	}



	public DocumentPaymentMean lockVoucherPaymentMean(BigDecimal amount, LoyaltyCard card, boolean isVipTablePayment){
		// When there is no current line, an empty line is returned; otherwise a copy of the locked
		// line is returned.
		DocumentPaymentMean currentNewPayment = new DocumentPaymentMean();
		
		if (getCurrentPaymentMean() != null){
			BigDecimal documentChange = BigDecimal.ZERO;		
			BigDecimal cardAmount = amount.setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);
			BigDecimal exchangeRate = getCurrentPaymentMean().getCurrency().getExchangeRate();

			if (getCurrentPaymentMean().getAmountScaled().compareTo(cardAmount) != 0){
				documentChange = getCurrentPaymentMean().getAmount().subtract(cardAmount);
				// The remainder is computed in the line currency and multiplied by that currency's
				// exchange rate. Example: an amount of 50, a card amount of 30 and rate 1 give 20.
				documentChange = documentChange.multiply(exchangeRate);
			}
			
			// The net excludes maxTipAmount and the amount includes it. Example: a card amount of
			// 30 with a maximum tip of 5 gives a net of 25.
			getCurrentPaymentMean().setNetAmount(cardAmount.subtract(getCurrentPaymentMean().maxTipAmount));
			getCurrentPaymentMean().setAmount(cardAmount);

			if(isVipTablePayment){
				getPaymentMeans().setTipAmount(getCurrentPaymentMean().maxTipAmount, getCurrentPaymentMean());
				// For a VIP payment, the maximum tip becomes the tip and is also added to the
				// remainder.
				documentChange = documentChange.add(getCurrentPaymentMean().maxTipAmount);
			}

			getCurrentPaymentMean().cardId = card.getLoyaltyCardId();
			getCurrentPaymentMean().setCardNum(card.getAlias());
			getCurrentPaymentMean().cardHolder = card.getCardHolder();
			getCurrentPaymentMean().cardType = card.getLoyaltyCardTypeName();
			getCurrentPaymentMean().isLocked = true; //now this paymentMean is locked
			getCurrentPaymentMean().isVipTablePayment = isVipTablePayment;
			getCurrentPaymentMean().setModified(true);
			currentNewPayment.assign(getCurrentPaymentMean(),false);

			// Remainders up to 0.001 are ignored.
			if (documentChange.compareTo(BigDecimal.ZERO) != 0 && documentChange.abs().compareTo(new BigDecimal("0.001")) > 0){
				// Put the cash payment mean
				addDefaultPaymentMean(documentChange);
				
		        documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, getCurrentPaymentMean());
			}
			else
		        documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
		}
		
		return currentNewPayment;
	}

	public void unlockVoucherPaymentMean(DocumentPaymentMean documentPaymentMean){
		if(documentPaymentMean!=null){
			documentPaymentMean.cardNum = "";
			documentPaymentMean.cardHolder = "";
			documentPaymentMean.cardType = "";
			documentPaymentMean.cardId = 0;
			documentPaymentMean.isLocked = false;
			documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
		}
	}

	public void lockLoyaltyCardPaymentMean(String transactionData) {
		if (getCurrentPaymentMean() != null){
			getCurrentPaymentMean().transactionData = transactionData;
			getCurrentPaymentMean().isLocked = true;
			getCurrentPaymentMean().setModified(true);
		}
	}
	
	public void lockLoyaltyCardPaymentMean(BigDecimal amount, String transactionData){
		if (getCurrentPaymentMean() != null){
			BigDecimal currentAmount = getCurrentPaymentMean().getNetAmountScaled().setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);
			BigDecimal newAmount = amount.setScale(getCurrentPaymentMean().getCurrencyDecimals(), RoundingMode.HALF_UP);
			BigDecimal change = BigDecimal.ZERO;
			
			// The remainder stays in the line currency without conversion and goes onto a new
			// default line.
			if (currentAmount.compareTo(newAmount) != 0){
				change = currentAmount.subtract(newAmount);
			}
			
			getCurrentPaymentMean().setNetAmount(newAmount);
            getCurrentPaymentMean().setAmount(newAmount);
			getCurrentPaymentMean().transactionData = transactionData;
			getCurrentPaymentMean().isLocked = true;
			getCurrentPaymentMean().setModified(true);

			if (change.abs().compareTo(BigDecimal.ZERO) != 0){
				// Put the cash payment mean
				addDefaultPaymentMean(change);
				
		        documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, getCurrentPaymentMean());
			}
			else
			{
		        documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
			}
		}
	}
	
	public boolean updateAndlockCashDroPaymentMean(CashdroPaymentSummary cashDroPaymentResponse, int newCardDroId, long operationId){
        boolean cashDroCollectedCorrectly = true;
		DocumentPaymentMean lastCashDroPayment = getCurrentPaymentMean();

		// This switches the current line to the payment mean from getCashDroPaymentMean before the
		// line is locked. setPaymentMean does nothing when the line already has that id or is
		// locked.
		setPaymentMean(getCashDroPaymentMean());
		lastCashDroPayment.setModified(true);

		lastCashDroPayment.cashdroId = newCardDroId;	
		
		//If a transaction has been done.
		if (operationId > 0){
			lastCashDroPayment.transactionId = String.valueOf(operationId);
		}
		
		//copy the cashdro data to the related tip line
		if (lastCashDroPayment.getTipAmount().compareTo(BigDecimal.ZERO) != 0){
			DocumentPaymentMean lastTipPaymentMean = getPaymentMeans().getRelatedTipLine(lastCashDroPayment.lineNumber);
			if (lastTipPaymentMean != null){
				lastTipPaymentMean.cashdroId = newCardDroId;
				lastTipPaymentMean.transactionId = lastCashDroPayment.transactionId; 
				lastTipPaymentMean.setModified(true);
			}
		}

        BigDecimal changeDelivered = cashDroPaymentResponse.getChange();

		// totalPayed is the reported amount plus the reported change. Both values come from
		// cashDroPaymentResponse.
		BigDecimal totalPayed = cashDroPaymentResponse.getAmount().add(changeDelivered);
		BigDecimal toReceive = lastCashDroPayment.getNetAmount().add(lastCashDroPayment.getTipAmount());
		// The shortfall or excess of the collection, rounded half up to the document decimals.
		// Example: a net amount of 18 plus a tip of 2 gives 20 to receive. An amount of 20 with
		// change 0 gives a difference of 0. An amount of 15 gives 5, a shortfall. An amount of 23
		// gives -3, an excess.
		BigDecimal difference = toReceive.subtract(totalPayed).setScale(getDocumentCurrency().decimalCount, RoundingMode.HALF_UP);
		
		//If all money in CashDro has been used (correct case)
        if ( difference.compareTo(BigDecimal.ZERO) == 0){
            lastCashDroPayment.setAmount(cashDroPaymentResponse.getAmount());
        	lastCashDroPayment.isLocked = true;

            //If Cashdro has delivered change
            if (changeDelivered.compareTo(BigDecimal.ZERO) != 0){
                // Delivered change is stored negated on the change line, together with payment
                // mean id 1000000, newCardDroId and operationId.
                BigDecimal changeAmount = cashDroPaymentResponse.getChange().negate();
		        getPaymentMeans().setChangeAmount(changeAmount, 1000000, newCardDroId, getDocumentCurrency(), operationId);  //add change's line as negative     
            }

            documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, getCurrentPaymentMean());
		} else {
			// Not all the money has been put in, so a new payment mean is generated with the remainder
			if (difference.compareTo(BigDecimal.ZERO) > 0){
				globalAuditManager.audit("TOTAL - NOT ALL PAID", "Locking Cashdro payment mean and generate Cash with remainder " + difference);

				BigDecimal tipAmount = lastCashDroPayment.getTipAmount();

		        //First step is saving the current cashdro payment as the paid amount.
		        lastCashDroPayment.setAmount(totalPayed);
        		// The locked line keeps only what was collected plus the change. Its tip is
        		// cleared here and set again on the remainder line through changeTip, so the tip
        		// goes with the part still to pay.
        		lastCashDroPayment.setNetAmount(totalPayed);
        		
        		//Remove tip
		        if (tipAmount.compareTo(BigDecimal.ZERO) != 0){
	        		getPaymentMeans().clearTip();
	        	}
        		
		        lastCashDroPayment.isLocked = true;
    		
	        	// The remainder goes to a new line for the difference. It uses the cash payment
	        	// mean when isCashVisibleInShop is true, which is also what a lookup error gives;
	        	// otherwise it uses the payment mean from getCashDroPaymentMean.
	        	addDefaultPaymentMean(difference, isCashVisibleInShop() ? getCashPaymentMean() : getCashDroPaymentMean());
	        	
	        	//add tip to new payment mean
		        if (tipAmount.compareTo(BigDecimal.ZERO) != 0){
	        		changeTip(tipAmount);
	        	}
	        	
	        	// This forces the remainder line open, whatever the recalculation inside
	        	// addDefaultPaymentMean and changeTip left on it.
	        	getCurrentPaymentMean().isLocked = false;
		        documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, getCurrentPaymentMean());
	        }
	        // More money has been put in than expected and the change was not delivered
	        else{
	        	globalAuditManager.audit("TOTAL - NOT EXPECTED", "Change not delivered " + difference);
	        	setPaymentMean(getCashDroPaymentMean());
	        	lastCashDroPayment.setAmount(cashDroPaymentResponse.getAmount());
	        	// With an excess the difference is negative, so its negation raises this locked
	        	// line's net by the excess. The extra line added below carries the same value as a
	        	// negative amount, so the two cancel in the total. Example: a net of 20 and a
	        	// difference of -3 give a net of 23 here and a -3 line below.
	        	lastCashDroPayment.setNetAmount(lastCashDroPayment.getNetAmount().add(difference.negate()));
		        lastCashDroPayment.isLocked = true;

	        	BigDecimal changeAmount = cashDroPaymentResponse.getChange().negate();
				
				//If Cashdro has delivered change
	            if (changeAmount.compareTo(BigDecimal.ZERO) != 0){
			        getPaymentMeans().setChangeAmount(changeAmount, 1000000, newCardDroId, getDocumentCurrency(), operationId);  //add change's line as negative     
	            }
	            
	        	//Add payment line as a new payment
        		DocumentPaymentMean tempPaymentMan = getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
        		changeCurrentPaymentMean(tempPaymentMan);
			    DocumentPaymentMean cashPaymentMean = getCurrentPaymentMean();
			    // This copies only the id, name, credit and overpayment fields onto the new line.
			    // None of the credit, customer or minimum-amount checks of setPaymentMean run, so
			    // the negative amount set below is accepted.
			    setPaymentMeanWithoutChecks(getCashPaymentMean());
	        	
	        	cashPaymentMean.setAmount(difference);
	        	cashPaymentMean.setNetAmount(difference);
	        	cashPaymentMean.isLocked = true;
	        	getCurrentPaymentMean().isLocked = true;
	        	
		        documentEditor.sendPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_ADDED, getCurrentPaymentMean());
				String amountAsString = DecimalUtils.getAmountAsString(difference.negate(), cashPaymentMean.getCurrency().decimalCount, cashPaymentMean.getCurrency().getInitials(), cashPaymentMean.getCurrency().initialsBefore);
	        	documentEditor.sendMessage(104, MsgCloud.getMessage("CashDroCannotReturnAmount") + " " + amountAsString);
	        }

	        // Both the shortfall and the excess paths return false. Only an exact collection
	        // returns true.
	        cashDroCollectedCorrectly = false;
		}
        
        return cashDroCollectedCorrectly;
	}
	
	/**
	 * This does nothing without a current line. Otherwise all change, spare and tip lines are
	 * cleared and the current line amount is set to its net.
	 */
	private void clearChange_Spare_Tip(){

    	if(getCurrentPaymentMean()!=null){
	    	//when a paymentMean is modified change and spare amount must be deleted because these values will be not again used
	    	getPaymentMeans().clearChange();
	        getPaymentMeans().clearSpareAmount();
	        //clear the tip
	        getPaymentMeans().clearTip();
	
	        getCurrentPaymentMean().setAmount(getCurrentPaymentMean().getNetAmount());
    	}
	}

	public boolean arePaymentMeansLocked() {
		boolean locked = false;
		
		for (DocumentPaymentMean paymentMean : getPaymentMeans()){
			if (paymentMean.isLocked){
				locked = true;
				break;
			}
		}
		
		return locked;
	}

	public boolean mustOpenCashDrawer() {
		boolean openableCashDrawer = false;
		for(DocumentPaymentMean paymentMean: getPaymentMeans()){
			try {
				// Only addition lines can open the drawer. Lookup errors skip that line.
				if(paymentMean.type != DocumentPaymentMeans.TENDER){
					continue;
				}
				PaymentMean mean = daoPaymentMean.getPaymentMeanById(paymentMean.paymentMeanId);
				if (mean != null && mean.openCashDrawer){
					openableCashDrawer = true;
					break;
				}
			} catch (Exception e) { }
		}
		
		return openableCashDrawer;
	}

	//calculate the document and review the tip and change values if necessary. 
	private void calculateDocument() {
        //calculate the document
        documentEditor.recalculate();

        //check if the new payment mean amounts is valid.
        checkPaymentMeanAmounts();
    }

	/**
	 * This restores the payment mean fields from the snapshot taken by setPaymentMean, but not the
	 * amounts or currency. The line is marked unmodified, and the snapshot is cleared so a second
	 * call does nothing.
	 */
	public void resetPaymentMean(DocumentPaymentMean paymentMeanToChange) {
        //If all data exists
        if (originalPaymentMean != null){
            //original payment mean
            paymentMeanToChange.paymentMeanId = originalPaymentMean.paymentMeanId;
            paymentMeanToChange.isCreditPaymentMean = originalPaymentMean.isCreditPaymentMean;
            paymentMeanToChange.setPaymentMeanName(originalPaymentMean.getPaymentMeanName());
            paymentMeanToChange.isOverPaymentSupported = originalPaymentMean.isOverPaymentSupported;
            paymentMeanToChange.overPaymentType = originalPaymentMean.overPaymentType;
            paymentMeanToChange.paymentMeanChargeDiscountType = originalPaymentMean.paymentMeanChargeDiscountType;
            paymentMeanToChange.paymentMeanChargeDiscountValue = originalPaymentMean.paymentMeanChargeDiscountValue;
            paymentMeanToChange.setModified(false);

            originalPaymentMean = null;
        }
    }
}
