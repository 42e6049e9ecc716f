/*
 * Runs one card payment at the point of sale as a state machine over PaymentState, sitting between
 * a UI listener, a pluggable electronic payment gateway and a receipt printer. Each call to
 * execute() reads the shared PaymentData and the gateway settings. It then either sends a Sale,
 * Return, AdjustTips or CashTaxFree request through ElectronicPayment or announces the next state.
 * Gateway replies arrive through onReturnCode, onUserActionRequired and onException, update
 * PaymentData and call execute() again. initializeGateway must run before execute, and
 * executePrint builds the receipt lines for the stored reply and reports onPrintEnd.
 */
package icg.tpv.business.models.gateway;

import com.google.inject.Inject;

import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.gateway.PaymentMethodsByCurrency;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.Currency;
import icg.gateway.entities.DCCCallbackResponse;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.GatewayBatchCloseResponse;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.OnElectronicPaymentListener;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.gateway.entities.comercia.ComerciaReceiptSections;
import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.comercia.print.ReceiptPrintText;
import icg.gateway.entities.servired.taxFree.TaxFreeProduct;
import icg.gateway.entities.servired.taxFree.TaxFreeProductCategory;
import icg.gateway.management.ElectronicPayment;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.devices.GatewayEditor;
import icg.tpv.business.models.ePayment.receiptprinting.EPaymentPrintingESP;
import icg.tpv.business.models.ePayment.receiptprinting.EPaymentPrintingHND;
import icg.tpv.business.models.ePayment.receiptprinting.EPaymentPrintingUSA;
import icg.tpv.business.models.ePayment.receiptprinting.IEPaymentPrinting;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.creditcard.CardInfo;
import icg.tpv.entities.creditcard.CreditCardParser;
import icg.tpv.entities.creditcard.CreditCardType;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceipt;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.image.ImageInfo;
import icg.common.utilities.StringUtils;
import icg.tpv.services.cloud.central.SalesService;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.log.DaoLog;
import icg.tpv.services.mailing.StackTraceEmailSender;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Receives gateway callbacks, card reader events and sales-service callbacks. All three listener
 * roles write to the same PaymentData and paymentState, so an event from any source can move the
 * flow forward.
 */
public class GatewayPaymentController implements OnElectronicPaymentListener, OnCardReaderListener, OnDocumentLoaderServiceListener {

    private final IConfiguration configuration;
    private final User user;
    /**
     * Created once in the constructor and reused for every step. UI setters, reader events and
     * gateway replies all write into it, so it holds the whole state of the current payment.
     */
    private final PaymentData paymentData;
    private final DaoLog daoLog;
    private final DaoSale daoSale;
    private final DaoProduct daoProduct;
    private final DaoDocumentType daoDocumentType;
    private final GatewayEditor gatewayEditor;
    private final SalesService salesService;

    private OnGatewayPaymentListener listener;
    /**
     * Stays null until initializeGateway runs. While it is null, execute refuses to run and each
     * request builder returns null.
     */
    private GatewayDevice gatewayConfig;
    private ElectronicPayment electronicPayment;
    private PrinterManager printer;

    /**
     * Current step of the flow. sendPaymentStateChanged also notifies the listener, while
     * setPaymentState, resetPaymentState and the debit shortcut in execute change it without
     * notifying.
     */
    private PaymentState paymentState = PaymentState.NONE;
    /**
     * Suffix appended to the e-payment number in log ids so the entries of one transaction stay
     * ordered. It is reset to 0 when a Sale or Return is sent and grows by one with each log
     * entry.
     */
    private int transactionStep = 0;
    /**
     * Set when a printer exists but printing fails or the printer is not initialized; cleared only
     * by a successful merchant copy.
     */
    private boolean isThereAnExceptionOnPrint = false;
    /**
     * Set to false when printing is attempted with no printer assigned, and back to true after a
     * successful merchant copy.
     */
    private boolean isPrinterConfigured = true;

    private ImageInfo comerciaGlobalPaymentsLogo;
    private ImageInfo alipayLogo;
    private ImageInfo contactlessLogo;
    private ImageInfo taxFreeLogo;
    /**
     * When set, this printing strategy is used for every gateway in place of the one chosen by
     * gateway model.
     */
    private IEPaymentPrinting externalIEPaymentPrinting;

    /**
     * When false, the EDIT_AMOUNT step is skipped and the flow goes straight to tips, card input
     * or sending.
     */
    private boolean isModifyTotalAmount = true;
    private boolean isKioskPayment;
    private boolean isTipForbidden;

    private String internalStoragePath = "";
    private String transactionCity;

    /**
     * Pending question from the gateway. The onDcc, onUser, onDefer and onQR methods answer it
     * through setResponse, so onUserActionRequired must have stored one first.
     */
    private CallbackResponse callbackResponse;

    //Track which receipt copies are still pending to be printed
    private boolean printMerchantCopy = true;
    /**
     * Both flags start true and are only ever cleared, so one controller prints its merchant copy
     * at most once.
     */
    private boolean printCustomerCopy = true;

    /**
     * Used only for STACKTRACE notifications, which are mailed rather than written to the local
     * log.
     */
    private final StackTraceEmailSender stackTraceEmailSender = new StackTraceEmailSender();

    /**
     * Built by Guice injection. The PaymentData currency starts as the shop default, and the
     * SalesService gets this object as its listener, so onGatewayReceiptLinesSaved and onError
     * below receive its results.
     */
    @Inject
    public GatewayPaymentController(IConfiguration configuration, User user, DaoLog daoLog, DaoSale daoSale, DaoProduct daoProduct,
                                    DaoDocumentType daoDocumentType, GatewayEditor gatewayEditor){
        this.configuration = configuration;
        this.user = user;
        paymentData = new PaymentData();
        paymentData.setCurrency(configuration.getDefaultCurrency());
        this.daoLog = daoLog;
        this.daoSale = daoSale;
        this.daoProduct = daoProduct;
        this.daoDocumentType = daoDocumentType;
        this.gatewayEditor = gatewayEditor;

        //Used to save the gateway receipt lines in the cloud
        salesService = new SalesService(configuration.getLocalConfiguration());
        salesService.setOnSalesServiceListener(this);
    }

    public void setComerciaGlobalPaymentsLogo(ImageInfo imageInfo) {
        this.comerciaGlobalPaymentsLogo = imageInfo;
    }

    public void setAlipayLogo(ImageInfo alipayLogo) {
        this.alipayLogo = alipayLogo;
    }

    public void setContactlessLogo(ImageInfo contactlessLogo) {
        this.contactlessLogo = contactlessLogo;
    }

    public void setTaxFreeLogo(ImageInfo taxFreeLogo) {
        this.taxFreeLogo = taxFreeLogo;
    }

    public void setExternalIEPaymentPrinting(IEPaymentPrinting iePaymentPrinting) {
        this.externalIEPaymentPrinting = iePaymentPrinting;
    }

    public void setInternalStoragePath(String internalStoragePath) {
        this.internalStoragePath = internalStoragePath;
    }

    public String getInternalStoragePath() {
        return internalStoragePath;
    }

    public void setTransactionCity(String city) {
        this.transactionCity = city;
    }

    public String getTransactionCity() {
        // Returns an empty string instead of null, so onReturnCode can use it directly as the
        // fallback city.
        return transactionCity == null ? "" : transactionCity;
    }

