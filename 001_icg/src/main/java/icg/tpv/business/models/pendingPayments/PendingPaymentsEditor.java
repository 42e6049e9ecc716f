/*
 * Collects a customer's outstanding receivables at the point of sale. It loads them from the cloud
 * service, spreads a payment over them, picks a payment mean and tendered amount, then builds and
 * saves a cash-in document. setCustomer starts an asynchronous load that arrives in
 * onCustomerPendingPaymentsLoaded, which fills the shared cache and resets the totals; paging,
 * allocation, totalize and cash-in generation all read that cache, so they need a completed load.
 * totalAmountToPay and totalPendingAmount are kept in the default currency, while tenderedAmount
 * is in paymentCurrency, converted through CurrencyChanger. The expected order is load, choose
 * amounts, generateDocumentToTotalize, then totalize, after which a service callback saves the
 * cash-in locally and reports through the editor listener; card balance increment mode skips the
 * receivables and saves at once.
 */
package icg.tpv.business.models.pendingPayments;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.cashTransaction.defaultValuesLoader.ICashTransactionDefaultValuesLoader;
import icg.tpv.business.models.cashdro.CashdroPaymentManager;
import icg.tpv.business.models.configuration.ConfigurationException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cashCount.CashTransactionDefaultValues;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.CashInDocument;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.Receivable;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cashCount.DaoCashTransaction;
import icg.tpv.services.cloud.central.PendingPaymentsService;
import icg.tpv.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

public class PendingPaymentsEditor implements OnPendingPaymentsServiceListener{

    /**
     * Message code passed to listener.onMessage when the cash device kept more money than the net
     * amount and could not return it; see updatePendingPaymentsWithCashDro.
     */
    public static final int CASHDRO_AMOUNT_CANNOT_RETURNED = 104;
	private final DaoCashTransaction daoCashTransaction;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoSeller daoSeller;
	private final User user;
	private final IConfiguration configuration;
	private final PendingPaymentsService pendingPaymentsService;
	private final ICashTransactionDefaultValuesLoader defaultValuesLoader;
	private final CashdroPaymentManager cashdroPaymentManager;
	private final CurrencyChanger currencyChanger;
	
	private OnPendingPaymentsEditorListener listener;
	/**
	 * Receivables of the current customer as delivered by the service. It is null until the first
	 * load, replaced whole on each load, and its entries are changed in place as amounts to pay
	 * are assigned.
	 */
	private List<Receivable> cache;
	/**
	 * Gates paging only; cleared when the customer changes so pages of the previous customer are
	 * not served while the new load is in flight.
	 */
	private boolean isCacheLoaded = false;
    /**
     * True from changeCustomerPendingPayments until the service answers in
     * onCustomerPendingPaymentsChanged or onCheckCustomerPendingPaymentsHasChanged, or until
     * resetChangeCustomerPendingPayments.
     */
    private boolean isChangingCustomerPendingPayments;

	private Customer customer;
	private PaymentMean selectedPaymentMean;
	private Currency paymentCurrency;
	/**
	 * Sum of every cached receivable amount in the default currency; setTotalAmountToPay caps the
	 * amount to pay at this value.
	 */
	private BigDecimal totalPendingAmount;
	private BigDecimal totalAmountToPay = BigDecimal.ZERO;
	/**
	 * Held in paymentCurrency; setTenderedAmount keeps it from falling below totalAmountToPay
	 * converted to that currency.
	 */
	private BigDecimal tenderedAmount;
	private String comment;	
	private Document newPendingPayment = null;
	private final ArrayList<String> payedSales = new ArrayList<>(); //permite almacenar el id de las ventas que tienen todos sus cobros registrados
	private boolean isCardBalanceIncrementMode = false;
	/**
	 * Used only in card balance increment mode, and only written to the document header when
	 * greater than zero.
	 */
	private int customerIdForNewCards = 0;
	private Currency loyaltyCardCurrency;

    /**
     * Read by totalize to choose between handing the remaining amounts to the listener and sending
     * them straight to the service.
     */
    public boolean isUsingFiscalPrinter;

    /**
     * Returns the live list, not a copy, so callers see later additions and can alter it.
     */
    public ArrayList<String> getPayedSales() {
        return this.payedSales;
    }

	@Inject
	public PendingPaymentsEditor(DaoCashTransaction daoCashTransaction, IConfiguration configuration, DaoPaymentMean daoPaymentMean,
								 DaoSeller daoSeller, ICashTransactionDefaultValuesLoader defaultValuesLoader, CashdroPaymentManager cashdroPaymentManager,
								 CurrencyChanger currencyChanger, User user){
		this.daoCashTransaction = daoCashTransaction;
		this.defaultValuesLoader = defaultValuesLoader;
		this.daoPaymentMean = daoPaymentMean;
		this.daoSeller = daoSeller;
		this.user = user;
		this.configuration = configuration;
		this.cashdroPaymentManager = cashdroPaymentManager;
		this.currencyChanger = currencyChanger;

		// The service is built from the local configuration rather than injected, and the editor
		// registers itself as its listener so every service result comes back through the
		// callbacks below.
		LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
		this.pendingPaymentsService = new PendingPaymentsService(localConfiguration);
		this.pendingPaymentsService.setOnPendingPaymentsServiceListener(this);
		
		customer = null;
		selectedPaymentMean = null;
		comment = "";
	}
	
