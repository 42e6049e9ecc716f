/*
 * Builds and saves one cash movement document at a time. newCashIn, newDeposit or newCashOut
 * creates a fresh Document from the loaded default values, the current user and a single tender
 * payment line, then sets the document kind and cash type. Callers then adjust it through
 * setAmount, setTenderedAmount, setCurrency and setPaymentMean, which all act on the first payment
 * line. They persist it with totalize or saveLocally, which pick the save call from the document
 * kind and the isPayment flag. One of the new methods must run first, because every other method
 * reads the document field it creates.
 */
package icg.tpv.business.models.cashTransaction;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.cashTransaction.defaultValuesLoader.ICashTransactionDefaultValuesLoader;
import icg.tpv.business.models.configuration.ConfigurationException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cashCount.CashTransactionDefaultValues;
import icg.tpv.entities.cashCount.CashType;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cashCount.DaoCashTransaction;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class CashTransactionEditor{

	/**
	 * The transaction being edited. Each call to newCashIn, newDeposit or newCashOut replaces it
	 * whole, and it stays null until one of them runs.
	 */
	private Document document;
	/**
	 * The last payment mean applied by changePaymentMean, kept so getPaymentMean can return it.
	 * The document line holds only its copied id, name and overpayment settings.
	 */
	private PaymentMean paymentMean;
	/**
	 * Only totalize and saveLocally read this, and only for kind 7, so set it before calling
	 * either. Creating a new document does not reset it.
	 */
	public boolean isPayment=false; //flag to differentiate cash out payment from cash out

	//dependences
	private final DaoCurrency daoCurrency;
	private final ICashTransactionDefaultValuesLoader defaultValuesLoader;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoCashTransaction daoCashTransaction;
	private final DaoSeller daoSeller;
    private final IConfiguration configuration;
    private final User user;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final CashCountBuilder cashCountBuilder;

    @Inject
    public CashTransactionEditor(DaoCurrency daoCurrency, DaoPaymentMean daoPaymentMean, DaoCashTransaction daoCashTransaction,
    		DaoSeller daoSeller, ICashTransactionDefaultValuesLoader defaultValuesLoader,
    		IConfiguration configuration, User user, FiscalPrinterTotalizationHelper fiscalPrinterHelper, CashCountBuilder cashCountBuilder) {
        this.daoCurrency = daoCurrency;
        this.defaultValuesLoader = defaultValuesLoader;
        this.daoPaymentMean = daoPaymentMean;
        this.daoCashTransaction = daoCashTransaction;
        this.daoSeller = daoSeller;
        this.configuration = configuration;
        this.user = user;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.cashCountBuilder = cashCountBuilder;
    }

    public void newCashIn() throws ConnectionException, ConfigurationException {
        // The shared setup runs first so that the kind and cash type below are written onto the
        // newly created document.
        newCashTransaction();
        
        document.setDocumentKind(6); // cash in
        document.getHeader().cashType = CashType.CASH_IN;
    }

    public void newDeposit() throws ConnectionException, ConfigurationException {
        newCashTransaction();
        
        document.setDocumentKind(8); // deposit
        document.getHeader().cashType = 1;
    }

    public void newCashOut() throws ConnectionException, ConfigurationException {
        newCashTransaction();
        
        document.setDocumentKind(7); // cash out
        document.getHeader().cashType = CashType.CASH_OUT;
    }

    /**
     * Header fields are filled only when defaults were loaded. Cashier, seller, shop and the sync
     * flag are set either way, and the shop is looked up by whatever shopId the header holds at
     * that point.
     */
    private void newCashTransaction() throws ConnectionException, ConfigurationException {
    	
        CashTransactionDefaultValues defaultValues = defaultValuesLoader.getDefaultValues();

        document = new Document();
        document.setNew(true);
        document.getHeader().setDocumentId(UUID.randomUUID());

        if(defaultValues != null) {
            document.getHeader().shopId = defaultValues.shopId;
            document.getHeader().posId = defaultValues.posId; //this pos will hold Z count
            document.getHeader().posNumber = defaultValues.posNumber;
            document.getHeader().z = defaultValues.z;
            Date auxDate=DateUtils.getDateUsingRupture(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
            document.getHeader().setStartDate(auxDate);
            document.getHeader().setDate(auxDate);

            //time has to be set
            Calendar now = Calendar.getInstance();
        	// Builds a time-only value: year, month and day are overwritten with zero, while hour,
        	// minute and second are copied from the current clock.
        	Calendar time = Calendar.getInstance();
        	time.set(Calendar.YEAR, 0);
        	time.set(Calendar.MONTH, 0);
        	time.set(Calendar.DAY_OF_MONTH, 0);
        	time.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        	time.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        	time.set(Calendar.SECOND, now.get(Calendar.SECOND));
        	document.getHeader().setTime(time.getTime());
            
            document.getHeader().setCurrency(defaultValues.currency);
        }

        // The injected user's seller id becomes the cashier, and the full seller record is fetched
        // with that same id.
        document.getHeader().cashierId = user.getSellerId();
        document.getHeader().seller = daoSeller.getSellerById(user.getSellerId());
        document.getHeader().shop = fiscalPrinterHelper.getShop(document.getHeader().shopId);
        document.getHeader().isSynchronized = false;

        // Must come last, because it reads the header currency set above to price the payment
        // line.
        addDefaultPaymentMean();
    }

    public Document getDocument() {
        return document;
    }

    public Currency getCurrency() {
        return document.getHeader().getCurrency();
    }

    public PaymentMean getPaymentMean() {
        return paymentMean;
    }

    /**
     * Null is ignored, and so is a mean whose id matches the current line. setModified is
     * therefore raised only on a real change: switching from id 1 to id 1 leaves both the line and
     * the cached mean untouched.
     */
    public void setPaymentMean(PaymentMean paymentMean) throws ConnectionException {
        if(paymentMean != null)
            if(getDocumentPaymentMean().paymentMeanId != paymentMean.paymentMeanId) {
                changePaymentMean(paymentMean);
            }
    }

    /**
     * Copies the new mean's id, name and overpayment settings onto the first payment line and
     * forces its type to tender.
     */
    private void changePaymentMean(PaymentMean paymentMean) {
        this.paymentMean = paymentMean;

        DocumentPaymentMean documentPaymentMean = getDocumentPaymentMean();
        if(documentPaymentMean != null) { //just in case, that should not happen
            documentPaymentMean.setModified(true);
            documentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
            documentPaymentMean.setPaymentMeanName(paymentMean.getName());
            documentPaymentMean.isOverPaymentSupported = paymentMean.supportOverPayment;
            documentPaymentMean.overPaymentType = paymentMean.overPaymentType;
            documentPaymentMean.type = DocumentPaymentMeans.TENDER;
        }
    }

    /**
     * Returns the line at index 0, the one added by addDefaultPaymentMean; every amount and
     * currency method goes through it.
     */
    public DocumentPaymentMean getDocumentPaymentMean() {
        return document.getPaymentMeans().get(0);
    }

    private void addDefaultPaymentMean() throws ConnectionException {
        // changePaymentMean below edits the line at index 0, not this local variable, so this line
        // must be the first in the new document's payment means.
        DocumentPaymentMean paymentMean = document.getPaymentMeans().addNewLine(DocumentPaymentMeans.TENDER);
        document.getPaymentMeans().changeCurrentPaymentMean(paymentMean);

        if (!configuration.getCashdroConfiguration().isActive()){
        	changePaymentMean(daoPaymentMean.getCashPaymentMean());
        } else{
        	changePaymentMean(daoPaymentMean.getCashDroPaymentMean());
        }

        paymentMean.setCurrency(document.getHeader().getCurrency()); //same as document's currency by default
        paymentMean.exchangeRate = paymentMean.getCurrency().getExchangeRate().floatValue(); //and same exchange rate

        // Zeroing through setAmount keeps the header net amount, the line net amount and the
        // tendered amount equal from the start.
        setAmount(BigDecimal.ZERO);
    }

    public BigDecimal getNetAmount() {
        return getDocumentPaymentMean().getNetAmount();
    }
    
    /**
     * A negative value leaves everything unchanged. Otherwise the header and line net amounts take
     * the value and the tendered amount is reset to it, so any earlier excess is dropped. For
     * example, setAmount(20) after tendering 50 leaves net and tendered both at 20.
     */
    public void setAmount(BigDecimal value) {
		if(value.compareTo(BigDecimal.ZERO) < 0){
			return;
		}
		
		document.getHeader().setNetAmount(value);
        getDocumentPaymentMean().setNetAmount(value);
        setTenderedAmount(value);
    }

    public void setCashdroDeviceId(int cashdroId){
    	getDocumentPaymentMean().cashdroId = cashdroId;
    }

    /**
     * A negative value is ignored, and a value below the net amount is raised to it, so tendered
     * never drops below net. With net 30, tendering 10 stores 30 and tendering 50 stores 50,
     * leaving 20 above net.
     */
    public void setTenderedAmount(BigDecimal tenderedAmount) {
        if(tenderedAmount.compareTo(BigDecimal.ZERO) < 0) {
            return;
        }
        if(tenderedAmount.compareTo(getDocumentPaymentMean().getNetAmount()) < 0) {
            tenderedAmount = getDocumentPaymentMean().getNetAmount();
        }
        getDocumentPaymentMean().setAmount(tenderedAmount);
    }

    /**
     * No amounts are converted when the currency changes. The line's exchange rate is stored as a
     * float taken from the loaded currency.
     */
    public void setCurrency(int currencyId) throws ConnectionException {
        Currency currency = daoCurrency.getCurrency(currencyId);
        document.getHeader().setCurrency(currency);

        //always set same currency and exchange rate
        getDocumentPaymentMean().setCurrency(currency);
        getDocumentPaymentMean().exchangeRate = currency.getExchangeRate().floatValue();
    }
    
    /**
     * Cash in and deposit are saved against the header's target cash box, cash out against the
     * source cash box, and any other kind saves nothing. This class never sets those cash box ids,
     * so callers must fill them on the header first.
     */
    public void totalize() throws ConnectionException {
    	
        switch (document.getDocumentKind()) {
            case 6: // cash in
            	daoCashTransaction.saveNewCashIn(document, 2, document.getHeader().targetCashBoxId);
            	break;
            	
            case 7: // cash out, 12 when it is a payment
            	if(isPayment)
            		daoCashTransaction.saveNewCashOut(document, 12, document.getHeader().sourceCashBoxId);
            	else
            		daoCashTransaction.saveNewCashOut(document, 3, document.getHeader().sourceCashBoxId);
            	break;
            	
            case 8: // deposit
            	daoCashTransaction.saveNewCashIn(document, 1, document.getHeader().targetCashBoxId);
            	break;
        }
    }

    /**
     * Delegates to the injected CashCountBuilder and does not read the current document.
     */
    public void contabilizeCashCount() {
        cashCountBuilder.execute();
    }

    /**
     * Sets the tendered amount back to the net amount, removing whatever was entered above it.
     */
    public void deleteChange() {
        getDocumentPaymentMean().setAmount(getDocumentPaymentMean().getNetAmount());
    }

	/**
	 * Same dispatch and codes as totalize, but each DAO save call gets true as an extra argument.
	 */
	public void saveLocally() throws ConnectionException {
		
        switch (document.getDocumentKind()) {
        case 6: // cash in
        	daoCashTransaction.saveNewCashIn(document, 2, document.getHeader().targetCashBoxId, true);
        	break;
        	
        case 7: // cash out, 12 when it is a payment
        	if(isPayment)
        		daoCashTransaction.saveNewCashOut(document, 12, document.getHeader().sourceCashBoxId, true);
        	else
        		daoCashTransaction.saveNewCashOut(document, 3, document.getHeader().sourceCashBoxId, true);
        	break;
        	
        case 8: // deposit
        	daoCashTransaction.saveNewCashIn(document, 1, document.getHeader().targetCashBoxId, true);
        	break;
    }
	}
}