    public void setOnGatewayPaymentListener(OnGatewayPaymentListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before execute: it stores the gateway settings, fills the predefined tip
     * choices and registers this controller for gateway callbacks. A null gatewayConfig leaves the
     * tip choices untouched, and a null electronicPayment gets no listener.
     */
    public void initializeGateway(GatewayDevice gatewayConfig, ElectronicPayment electronicPayment) {
        this.gatewayConfig = gatewayConfig;

        if (gatewayConfig != null) {
            // Tip percentages come from the first source with any non-zero value: POS type, then
            // gateway, then shop. A gateway with tip input 0 that does not ask the customer on
            // screen always gets zeros. Example: POS type 0/0/0 and gateway 10/15/20 give 10, 15
            // and 20.
            if (gatewayConfig.getTipInput() == 0 && !gatewayConfig.askCustomerForTipAndSignatureInScreen) {
                paymentData.addPredefinedTips(configuration.getDefaultCurrency(), 0, 0, 0);
            } else if (configuration.getPosTypeConfiguration().suggestedTipPercentage1 > 0 || configuration.getPosTypeConfiguration().suggestedTipPercentage2 > 0
                    || configuration.getPosTypeConfiguration().suggestedTipPercentage3 > 0) {
                paymentData.addPredefinedTips(configuration.getDefaultCurrency(),
                        configuration.getPosTypeConfiguration().suggestedTipPercentage1,
                        configuration.getPosTypeConfiguration().suggestedTipPercentage2,
                        configuration.getPosTypeConfiguration().suggestedTipPercentage3);
            } else if (this.gatewayConfig.getTipPercentage1() > 0 || this.gatewayConfig.getTipPercentage2() > 0 || this.gatewayConfig.getTipPercentage3() > 0) {
                paymentData.addPredefinedTips(configuration.getDefaultCurrency(),
                        this.gatewayConfig.getTipPercentage1(),
                        this.gatewayConfig.getTipPercentage2(),
                        this.gatewayConfig.getTipPercentage3());
            } else if (configuration.getShopConfiguration().percentageTip1 > 0 || configuration.getShopConfiguration().percentageTip2 > 0
                    || configuration.getShopConfiguration().percentageTip3 > 0) {

                paymentData.addPredefinedTips(configuration.getDefaultCurrency(),
                        configuration.getShopConfiguration().percentageTip1,
                        configuration.getShopConfiguration().percentageTip2,
                        configuration.getShopConfiguration().percentageTip3);
            } else {
                paymentData.addPredefinedTips(configuration.getDefaultCurrency(), 0, 0, 0);
            }
        }

        this.electronicPayment = electronicPayment;
        if (this.electronicPayment != null){
            this.electronicPayment.setOnElectronicPaymentListener(this);
        }
    }

    public GatewayDevice getGatewayConfiguration() {
        return gatewayConfig;
    }

    public void setTipForbidden(boolean tipForbidden) {
        this.isTipForbidden = tipForbidden;
    }
    
    public boolean isTipForbidden() {
        return isTipForbidden;
    }

    public void setKioskPayment(boolean isKioskPayment) {
        this.isKioskPayment = isKioskPayment;
    }

    /**
     * True for kiosk sales or when the total is shown on the customer screen. Such a Sale is sent
     * without the amount or tip screens and goes from PAYMENT straight to PRINT.
     */
    public boolean isNonAssitedPayment() {
        return isKioskPayment || configuration.getPosTypeConfiguration().totalizeOnCustomerScreen;
    }

    public void setCardReader(ICardReader cardReader) {
        // A reader that is null or not initialized is ignored, so its card events never reach
        // onCreditCardInfo or onCardDataReaded.
        if (cardReader != null && cardReader.isInitialized()) {
            cardReader.setOnCardReaderListener(this);
        }
    }

    public void setPrinter(PrinterManager printer) {
        this.printer = printer;
    }

    /**
     * Finds the methods for the current transaction currency by comparing each Currency key's enum
     * name with the ISO code, and returns null when no key matches. Requires initializeGateway to
     * have set electronicPayment.
     */
    public PaymentMethodsByCurrency.PaymentMethods getSpecialPaymentMethods() {
        String currencyISO = paymentData.getTransactionCurrencyISO();

        for (Currency key : electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods().keySet()) {
            if (key.name().equals(currencyISO))
                return electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods().get(key);
        }

        return null;
    }

    /**
     * Selects the first method the matching currency's map yields when iterated. An empty map or
     * an unmatched currency leaves the current selection as it is.
     */
    public void setDefaultSpecialPaymentMethodAsSelected() {

        String currencyISO = paymentData.getTransactionCurrencyISO();

        for (Currency key : electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods().keySet()) {
            if (key.name().equals(currencyISO)) {
                PaymentMethodsByCurrency.PaymentMethods paymentMethods = electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods().get(key);

                if (!paymentMethods.isEmpty()) {
                    String methodKey = paymentMethods.keySet().iterator().next();

                    paymentData.setSelectedSpecialPaymentMethod(paymentMethods.get(methodKey));
                }
            }
        }
    }

    public CallbackResponse getCallbackResponse() {
        return callbackResponse;
    }

    /**
     * False when no gateway is set, so callers can ask before initializeGateway.
     */
    public boolean needExternalCardInput() {
        if(electronicPayment != null && electronicPayment.getIElectronicPaymentGateway() != null)
            return electronicPayment.getIElectronicPaymentGateway().needExternalCardInput();
        else
            return false;
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(PaymentState paymentState) {
        this.paymentState = paymentState;
    }

    public void resetPaymentState() {
        paymentState = PaymentState.NONE;
    }

    /**
     * Moves back to PAYMENT with a notification, so the next execute makes the post-payment tip,
     * signature and print decisions again.
     */
    public void returnToSelectTipState(){
        paymentState = PaymentState.PAYMENT;
        sendPaymentStateChanged(PaymentState.PAYMENT);
    }

    /**
     * Advances the flow by one step: it reads the current state, sends a gateway request when the
     * data is complete, and announces the next state to the listener. It is synchronized on this
     * controller, so UI calls and gateway callbacks that enter it run one at a time. The DCC and
     * debit branches call it again on the same thread, which the reentrant monitor allows.
     */
    public synchronized void execute() {

        // Without both gateway parts nothing can be sent. Here the listener gets
        // ConfigurationError with the flag true, while the request senders below pass false.
        if (gatewayConfig == null || electronicPayment == null) {
            if (listener != null) {
                listener.onException(MsgCloud.getMessage("ConfigurationError"), true);
            }
            return;
        }

        switch (getPaymentState()){
            case EDIT_AMOUNT:

                // The amount just edited is pushed to the listener before the next step is chosen.
                sendPaymentDataChanged();

                // The prepayment tip screen needs tips allowed and not added automatically. It
                // also needs one of: tip input 1 on a Sale without on-screen customer tip, a tip
                // adjustment flow, or tip input 0 that already carries a non-zero tip.
                if(!isTipForbidden() && !configuration.getPosTypeConfiguration().applyAutoTip && (
                        (gatewayConfig.getTipInput() == 1 && !gatewayConfig.askCustomerForTipAndSignatureInScreen && getPaymentData().getTransactionType() == TransactionType.Sale)
                                ||  (getPaymentData().getTransactionType() == TransactionType.AdjustTips)
                                ||  gatewayConfig.getTipInput() == 0 && !getPaymentData().getTip().equals(BigDecimal.ZERO))) {

                    sendPaymentStateChanged(PaymentState.PREPAYMENT_TIP);
                }else{
                    // When the gateway needs external card input, the card is typed or read in the
                    // POS, except for a Return that refers to an earlier transaction id. Example:
                    // a Return with a transaction id is sent directly, while a Return with an
                    // empty id, or any Sale, goes to CARD_NUMBER_INPUT.
                    if (electronicPayment.getIElectronicPaymentGateway().needExternalCardInput()  &&
                            (paymentData.getTransactionType() != TransactionType.Return || paymentData.getTransactionId() == null || paymentData.getTransactionId().isEmpty() || paymentData.getTransactionType() == TransactionType.Sale)) {

                        sendPaymentStateChanged(PaymentState.CARD_NUMBER_INPUT);
                    }else {
                        // The request is sent first and PAYMENT announced after. The reply later
                        // arrives through onReturnCode, which calls execute in PAYMENT state.
                        executeTransaction();
                        sendPaymentStateChanged(PaymentState.PAYMENT);
                    }
                }

                break;

            case DCC:
                //Go back to waiting for the payment result
                sendPaymentStateChanged(PaymentState.PAYMENT);
                // Re-enters execute with the state now PAYMENT, so the post-payment branch below
                // runs within this same call.
                execute();
                break;

            // Start of a new flow. The branches below are tried in order, and the first match
            // decides the first screen.
            case NONE:
                sendPaymentDataChanged();

                // Non-assisted sales skip every screen and send the Sale straight away.
                if(paymentData.getTransactionType() == TransactionType.Sale && (isNonAssitedPayment())){
                    executeTransaction();
                    sendPaymentStateChanged(PaymentState.PAYMENT);

                }else if(paymentData.getTransactionType() == TransactionType.Sale &&
                       electronicPayment.getIElectronicPaymentGateway().needSpecialPaymentMethodsSelection() &&
                       electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods() != null &&
                       electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods().size() > 1){

                    // Reached when a Sale's gateway needs a special method chosen and lists
                    // methods for more than one currency. With exactly one currency,
                    // getPaymentRequest picks the method itself.
                    sendPaymentStateChanged(PaymentState.SHOW_SPECIAL_PAYMENT_METHODS);

                }else if ((paymentData.getTransactionType() == TransactionType.Sale ||
                         paymentData.getTransactionType() == TransactionType.Return && electronicPayment.getIElectronicPaymentGateway().supportsPartialRefund()) &&
                         isModifyTotalAmount) {

                    // The amount can be edited for Sales, and for Returns when the gateway
                    // supports partial refunds, unless setModifyTotalAmount(false) was called.
                    sendPaymentStateChanged(PaymentState.EDIT_AMOUNT);
                }else if (!isTipForbidden() && (!configuration.getPosTypeConfiguration().applyAutoTip || getPaymentData().getTransactionType() == TransactionType.AdjustTips) &&
                        ((gatewayConfig.getTipInput() == 1 && getPaymentData().getTransactionType() == TransactionType.Sale)
                                ||  (getPaymentData().getTransactionType() == TransactionType.AdjustTips)
                                ||  gatewayConfig.getTipInput() == 0 && !getPaymentData().getTip().equals(BigDecimal.ZERO))) {

                    // Unlike the check in EDIT_AMOUNT, this one lets an AdjustTips flow through
                    // even with automatic tips on, and does not look at whether the customer is
                    // asked on screen.
                    sendPaymentStateChanged(PaymentState.PREPAYMENT_TIP);
                }else{
                    if (electronicPayment.getIElectronicPaymentGateway().needExternalCardInput() &&
                            (paymentData.getTransactionType() != TransactionType.Return || paymentData.getTransactionId() == null || paymentData.getTransactionId().isEmpty() || paymentData.getTransactionType() == TransactionType.Sale)) {

                        // CashTaxFree carries no card data, so it is sent without the card entry
                        // step even on gateways that need external card input.
                        if(paymentData.getTransactionType() == TransactionType.CashTaxFree){
                            executeTransaction();
                            sendPaymentStateChanged(PaymentState.PAYMENT);
                        }else {
                            sendPaymentStateChanged(PaymentState.CARD_NUMBER_INPUT);
                        }
                    }else {
                        executeTransaction();
                        sendPaymentStateChanged(PaymentState.PAYMENT);
                    }
                }
                break;

            // After a special method is chosen, the same amount, tip and card decisions as in NONE
            // apply, without the non-assisted shortcut.
            case SHOW_SPECIAL_PAYMENT_METHODS:

                if ((paymentData.getTransactionType() == TransactionType.Sale ||
                        paymentData.getTransactionType() == TransactionType.Return && electronicPayment.getIElectronicPaymentGateway().supportsPartialRefund()) &&
                        isModifyTotalAmount) {

                    sendPaymentStateChanged(PaymentState.EDIT_AMOUNT);
                }else if (!isTipForbidden() && !configuration.getPosTypeConfiguration().applyAutoTip && (
                        (gatewayConfig.getTipInput() == 1 && getPaymentData().getTransactionType() == TransactionType.Sale)
                                ||  (getPaymentData().getTransactionType() == TransactionType.AdjustTips)
                                ||  gatewayConfig.getTipInput() == 0 && !getPaymentData().getTip().equals(BigDecimal.ZERO))) {

                    sendPaymentStateChanged(PaymentState.PREPAYMENT_TIP);
                }else{
                    if (electronicPayment.getIElectronicPaymentGateway().needExternalCardInput() &&
                            (paymentData.getTransactionType() != TransactionType.Return || paymentData.getTransactionId() == null || paymentData.getTransactionId().isEmpty() || paymentData.getTransactionType() == TransactionType.Sale)) {

                        if(paymentData.getTransactionType() == TransactionType.CashTaxFree){
                            executeTransaction();
                            sendPaymentStateChanged(PaymentState.PAYMENT);
                        }else {
                            sendPaymentStateChanged(PaymentState.CARD_NUMBER_INPUT);
                        }
                    }else {
                        executeTransaction();
                        sendPaymentStateChanged(PaymentState.PAYMENT);
                    }
                }
                break;

            case PREPAYMENT_TIP:
                // Only a Sale asks for card entry after the tip; other types are sent at once.
                if(electronicPayment.getIElectronicPaymentGateway().needExternalCardInput() && paymentData.getTransactionType() == TransactionType.Sale){

                    sendPaymentStateChanged(PaymentState.CARD_NUMBER_INPUT);
                }else{
                    executeTransaction();
                    sendPaymentStateChanged(PaymentState.PAYMENT);
                }
                break;

            case CARD_NUMBER_INPUT:
                // Stops the reader before sending the transaction built from the card already
                // captured.
                stopCardReading();
                executeTransaction();
                sendPaymentStateChanged(PaymentState.PAYMENT);
                break;

            case PIN:
                // Sends a Sale directly without resetting transactionStep, so log ids keep
                // counting from the previous request.
                executePayment();
                sendPaymentStateChanged(PaymentState.PAYMENT);
                break;

            // Runs after onReturnCode has stored the gateway reply for the transaction sent.
            case PAYMENT:

                if(isNonAssitedPayment()){ //skip signature and post payment tip, and do receipt impression directly

                    sendPaymentStateChanged(PaymentState.PRINT);

                }else if (!isTipForbidden() && electronicPayment.getIElectronicPaymentGateway().supportsTipAdjustment() && (
                        gatewayConfig.getTipInput() == 2 && gatewayConfig.getSignatureInput() == 1 ||
                                gatewayConfig.askCustomerForTipAndSignatureInScreen) &&
                        getPaymentData().getTransactionType() == TransactionType.Sale){


                     IElectronicPaymentGateway iElectronicPaymentGateway = electronicPayment.getIElectronicPaymentGateway();
                    //Debit payments on these gateways go through the post payment tip step without showing it
                    if(TenderType.DEBIT.equals(paymentData.getTenderType()) && (
                            iElectronicPaymentGateway.getGateway().equals(Gateway.NABVelocity) ||
                            iElectronicPaymentGateway.getGateway().equals(Gateway.NABVelocityEMV) ||
                            iElectronicPaymentGateway.getGateway().equals(Gateway.USAEPayment) ||
                            iElectronicPaymentGateway.getGateway().equals(Gateway.PAX)
                    )){
                        // With the state set without notification, the recursive execute runs the
                        // POSPAYMENT_TIP branch. With no tip entered yet, it moves on to SIGNATURE
                        // or PRINT without sending AdjustTips.
                        paymentState = PaymentState.POSPAYMENT_TIP;
                        execute();
                    }else {
                        sendPaymentStateChanged(PaymentState.POSPAYMENT_TIP);
                    }

                }else {

                    // A signature screen is needed only for a Sale with signature input 1, no
                    // on-screen customer signature, and a card that was neither PIN-verified nor
                    // signed on the pinpad. Every other case goes to PRINT.
                    if(gatewayConfig.getSignatureInput() == 1 && !gatewayConfig.askCustomerForTipAndSignatureInScreen &&
                            getPaymentData().getTransactionType() == TransactionType.Sale &&
                            !getPaymentData().getTransactionResponse().isPinAuthenticated() && !getPaymentData().getTransactionResponse().isSignedInPinpad()){

                        sendPaymentStateChanged(PaymentState.SIGNATURE);
                    }else{
                        if (getPaymentData().getTransactionType() == TransactionType.Sale || getPaymentData().getTransactionType() == TransactionType.Return ||
                                (getPaymentData().getTransactionType() == TransactionType.AdjustTips && generateReceiptLinesOnAdjustTips())) {

                            sendPaymentStateChanged(PaymentState.PRINT);
                        }else{
                            sendPaymentStateChanged(PaymentState.PRINT);
                        }
                    }
                }
                break;

            case POSPAYMENT_TIP: //post payment tip requested in the POS display
                // Without signature input 1 or on-screen customer input, the tip adjustment and
                // the signature are skipped and the flow prints.
                if(gatewayConfig.getSignatureInput() == 1 || gatewayConfig.askCustomerForTipAndSignatureInScreen){
                    // compareTo is used so that 0.00 and 0 both count as zero for the tip and the
                    // additional tip.
                    if(paymentData.getTip().compareTo(BigDecimal.ZERO) == 0 && paymentData.getAddTip().compareTo(BigDecimal.ZERO) == 0) {
                        //No tip to adjust: no AdjustTips transaction is sent
                        if (getPaymentData().getTransactionType() == TransactionType.Sale &&
                                !getPaymentData().getTransactionResponse().isPinAuthenticated() && !getPaymentData().getTransactionResponse().isSignedInPinpad()) {

                            sendPaymentStateChanged(PaymentState.SIGNATURE);
                        } else {
                            sendPaymentStateChanged(PaymentState.PRINT);
                        }
                    }else{
                        // Sends AdjustTips while the flow's type is still Sale, so onReturnCode
                        // takes its AdjustTips branch and adds the new tip to the stored reply's
                        // total.
                        executeAdjustTips();
                        sendPaymentStateChanged(PaymentState.ADJUST_TIPS);
                        sendPaymentDataChanged();
                    }
                }else {
                    sendPaymentStateChanged(PaymentState.PRINT);
                }
                break;

            // Reached again after the AdjustTips reply. The signature decision matches the one
            // made in PAYMENT.
            case ADJUST_TIPS:
                if(getPaymentData().getTransactionType() == TransactionType.Sale && !getPaymentData().getTransactionResponse().isPinAuthenticated() && !getPaymentData().getTransactionResponse().isSignedInPinpad()){
                    sendPaymentStateChanged(PaymentState.SIGNATURE);
                }else {

                    sendPaymentStateChanged(PaymentState.PRINT);
                }
                break;

            // After a signature is captured, the only next step is PRINT.
            case SIGNATURE:
                sendPaymentStateChanged(PaymentState.PRINT);
                break;
        }
    }

    /**
     * Does nothing when no gateway has been set.
     */
    public void cancel(){
        if(electronicPayment != null) {
            electronicPayment.cancelTransaction();
        }
    }

    /**
     * False when no gateway has been set.
     */
    public boolean supportsCancel() {
        return electronicPayment != null && electronicPayment.getIElectronicPaymentGateway().supportsCancel();
    }

    /**
     * Writes into the existing card object, so a CardInfo must already be present in paymentData.
     */
    public void setCardNumber(String cardNumber){
        paymentData.getCreditCard().cardNumber = cardNumber;
    }

    /**
     * Manual entry replaces any card read earlier, so getPaymentRequest and validateCreditCard
     * fall back to the four typed sections. Indexes outside 0 to 3 still clear the read card but
     * store no text.
     */
    public void setCardNumberSection(int section, String text) {
        paymentData.setCreditCard(null); //the reader card has been replaced by manual input

        switch (section){
            case 0:
                paymentData.setCardSection1(text);
                break;

            case 1:
                paymentData.setCardSection2(text);
                break;

            case 2:
                paymentData.setCardSection3(text);
                break;

            case 3:
                paymentData.setCardSection4(text);
                break;
        }
    }

    /**
     * Returns an empty string for indexes outside 0 to 3.
     */
    public String getCardSection(int section){
        switch (section) {
            case 0:
                return paymentData.getCardSection1();

            case 1:
                return paymentData.getCardSection2();

            case 2:
                return paymentData.getCardSection3();

            case 3:
                return paymentData.getCardSection4();
        }

        return "";
    }

    /**
     * Stores the month as two digits. Example: 5 becomes "05", 12 stays "12", and 0 is turned into
     * "01".
     */
    public void setCardExpirationMonth(int month) {
        String strMonth = String.valueOf(month);

        if (month == 0) {
            strMonth = "01";
        } else if (strMonth.length() == 1) {
            strMonth = "0" + strMonth; // add leading zero
        }

        paymentData.setExpirationMonth(strMonth);
    }

    public String getCardExpirationMonth(){
        return paymentData.getExpirationMonth();
    }

    /**
     * Pads one-digit years only: 7 becomes "07", 25 stays "25", and longer values are kept as they
     * are.
     */
    public void setCardExpirationYear(int year){
        String strYear = String.valueOf(year);

        if (strYear.length() == 1) {
            strYear = "0" + year; // add leading zero
        }

        paymentData.setExpirationYear(strYear);
    }

    public String getCardExpirationYear(){
        return paymentData.getExpirationYear();
    }

    public void setCVV(String text){
        paymentData.setCVV(text);
    }

    public String getCVV(){
        return paymentData.getCVV();
    }

    /**
     * Trusts a read card that was already marked valid. Otherwise it joins the four manual
     * sections, takes the expiry fields and infers the card type from the number before
     * validating. A read card marked invalid is therefore checked from the manual sections, not
     * from its own data.
     */
    public boolean validateCreditCard() {
        //card already validated when it was read
        if(paymentData.getCreditCard() != null && paymentData.getCreditCard().isValid)
            return paymentData.getCreditCard().isValid;

        //build the card from the manually entered sections
        CardInfo cardInfo = new CardInfo();
        cardInfo.cardNumber = paymentData.getCardSection1() + paymentData.getCardSection2() + paymentData.getCardSection3() + paymentData.getCardSection4();
        cardInfo.expirationMonth = paymentData.getExpirationMonth();
        cardInfo.expirationYear = paymentData.getExpirationYear();
        cardInfo.cardType = CreditCardType.getCreditCardTypeFromNumber(cardInfo.cardNumber);

        return CreditCardParser.validateCard(cardInfo);
    }

    /**
     * Routes the current transaction type to its request builder. Only Sale and Return restart the
     * log step counter, so AdjustTips and CashTaxFree entries continue the numbering of the
     * payment they follow.
     */
    private void executeTransaction() {
        switch (paymentData.getTransactionType()) {
            case Sale:
                transactionStep = 0;
                executePayment();
            break;

            case Return:
                transactionStep = 0;
                executeReturn();
            break;

            case AdjustTips:
                executeAdjustTips();
            break;

            case CashTaxFree:
                executeCashTaxFree();
            break;

            case BatchClose:
                //Batch close is sent through executeBatchClose()
            break;
        }
    }

    /**
     * Builds and sends a Sale. A null request means there is no gateway configuration and is
     * reported as ConfigurationError.
     */
    private void executePayment() {
        TransactionRequest request = getPaymentRequest();

        if (electronicPayment != null && request != null) {
            electronicPayment.sendTransaction(request);
        } else {
            if (listener != null) {
                listener.onException(MsgCloud.getMessage("ConfigurationError"), false);
            }
        }
    }

    /**
     * Assembles the Sale request from paymentData: amounts, the tip total, the proportional tax
     * and the identifiers. It then adds card data in one of three forms and an optional special
     * payment method. Returns null when initializeGateway has not set a configuration.
     */
    private TransactionRequest getPaymentRequest() {

        if (gatewayConfig != null) {
            TransactionRequest request = new TransactionRequest();
            request.setTransactionType(TransactionType.Sale);

            // Tax-free product lines are attached only for assisted tax-free sales on the one
            // gateway model compared below.
            if((!isNonAssitedPayment()) && paymentData.isTaxFree()) {
                if(electronicPayment.getIElectronicPaymentGateway().getGateway().equals(Gateway.Servired)){
                    loadTaxFreeProducts(request);
                }
            }

            request.setNegativeSale(paymentData.isNegativeSale());
            request.setEmployeeId(paymentData.getEmployeeId());
            request.setSoftwareName(paymentData.getSoftwareName());
            request.setSoftwareVersion(paymentData.getSoftwareVersion());
            request.setShopName(paymentData.getShopName());
            request.setPosID(paymentData.getPosId());
            request.setTenderType(paymentData.getTenderType());
            request.setEPaymentNumber(paymentData.getEPaymentNumber());
            request.setLastTransactionId(paymentData.getLastEPaymentNumber());
            request.setDocumentId(paymentData.getSerie());
            request.setTotalDocumentAmount(paymentData.getDocumentTotalAmount());
            request.setTotalAmount(paymentData.getAmount().doubleValue());
            // The gateway receives a single tip figure: main tip plus additional tip. Example: a
            // tip of 2.00 and an additional tip of 0.50 send 2.5.
            request.setTipAmount(paymentData.getTip().doubleValue() + paymentData.getAddTip().doubleValue());
            request.setTaxAmount(computeReciptTaxes());
            request.setSignatureCapture(gatewayConfig.isSignatureCapture());

            if (electronicPayment.getIElectronicPaymentGateway().needExternalCardInput()){
                // Which card fields are sent depends on how the card was captured. Manual entry is
                // recognised by a null card object, since setCardNumberSection clears it.
                if(paymentData.getCreditCard() == null) {
                    //Card data has been captured in the POS, without card reader
                    request.setCardNumber(paymentData.getCardSection1() + paymentData.getCardSection2() + paymentData.getCardSection3() + paymentData.getCardSection4());
                    request.setCardType(CreditCardType.getCreditCardTypeFromNumber(request.getCardNumber()).name());
                    request.setExpirationMonth(paymentData.getExpirationMonth());
                    request.setExpirationYear(paymentData.getExpirationYear());
                    request.setCVV(paymentData.getCVV());

                }else if(paymentData.getCreditCard().encryptedTracks.isEmpty()){
                    //Card data has been captured in the POS, with card reader
                    request.setCardInputMethod(TransactionRequest.CardInputMethod.Swiped);
                    request.setCardNumber(paymentData.getCreditCard().cardNumber);
                    request.setTrack1(paymentData.getCreditCard().track1);
                    request.setCardHolder(paymentData.getCreditCard().holder);
                    request.setCardType(paymentData.getCreditCard().cardType.name());
                    request.setExpirationMonth(paymentData.getCreditCard().expirationMonth);
                    request.setExpirationYear(paymentData.getCreditCard().expirationYear);
                }else{
                    //Card data has been captured as encrypted tracks
                    request.setCardEncryptedData(paymentData.getCreditCard().encryptedTracks);
                    request.setKsn(paymentData.getCreditCard().ksn);
                }
            }

            // When the gateway lists methods for exactly one currency, the first method of that
            // currency is used without asking, matching execute skipping the selection screen in
            // that case. This requires that currency to offer at least one method.
            if(electronicPayment.getIElectronicPaymentGateway().needSpecialPaymentMethodsSelection()){

                if(electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods().size() == 1){

                    PaymentMethodsByCurrency specialPaymentMethodsByCurrency = electronicPayment.getIElectronicPaymentGateway().getSpecialPaymentMethods();

                    Currency key = specialPaymentMethodsByCurrency.keySet().iterator().next();

                    if(key != null){
                        PaymentMethodsByCurrency.PaymentMethods paymentMethods = specialPaymentMethodsByCurrency.get(key);

                        String methodKey = paymentMethods.keySet().iterator().next();

                        request.setSpecialPaymentMethod(paymentMethods.get(methodKey));
                    }

                }else{
                    request.setSpecialPaymentMethod(paymentData.getSelectedSpecialPaymentMethod());
                }
            }

            return request;
        }

        return null;
    }

    /**
     * Rebuilds the request's tax-free product list from the sale stored under paymentData's
     * document id, one entry per tax value. If any line's product tax category has no matching
     * TaxFreeProductCategory, the list is emptied and nothing tax-free is sent.
     */
    private void loadTaxFreeProducts(TransactionRequest request) {

        {
            try {
                Document document = daoSale.getSale(UUID.fromString(paymentData.getDocumentId()));

                TaxFreeProduct taxFreeProduct;

                request.getTaxFreeProducts().clear();

                for (DocumentLine line : document.getLines()) {
                    taxFreeProduct = null;

                    TaxFreeProductCategory productCategory = null;
                    int categoryId = daoProduct.getFullProduct(line.productId).taxCategory;

                    int i = 0;
                    boolean found = false;

                    // Linear search of the category enum by id, stopping at the first match.
                    while (!found && i < TaxFreeProductCategory.values().length) {
                        if (TaxFreeProductCategory.values()[i].getCategoryID() == categoryId) {
                            found = true;
                            productCategory = TaxFreeProductCategory.values()[i];
                        }
                        i++;
                    }

                    if(productCategory == null){
                        request.getTaxFreeProducts().clear();
                        return; //If a category cannot be found, no product is sent
                    } else { //Product categories match

                        //Let's see if we already have a TaxFreeProduct with this category
                        for (TaxFreeProduct tfp : request.getTaxFreeProducts()) {
                            // Lines are grouped by their category's tax value, so two categories
                            // with equal tax share one entry. Example: 2 units for 10.0 and 1 unit
                            // for 5.0 at the same tax give one product with 3 units and 15.0.
                            if (tfp.productCategory.getTax().equals(productCategory.getTax())) {
                                taxFreeProduct = tfp;
                            }
                        }

                        double units = line.getUnits();
                        double totalAmount;

                        if (document.getHeader().isTaxIncluded){
                            totalAmount = line.getNetAmount().doubleValue();
                        }else{
                            totalAmount = line.getNetAmount().doubleValue();

                            for (DocumentLineTax lineTax : line.getTaxes()) {
                                double taxPercentage = lineTax.percentage;
                            }
                        }

                        if (taxFreeProduct != null) {//we already have a product line with this category, we increment values
                            taxFreeProduct.totalAmount += totalAmount;
                            taxFreeProduct.units += units;

                        } else { //if not, we create a new one
                            taxFreeProduct = new TaxFreeProduct(productCategory);
                            taxFreeProduct.totalAmount = totalAmount;
                            taxFreeProduct.units = units;

                            request.addTaxFreeProduct(taxFreeProduct);
                        }
                    }
                }

            } catch (Exception ex) {

            }
        }
    }

    /**
     * Taxes to report for the charged amount. When the whole document is paid (an exact double
     * comparison), it is the full document tax; otherwise it is the same share of that tax as the
     * amount is of the document total, or 0 when the document has no tax. Example: total 100, tax
     * 21 and amount 50 give 50 * 21 / 100 = 10.5.
     */
    private double computeReciptTaxes(){
        if(paymentData.getDocumentTotalAmount() == paymentData.getAmount().doubleValue() && paymentData.getDocumentTotalTaxesAmount() != 0){
            return paymentData.getDocumentTotalTaxesAmount();
        }else if (paymentData.getDocumentTotalTaxesAmount() != 0){
            return paymentData.getAmount().doubleValue() * paymentData.getDocumentTotalTaxesAmount() / paymentData.getDocumentTotalAmount();
        }else{
            return 0;
        }
    }

    /**
     * Same error handling as executePayment, for Return requests.
     */
    private void executeReturn(){
        TransactionRequest request = getReturnRequest();

        if (electronicPayment != null && request != null) {
            electronicPayment.sendTransaction(request);
        } else {
            if (listener != null) {
                listener.onException(MsgCloud.getMessage("ConfigurationError"), false);
            }
        }
    }

    /**
     * Builds a refund request. Unlike the Sale, the amount is sent as a positive value, and only
     * the main tip is included, without the additional tip.
     */
    private TransactionRequest getReturnRequest(){

        if (gatewayConfig != null) {
            TransactionRequest request = new TransactionRequest();

            request.setTenderType(paymentData.getTenderType());
            request.setTransactionType(TransactionType.Return);

            if(electronicPayment.getIElectronicPaymentGateway().needExternalCardInput()){

                if(paymentData.getCreditCard() == null) {
                    //Card data has been captured in the POS, without card reader
                    request.setCardNumber(paymentData.getCardSection1() + paymentData.getCardSection2() + paymentData.getCardSection3() + paymentData.getCardSection4());
                    request.setExpirationMonth(paymentData.getExpirationMonth());
                    request.setExpirationYear(paymentData.getExpirationYear());
                    request.setCardType(CreditCardType.getCreditCardTypeFromNumber(request.getCardNumber()).name());
                }else if(!paymentData.getCreditCard().encryptedTracks.isEmpty()){
                    //Card data has been captured as encrypted tracks
                    request.setCardEncryptedData(paymentData.getCreditCard().encryptedTracks);
                    request.setKsn(paymentData.getCreditCard().ksn);
                }else {
                    //Card data has been captured in the POS, with card reader
                    request.setCardInputMethod(TransactionRequest.CardInputMethod.Swiped);
                    request.setCardNumber(paymentData.getCreditCard().cardNumber);
                    request.setTrack1(paymentData.getCreditCard().track1);
                    request.setCardHolder(paymentData.getCreditCard().holder);
                    request.setCardType(paymentData.getCreditCard().cardType.name());
                    request.setExpirationMonth(paymentData.getCreditCard().expirationMonth);
                    request.setExpirationYear(paymentData.getCreditCard().expirationYear);
                }
            }

            request.setTotalDocumentAmount(paymentData.getDocumentTotalAmount());
            // Example: an amount of -25.5 is sent as 25.5.
            request.setTotalAmount(Math.abs(paymentData.getAmount().doubleValue()));
            request.setTipAmount(paymentData.getTip().doubleValue());
            request.setTransactionId(paymentData.getTransactionId());
            request.setAuthorizationId(paymentData.getAuthorizationId());
            request.setToken(paymentData.getToken());
            request.setEPaymentNumber(paymentData.getEPaymentNumber());
            request.setDocumentId(paymentData.getSerie());

            // Some gateway models need data saved from the original reply. One reuses the stored
            // transaction data as the last transaction id; the other two split it into trace
            // number, discount and optional special method.
            if(paymentData.getTransactionType().equals(TransactionType.Return)) {
                if(gatewayConfig.getModel().equals(Gateway.NABVelocity.getName())){
                    request.setLastTransactionId(paymentData.getTransactionData());

                }else if(gatewayConfig.getModel().equals(Gateway.BACCredomatic.getName()) || gatewayConfig.getModel().equals(Gateway.BACCredomaticCR.getName())) {
                    // transactionData holds "trace,discount[,method]" as written by onReturnCode.
                    // Example: "123,-5.0,X" sends trace 123, discount 5.0 and method X. A discount
                    // that cannot be parsed is sent as 0.
                    String[] transactionData = paymentData.getTransactionData().split(",");
                    request.setSystemTraceNumber(transactionData[0]);

                    double discount = 0;

                    try{
                        discount = Double.parseDouble(transactionData[1]);
                    }catch (Exception ex){

                    }

                    request.setDiscount(Math.abs(discount)); //sent as a positive value
                    if(transactionData.length == 3) {
                        request.setSpecialPaymentMethod(transactionData[2]);
                    }
                }
            }

            request.setEmployeeId(paymentData.getEmployeeId());

            return request;
        }

        return null;
    }

    /**
     * Sends a tip adjustment for the transaction already approved. It is used both in AdjustTips
     * flows and after a Sale in POSPAYMENT_TIP.
     */
    private void executeAdjustTips(){
        TransactionRequest request = getAdjustTipsRequest();

        if (electronicPayment != null && request != null) {
            electronicPayment.sendTransaction(request);
        } else {
            if (listener != null) {
                listener.onException(MsgCloud.getMessage("ConfigurationError"), false);
            }
        }
    }

    /**
     * Reuses the transaction id, authorization id and token stored by onReturnCode, and sends the
     * total tip (main tip plus additional tip) with the sale amount.
     */
    private TransactionRequest getAdjustTipsRequest() {
        if (gatewayConfig != null) {
            TransactionRequest request = new TransactionRequest();
            request.setTenderType(paymentData.getTenderType());
            request.setTransactionType(TransactionType.AdjustTips);
            request.setTotalAmount(paymentData.getAmount().doubleValue());
            request.setTaxAmount(computeReciptTaxes());
            request.setTipAmount(paymentData.getTip().doubleValue() + paymentData.getAddTip().doubleValue());
            request.setEPaymentNumber(paymentData.getEPaymentNumber());
            request.setDocumentId(paymentData.getSerie());
            request.setTransactionId(paymentData.getTransactionId());
            request.setAuthorizationId(paymentData.getAuthorizationId());
            request.setToken(paymentData.getToken());

            // The last-transaction-id branch applies only when the flow itself is AdjustTips.
            // During a Sale's post-payment tip, the same model matches neither branch and sends no
            // last transaction id.
            if(paymentData.getTransactionType().equals(TransactionType.AdjustTips) && gatewayConfig.getModel().equals(Gateway.NABVelocity.getName())) {
                request.setLastTransactionId(paymentData.getTransactionData());

            }else if (gatewayConfig.getModel().equals(Gateway.BACCredomatic.getName()) || gatewayConfig.getModel().equals(Gateway.BACCredomaticCR.getName())) {
                String[] transactionData = paymentData.getTransactionData().split(",");
                request.setSystemTraceNumber(transactionData[0]);

                double discount = 0;

                try{
                    discount = Double.parseDouble(transactionData[1]);
                }catch (Exception ex){

                }

                request.setDiscount(Math.abs(discount)); //sent as a positive value
                if(transactionData.length == 3) {
                    request.setSpecialPaymentMethod(transactionData[2]);
                }
            }

            return request;
        }

        return null;
    }

    /**
     * Cash tax-free requests carry no card data. Tax-free products are loaded only when the
     * gateway manages cash tax-free and the amount equals the document total; otherwise only the
     * totals are sent.
     */
    private void executeCashTaxFree(){
        TransactionRequest request = new TransactionRequest();

        if (electronicPayment != null && gatewayConfig != null) {
            request.setTransactionType(TransactionType.CashTaxFree);

            if(electronicPayment.getIElectronicPaymentGateway().managesCashTaxFree() &&
               paymentData.getDocumentTotalAmount() == paymentData.getAmount().doubleValue()) {

                loadTaxFreeProducts(request);
            }

            request.setTotalDocumentAmount(paymentData.getDocumentTotalAmount());
            request.setTotalAmount(paymentData.getAmount().doubleValue());

            electronicPayment.sendTransaction(request);
        }else{
            if (listener != null) {
                listener.onException(MsgCloud.getMessage("ConfigurationError"), false);
            }
        }
    }

    /**
     * Public entry for closing the batch. Its reply is handled in the BatchClose branch of
     * onReturnCode.
     */
    public void executeBatchClose(){
        TransactionRequest request = getBatchCloseRequest();

        if (electronicPayment != null && request != null) {
            electronicPayment.sendTransaction(request);
        } else {
            if (listener != null) {
                listener.onException(MsgCloud.getMessage("ConfigurationError"), false);
            }
        }
    }

    /**
     * A batch close needs only its type; returns null without a gateway configuration.
     */
    private TransactionRequest getBatchCloseRequest(){

        if (gatewayConfig != null) {
            TransactionRequest request = new TransactionRequest();
            request.setTransactionType(TransactionType.BatchClose);

            return request;
        }

        return null;
    }

    /**
     * The merchant copy is never printed when the total is shown on the customer screen, and it
     * stops being pending once it has printed.
     */
    public boolean isPrintMerchantCopy() {
        return !configuration.getPosTypeConfiguration().totalizeOnCustomerScreen && printMerchantCopy;
    }

    public boolean isPrintCustomerCopy() {
        return printCustomerCopy;
    }

    /**
     * AdjustTips receipts are regenerated only on gateways that support tip adjustment. Requires
     * electronicPayment to be set.
     */
    public boolean generateReceiptLinesOnAdjustTips(){
        IElectronicPaymentGateway iElectronicPaymentGateway = electronicPayment.getIElectronicPaymentGateway();

        return (iElectronicPaymentGateway != null && iElectronicPaymentGateway.supportsTipAdjustment());
    }

    /**
     * True only when the stored gateway reply says the receipt was printed on the pinpad; false
     * while no reply is stored.
     */
    public boolean hasReceiptPrintedOnPinpad(){
        PaymentData paymentData = getPaymentData();

        return paymentData != null && paymentData.getTransactionResponse() != null && paymentData.getTransactionResponse().isReceiptPrintedOnPinpad();
    }

    /**
     * Final step of a flow: builds receipt lines for the stored reply, saves them in paymentData
     * and prints the merchant copy when one is due. Every path that returns normally reports
     * onPrintEnd exactly once, either through an early return or after the synchronized block.
     * Failures are reported through onException and the print flags.
     */
    public void executePrint() {

        synchronized (this) {
            paymentState = PaymentState.PRINT;

            // The pinpad already printed, so no lines are built and the flow ends here.
            if(getPaymentData().getTransactionResponse().isReceiptPrintedOnPinpad()){
                notifyPrintEnd();
                return;
            }

            // The listener is asked for a printer before the printer field is read further down.
            if (listener != null) {
                listener.requestPrinter();
            }

            IEPaymentPrinting iePaymentPrinting = null;

            // The add-tip field is printed only on assisted credit payments where the gateway
            // supports tip adjustment, tip input is 2 and signature input is 0.
            paymentData.setPrintAddTipField(!isNonAssitedPayment() && electronicPayment.getIElectronicPaymentGateway().supportsTipAdjustment() && paymentData.getTenderType() == TenderType.CREDIT &&
                    gatewayConfig.getTipInput() == 2 && gatewayConfig.getSignatureInput() == 0);

            // The receipt number is set on the reply before the lines are generated, so it appears
            // on them. It is empty unless the configuration is USA.
            paymentData.getTransactionResponse().setReceiptNumber(loadReceiptNumber());
            
            iePaymentPrinting = getIEPaymentPrinting();
            if (iePaymentPrinting == null) {
                if (listener != null) {
                    listener.onException(MsgCloud.getMessage("PrintError"), false);
                }
                notifyPrintEnd();
                return;
            }
            iePaymentPrinting.setPrinterManager(printer);
            iePaymentPrinting.setPrintAddTipField(paymentData.printAddTipField());
            iePaymentPrinting.setPrintSignature(!paymentData.getTransactionResponse().isSignedInPinpad());
            iePaymentPrinting.setTransactionResponse(paymentData.getTransactionResponse());
            iePaymentPrinting.setSignature(paymentData.getSignature());
            iePaymentPrinting.setShopInfo(configuration.getShop());
            iePaymentPrinting.setSellerName(user.getSellerName());
            iePaymentPrinting.setConfiguration(configuration);
            iePaymentPrinting.setShopCurrency(configuration.getDefaultCurrency());

            // Tax-free receipts get a barcode that the listener builds from the reply's invoice
            // number.
            if(paymentData.isTaxFree()) {
                String invoiceNumber = paymentData.getTransactionResponse().getInvoiceNumber();
                ImageInfo imageInfo = listener.buildTaxFreeBarcode(invoiceNumber);

                iePaymentPrinting.setTaxFreeBarcode(imageInfo);
            }

            // For this reply kind, promo lines of type 103 in the commerce and customer sections
            // get a barcode image built from the text of their first entry. Lines with no text are
            // left alone.
            if(paymentData.getTransactionResponse().isPremiaResponse()) {
                List<ReceiptPrintLine> receiptPrintLines = paymentData.getTransactionResponse().getCustomReceiptPrintLines(ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal());

                if(receiptPrintLines != null && !receiptPrintLines.isEmpty()){
                    for(ReceiptPrintLine line: receiptPrintLines){
                        if(line.type == 103 && !line.lineTexts.isEmpty() && !line.lineTexts.get(0).getData().isEmpty()){

                            String invoiceNumber = line.lineTexts.get(0).getData();
                            ImageInfo imageInfo = listener.buildTaxFreeBarcode(invoiceNumber);

                            ReceiptPrintText printLine = line.lineTexts.get(0);
                            printLine.setData(invoiceNumber);
                            printLine.setBarcodeData(imageInfo.imagePixels, imageInfo.imageWidth, imageInfo.imageHeight);
                            printLine.setBarcodeCompressed(imageInfo.imageCompressed);
                        }
                    }
                }

                receiptPrintLines = paymentData.getTransactionResponse().getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal());

                if(receiptPrintLines != null && !receiptPrintLines.isEmpty()){
                    for(ReceiptPrintLine line: receiptPrintLines){
                        if(line.type == 103 && !line.lineTexts.isEmpty() && !line.lineTexts.get(0).getData().isEmpty()){

                            String invoiceNumber = line.lineTexts.get(0).getData();
                            ImageInfo imageInfo = listener.buildTaxFreeBarcode(invoiceNumber);

                            ReceiptPrintText printLine = line.lineTexts.get(0);
                            printLine.setData(invoiceNumber);
                            printLine.setBarcodeData(imageInfo.imagePixels, imageInfo.imageWidth, imageInfo.imageHeight);
                            printLine.setBarcodeCompressed(imageInfo.imageCompressed);
                        }
                    }
                }
            }

            // Lines are stored before any printing decision, so they exist even when no copy is
            // printed or the flow is AdjustTips.
            iePaymentPrinting.generateReceiptLines();
            paymentData.setReceiptLines(iePaymentPrinting.getReceiptLines());

            // AdjustTips flows only regenerate the lines; no copy is printed.
            if (paymentData.getTransactionType() != TransactionType.AdjustTips) {
                PrintResult result;

                if (printer != null && printer.isInitialized) {
                    // Non-assisted payments, and a merchant copy that already printed, end here
                    // without printing.
                    if (isNonAssitedPayment() || !printMerchantCopy) {
                        notifyPrintEnd();
                        return;
                    }
                    result = iePaymentPrinting.printMerchantCopy();

                    // A failed print job sets isThereAnExceptionOnPrint only when a listener is
                    // present, and leaves the merchant copy pending so a later call can retry it.
                    if (!result.isPrintJobOK()) {
                        if (listener != null) {
                            isThereAnExceptionOnPrint = true;

                            listener.onException(result.getErrorMessage(), false);
                        }
                    } else {
                        isThereAnExceptionOnPrint = false;
                        isPrinterConfigured = true;

                        // Clears the pending merchant copy flag, so later calls skip that copy.
                        if (printMerchantCopy)
                            printMerchantCopy = false;
                        else if (printCustomerCopy)
                            printCustomerCopy = false;
                    }
                } else {
                    // No printer assigned marks it as unconfigured. A printer that is not
                    // initialized is reported as a connection problem.
                    if (listener != null) {
                        if (printer == null) {
                            isPrinterConfigured = false;

                            listener.onException(MsgCloud.getMessage("PrinterNotConfigured"), false);
                        } else {
                            isThereAnExceptionOnPrint = true;

                            listener.onException(MsgCloud.getMessage("CheckPrinterConnection"), false);
                        }
                    }
                }
            }
        }

        notifyPrintEnd();
    }

    /**
     * Reserves a receipt number of the form serie-number for USA configurations, using document
     * type 3 for returns and 1 otherwise. AdjustTips, a missing document type or any exception
     * give an empty string. Example: serie R with next number 42 gives "R-42".
     */
    private String loadReceiptNumber() {
        if (!(gatewayConfig != null && gatewayConfig.isUSA())) {
            return "";
        }

        if (paymentData.getTransactionType() != TransactionType.AdjustTips) {
            try {
                int documentTypeId = (getPaymentData().getTransactionType() == TransactionType.Return ? 3 : 1);

                DocumentType documentType = daoDocumentType.getDocumentType(documentTypeId, configuration.getPos().posId);

                if(documentType != null) {
                    int nextNumber = daoDocumentType.getNextNumber(documentType.documentTypeId, documentType.serie, documentType.getFirstNumber());

                    return documentType.serie + "-" + nextNumber;
                }

            } catch (Exception e) {

            }

        }

        return "";
    }

    /**
     * Prints only the customer copy for kiosk sales and returns the result, instead of reporting
     * through onException or onPrintEnd. Locks paymentData rather than this controller, and never
     * prints the add-tip field.
     */
    public PrintResult printKioskGatewayReceipt() {

        synchronized (paymentData) {
            PrintResult result = new PrintResult();

            if (listener != null) {
                listener.requestPrinter();
            }

            IEPaymentPrinting iePaymentPrinting = null;

            paymentData.setPrintAddTipField(false);

            iePaymentPrinting = getIEPaymentPrinting();

            if(iePaymentPrinting == null){
                result.setPrintStatus(PrintStatus.ERROR);
                result.setErrorMessage(MsgCloud.getMessage("PrintError"));

                return result;
            }

            iePaymentPrinting.setPrinterManager(printer);
            iePaymentPrinting.setPrintAddTipField(paymentData.printAddTipField());
            iePaymentPrinting.setPrintSignature(!paymentData.getTransactionResponse().isSignedInPinpad());
            iePaymentPrinting.setTransactionResponse(paymentData.getTransactionResponse());
            iePaymentPrinting.setSignature(paymentData.getSignature());
            iePaymentPrinting.setShopInfo(configuration.getShop());
            iePaymentPrinting.setSellerName(user.getSellerName());
            iePaymentPrinting.setConfiguration(configuration);
            iePaymentPrinting.setShopCurrency(configuration.getDefaultCurrency());

            if(paymentData.isTaxFree()) {
                String invoiceNumber = paymentData.getTransactionResponse().getInvoiceNumber();
                ImageInfo imageInfo = listener.buildTaxFreeBarcode(invoiceNumber);

                iePaymentPrinting.setTaxFreeBarcode(imageInfo);
            }

            iePaymentPrinting.generateReceiptLines();
            paymentData.setReceiptLines(iePaymentPrinting.getReceiptLines());

            // A missing printer gives ERROR with PrinterNotConfigured; an uninitialized one gives
            // CONNECTION_FAILED.
            if (printer != null && printer.isInitialized) {
                result = iePaymentPrinting.printCustomerCopy();

            } else {
                if (printer == null) {
                    isPrinterConfigured = false;

                    result.setPrintStatus(PrintStatus.ERROR);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterNotConfigured"));

                } else {
                    isThereAnExceptionOnPrint = true;

                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("CheckPrinterConnection"));
                }
            }

            return result;
        }
    }