	public void setOnPendingPaymentsEditorListener(OnPendingPaymentsEditorListener listener){
		this.listener = listener;
	}

	public void setCardBalanceIncrementMode(boolean cardBalanceIncrementMode, int customerId){
		this.isCardBalanceIncrementMode = cardBalanceIncrementMode;
		this.customerIdForNewCards = customerId;
	}

	public boolean isCardBalanceIncrementMode(){
		return isCardBalanceIncrementMode;
	}


	public Currency getLoyaltyCardCurrency() {
		return loyaltyCardCurrency;
	}

	public void setLoyaltyCardCurrency(Currency loyaltyCardCurrency) {
		this.loyaltyCardCurrency = loyaltyCardCurrency;
	}

	public void setPaymentCurrency(Currency paymentCurrency) {
		this.paymentCurrency = paymentCurrency;
	}

	public PaymentMean getSelectedPaymentMean() {
		return selectedPaymentMean;
	}

	public Document getNewPendingPayment(){
		return newPendingPayment;
	}

	public void setCustomer(Customer customer){
		if(customer != null){
			// Reloads only when the customer id changes; a null customer or the same id keeps the
			// current cache and totals. The load is asynchronous and its result arrives in
			// onCustomerPendingPaymentsLoaded.
			if(this.customer == null || (this.customer.customerId != customer.customerId)){
				this.customer = customer;
                isCacheLoaded = false;
				loadReceivablesFromCloud(customer.customerId);
			}
		}
	}
	
	public boolean isCustomerLoaded(){
		return customer != null;
	}
	
	/**
	 * Same as passing false: the cash device mean is preferred, then cash, then the first visible
	 * mean.
	 */
	public PaymentMean setDefaultPaymentMean() throws ConnectionException{
		return setDefaultPaymentMean(false);
	}

	/*gets the default payment mean.
	* When the param checkPaymentMeanIdTwoFirst is true, the visible payment mean
	*  with id 2 is selected first, if there is one
	* */
	public PaymentMean setDefaultPaymentMean(boolean checkPaymentMeanIdTwoFirst) throws ConnectionException{
        // The id 2 check looks only at visible payment means; when none has that id the normal
        // fallback chain below runs.
        if (checkPaymentMeanIdTwoFirst) {
            List<PaymentMean> paymentMeans =  daoPaymentMean.getVisiblePaymentMeanList();
            for (PaymentMean paymentMean : paymentMeans) {
                if (paymentMean.paymentMeanId == 2) {
                    setPaymentMean(paymentMean);
                    return paymentMean;
                }
            }
        }
		
        PaymentMean defaultPaymentMean = null;

		//check CASH_DRO
		if(configuration.getCashdroConfiguration().isActive()){
			defaultPaymentMean = daoPaymentMean.getCashDroPaymentMean();
			if(defaultPaymentMean.isVisible)
				setPaymentMean(defaultPaymentMean);
			else
				defaultPaymentMean = null;
		}
		
		//check CASH
		if(defaultPaymentMean == null){
			defaultPaymentMean = daoPaymentMean.getCashPaymentMean();
			if(defaultPaymentMean.isVisible)
				setPaymentMean(defaultPaymentMean);
			else
				defaultPaymentMean = null;			
		}
		
		//check any payment mean visible
		if(defaultPaymentMean == null){
			// Last fallback: the first visible payment mean. If there is none, the method returns
			// null and leaves the current selection unchanged.
			List<PaymentMean> paymentMeans = daoPaymentMean.getVisiblePaymentMeanList();
			if(paymentMeans.size() > 0){
				defaultPaymentMean = paymentMeans.get(0);
				setPaymentMean(defaultPaymentMean);
			}
		}
		
		return defaultPaymentMean;
	}
	
	public void setPaymentMean(PaymentMean paymentMeanPayment){
		// Selecting the mean already chosen does nothing, so a tendered amount the user typed
		// survives a repeated selection.
		if(selectedPaymentMean == null || paymentMeanPayment.paymentMeanId != selectedPaymentMean.paymentMeanId){
			this.selectedPaymentMean = paymentMeanPayment;
			// Unless the mean accepts overpayment with overPaymentType 0, the tendered amount is
			// reset to the amount to pay converted into the payment currency.
			if(!(paymentMeanPayment.supportOverPayment && paymentMeanPayment.overPaymentType == 0))
				setTenderedAmount(getAmountWithOtherCurrency(totalAmountToPay, paymentCurrency), false);
		}
	}
	
