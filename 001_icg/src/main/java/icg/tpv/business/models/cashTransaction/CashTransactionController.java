/*
 * Drives the editing of one cash-box movement document (cash in, deposit, cash out, payment to a
 * provider or adjustment) held by the injected editor, and reports each change to one optional
 * listener. A new* method first has the editor start a document, then picks a default source and
 * target cash box from the shop and POS cash boxes loaded through the DAO, writes them into the
 * document header, and fires document, payment-mean and currency events. Setters for date, time,
 * amount, payment mean and comment edit that same document and notify again; totalize and
 * saveLocally then finish it. Most failures are caught and sent to the listener's onException
 * rather than thrown, so callers learn of them from that callback or from a false result.
 */
package icg.tpv.business.models.cashTransaction;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.paymentMean.PaymentMeanLoader;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.CashBoxTransaction;
import icg.tpv.entities.shop.Shop;
import icg.tpv.services.shop.DaoCashBox;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CashTransactionController {
	/**
	 * Optional receiver of every event; while it is null, all send* calls and the
	 * transaction-change callback do nothing, and exceptions passed to sendException are dropped.
	 */
	private OnCashTransactionEventListener listener;
	/**
	 * Chooses, in newCashOut, between the provider-payment default transaction and the
	 * terminal-to-central one; setIsPayment keeps the editor's copy in step with it.
	 */
	private boolean isPayment = false;
	
	private final IConfiguration configuration;
    /**
     * Owns the document being built; the getters below read their values from it, so they only
     * return meaningful data after one of the new* methods has run.
     */
    private CashTransactionEditor editor;
    private PaymentMeanLoader paymentMeanLoader;
    private DaoCashBox daoCashBox;
    
	@Inject
	public CashTransactionController(IConfiguration configuration, CashTransactionEditor editor, 
			PaymentMeanLoader paymentMeanLoader, DaoCashBox daoCashBox) {
		super();
		this.configuration = configuration;
		this.editor = editor;
		this.paymentMeanLoader = paymentMeanLoader;
		this.daoCashBox = daoCashBox;
	}	 
	
	public void setIsPayment(boolean isPayment){
		this.isPayment = isPayment;
		// The editor keeps its own flag, so both must be set together or the two objects would
		// disagree on the kind of movement.
		editor.isPayment = isPayment;
	}
	
	public boolean isPayment(){
		return isPayment;
	}
	
    public Currency getCurrency(){
    	return editor.getCurrency();
    }
    
    public Document getDocument(){
    	return editor.getDocument();
    }
    
    public PaymentMean getPaymentMean(){
    	return editor.getPaymentMean();
    }
    
    public BigDecimal getNetAmount(){
    	return editor.getNetAmount();
    }
    
    /**
     * Returns null when the configuration throws, after reporting the exception, so callers must
     * handle a null shop.
     */
    public Shop getShopInfo(){
    	Shop shop;
		try {
			shop = configuration.getShop();
		} catch (Exception e) {
			sendException(e);
			shop = null;
		}
    	
    	return shop;
    }
    
    //set listeners
    public void setOnCashTransactionEventListener(OnCashTransactionEventListener listener){
    	this.listener = listener;
    }
    
    //create a new cash in (or a deposit)
    public void newCashIn(boolean fromCentralToTerminal) {
    	// Both branches get the central-to-terminal default pair below; only the kind of document
    	// the editor starts differs.
    	try{
    		if (fromCentralToTerminal)
    			editor.newCashIn();
    		else
    			editor.newDeposit();
    		
    		this.setCashBoxTransaction(getDefaultTransactionForCashIn());
    		
            sendDocumentChange();
            // Change is allowed only when the payment mean accepts overpayment and its
            // overPaymentType is 0; a null payment mean here throws, and the exception is reported
            // through the listener.
            sendPaymentMeanChange(editor.getPaymentMean().supportOverPayment && editor.getPaymentMean().overPaymentType == 0);
            sendCurrencyChange();
    	}catch (Exception ex){
    		sendException(ex);     		
    	}       
    }    
    
    /**
     * Starts a cash-in whose default pair sends money from the terminal box to the box whose id is
     * passed in; no pair is set unless that id is above zero and a terminal box exists.
     */
    public void newCashIn(int isPaymentMeanId) {
    	try{
    		editor.newCashIn();    
    		this.setCashBoxTransaction(getDefaultTransactionForCashIn(isPaymentMeanId));
    		
            sendDocumentChange();
            sendPaymentMeanChange(editor.getPaymentMean().supportOverPayment && editor.getPaymentMean().overPaymentType == 0);
            sendCurrencyChange();
    	}catch (Exception ex){
    		sendException(ex);     		
    	}       
    } 
    
    /**
     * Starts a cash-out or cash-in adjustment against the given box id; unlike the other new*
     * methods it fires no document, payment-mean or currency event, only the transaction change
     * from setCashBoxTransaction.
     */
    public void newAdjustment(int movementId, boolean isCashOut) {
		try{
			if (isCashOut)
				editor.newCashOut();
			else
				editor.newCashIn();
			
			this.setCashBoxTransaction(getDefaultTransactionForAdjustment(movementId, isCashOut));
    	}catch (Exception ex){
    		sendException(ex);     		
    	}       
    }
    
    //create a new cash out (or a payment to provider when isPayment is set)
    public void newCashOut() {
    	try{
    		editor.newCashOut(); 
    		
    		// With isPayment set the default pair takes money from the small or terminal box
    		// toward a provider (target 0); otherwise it goes from the terminal box to the central
    		// box.
    		this.setCashBoxTransaction(isPayment? getDefaultTransactionForPayment() : getDefaultTransactionForCashOut());
    		
    		sendDocumentChange();
            sendCurrencyChange();
    	}catch (Exception ex){
    		sendException(ex);     		
    	}       
    }    
    
    /**
     * The argument becomes the source box and the terminal box the target; see
     * getDefaultTransactionForCashOut(int).
     */
    public void newCashOut(int cashBoxId) {
    	try{
    		editor.newCashOut();    
    		this.setCashBoxTransaction(getDefaultTransactionForCashOut(cashBoxId));
    		
    		sendDocumentChange();
            sendCurrencyChange();
    	}catch (Exception ex){
    		sendException(ex);     		
    	}       
    }    
    
    /**
     * Keeps startDate equal to the new date combined with the clock time already stored in the
     * header; for example, a stored time of 14:30:05 gives a startDate on the chosen day at
     * 14:30:05, with milliseconds left as they were in the given date.
     */
    public void setTransactionDate(java.sql.Date date){
    	getDocument().getHeader().setDate(date);
        
        Calendar d = Calendar.getInstance();
        d.setTime(date);
        
        Calendar t = Calendar.getInstance();
        t.setTime(getDocument().getHeader().getTime());
        d.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        d.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        d.set(Calendar.SECOND, t.get(Calendar.SECOND));
        
        //set startDate based on date and time
        getDocument().getHeader().setStartDate(d.getTime());
        
        sendDocumentChange();
    }
    
    /**
     * Mirror of setTransactionDate: the day comes from the stored header date and the hours,
     * minutes and seconds from the new time, so startDate stays consistent with both fields.
     */
    public void setTransactionTime(java.sql.Time time){
    	getDocument().getHeader().setTime(time);

        Calendar d = Calendar.getInstance();
        d.setTime(getDocument().getHeader().getDate());
        
        Calendar t = Calendar.getInstance();
        t.setTime(time);
        d.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        d.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        d.set(Calendar.SECOND, t.get(Calendar.SECOND));
        
        //set startDate based on date and time
        getDocument().getHeader().setStartDate(d.getTime());

        sendDocumentChange();
    }    
    
    //set paymentMean in the editor
    public void setPaymentMean(PaymentMean paymentMean){
    	// A null payment mean is ignored without any event, which is what happens when
    	// setDefaultPaymentMean finds no match.
    	if(paymentMean == null)
    		return;
    	
    	try {
    		// The editor must hold the new payment mean before the change removal and currency
    		// check below read the document's payment means.
    		editor.setPaymentMean(paymentMean);
    		
			// For example, supportOverPayment true with overPaymentType 1 gives false, so any
			// change already on the document is deleted.
			boolean supportChange = paymentMean.supportOverPayment && paymentMean.overPaymentType == 0;

			//remove change if the payment mean doesn't give it
			if (!supportChange)
				editor.deleteChange();

			// Reads the first payment-mean line of the document; an empty list throws here and the
			// failure is reported through the listener.
			DocumentPaymentMean local = editor.getDocument().getPaymentMeans().get(0);
			
			//this payment mean must use the default currency
			if(local.paymentMeanId == 1000000){
				
				// The payment mean with id 1000000 is kept in the default currency; setCurrency
				// fires its currency event before the payment-mean and document events below.
				if(local.currencyId != configuration.getDefaultCurrency().currencyId){
					
					setCurrency(configuration.getDefaultCurrency().currencyId);
				}
			}
			
			sendPaymentMeanChange(supportChange);
	        sendDocumentChange();   
		} catch (Exception ex) {
			sendException(ex);
		}          
    }
    
	public void setDefaultPaymentMean() {
		// Searches the list returned by the loader for the payment mean with id 1 and applies it;
		// if none is found, setPaymentMean receives null and leaves the document unchanged.
		List<PaymentMean> cashTransactionPaymentMeans = paymentMeanLoader.getLocalPaymentMeansExcluding(true, false, 1000003);
		
        PaymentMean cash = null;
        for (PaymentMean paymentMean : cashTransactionPaymentMeans){
        	
        	if (paymentMean.paymentMeanId == 1){
        		cash = paymentMean;
        		break;
        	}
        }
        
        setPaymentMean(cash);    
	}    
    
    //set Currency in the editor
    public void setCurrency(int currencyId){ 
    	try {
			editor.setCurrency(currencyId);

            sendCurrencyChange();
		} catch (Exception ex) {
			sendException(ex);
		}        
    }    
    
    /**
     * The amount is handed to the editor as is; any validation or rounding happens there, and
     * failures go to the listener.
     */
    public void setTransactionAmount(BigDecimal amount){
       try{
           editor.setAmount(amount);
           sendDocumentChange();
       } catch (Exception ex) {
           sendException(ex);     		
       }		
    }
    
    public void setCashdroDeviceId(int cashdroDeviceId){
        try{
            editor.setCashdroDeviceId(cashdroDeviceId);
            sendDocumentChange();
        } catch (Exception ex) {
            sendException(ex);
        }
    }
    
    public void setTransactionTenderedAmount(BigDecimal tenderedAmount){
       try{
           editor.setTenderedAmount(tenderedAmount);
           sendDocumentChange();
       } catch (Exception ex) {
           sendException(ex);     		
       }		
    }    
    
    public void setComment(String comment){
    	// The comment is stored in the header's alias field, which getCurrentComment reads back.
    	editor.getDocument().getHeader().alias = comment;
    	sendDocumentChange();    	
    }

    public String getCurrentComment(){
    	return editor.getDocument().getHeader().alias;
    }
    
    /**
     * Builds a Provider carrying only the id and name given; no document change event is fired, so
     * a listener sees this only on the next event.
     */
    public void setProvider(int providerId, String providerName){
    	editor.getDocument().getHeader().providerId = providerId;
    	
    	Provider provider = new Provider();
    	provider.providerId = providerId;
    	provider.setName(providerName);
    	editor.getDocument().getHeader().provider = provider;
    }
    
    /**
     * The transaction must be non-null; source id, target id and description are copied into the
     * header, where 0 stands for the side that has no cash box in this code's pairs.
     */
    public void setCashBoxTransaction(CashBoxTransaction transaction){
		editor.getDocument().getHeader().sourceCashBoxId = transaction.sourceCashBoxId;
		editor.getDocument().getHeader().targetCashBoxId = transaction.targetCashBoxId;
		editor.getDocument().getHeader().cashBoxMovementDescription = transaction.getDescription();
		
		if (listener != null)
			listener.onCashBoxTransactionChanged(transaction);
    }
    
    public void setCashOutReasonId(int cashOutReasonId, String cashOutReason){
    	editor.getDocument().getHeader().cashOutReasonId = cashOutReasonId;
    	editor.getDocument().getHeader().cashOutReason = cashOutReason;
    	sendDocumentChange();
    }
    	
    //totalize document
    //return true if all is ok
    public boolean totalize(){
		try{
	        editor.totalize();
	        return true;
		}catch (Exception ex){
			sendException(ex);
			return false;
		}
    }

	public void contabilizeCashCount() {
		// Delegates straight to the editor with no exception handling, so any failure reaches the
		// caller.
		editor.contabilizeCashCount();
	}
    
    //save local
    public boolean saveLocally(){
		try {
			editor.saveLocally();
			return true;
			
		} catch (Exception ex) {
			sendException(ex);
		}        
    	return false;
    }
    
    /**
     * Builds the pairs offered for a cash-in, in this order: central to terminal, central to small
     * (only when the shop uses a small box), then one pair per external box into central, or, with
     * no external boxes, one generic pair with source 0. For example, central 1, terminal 4 and
     * externals 8 and 9 with no small box give 1→4, 8→1, 9→1.
     */
    public List<CashBoxTransaction> getCashBoxTransactionsForCashIn() {
    	// Unlike the cash-box lookups, an exception from the shop configuration is not caught here
    	// and reaches the caller.
    	boolean useSmallCashBox = configuration.getShopConfiguration().useSmallCashBox;
    	
    	// Each lookup returns null if the DAO or configuration fails; the helpers below accept
    	// null lists and then find nothing, leaving the result empty.
    	List<CashBox> shopCashBoxes = getShopCashBoxes();
    	List<CashBox> posCashBoxes = getPosCashBoxes();
    	
    	CashBox centralCashBox = getCentralCashBox(shopCashBoxes);
    	CashBox smallCashBox = getSmallCashBox(shopCashBoxes);
    	List<CashBox> externalCashBoxes = getExternalCashBoxes(shopCashBoxes);
    	CashBox terminalCashBox = getTerminalCashBox(posCashBoxes);
    	
    	List<CashBoxTransaction> transactions = new ArrayList<>();
    	
    	if (centralCashBox != null && terminalCashBox != null) {
    		CashBoxTransaction centralToTerminal = new CashBoxTransaction();
    		centralToTerminal.sourceCashBoxId = centralCashBox.cashBoxId;
    		centralToTerminal.targetCashBoxId = terminalCashBox.cashBoxId;
            centralToTerminal.description = MsgCloud.getMessage("CentralToTerminal") + " (" + terminalCashBox.getName() +")";

            transactions.add(centralToTerminal);
    	}

    	if (useSmallCashBox && centralCashBox != null && smallCashBox != null) {
    		CashBoxTransaction centralToSmall = new CashBoxTransaction();
    		centralToSmall.sourceCashBoxId = centralCashBox.cashBoxId;
    		centralToSmall.targetCashBoxId = smallCashBox.cashBoxId;
            centralToSmall.description = MsgCloud.getMessage("CentralToSmall");

    		transactions.add(centralToSmall);
    	}
    	
    	if (centralCashBox != null && externalCashBoxes.size() > 0) {
        	for(CashBox cashBox : externalCashBoxes) {
        		CashBoxTransaction externalToCentralTransaction = new CashBoxTransaction();
        		externalToCentralTransaction.sourceCashBoxId = cashBox.cashBoxId;
        		externalToCentralTransaction.targetCashBoxId = centralCashBox.cashBoxId;
                externalToCentralTransaction.description = cashBox.name + " " + MsgCloud.getMessage("ToCentral");
                
            	transactions.add(externalToCentralTransaction);
        	}
    	} else if (centralCashBox != null) {
			CashBoxTransaction externalToCentralTransaction = new CashBoxTransaction();
			externalToCentralTransaction.sourceCashBoxId = 0;
			externalToCentralTransaction.targetCashBoxId = centralCashBox.cashBoxId;
			externalToCentralTransaction.description = MsgCloud.getMessage("ExternalCashBox") + " " + MsgCloud.getMessage("ToCentral");

			transactions.add(externalToCentralTransaction);
    	}
    	
    	return transactions;
    }
    
    /**
     * Mirror of getCashBoxTransactionsForCashIn with every direction reversed: terminal to
     * central, small to central, then central to each external box, or to a generic target 0 when
     * none exist.
     */
    public List<CashBoxTransaction> getCashBoxTransactionsForCashOut() {
    	boolean useSmallCashBox = configuration.getShopConfiguration().useSmallCashBox;
    	
    	List<CashBox> shopCashBoxes = getShopCashBoxes();
    	List<CashBox> posCashBoxes = getPosCashBoxes();
    	
		CashBox centralCashBox = getCentralCashBox(shopCashBoxes);
		CashBox smallCashBox = getSmallCashBox(shopCashBoxes);
		List<CashBox> externalCashBoxes = (shopCashBoxes != null) ? getExternalCashBoxes(shopCashBoxes) : null;
		CashBox terminalCashBox = (posCashBoxes != null) ? getTerminalCashBox(posCashBoxes) : null;
    	
    	List<CashBoxTransaction> transactions = new ArrayList<>();
    	
    	if (centralCashBox != null && terminalCashBox != null) {
    		CashBoxTransaction terminalToCentral = new CashBoxTransaction();
    		terminalToCentral.sourceCashBoxId = terminalCashBox.cashBoxId;
    		terminalToCentral.targetCashBoxId = centralCashBox.cashBoxId;
    		// The message text contains a {0} placeholder that is replaced with the terminal box
    		// name.
    		terminalToCentral.description = MsgCloud.getMessage("TerminalToCentral").replace("{0}", terminalCashBox.getName());

            transactions.add(terminalToCentral);
    	}
    	
    	if (useSmallCashBox && centralCashBox != null && smallCashBox != null) {
    		CashBoxTransaction smallToCentral = new CashBoxTransaction();
    		smallToCentral.sourceCashBoxId = smallCashBox.cashBoxId;
    		smallToCentral.targetCashBoxId = centralCashBox.cashBoxId;
            smallToCentral.description = MsgCloud.getMessage("SmallToCentral");
    		
    		transactions.add(smallToCentral);
    	}
    	
    	if (centralCashBox != null && externalCashBoxes != null && externalCashBoxes.size() > 0) {
        	for(CashBox cashBox : externalCashBoxes) {
        		CashBoxTransaction centralToExternalTransaction = new CashBoxTransaction();
        		centralToExternalTransaction.sourceCashBoxId = centralCashBox.cashBoxId;
        		centralToExternalTransaction.targetCashBoxId = cashBox.cashBoxId;
                centralToExternalTransaction.description = MsgCloud.getMessage("CentralTo") + " " + cashBox.name;
                
                transactions.add(centralToExternalTransaction);
        	}
    	} else if (centralCashBox != null) {
    		CashBoxTransaction centralToExternalCashBoxTransaction = new CashBoxTransaction();
    		centralToExternalCashBoxTransaction.sourceCashBoxId = centralCashBox.cashBoxId;
    		centralToExternalCashBoxTransaction.targetCashBoxId = 0;
    		centralToExternalCashBoxTransaction.description = MsgCloud.getMessage("CentralTo") + " " + MsgCloud.getMessage("ExternalCashBox");
    		
    		transactions.add(centralToExternalCashBoxTransaction);
    	}
    	
    	return transactions;
    }

    /**
     * Every pair ends at target 0 for the provider; the central, small and terminal options are
     * added independently, so the central box is not required here as it is for cash in and cash
     * out.
     */
    public List<CashBoxTransaction> getCashBoxTransactionsForPayment() {
    	boolean useSmallCashBox = configuration.getShopConfiguration().useSmallCashBox;
    	
    	List<CashBox> shopCashBoxes = getShopCashBoxes();
    	List<CashBox> posCashBoxes = getPosCashBoxes();
    	
		CashBox centralCashBox = (shopCashBoxes != null) ? getCentralCashBox(shopCashBoxes) : null;
		CashBox smallCashBox = (shopCashBoxes != null) ? getSmallCashBox(shopCashBoxes) : null;
		CashBox terminalCashBox = (posCashBoxes != null) ? getTerminalCashBox(posCashBoxes) : null;
    	
    	List<CashBoxTransaction> transactions = new ArrayList<>();
    	
    	if (centralCashBox != null) {
        	CashBoxTransaction centralToProvider = new CashBoxTransaction();
        	centralToProvider.sourceCashBoxId = centralCashBox.cashBoxId;
        	centralToProvider.targetCashBoxId = 0;
        	centralToProvider.description = MsgCloud.getMessage("CentralToProvider");
        	
            transactions.add(centralToProvider);
    	}
    	
    	if (useSmallCashBox && smallCashBox != null) {
        	CashBoxTransaction smallToProvider = new CashBoxTransaction();
        	smallToProvider.sourceCashBoxId = smallCashBox.cashBoxId;
        	smallToProvider.targetCashBoxId = 0;
        	smallToProvider.description = MsgCloud.getMessage("SmallToProvider");

        	transactions.add(smallToProvider);
    	}
    	
    	if (terminalCashBox != null) {
        	CashBoxTransaction terminalToProvider = new CashBoxTransaction();
        	terminalToProvider.sourceCashBoxId = terminalCashBox.cashBoxId;
        	terminalToProvider.targetCashBoxId = 0;
        	terminalToProvider.description = MsgCloud.getMessage("TerminalToProvider").replace("{0}", terminalCashBox.getName());
        	
            transactions.add(terminalToProvider);
    	}
    	
    	return transactions;
    }
    
    /**
     * Prefers the small box when the shop uses one and it exists, otherwise falls back to the
     * terminal box; if neither is found an empty transaction is returned.
     */
    private CashBoxTransaction getDefaultTransactionForPayment() {
    	boolean useSmallCashBox = configuration.getShopConfiguration().useSmallCashBox;
    	
		CashBox smallCashBox, terminalCashBox;
    	if (useSmallCashBox) {
        	// This object is returned only when a small box is found; otherwise a fresh one is
        	// built below for the terminal case.
        	CashBoxTransaction defaultTransaction = new CashBoxTransaction();
        	List<CashBox> shopCashBoxes = getShopCashBoxes();

    		smallCashBox = (shopCashBoxes != null) ? getSmallCashBox(shopCashBoxes) : null;
    		
    		if (smallCashBox != null) {
            	defaultTransaction.sourceCashBoxId = smallCashBox.cashBoxId;
            	defaultTransaction.targetCashBoxId = 0;
            	defaultTransaction.description = MsgCloud.getMessage("SmallToProvider");

            	return defaultTransaction;
    		}
    		
    	} 

    	List<CashBox> posCashBoxes = getPosCashBoxes();
    	terminalCashBox = (posCashBoxes != null) ? getTerminalCashBox(posCashBoxes) : null;
    	
    	CashBoxTransaction defaultTransaction = new CashBoxTransaction();
    	
		if (terminalCashBox != null) {
			defaultTransaction.sourceCashBoxId = terminalCashBox.cashBoxId;
			defaultTransaction.targetCashBoxId = 0;
			defaultTransaction.description = MsgCloud.getMessage("TerminalToProvider").replace("{0}", terminalCashBox.getName());
		}
    	
        return defaultTransaction;
    }
    
    /**
     * Terminal to central, set only when both boxes are found; otherwise the returned transaction
     * keeps its default field values.
     */
    private CashBoxTransaction getDefaultTransactionForCashOut() {
    	List<CashBox> shopCashBoxes = getShopCashBoxes();
    	List<CashBox> posCashBoxes = getPosCashBoxes();
    	
		CashBox centralCashBox = (shopCashBoxes != null) ? getCentralCashBox(shopCashBoxes) : null;
		CashBox terminalCashBox = (posCashBoxes != null) ? getTerminalCashBox(posCashBoxes) : null;
    	
    	CashBoxTransaction defaultTransaction = new CashBoxTransaction();
    	
    	if (centralCashBox != null && terminalCashBox != null) {
    		defaultTransaction.sourceCashBoxId = terminalCashBox.cashBoxId;
    		defaultTransaction.targetCashBoxId = centralCashBox.cashBoxId;
    		defaultTransaction.description = MsgCloud.getMessage("TerminalToCentral").replace("{0}", terminalCashBox.getName());
    	}
    	
        return defaultTransaction;
    }
    
    /**
     * The given id is used as the source box and the terminal box as the target; for example, id 6
     * with terminal box 4 gives 6→4, while an id of 0 or less leaves the transaction empty.
     */
    private CashBoxTransaction getDefaultTransactionForCashOut(int movementId) {
    	List<CashBox> posCashBoxes = getPosCashBoxes();
		CashBox terminalCashBox = (posCashBoxes != null) ? getTerminalCashBox(posCashBoxes) : null;
    	
    	CashBoxTransaction defaultTransaction = new CashBoxTransaction();
    	
    	if (terminalCashBox != null && movementId > 0){
    		defaultTransaction.sourceCashBoxId = movementId;
    		defaultTransaction.targetCashBoxId = terminalCashBox.cashBoxId;
    		defaultTransaction.description = MsgCloud.getMessage("SettleChange");
    	}
    	
        return defaultTransaction;
    }
    
    /**
     * Central to terminal, set only when both boxes are found; used for both the cash-in and
     * deposit variants of newCashIn.
     */
    private CashBoxTransaction getDefaultTransactionForCashIn() {
    	List<CashBox> shopCashBoxes = getShopCashBoxes();
    	List<CashBox> posCashBoxes = getPosCashBoxes();
    	
    	CashBox centralCashBox = (shopCashBoxes != null) ? getCentralCashBox(shopCashBoxes) : null; 
		CashBox terminalCashBox = (posCashBoxes != null) ? getTerminalCashBox(posCashBoxes) : null;
    	
    	CashBoxTransaction defaultTransaction = new CashBoxTransaction();
    	
    	if (centralCashBox != null && terminalCashBox != null) {
    		defaultTransaction.sourceCashBoxId = centralCashBox.cashBoxId;
    		defaultTransaction.targetCashBoxId = terminalCashBox.cashBoxId;
    		defaultTransaction.description = MsgCloud.getMessage("CentralToTerminal") + " (" + terminalCashBox.getName() + ")";
    	}
    	
        return defaultTransaction;
    }  
    
    /**
     * For example, terminal box 4 and an argument of 3 give source 4 and target 3; an argument of
     * 0 or less, or no terminal box, leaves the transaction empty.
     */
    private CashBoxTransaction getDefaultTransactionForCashIn(int isPaymentMeanId) {
    	List<CashBox> posCashBoxes = getPosCashBoxes();
		CashBox terminalCashBox = (posCashBoxes != null) ? getTerminalCashBox(posCashBoxes) : null;
    	
    	CashBoxTransaction defaultTransaction = new CashBoxTransaction();
    	
    	if (terminalCashBox != null && isPaymentMeanId > 0) {
    		defaultTransaction.sourceCashBoxId = terminalCashBox.cashBoxId;
    		defaultTransaction.targetCashBoxId = isPaymentMeanId;
    		defaultTransaction.description = MsgCloud.getMessage("DeliverChange");
    	}
    	
        return defaultTransaction;
    }

	/**
	 * For example, id 5 gives 5→0 for a cash-out and 0→5 for a cash-in; an id of 0 or less leaves
	 * the transaction without ids or description.
	 */
	private CashBoxTransaction getDefaultTransactionForAdjustment(int movementId, boolean isCashOut) {
		CashBoxTransaction defaultTransaction = new CashBoxTransaction();
		
		if (movementId > 0) {
			if (isCashOut) {
				defaultTransaction.sourceCashBoxId = movementId;
				defaultTransaction.targetCashBoxId = 0;
			} else {
				defaultTransaction.sourceCashBoxId = 0;
				defaultTransaction.targetCashBoxId = movementId;
			}
			defaultTransaction.description = MsgCloud.getMessage("CashBoxAdjustment");
		}
		
		return defaultTransaction;
	}
	
	/**
	 * Returns the first shop box whose cashBoxTypeId is 1, or null for a null list or no match.
	 */
	private CashBox getCentralCashBox(List<CashBox> cashBoxes) { 	
		if (cashBoxes != null) {
			for (CashBox cashBox : cashBoxes) {
				if (cashBox.cashBoxTypeId == 1)
					return cashBox;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first box whose cashBoxTypeId is 2; only the first match is used even if several
	 * exist.
	 */
	private CashBox getSmallCashBox(List<CashBox> cashBoxes) {
		if (cashBoxes != null) {
			for (CashBox cashBox : cashBoxes) {
				if (cashBox.cashBoxTypeId == 2)
					return cashBox;
			}
		}
		
		return null;
	}
	
	/**
	 * Collects every box whose cashBoxTypeId is 3; never returns null, giving an empty list for a
	 * null input.
	 */
	private List<CashBox> getExternalCashBoxes(List<CashBox> cashBoxes) {
		List<CashBox> externalCashBoxes = new ArrayList<>();
		
		if (cashBoxes != null) {
			for (CashBox cashBox : cashBoxes) {
				if (cashBox.cashBoxTypeId == 3) {
					externalCashBoxes.add(cashBox);
				}
			}
		}
		
		return externalCashBoxes;
	}
    
	/**
	 * Applied to the POS list, this returns the first box there whose cashBoxTypeId is 1, or null.
	 */
	private CashBox getTerminalCashBox(List<CashBox> cashBoxes) {
		if (cashBoxes != null) {
			for (CashBox cashBox : cashBoxes) {
				if (cashBox.cashBoxTypeId == 1)
					return cashBox;
			}
		}
		
		return null;
	}
    
	/**
	 * Returns null after reporting the exception if the shop or the DAO call fails, so every
	 * caller must accept a null list.
	 */
	private List<CashBox> getShopCashBoxes() {
		try {
			return daoCashBox.getShopCashBoxes(configuration.getShop().shopId);
		} catch (Exception e) {
			sendException(e);
		}
		
		return null;
	}

	/**
	 * Same contract as getShopCashBoxes, but for the cash boxes of the configured POS.
	 */
	private List<CashBox> getPosCashBoxes() {
		try {
			return daoCashBox.getPosCashBoxes(configuration.getPos().posId);
		} catch (Exception e) {
			sendException(e);
		}
		
		return null;
	}
	
    //send document change to listener
    public void sendDocumentChange(){
        if (listener != null) {
        	listener.onDocumentChange(getDocument());
        }  
    }  
    
    //send currency change to listener
    public void sendCurrencyChange(){
        if (listener != null) {
        	listener.onCurrencyChange(getCurrency());
        }          
    }  
    
    /**
     * Tells the listener whether change can be given with the current payment mean, using the same
     * supportOverPayment and overPaymentType test as the callers.
     */
    private void sendPaymentMeanChange(boolean supportChange) {
        if (listener != null) {
        	listener.onPaymentMeanChange(supportChange);
        }          
    }    
    
    /**
     * The single error channel of this class; with no listener set, reported exceptions are lost.
     */
    public void sendException(Exception ex){
    	if (listener != null)
        	listener.onException(ex);
    }
}