    /**
     * Builds and stores receipt lines for the current reply without printing. Does nothing when no
     * printing strategy matches the gateway.
     */
    public void generateReceiptLines() {
        IEPaymentPrinting iePaymentPrinting = null;

        iePaymentPrinting = getIEPaymentPrinting();
        if (iePaymentPrinting == null) {
            return;
        }
        iePaymentPrinting.setPrinterManager(printer);
        iePaymentPrinting.setPrintAddTipField(paymentData.printAddTipField());
        iePaymentPrinting.setPrintSignature(!paymentData.getTransactionResponse().isSignedInPinpad());
        iePaymentPrinting.setTransactionResponse(paymentData.getTransactionResponse());
        iePaymentPrinting.setSignature(paymentData.getSignature());
        iePaymentPrinting.setShopInfo(configuration.getShop());
        iePaymentPrinting.setSellerName(user.getSellerName());
        iePaymentPrinting.setConfiguration(configuration);
        iePaymentPrinting.setShopCurrency(configuration.getDefaultCurrency());

        if(paymentData.isTaxFree()) {
            String invoiceNumber = paymentData.getTransactionResponse().getInvoiceNumber();
            ImageInfo imageInfo = listener.buildTaxFreeBarcode(invoiceNumber);

            iePaymentPrinting.setTaxFreeBarcode(imageInfo);
        }

        iePaymentPrinting.generateReceiptLines();
        paymentData.setReceiptLines(iePaymentPrinting.getReceiptLines());
    }