	public void setComment(String comment){
		this.comment = comment;
	}

	private void loadReceivablesFromCloud(int customerId){
		pendingPaymentsService.loadCustomerPendingPayments(customerId);
	}
	
	public void getReceivablesPage(int pageToLoad, int pageSize) {
        // A page size of zero is ignored, and nothing is sent before the cache is loaded, so the
        // listener gets no callback in either case.
        if(pageSize != 0){
            if(isCacheLoaded){
                List<Receivable> receivables;
                int totalReceivables = cache.size();
                // Example: 23 receivables with page size 10 give 2 full pages plus 1 for the
                // remaining 3, so 3 pages; asking for page 5 is clamped to page 2, indices 20 to
                // 23. An empty cache gives 0 pages, raised to 1, and page 0 is empty.
                int pageCount = totalReceivables / pageSize;

                if(totalReceivables % pageSize != 0) pageCount += 1; //there is an extra page for remaining records.

                pageCount = Math.max(pageCount, 1);

                if(pageToLoad > pageCount - 1){
                    pageToLoad = pageCount - 1;
                }
                int startIndex = pageSize * pageToLoad;
                int endIndex = Math.min(pageSize * (pageToLoad + 1), cache.size());
                // subList returns a view backed by the cache, not a copy, so the page must not be
                // used after the cache is replaced.
                receivables = cache.subList(startIndex, endIndex);

                sendPageLoaded(receivables, pageToLoad, pageCount);
            }
        }
	}

    public void setRecordAmountToPay(Receivable receivable,BigDecimal amount){
        // Zero counts as positive on both sides. Example with a receivable of 30: an amount of -5
        // is rejected and nothing changes, and 45 is clamped to 30. With a receivable of -30: -40
        // is clamped to -30, and -10 is kept.
        boolean receivableValueIsPositive = receivable.getAmount().compareTo(BigDecimal.ZERO) >= 0;
        boolean newAmountValueIsPositive = amount.compareTo(BigDecimal.ZERO) >= 0;

        if (newAmountValueIsPositive == false) {
            //if the new value is negative, it cannot be added to the receivable only to receivable = receivable - newvalue
            if (receivableValueIsPositive == false) {
                //if the receivable value is negative, the newAmount value cannot be smaller than the receivable amount to prevent changing the sign of the new amounttopay
                if (amount.compareTo(receivable.getAmount()) < 0) {
                    amount = receivable.getAmount();
                }
            } else {
                //in any other case the user cannot add a value to the receivable
                return;
            }
        } else {
            //if both values are positive, the value to pay cannot be bigger than the receivable
            if (receivableValueIsPositive && amount.compareTo(receivable.getAmount()) > 0) {
                amount = receivable.getAmount();
            }
        }


        receivable.setAmountToPay(amount);

        // The total is summed again over the whole cache rather than adjusted, so it reflects
        // every receivable; the tendered amount is then reset to that total in the payment
        // currency.
        totalAmountToPay = BigDecimal.ZERO;
        for(Receivable r : cache){
            totalAmountToPay = totalAmountToPay.add(r.getAmountToPay());

        }
        setTenderedAmount(totalAmountToPay, true);
    }

	public void setTotalAmountToPay(BigDecimal amountToPay){
		// A negative amount is ignored. The amount is capped at totalPendingAmount, so a load must
		// have set that value first.
		if(amountToPay.compareTo(BigDecimal.ZERO) < 0)
			return;

		BigDecimal pendingAmount = amountToPay;
		if(amountToPay.compareTo(totalPendingAmount) > 0)
			pendingAmount = totalPendingAmount;

		this.totalAmountToPay = pendingAmount;
		
		// Receivables are paid in full in cache order until the amount runs out, and the rest get
		// zero. Example: receivables 20, 30 and 50 with 40 to pay get 20, 20 and 0.
		if(cache != null){
			for(Receivable receivable : cache){
				if(pendingAmount.compareTo(BigDecimal.ZERO) > 0){
					if(pendingAmount.compareTo(receivable.getAmount()) >= 0) {
						receivable.setAmountToPay(receivable.getAmount());
						pendingAmount = pendingAmount.subtract(receivable.getAmount());
					}else{
						receivable.setAmountToPay(pendingAmount);
						pendingAmount = BigDecimal.ZERO;
					}
				}else
					receivable.setAmountToPay(BigDecimal.ZERO);
			}
		}
		
		// The tendered amount always follows the new total, converted into the payment currency.
		setTenderedAmount(totalAmountToPay, true);
	}

    /* Converts the given amount from the payment currency to the default currency
       and sets it as the total amount to pay
    */
	public void setTotalAmountToPayWithDefaultCurrency(BigDecimal totalAmountToPay){
        // With no payment currency set, the amount is used as it is.
        BigDecimal value = getAmountWithDefaultCurrency(totalAmountToPay, paymentCurrency);
        setTotalAmountToPay(value);
	}
	
