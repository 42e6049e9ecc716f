/*
 * Front object for the pending-payments screen: it keeps the payment date, time and loyalty card
 * itself, sends cash-count posting to a CashCountBuilder and forwards most other calls to an
 * injected PendingPaymentsEditor. Calls wrapped in try report any exception to the registered
 * listener through sendException and then return false or null, while the unwrapped delegates let
 * exceptions reach the caller. The same listener is handed to the editor, so editor events and
 * controller errors arrive at one place. The date and time chosen here are merged into one
 * timestamp only when generateDocumentToTotalize builds the document, and totalize is a separate
 * call to the editor.
 */
package icg.tpv.business.models.pendingPayments;

import com.google.inject.Inject;

import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.Receivable;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.Shop;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class PendingPaymentsController {

    public boolean isOneTicketCollect = false;
    /**
     * initializeOneTicketCollect passes this id to the editor, so it must be assigned before that
     * call, since it starts as null.
     */
    public UUID docmentIdToCollect = null;
    public boolean isChargingCard = false;
    public boolean isChargingForPayment = false;

    /**
     * Kept only in this controller and never passed to the editor; getLoyaltyCardAlias falls back
     * to an empty string while it is null.
     */
    private LoyaltyCard loyaltyCard;

    /**
     * The constructor sets these to today at midnight and to the current time of day with zero
     * milliseconds; setTransactionDate and setTransactionTime replace them.
     */
    private Date paymentDate;
    private Time paymentTime;
    private OnPendingPaymentsEditorListener listener;
    private final IConfiguration configuration;
    private final CashCountBuilder cashCountBuilder;

    /**
     * Receives almost every call; this class adds only exception routing, the transaction
     * timestamp and the loyalty card.
     */
    private PendingPaymentsEditor editor;


    @Inject
    public PendingPaymentsController(IConfiguration configuration, PendingPaymentsEditor editor, CashCountBuilder cashCountBuilder){
        this.configuration = configuration;
        this.editor = editor;
        Calendar c = Calendar.getInstance();
        // Keeps year, month and day and zeroes hour, minute and second, so paymentDate holds only
        // the day.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        paymentDate = new Date(c.getTime().getTime());
        c = Calendar.getInstance();
        // Year, month and day are set to zero, so only hour, minute and second carry meaning;
        // generateDocumentToTotalize reads just those three fields from paymentTime.
        c.set(0,0,0,c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, 0);
        paymentTime = new Time(c.getTime().getTime());
        this.cashCountBuilder = cashCountBuilder;
    }


    public BigDecimal initializeOneTicketCollect() {
        return editor.initializeOneTicketCollect(docmentIdToCollect);
    }


    /**
     * Register here and not only on the editor: sendException reads this field, and until it is
     * set, exceptions caught by this class are dropped.
     */
    public void setOnPendingPaymentsEditorListener(OnPendingPaymentsEditorListener listener){
        this.listener = listener;
        editor.setOnPendingPaymentsEditorListener(listener);
    }


    public Shop getShopInfo() {
        try {
            return configuration.getShop();
        } catch (Exception ex) {
            sendException(ex);
        }
        // Reached only after an exception, which the listener has already received.
        return null;
    }


    public PaymentMean getSelectedPaymentMean(){
        return editor.getSelectedPaymentMean();
    }


    public Document getNewPendingPayment(){
        return editor.getNewPendingPayment();
    }

    public boolean updatePendingPaymentsWithCashDro(List<CashdroPaymentSummary> cashdroSummaries, int customerId) {
        try {

            boolean collectCardManualized = false;
            // An empty list applies nothing and returns false; a null list throws inside the try,
            // so the exception is reported and false is returned.
            if (cashdroSummaries.size() > 0) {
                // All summaries are checked before any is applied, so a single summary in another
                // currency rejects the whole list and nothing reaches the editor.
                for (CashdroPaymentSummary summary : cashdroSummaries)
                    if (summary.currencyId != configuration.getDefaultCurrency().currencyId)
                        throw new Exception("Multiple currencies not supported");

                // Only the first summary is applied
                collectCardManualized =  editor.updatePendingPaymentsWithCashDro(cashdroSummaries.get(0), customerId);
            }

            return collectCardManualized;

        } catch (Exception ex){
            sendException(ex);
        }
        return false;
    }


    public void setCustomer(Customer customer){
        try {
            editor.setCustomer(customer);
        } catch (Exception ex){
            sendException(ex);
        }
    }


    public boolean isCustomerLoaded(){
        return editor.isCustomerLoaded();
    }


    public PaymentMean setDefaultPaymentMean(){
        // The no-argument form never ignores the discount card.
        return setDefaultPaymentMean(false);
    }


    public PaymentMean setDefaultPaymentMean(boolean ignoreDiscountCard){
        try{
            return editor.setDefaultPaymentMean(ignoreDiscountCard);
        }catch (Exception ex){
            sendException(ex);
        }
        return null;
    }


    public void setPaymentMean(PaymentMean paymentMean){
        try{
            editor.setPaymentMean(paymentMean);
        }catch (Exception ex){
            sendException(ex);
        }
    }


    public void setComment(String comment){
        editor.setComment(comment);
    }


    public void setTransactionDate(Date date){
        // No check is made here; a null date makes Calendar.setTime throw in
        // generateDocumentToTotalize, which then reports the exception and returns false.
        paymentDate = date;
    }


    public void setTransactionTime(Time time){
        paymentTime = time;
    }


    public Date getTransactionDate(){
        return paymentDate;
    }


    public Time getTransactionTime(){
        return paymentTime;
    }


    public void getReceivablesPage(int recordsPerPage, int pageNumber){
        try{
            editor.getReceivablesPage(recordsPerPage, pageNumber);
        }catch (Exception ex){
            sendException(ex);
        }
    }


    public void setRecordAmountToPay(Receivable receivable, BigDecimal amount){
        try{
            editor.setRecordAmountToPay(receivable, amount);
        }catch (Exception ex){
            sendException(ex);
        }
    }

    public void setTotalAmountToPay(BigDecimal totalAmount){
        try{
            editor.setTotalAmountToPay(totalAmount);
        }catch (Exception ex){
            sendException(ex);
        }
    }


    public void setTotalAmountToPayWithDefaultCurrency(BigDecimal amount){
        try{
            editor.setTotalAmountToPayWithDefaultCurrency(amount);
        }catch (Exception ex){
            sendException(ex);
        }
    }


    public void setTenderedAmount(BigDecimal tenderedAmount){
        try{
            editor.setTenderedAmount(tenderedAmount);
        }catch (Exception ex){
            sendException(ex);
        }
    }


    public void setTenderedAmountWithCurrency(Currency currency){
        try{
            editor.setTenderedAmountWithCurrency(currency);
        }catch (Exception ex){
            sendException(ex);
        }
    }


    /**
     * Plain delegates like this one have no try, so editor exceptions reach the caller and not the
     * listener.
     */
    public BigDecimal getTotalPendingAmount(){
        return editor.getTotalPendingAmount();
    }


    public BigDecimal getTotalAmountToPay() {
        return editor.getTotalAmountToPay();
    }


    public BigDecimal getTenderedAmount(){
        return editor.getTenderedAmount();
    }


    public BigDecimal getChangeAmount(){
        return editor.getChangeAmount();
    }


    /**
     * Builds the document timestamp from two sources: the day from paymentDate and the hour,
     * minute and second from paymentTime, both read in the default time zone. For example, a
     * paymentTime of 14:05:30 gives paymentDate's day at 14:05:30. Returns true only when the
     * editor finished without throwing.
     */
    public boolean generateDocumentToTotalize(Currency currency){
        try{
            Calendar documentCalendar = Calendar.getInstance();
            documentCalendar.setTime(paymentDate);

            Calendar timeCalendar = Calendar.getInstance();
            timeCalendar.setTime(paymentTime);
            // HOUR_OF_DAY copies a 24-hour value unchanged; milliseconds stay as they were in
            // paymentDate, which is zero when the constructor set it.
            documentCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
            documentCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
            documentCalendar.set(Calendar.SECOND, timeCalendar.get(Calendar.SECOND));

            editor.generateDocumentToTotalize(currency, documentCalendar.getTime());
            return true;
        }catch (Exception ex){
            sendException(ex);
        }
        return false;
    }


    public void totalize() {
        try {
            editor.totalize();
        } catch (Exception ex) {
            sendException(ex);
        }
    }


    /**
     * Not wrapped in try, so a failure in the cash count builder propagates to the caller.
     */
    public void contabilizeCashCountTransactions() {
        cashCountBuilder.execute();
    }

    public boolean isChangingCustomerPendingPayments() {
        return editor.isChangingCustomerPendingPayments();
    }

    public void resetChangeCustomerPendingPayments() {
        editor.resetChangeCustomerPendingPayments();
    }

    public void checkCustomerPendingPaymentsHasChanged() {
        editor.checkCustomerPendingPaymentsHasChanged();
    }

    /**
     * Always turns the mode on; this class offers no call that turns it off.
     */
    public void activateCardBalanceIncrementMode(int cardId) {
        editor.setCardBalanceIncrementMode(true, cardId);
    }

    public boolean isCardBalanceIncrementModeActivated() {
        return editor.isCardBalanceIncrementMode();
    }


    public void setTotalPendingAmount(BigDecimal totalPendingAmount) {
        editor.setTotalPendingAmount(totalPendingAmount);
    }

    public void setTotalPendingAmountWithDefaultCurrency(BigDecimal totalPendingAmount) {
        editor.setTotalPendingAmountWithDefaultCurrency(totalPendingAmount);
    }

    public Currency getLoyaltyCardCurrency(){
        return editor.getLoyaltyCardCurrency();
    }

    public void setLoyaltyCardCurrency(Currency currency){
        editor.setLoyaltyCardCurrency(currency);
    }

    public void setPaymentCurrency(Currency currency){
        editor.setPaymentCurrency(currency);
    }

    /**
     * Without a registered listener, the exception is silently discarded.
     */
    private void sendException(Exception ex){
        if (listener != null){
            listener.onException(ex);
        }
    }

    public ArrayList<String> getPayedSales() {
        return editor.getPayedSales();
    }

    public void setEditorUsesFiscalPrinter(boolean isUsingFiscalPrinter) {
        editor.isUsingFiscalPrinter = isUsingFiscalPrinter;
    }

    public void changeCustomerPendingPayments(List<Receivable> pendingPayments) {
        editor.changeCustomerPendingPayments(pendingPayments);
    }

    public void setLoyaltyCard(LoyaltyCard lCard) {
        this.loyaltyCard = lCard;
    }

    /**
     * Returns an empty string rather than null when no card has been set.
     */
    public String getLoyaltyCardAlias() {
        return loyaltyCard != null ? loyaltyCard.getAlias() : "";
    }

    public LoyaltyCard getLoyaltyCard() {
        return this.loyaltyCard;
    }


}