    /**
     * The customer copy is printed without asking when the total is on the customer screen or the
     * sale is tax-free.
     */
    public boolean mustPrintCustomerCopyAutomatically(){
        return configuration.getPosTypeConfiguration().totalizeOnCustomerScreen || paymentData.isTaxFree();
    }

    /**
     * Single place that tells the listener a print step has ended.
     */
    private void notifyPrintEnd() {
        synchronized (this) {
            if (listener != null) {
                listener.onPrintEnd();
            }
        }
    }

    /**
     * The amount is kept as a double in PaymentData, and the listener is refreshed after each
     * change.
     */
    public void setAmount(BigDecimal amount) {
        getPaymentData().setAmount(amount.doubleValue());

        sendPaymentDataChanged();
    }

    /**
     * A predefined choice fills the additional tip when additional tips are in use and the tip
     * comes after payment or in an AdjustTips flow. Otherwise it replaces the main tip.
     */
    public void setPredefinedTip(PredefinedTip predefinedTip) {
        if(paymentData.useAdditionalTip() && (paymentData.isPostPaymentTip() || paymentData.getTransactionType() == TransactionType.AdjustTips)) {
            paymentData.setAddTip(predefinedTip.getTipAmount());
        }else {
            paymentData.setTip(predefinedTip.getTipAmount());
        }

        sendPaymentDataChanged();
    }