	public void setTenderedAmount(BigDecimal tenderedAmount){
		setTenderedAmount(tenderedAmount, false);
	}
	
	/**
	 * otherCurrency true means the given amount is in the default currency and is first converted
	 * into the payment currency.
	 */
	public void setTenderedAmount(BigDecimal tenderedAmount, boolean otherCurrency){
		if(tenderedAmount.compareTo(BigDecimal.ZERO) < 0)
			return ;
		if(otherCurrency)
			tenderedAmount = getAmountWithOtherCurrency(tenderedAmount, paymentCurrency);

        // The comparison is made in the default currency. Example: with 50 to pay, a tender of 40
        // is raised to 50, while 60 is kept, leaving 10 of change.
        BigDecimal totalAmountToPayInDefaultCurrency = getAmountWithDefaultCurrency(tenderedAmount, paymentCurrency);

        if (totalAmountToPayInDefaultCurrency.compareTo(this.totalAmountToPay) < 0) {
            this.tenderedAmount = getAmountWithOtherCurrency(this.totalAmountToPay, paymentCurrency);
        }
        else
            this.tenderedAmount = tenderedAmount;
	}

	/**
	 * Converts the current tender from paymentCurrency into the given currency by way of the
	 * default currency. It does not change paymentCurrency, so callers must also call
	 * setPaymentCurrency to keep later conversions consistent.
	 */
	public void setTenderedAmountWithCurrency(Currency currency){
        BigDecimal value = getAmountWithDefaultCurrency(this.tenderedAmount, this.paymentCurrency);
        if (currency.currencyId !=  configuration.getDefaultCurrency().currencyId)
            this.tenderedAmount = getAmountWithOtherCurrency(value, currency);
        else
            this.tenderedAmount = value;
	}

    public BigDecimal getTotalPendingAmount() {
        return totalPendingAmount;
    }

    /**
     * Set by callers in the default currency; onCustomerPendingPaymentsLoaded and
     * initializeOneTicketCollect overwrite it.
     */
    public void setTotalPendingAmount(BigDecimal totalPendingAmount) {
        this.totalPendingAmount = totalPendingAmount;
    }

    /* Converts the given amount from the payment currency to the default currency
       and sets it as the total pending amount
    */
    public void setTotalPendingAmountWithDefaultCurrency(BigDecimal totalPendingAmount) {
        BigDecimal value = getAmountWithDefaultCurrency(totalPendingAmount, paymentCurrency);
        setTotalPendingAmount(value);
	}

	public  BigDecimal getTotalAmountToPay(){
		return this.totalAmountToPay;
	}
	
	public  BigDecimal getTenderedAmount(){
		return tenderedAmount;
	}

	/**
	 * Converts from the default currency into the given one, rounded HALF_UP to that currency's
	 * decimal count. A null currency or the default currency returns the amount unchanged and
	 * unrounded.
	 */
	private  BigDecimal getAmountWithOtherCurrency(BigDecimal amount, Currency currency){
		BigDecimal result = amount;

		if(currency != null){
			Currency defaultCurrency = configuration.getDefaultCurrency();
			if(currency.currencyId != defaultCurrency.currencyId){
				//convert amount to other currency
				currencyChanger.setDefaultCurrency(defaultCurrency);
				result = currencyChanger.getAmountWithOtherCurrency(amount, defaultCurrency.currencyId, currency.currencyId);
				result = result.setScale(currency.decimalCount, RoundingMode.HALF_UP);
			}
		}

		return result;
	}

	/**
	 * Converts from the given currency into the default one, rounded HALF_UP to the default
	 * currency's decimal count; a null or default currency returns the amount unchanged.
	 */
	private  BigDecimal getAmountWithDefaultCurrency(BigDecimal amount, Currency currency){
		BigDecimal result = amount;

		if(currency != null){
			Currency defaultCurrency = configuration.getDefaultCurrency();
			if(currency.currencyId != defaultCurrency.currencyId){
				//convert amount to default currency
				currencyChanger.setDefaultCurrency(currency);
				result = currencyChanger.getAmountWithOtherCurrency(amount, currency.currencyId, defaultCurrency.currencyId);
				result = result.setScale(defaultCurrency.decimalCount, RoundingMode.HALF_UP);
			}
		}

		return result;
	}

	public BigDecimal getChangeAmount() {
		BigDecimal result;
		// Both operands are in the payment currency. Example: 50 to pay and 60 tendered gives 10
		// of change.
		BigDecimal totalAmountToPay = getAmountWithOtherCurrency(this.totalAmountToPay, paymentCurrency);

		result = tenderedAmount.subtract(totalAmountToPay);

		return result;
	}