    public void setManualTip(BigDecimal tipAmount) {

        // Manual tips are clamped to the range 0 to 999999. Example: -3 becomes 0 and 1500000
        // becomes 999999.
        if(tipAmount.compareTo(BigDecimal.ZERO) < 0){
            tipAmount = BigDecimal.ZERO;
        }

        if(tipAmount.compareTo(new BigDecimal("999999")) > 0){
            tipAmount = new BigDecimal("999999");
        }

        if(paymentData.useAdditionalTip() && (paymentData.isPostPaymentTip() || paymentData.getTransactionType() == TransactionType.AdjustTips)) {
            paymentData.setAddTip(tipAmount);
        } else {
            paymentData.setTip(tipAmount);
        }

        // Receives the clamped amount, whichever tip field it went into.
        paymentData.updateFreeEnterTip(tipAmount);
        sendPaymentDataChanged();
    }

    /**
     * Stores the state before notifying, so a listener that calls execute from
     * onPaymentStateChanged sees the new state.
     */
    private void sendPaymentStateChanged(PaymentState paymentState) {
        this.paymentState = paymentState;

        if (listener != null) {
            listener.onPaymentStateChanged(paymentState);
        }
    }

    private void sendPaymentDataChanged() {
        if (listener != null) {
            listener.onPaymentDataChanged(paymentData);
        }
    }

    /**
     * Answers a pending DCC question with the original or the converted currency code and returns
     * to PAYMENT. The stored callback must be a DCCCallbackResponse.
     */
    public void onDccUserSelectMainCurrency(boolean selectedStandardCurrency) {
        synchronized (this) {
            if (selectedStandardCurrency)
                callbackResponse.setResponse(((DCCCallbackResponse) callbackResponse).getOriginalCurrencyCode());
            else
                callbackResponse.setResponse(((DCCCallbackResponse) callbackResponse).getCurrencyChangeCode());

            sendPaymentStateChanged(PaymentState.PAYMENT);
        }
    }

    /**
     * These three methods answer the stored callback with the user's choice and return to PAYMENT.
     * Each announces the state before setting the response.
     */
    public void onUserSelectCountryISO(String countryISO) {
        synchronized (this) {
            sendPaymentStateChanged(PaymentState.PAYMENT);

            callbackResponse.setResponse(countryISO);
        }
    }

    public void onDeferPaymentSelected(String units) {
        synchronized (this) {
            sendPaymentStateChanged(PaymentState.PAYMENT);

            callbackResponse.setResponse(units);
        }
    }

    public void onQRDataReaded(String qrdata){
        synchronized (this) {
            sendPaymentStateChanged(PaymentState.PAYMENT);

            callbackResponse.setResponse(qrdata);
        }
    }