	public void generateDocumentToTotalize(Currency customerDefaultCurrency, Date serverDate) throws Exception {
		// Outside card balance mode, a zero or negative total is rejected. A payment mean is
		// required in both modes.
		if(!isCardBalanceIncrementMode){
			if(getTotalAmountToPay().compareTo(BigDecimal.ZERO) <= 0)
				throw new Exception(MsgCloud.getMessage("CannotDoCashInWithoutAmount"));
		}
		
		if(selectedPaymentMean == null)
			throw new Exception(MsgCloud.getMessage("MustSelectPaymentMean"));
		
		// The stored document is what totalize, updatePendingPaymentsWithCashDro and the service
		// callbacks later save or adjust.
		newPendingPayment = generateNewPendingPayment(customerDefaultCurrency, serverDate);
	}
		
	public void totalize() throws ConnectionException{
		// Card balance mode saves the prepared document locally and notifies at once, so
		// generateDocumentToTotalize must have run first.
		if(isCardBalanceIncrementMode){
			totalizeLocalCashinDocument();
			if(listener != null)
				listener.onPendingPaymentSaved(newPendingPayment);
		}else{
			// Builds the remainder of each receivable with a nonzero amount to pay, copying its
			// identifying fields. Example: 30 owed with 10 paid gives a remainder of 20.
			List<Receivable> restReceivables = new ArrayList<>();
			for(Receivable receivable : cache){
				if(receivable.getAmountToPay().compareTo(BigDecimal.ZERO) != 0){
					Receivable restReceivable = new Receivable();
					restReceivable.id = receivable.id;
					restReceivable.saleGuid = receivable.saleGuid;
					restReceivable.posNumber = receivable.posNumber;
					restReceivable.paymentMeanLineNumber = receivable.paymentMeanLineNumber;

					restReceivable.setAmount(receivable.getAmount().subtract(receivable.getAmountToPay()));
					restReceivables.add(restReceivable);
				}
			}

            // With a fiscal printer the remainders go to the listener; otherwise they go to the
            // service, and saving happens later in onCustomerPendingPaymentsChanged.
            if(isUsingFiscalPrinter) {
                listener.onReceivablesCalculated(restReceivables);
            }else{
                changeCustomerPendingPayments(restReceivables);
            }
		}
	}

	private void totalizeLocalCashinDocument() throws ConnectionException{
        // The cash-in header is saved before its lines, one line per affected sale.
        daoCashTransaction.saveNewCashIn(newPendingPayment, 2, configuration.getPos().cashBoxId);
        
		for(CashInDocument cashInDocument : newPendingPayment.getCashInDocuments())
			daoCashTransaction.saveNewCashInDocument(cashInDocument);

	}

    //se calcula si el total a pagar es igual al importe pendiente
    private void updateRemainingPendingAmount() {
        // Sales are recorded only when the amount paid covers the whole pending amount. A sale
        // with several receivables has several cash-in lines and is added once per line.
        if (totalPendingAmount.subtract(totalAmountToPay).compareTo(BigDecimal.ZERO) <= 0) {
            for(CashInDocument cashInDocument : newPendingPayment.getCashInDocuments())
                payedSales.add(cashInDocument.saleId.toString());
        }
    }