    /**
     * Dispatches gateway notifications. Log messages and XML replies go to the local log, stack
     * traces are mailed, and a transparent-login request is saved in the gateway settings. Any
     * other type is shown by the listener.
     */
    @Override
    public void onNotifyEvent(String message, NotificationType notificationType) {
        if (notificationType == NotificationType.LOG_MESSAGE) {
            try {
                // Each entry is tagged with the e-payment number and the step counter, which grows
                // by one per entry.
                String id = "Transaction ID: " + paymentData.getEPaymentNumber() + "-" + transactionStep;
                String amountTotal = "Total amount: " + paymentData.getTotal().toString();
                String documentId = "Document ID: " + paymentData.getDocumentId();

                daoLog.addLog(100, id + "; " + message + "; " + amountTotal + "; " + documentId);

                transactionStep++;

            } catch (ConnectionException ex) {
                System.out.println("LOG EXCEPTION > " + ex.getMessage());
            }

        } else if(notificationType == NotificationType.LOG_XML_RESPONSE){

            try {
                String id = "Transaction ID: " + paymentData.getEPaymentNumber() + "-" + transactionStep;
                // Long XML is split so each log entry stays under 2000 characters. Example: the id
                // "Transaction ID: 5-0" has 19 characters, so blocks hold at most 1979, and an
                // entry is 19 + 1 + 1979 = 1999 characters.
                int logBlockMaxSize = 2000 - id.length() - 2;

                List<String> blocks = Arrays.asList(StringUtils.splitByLength(message, logBlockMaxSize));

                for(String block: blocks) {
                    // The id is rebuilt for each block, so each block gets its own step number.
                    id = "Transaction ID: " + paymentData.getEPaymentNumber() + "-" + transactionStep;
                    daoLog.addLog(100, id + ";" + block);

                    transactionStep++;
                }

            } catch (ConnectionException ex) {
                System.out.println("LOG EXCEPTION > " + ex.getMessage());
            }

        }else if (notificationType == NotificationType.STACKTRACE){
            // The mailed amount is the amount plus the main tip, without the additional tip.
            stackTraceEmailSender.sendMessage("Client: db" + configuration.getLocalConfiguration().customerId + ", Shop: " + configuration.getShop().getName() +
                    ", TransactionId: " + paymentData.getEPaymentNumber() +
                    ", Amount: " + paymentData.getAmount().add(paymentData.getTip()).doubleValue() +
                    "\n" + message);

        } else if(notificationType == NotificationType.PERSIST_TRANSPARENT_LOGIN){
            // Loads this POS's gateway settings, enables transparent login and saves them.
            gatewayEditor.loadGateway(configuration.getPos().posId);
            gatewayEditor.setTransparentLoginEnabled(true);
            gatewayEditor.save();

        } else {
            listener.onShowMessage(message, notificationType);
        }
    }

    /**
     * Handles every gateway reply: logs it, stores its results in paymentData according to the
     * reply type, then calls execute to move the flow on. It holds paymentData's lock while
     * execute takes this controller's, so both monitors are held during the next step.
     */
    @Override
    public void onReturnCode(TransactionType type, TransactionResponse response) {

        synchronized (paymentData) {
            try {
                // Chunks of 1973 characters plus the 26-character prefix make each entry at most
                // 1999 characters.
                List<String> logLines = Arrays.asList(StringUtils.splitByLength((response.toString()), 1973));

                for(String logLine: logLines) {
                    daoLog.addLog(100, "PAYMENT GATEWAY RESPONSE;\n" + logLine);
                }

            } catch (ConnectionException ex) {
                System.out.println("LOG EXCEPTION > " + ex.getMessage());
            }

            // Because the flow's own type is tested last, an AdjustTips flow lands here too. The
            // AdjustTips branch below is reached only for a tip adjustment sent during another
            // flow, as POSPAYMENT_TIP does.
            if (type.equals(TransactionType.Sale) ||
                    type.equals(TransactionType.CashTaxFree) ||
                    type.equals(TransactionType.Return) ||
                    paymentData.getTransactionType().equals(TransactionType.AdjustTips)) {
                //Fall back to the configured city when the response has none
                response.setTransactionCity(response.getTransactionCity().isEmpty() ? getTransactionCity() : response.getTransactionCity());

                paymentData.setTaxFree(response.isTaxFree());
                paymentData.setTransactionResponse(response);

                // A partial approval replaces the amount with the approved value. Example: 100
                // requested and 60 approved leave an amount of 60 with the partial flag set.
                if (response.isPartialPayment() && response.getApprovedAmountValue() > 0) {
                    paymentData.setAmount(response.getApprovedAmountValue());
                    paymentData.setIsPartialPayment(true);
                }else{
                    paymentData.setIsPartialPayment(false);
                }

                // For this gateway model, a tip adjustment's transaction id is kept as transaction
                // data, so the original transaction id stays in place.
                if (gatewayConfig.getModel().equals(Gateway.NABVelocity.getName()) && paymentData.getTransactionType().equals(TransactionType.AdjustTips)){
                    paymentData.setTransactionData(response.getTransactionId());
                }else {
                    paymentData.setTransactionId(response.getTransactionId());
                    paymentData.setAuthorizationId(response.getAuthorizationId());
                    paymentData.setToken(response.getTransactionToken());

                    if (gatewayConfig.getModel().equals(Gateway.BACCredomatic.getName()) || gatewayConfig.getModel().equals(Gateway.BACCredomaticCR.getName())) {
                        String specialPaymentMethod = response.getSpecialPaymentMethod();
                        // Stored as "trace,discount[,method]" so getReturnRequest and
                        // getAdjustTipsRequest can split it later.
                        String transactionData = response.getSystemTraceNumber() + "," + response.getDiscount() + (specialPaymentMethod == null ? "" : "," + specialPaymentMethod);

                        paymentData.setTransactionData(transactionData);
                    }
                }
            } else if (type.equals(TransactionType.AdjustTips)) {
                // Adds the adjusted tip to the total of the stored Sale reply. Example: a total of
                // "10.00" and a tip of "2" give "12.00".
                BigDecimal currentAmount = new BigDecimal(paymentData.getTransactionResponse().getTotalAmount());
                BigDecimal newTipAmount = new BigDecimal(response.getTip());

                paymentData.getTransactionResponse().setTotalAmount(currentAmount.add(newTipAmount).toString());
                paymentData.getTransactionResponse().setApprovedAmount(response.getApprovedAmount());
                paymentData.getTransactionResponse().setTip(newTipAmount.toString());
                paymentData.setToken(response.getTransactionToken());

                if(gatewayConfig.getModel().equals(Gateway.NABVelocity.getName())){
                    paymentData.setTransactionData(response.getTransactionId());
                }

            } else if (type.equals(TransactionType.BatchClose)) {
                paymentData.setTransactionResponse(response);
                StringBuilder message = new StringBuilder();
                boolean canBeClosed = true;

                // Collects the messages of every result that cannot be closed. With none, the
                // empty message is sent as FINISH_NOTIFICATION; otherwise the joined messages go
                // as MESSAGE_NOTIFICATION.
                for (GatewayBatchCloseResponse batchCloseResult : response.getBatchCloseResults()) {
                    if (!batchCloseResult.canBeClosed) {
                        message.append(batchCloseResult.message).append("\n");
                        canBeClosed = false;
                    }
                }

                if (canBeClosed) {
                    listener.onShowMessage(message.toString(), NotificationType.FINISH_NOTIFICATION);
                }else{
                    listener.onShowMessage(message.toString(), NotificationType.MESSAGE_NOTIFICATION);
                }
            }

            // Runs for every reply type, so the stored reply is acted on at once.
            execute();
        }
    }