    /**
     * Reconciles the prepared document with what the cash device reported and returns true when
     * the document can be saved as it now stands.
     */
    public boolean updatePendingPaymentsWithCashDro(CashdroPaymentSummary cashDroPayment, int cashdroId) {
        try {
            DocumentPaymentMean paymentMean = getNewPendingPayment().getPaymentMeans().get(0);
            paymentMean.cashdroId = cashdroId;

            Currency documentCurrency = getNewPendingPayment().getHeader().getCurrency();

            // The device reports change as a negative amount, so adding it gives the money kept.
            // Example: 60 inserted with -10 change keeps 50.
            BigDecimal paidAmount = cashDroPayment.getAmount().add(cashDroPayment.getChange());

            // The sign of the difference between the net amount and the money kept picks the case,
            // rounded to the document currency decimals. Example: net 50 and 50 kept give 0, the
            // exact case.
            BigDecimal overPaidAmount = paymentMean.getNetAmount().subtract(paidAmount).setScale(documentCurrency.decimalCount, RoundingMode.HALF_UP);

            if (overPaidAmount.compareTo(BigDecimal.ZERO) == 0) {
                // the client has entered the exact amount to pay (it must be right)
                paymentMean.setAmount(cashDroPayment.getAmount());
                paymentMean.isLocked = true;

                // there is change (stored by CASHDRO) so we have to save it on the document
                if (cashDroPayment.getChange().compareTo(BigDecimal.ZERO) != 0) {
                    BigDecimal negativeChange = cashDroPayment.getChange().negate();
                    // CashDro reports the change as money out (negative); the change line holds
                    // the amount given back.
                    getNewPendingPayment().getPaymentMeans().setChangeAmount(negativeChange, 1000000, cashdroId, documentCurrency, 0L);
                }
            } else {
                // A negative difference means the device kept more than the net amount. Example:
                // net 50, 60 inserted and no change gives -10; the 10 is saved as a not-returned
                // cash transaction, code 104 is sent, and false stops the save.
                if (overPaidAmount.compareTo(BigDecimal.ZERO) <= 0) {
                    //the user has entered a right amount but he cannot return the change because the amount is not updated on cash bos
                    //so the overpayment is returned as cash in transaction to the cash bos
                    paymentMean.isLocked = true;  //the amount is recorded and locked (the user cannot change it )
                    overPaidAmount = overPaidAmount.negate();
                    Document document = cashdroPaymentManager.newCashTransaction(overPaidAmount, CashdroPaymentManager.CashTransactionType.AMOUNT_NOT_RETURNED);
                    daoCashTransaction.saveNewCashIn(document, 2, configuration.getPos().cashBoxId);

                    String changeString = DecimalUtils.getAmountAsString(overPaidAmount, paymentMean.getCurrency().decimalCount, paymentMean.getCurrency().getInitials(), paymentMean.getCurrency().initialsBefore);
                    sendMessage(CASHDRO_AMOUNT_CANNOT_RETURNED, MsgCloud.getMessage("CashDroCannotReturnAmount") + " " + changeString);
                    return false;
                } else {
                    //the client has introduced less amount into CASHDRO (a less paid amount).
                    // The user updates this paid amount based on the money he/she entered.
                    paymentMean.setAmount(cashDroPayment.getAmount());
                    paymentMean.setNetAmount(cashDroPayment.getAmount());
                    paymentMean.isLocked = true;  //the amount is recorded and locked (the user cannot change it )

                    //the client payed less, so the pending payments must be updated
                    if (cache != null) {
                        // Walks the cache from the end. Example: amounts to pay of 20 and 20 with
                        // a shortfall of 25 give 0 on the last and 15 on the first. Once the
                        // shortfall reaches zero, later steps subtract zero and change nothing.
                        ListIterator<Receivable> listIterator = cache.listIterator(cache.size());
                        BigDecimal rest = overPaidAmount;
                        while (listIterator.hasPrevious() && overPaidAmount.compareTo(BigDecimal.ZERO) > 0) {
                            Receivable rec = listIterator.previous();
                            if (rec.getAmountToPay().compareTo(BigDecimal.ZERO) > 0) {
                                if (rest.compareTo(rec.getAmountToPay()) > 0) {
                                    rest = rest.subtract(rec.getAmountToPay());
                                    rec.setAmountToPay(BigDecimal.ZERO);
                                } else {
                                    rec.setAmountToPay(rec.getAmountToPay().subtract(rest));
                                    rest = BigDecimal.ZERO;
                                }
                            }
                        }
                        // The outstanding balance text is rebuilt because
                        // generateNewPendingPayment computed it from the total before the
                        // shortfall.
                        totalAmountToPay = BigDecimal.ZERO;
                        for (Receivable r : cache)
                            totalAmountToPay = totalAmountToPay.add(r.getAmountToPay());
                        BigDecimal currentPayment = totalPendingAmount.subtract(totalAmountToPay);
                        if (currentPayment.compareTo(BigDecimal.ZERO) > 0)
                            newPendingPayment.getHeader().setBlockToPrint(MsgCloud.getMessage("OutstandingBalance") + ": " + DecimalUtils.getAmountAsString(currentPayment, configuration.getDefaultCurrency()));
                    }

                    //regenerate cashin documents based on the receivable updated
                    newPendingPayment.setCashInDocuments(generateCashInDocuments(newPendingPayment.getHeader().getDocumentId()));
                }
            }

            return true;
        } catch (Exception ex) {
            // Any failure goes to the listener, and the method returns false.
            sendException(ex);
        }
        return false;
    }