    /**
     * Logs the gateway error with the running total including both tips, records whether it leaves
     * an inconsistent transaction, and passes it to the listener.
     */
    @Override
    public void onException(ElectronicPaymentException e) {
        try {
            String id = "Transaction ID: " + paymentData.getEPaymentNumber() + "-" + transactionStep;
            String amountTotal = "Total amount: " + paymentData.getTotal().add(paymentData.getTip()).add(paymentData.getAddTip()).toString();
            String documentId = "Document ID: " + paymentData.getDocumentId();

            daoLog.addLog(100, id + "; " + e.getMessage() + "; " + amountTotal + "; " + documentId);

            transactionStep++;

        } catch (ConnectionException ex) {
            //logging is skipped when there is no connection
        }

        // Once the inconsistency flag is true, it is not overwritten here. While it is false, it
        // becomes true only for error ids 2 and 3.
        if (!electronicPayment.isThereAnInconsistentTransaction.get()){
            int id = e.getErrorId();
            electronicPayment.isThereAnInconsistentTransaction.set(id == 2 || id == 3);
        }

        listener.onElectronicPaymentGatewayException(e);
    }

    /**
     * Stores the gateway's question and moves to the screen that answers it. An unknown action
     * type is answered at once with the UnknowAction message, with its {0} replaced by the type
     * name.
     */
    @Override
    public void onUserActionRequired(TransactionType type, CallbackResponse response) {
        callbackResponse = response;

        synchronized (this) {
            if (type == TransactionType.DCC)
                sendPaymentStateChanged(PaymentState.DCC);
            else if(type == TransactionType.TAX_FREE)
                sendPaymentStateChanged(PaymentState.TAX_FREE_COUNTRY_SELECT);
            else if(type == TransactionType.DEFER_PAYMENT)
                sendPaymentStateChanged(PaymentState.DEFER_PAYMENT);
            else if(type == TransactionType.SCAN_QR_CODE)
                sendPaymentStateChanged(PaymentState.SCAN_QR_CODE);
            else
                callbackResponse.setResponse(MsgCloud.getMessage("UnknowAction").replaceFirst("\\{0\\}", type.name()));
        }
    }

    @Override
    public boolean expectsParseCreditCardData() {
        return true;
    }

    /**
     * Both methods delegate to ElectronicPayment and need initializeGateway to have set it.
     */
    public void startCardReading(){
        electronicPayment.startCardReading();
    }

    public void stopCardReading(){
        electronicPayment.stopCardReading();
    }



    ////////// ON CARD READER INTERFACE METHODS ////////

    @Override
    public void onCardDataReaded(String cardNumber, String holder, String expirationMonth, String expirationYear) {
        // A clear-text read replaces any previous card and is validated at once, so
        // validateCreditCard can rely on isValid.
        CardInfo creditCard = new CardInfo();
        creditCard.cardNumber = cardNumber;
        creditCard.holder = holder;
        creditCard.expirationMonth = expirationMonth;
        creditCard.expirationYear = expirationYear;
        creditCard.isValid = CreditCardParser.validateCard(creditCard);

        paymentData.setCreditCard(creditCard);

        listener.onCardDataReaded();
    }

    @Override
    public void onCardDataReaded(String encriptedData, String ksn) {
        // Encrypted reads are marked valid without parsing. getPaymentRequest then sends the
        // encrypted tracks and KSN instead of card fields.
        CardInfo creditCard = new CardInfo();
        creditCard.encryptedTracks = encriptedData;
        creditCard.ksn = ksn;
        creditCard.isValid = true;

        paymentData.setCreditCard(creditCard);

        listener.onCardDataReaded();
    }

    @Deprecated
    @Override
    public void onPinIntroduced(String pinBlock) {
    }

    public boolean isThereAnExceptionOnPrint() {
        return isThereAnExceptionOnPrint;
    }

    public boolean isPrinterConfigured() {
        return isPrinterConfigured;
    }

    public void setModifyTotalAmount(boolean isModifyTotalAmount) {
        this.isModifyTotalAmount = isModifyTotalAmount;
    }

    @Override
    public void onRawCardData(byte[] rawData) {
        //Not used
    }

    @Override
    public void onCardReaderException(String sender, String exception) {
        // Reader errors reach the listener with the flag false.
        if (listener != null) {
            listener.onException(exception, false);
        }
    }

    @Override
    public void onCreditCardInfo(CardInfo cardInfo) {
        // Reader data is used only while the card entry screen is active. A valid card moves the
        // flow on through execute, and an invalid one is reported as InvalidCreditCard.
        if (getPaymentState() == PaymentState.CARD_NUMBER_INPUT) {
            paymentData.setCreditCard(cardInfo);

            if(validateCreditCard()) {
                execute();

            } else {
                if (listener != null) {
                    listener.onException(MsgCloud.getMessage("InvalidCreditCard"), false);
                }
            }
        }
    }

    /**
     * Chooses the receipt builder: the external one when set, otherwise one picked by gateway
     * model, with the brand and tax-free logos some models need. Any gateway not listed gives
     * null, which callers treat as a print error or skip. The contactless logo is set on every
     * builder returned.
     */
    private IEPaymentPrinting getIEPaymentPrinting() {
        IEPaymentPrinting iePaymentPrinting = externalIEPaymentPrinting;

        if(iePaymentPrinting == null){
            if (electronicPayment != null) {

                switch (electronicPayment.getIElectronicPaymentGateway().getGateway()) {
                    case USAEPayment:
                    case NABVelocity:
                    case NABVelocityEMV:
                    case PAX:
                    case MerchantWarehouse:
                        iePaymentPrinting = new EPaymentPrintingUSA();
                        break;

                    case Lorlavan:
                        iePaymentPrinting = new EPaymentPrintingESP();
                        break;

                    case LorlavanAlipay:
                        iePaymentPrinting = new EPaymentPrintingESP();
                        iePaymentPrinting.setBrandLogo(alipayLogo);
                        break;

                    case Servired:
                        iePaymentPrinting = new EPaymentPrintingESP();
                        iePaymentPrinting.setBrandLogo(comerciaGlobalPaymentsLogo);
                        iePaymentPrinting.setTaxFreeLogo(taxFreeLogo);
                        break;

                    case BACCredomatic:
                    case BACCredomaticCR:
                        iePaymentPrinting = new EPaymentPrintingHND();
                        break;

                    default:
                        iePaymentPrinting = null;
                        break;
                }
            }
        }

        if(iePaymentPrinting != null) {
            iePaymentPrinting.setLogoContacless(contactlessLogo);
        }

        return iePaymentPrinting;
    }

    /**
     * False before initializeGateway; after that, the gateway decides.
     */
    public boolean canEditManuallyCardNumber() {
        if (gatewayConfig == null) {
            return false;
        }

        return electronicPayment.getIElectronicPaymentGateway().supportsManualCardInput();
    }

    /**
     * Saving runs through SalesService. Success arrives in onGatewayReceiptLinesSaved and failure
     * in onError.
     */
    public void saveDocumentGatewayReceiptInCloud(DocumentGatewayReceipt receipt){
        salesService.setSaleGatewayReceipt(receipt);
    }

    @Override
    public void onGatewayReceiptLinesSaved() {
        if (listener != null) {
            listener.onReceiptLinesSaved();
        }
    }

    /**
     * The remaining sales-service callbacks have empty bodies and take no part in the payment
     * flow.
     */
    @Override
    public void onKitchenStateLoaded(SaleKitchenState kitchenState) {}

    @Override
    public void onDeliveryDateChanged() {}

    @Override
    public void onCustomerSaved(int customerID) {}

    @Override
    public void onSellerSaved(int sellerId) {}

    @Override
    public void onReturnedDocumentUnits(UUID documentId) {}

    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> headers, int page, int pageSize, int totalCount) {}

    @Override
    public void onDocumentLoaded(Document document) {}

    @Override
    public void onDocumentTracked(DocumentHeader documentHeader, UUID createdDocumentId) {}

    @Override
    public void onFiscalInformationXmlLoaded(String xml) {}

    /**
     * Service errors reach the listener with the flag true.
     */
    @Override
    public void onError(String error, StackTraceElement[] stackTrace, ServiceErrorType errorType, String callingMethodName) {
        if (listener != null) {
            listener.onException(error, true);
        }
    }

    @Override
    public void onSaleSaved() {
    }
}