	private Document generateNewPendingPayment(Currency customerDefaultCurrency, Date serverDate) throws  ConnectionException, ConfigurationException {
		// Header fields come from the default values only when the loader returns some; the
		// document id is a fresh random UUID.
		Document document = new Document();
		CashTransactionDefaultValues defaultValues = defaultValuesLoader.getDefaultValues();

		document.setNew(true);
		document.getHeader().setDocumentId(UUID.randomUUID());
		if(defaultValues != null){
			document.getHeader().shopId = defaultValues.shopId;
			document.getHeader().posId = defaultValues.posId;
			document.getHeader().posNumber = defaultValues.posNumber;
            document.getHeader().z = defaultValues.z;
			document.getHeader().setStartDate(serverDate);
			document.getHeader().setCurrency(defaultValues.currency);
		}

		document.getHeader().documentKind = 6;
		document.getHeader().alias = comment;
		document.getHeader().cashierId = user.getSellerId();
		document.getHeader().seller =  daoSeller.getSellerByIdWithoutImage(user.getSellerId());
		document.getHeader().setDate(new Date());
		
		// Outside card balance mode, a customer must be loaded, since its id and object are copied
		// here.
		if(!isCardBalanceIncrementMode){
			document.getHeader().customerId = customer.customerId;
			document.setCustomer(customer);
		}else{
			if(customerIdForNewCards > 0)
				document.getHeader().customerId = customerIdForNewCards;
		}
		
		document.getHeader().targetCashBoxId = configuration.getPos().cashBoxId;
		
		// The unpaid rest of the pending amount is printed when positive. Example: 100 pending
		// with 60 paid prints an outstanding balance of 40 in the default currency.
		BigDecimal currentPayment = totalPendingAmount.subtract(totalAmountToPay);
		if(currentPayment.compareTo(BigDecimal.ZERO) > 0)
			document.getHeader().setBlockToPrint(MsgCloud.getMessage("OutstandingBalance") + ": " + DecimalUtils.getAmountAsString(currentPayment, configuration.getDefaultCurrency()));
		
		// A single tender line is created and made current; its details come from a fresh read of
		// the selected mean by id.
		DocumentPaymentMean documentPaymentMean = document.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
		document.getPaymentMeans().changeCurrentPaymentMean(documentPaymentMean);

        PaymentMean paymentMeanSelected = daoPaymentMean.getPaymentMeanById(selectedPaymentMean.paymentMeanId);
        documentPaymentMean.setModified(true);
        documentPaymentMean.paymentMeanId = paymentMeanSelected.paymentMeanId;
        documentPaymentMean.setPaymentMeanName(paymentMeanSelected.getName());
        documentPaymentMean.isOverPaymentSupported = paymentMeanSelected.supportOverPayment;
        documentPaymentMean.overPaymentType = paymentMeanSelected.overPaymentType;
        documentPaymentMean.type = DocumentPaymentMeans.TENDER;
        documentPaymentMean.setCurrency(document.getHeader().getCurrency());
        documentPaymentMean.exchangeRate = 1;

        // The line starts in the header currency at rate 1 and switches to the customer's default
        // currency and its exchange rate only when that currency differs.
        if(customerDefaultCurrency != null){
            Currency paymentMeanCurrency = documentPaymentMean.getCurrency();
            if(customerDefaultCurrency.currencyId != paymentMeanCurrency.currencyId){
                documentPaymentMean.setCurrency(customerDefaultCurrency);
                documentPaymentMean.exchangeRate = customerDefaultCurrency.getExchangeRate().doubleValue();
            }
        }

		document.getHeader().exchangeRate = 1;
		// The net amount is the total converted into the customer currency, unchanged when that is
		// null; the amount is the tender as held, in the payment currency.
		documentPaymentMean.setNetAmount(getAmountWithOtherCurrency(totalAmountToPay, customerDefaultCurrency));
		documentPaymentMean.setAmount(getTenderedAmount());

		document.getHeader().isSynchronized = false;
		// Cash-in lines are built last, after the totals are final, keyed to the document id.
		document.setCashInDocuments(generateCashInDocuments(document.getHeader().getDocumentId()));
		
		return document;
	}

	/**
	 * Makes one line per receivable with a nonzero amount to pay, negative amounts included;
	 * returns an empty list when no cache has been loaded.
	 */
	private List<CashInDocument> generateCashInDocuments(UUID cashInId) {
        List<CashInDocument> cashInDocuments = new ArrayList<>();

		if(cache != null){
			for(Receivable receivable : cache)
				if(receivable.getAmountToPay().compareTo(BigDecimal.ZERO) != 0){
					CashInDocument cashInDocument = new CashInDocument();
					cashInDocument.cashInId = cashInId;
					cashInDocument.saleId = receivable.saleGuid;
					cashInDocument.saleSerie = receivable.saleSerie;
					cashInDocument.saleNumber = receivable.saleNumber;
					cashInDocument.paymentMeanLineNumber = receivable.paymentMeanLineNumber;
					cashInDocument.setNetAmount(receivable.getAmountToPay());
					cashInDocument.setExpirationDate(receivable.getExpirationDate());
					cashInDocuments.add(cashInDocument);
				}
		}
		
		return cashInDocuments;
	}
	
	@Override
	public void onError(String message, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType, String cloudMessage){
		// The connection status helper is updated before the error is wrapped in an Exception for
		// the listener.
		CloudConnectionStatusHelper.doConnectionControl(serviceErrorType, cloudMessage);
		sendException(new Exception(message));
	}	

    /*
     * Method that selects and initialize the data receivables of the pending payment that matches with the sale
     */
    public BigDecimal initializeOneTicketCollect(UUID saleId) {
        // Sums and fully marks only the receivables of the given sale; other receivables keep
        // their amounts to pay. Totals are set directly, bypassing setTenderedAmount. With no
        // cache or an empty one, nothing changes and zero is returned.
        if (cache != null && !cache.isEmpty()) {
            totalPendingAmount = BigDecimal.ZERO;
            for (Receivable r : cache) {
                if (r.saleGuid.equals(saleId)) {
                    totalPendingAmount = totalPendingAmount.add(r.getAmount());
                    r.setAmountToPay(r.getAmount());
                }
            }

            totalAmountToPay = totalPendingAmount;
            tenderedAmount = totalPendingAmount;
            return totalPendingAmount;
        } else
            return BigDecimal.ZERO;
    }

	/**************************** Listener **************************************************************************/
	@Override
	public void onCustomerPendingPaymentsLoaded(List<Receivable> records) {
		try{
			// A new load clears the payment mean, comment and all totals, so a payment in progress
			// for the previous customer is discarded.
			selectedPaymentMean = null;
			comment = "";
			
			// A null list from the service is treated as an empty one, so the cache is never null
			// after a load.
			cache = records != null? records : new ArrayList<>();
			totalPendingAmount = BigDecimal.ZERO;

			for(Receivable record : cache){
				totalPendingAmount = totalPendingAmount.add(record.getAmount());
			}
			
			totalAmountToPay = BigDecimal.ZERO;
			tenderedAmount = BigDecimal.ZERO;
			isCacheLoaded = true;
			
			// The listener learns only whether anything is pending; pages are then requested
			// through getReceivablesPage.
			sendCacheLoaded(cache.isEmpty());
			
		}catch (Exception ex){
			sendException(ex);
		}
	}

	@Override
	public void onCustomerPendingPaymentsChanged() {
		try{
            // The service has applied the remainders, so the cash-in is saved locally before the
            // paid sales are recorded and the listener is told.
            isChangingCustomerPendingPayments = false;
			totalizeLocalCashinDocument();
            updateRemainingPendingAmount();
			sendPendingPaymentSaved(newPendingPayment);
		}catch (Exception ex){
			sendException(ex);
		}
	}

    /**
     * Sends the receivables with an amount to pay, with their remaining amounts, to the service
     * to check whether the customer pending payments have already changed.
     * The answer arrives in onCheckCustomerPendingPaymentsHasChanged.
     */
    public void checkCustomerPendingPaymentsHasChanged(){

        // Unlike totalize, only positive amounts to pay are included, and each remainder carries
        // just its id and remaining amount.
        List<Receivable> restReceivables = new ArrayList<>();
        for(Receivable receivable : cache){
            if(receivable.getAmountToPay().compareTo(BigDecimal.ZERO) > 0){
                Receivable restReceivable = new Receivable();
                restReceivable.id = receivable.id;
                restReceivables.add(restReceivable);

                restReceivable.setAmount(receivable.getAmount().subtract(receivable.getAmountToPay()));
            }
        }

        pendingPaymentsService.checkCustomerPendingPaymentsHasChanged(restReceivables);
    }

    @Override
    public void onCheckCustomerPendingPaymentsHasChanged(boolean pendingHasChanged){

        // True means the collection is treated as already applied remotely, so only the local save
        // runs, as in onCustomerPendingPaymentsChanged. False means totalize sends the change to
        // the service.
        if(pendingHasChanged){
            try{
                isChangingCustomerPendingPayments = false;

                totalizeLocalCashinDocument();
                updateRemainingPendingAmount();
                sendPendingPaymentSaved(newPendingPayment);
            }catch (Exception ex){
                sendException(ex);
            }

        }else{

            //It seems that there wasnt't any collect yet. We can proceed with original mechanism
             try {
              totalize();
            }catch (Exception ex){
             sendException(ex);
            }
        }
    }

	/********************** Listeners *****************************************/
	private void sendException(Exception ex){
		// Each send helper drops the event when no listener has been set.
		if(listener != null)
			listener.onException(ex);
	}
	
	private void sendCacheLoaded(boolean cacheIsEmpty){
		if(listener != null)
			listener.onCacheLoaded(cacheIsEmpty);
	}

	private void sendPageLoaded(List<Receivable> receivables, int pageIndex, int totalPages){
		if(listener != null)
			listener.onPageLoaded(receivables, pageIndex, totalPages);
	}

	private void sendPendingPaymentSaved(Document newPendingPayment){
		if(listener != null)
			listener.onPendingPaymentSaved(newPendingPayment);
	}

	private void sendMessage(int code, String message){
		if(listener != null)
			listener.onMessage(code, message);
	}

	/**
	 * The service events for a voided receivable and for a pending document are ignored by this
	 * editor.
	 */
	@Override
	public void onReceivableVoided(double receivableId, double totalPendingAmount) {
	}


	@Override
	public void onIsDocumentPending(String documentId, boolean isPending) {

	}

    /**
     * Clears the in-progress flag without waiting for a service answer.
     */
    public void resetChangeCustomerPendingPayments() {
        isChangingCustomerPendingPayments = false;
    }


    public void changeCustomerPendingPayments(List<Receivable> restReceivables) {
        // Marks the change as in progress, then asks the service to apply the remainders with the
        // selected mean; the answer arrives in onCustomerPendingPaymentsChanged.
        isChangingCustomerPendingPayments = true;
        pendingPaymentsService.changeCustomerPendingPayments(restReceivables, selectedPaymentMean);
    }

    public boolean isChangingCustomerPendingPayments() {
        return isChangingCustomerPendingPayments;
    }
}
