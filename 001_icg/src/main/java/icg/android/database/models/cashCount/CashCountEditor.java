/*
 * Creates, calculates and closes a point-of-sale cash count of type 6 (Z) or 7 (X), doing each
 * long step on a new background thread and reporting the outcome through a listener. newCashCount
 * gets the next count number and fills the shared cashCount field. That number comes from the hub
 * web service when the POS uses a centralized count and is not the local net server; otherwise it
 * comes from the local counter table. calculateCashCount then either merges a remote count or
 * computes every breakdown from local DAOs, and ends by saving and closing a Z or updating the X
 * counter. cashCount and currency are plain fields shared by these threads, so newCashCount must
 * finish before calculateCashCount, checkEmptyCashCount or the setters run.
 */
package icg.android.database.models.cashCount;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashCount;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountDocumentNumbers;
import icg.tpv.entities.cashCount.CashCountLoyaltySummary;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.cashCount.DeclarationList;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.cashCount.ZCashControlList;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class CashCountEditor {
    private CashCountEditorListener listener;
    private final IConfiguration configuration;
    private final DaoCashCount daoCashCount;
    private final DaoCashType daoCashType;
    private final DaoCashTransaction daoCashTransaction;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCurrency daoCurrency;
    private final DaoDevice daoDevice;
    private final DaoCashCountGetter daoCashCountGetter;
    private final DaoHub daoHub;
    private final User user;
    private final CashCountBuilder cashCountBuilder;
    private final GlobalAuditManager globalAuditManager;
    private final HubServiceWeb hubService;
    /**
     * Read once from configuration. Together with isNetServer it picks the data source: only the
     * combination isCashCountServer && !isNetServer talks to the hub web service; every other
     * combination uses local DAOs.
     */
    private final boolean isCashCountServer;
    /**
     * True only when the hub model is 1 and the net service's server POS id equals this POS's id;
     * it is always false for any other hub model.
     */
    private final boolean isNetServer;
    /**
     * Passed straight to calculateAmountByFamilyList and read when the calculation thread runs, so
     * it must be set before calculateCashCount is called.
     */
    public boolean groupFamiliesInCashCount = false;
    /**
     * Stays null until newCashCount or one of the initialize methods runs.
     * initializeCashCountIfNecessary creates it only once, so its random cashCountId and any lists
     * set early carry over into the count that newCashCount fills.
     */
    private CashCount cashCount = null;
    private Currency currency = null;
    /**
     * Filled only for Greece. It is then passed to the amount, family, seller, series,
     * document-number, calculated-list and emptiness queries, so those documents are left out of
     * every local total.
     */
    private final List<Integer> excludedDocTypes;

    /**
     * Every callback is invoked on the worker thread that did the work, not on the caller's
     * thread, and each call is skipped when no listener has been set.
     */
    public interface CashCountEditorListener {
        void onCashCountCreated(boolean success, CashCount cashCount, String errorMessage);
        void onCashCountCalculated(boolean success, CashCount cashCount, String errorMessage);
        void onEmptyCashCountChecked(boolean isEmpty);
    }

    @Inject
    public CashCountEditor(IConfiguration configuration,
                           DaoCashCount daoCashCount,
                           DaoCashType daoCashType,
                           DaoCashTransaction daoCashTransaction,
                           DaoPaymentMean daoPaymentMean,
                           DaoCurrency daoCurrency,
                           DaoDevice daoDevice,
                           DaoCashCountGetter daoCashCountGetter,
                           DaoHub daoHub,
                           User user,
                           CashCountBuilder cashCountBuilder,
                           GlobalAuditManager globalAuditManager) {
        excludedDocTypes = new ArrayList<>();
        this.configuration = configuration;
        this.daoCashCount = daoCashCount;
        this.daoCashType = daoCashType;
        this.daoCashTransaction = daoCashTransaction;
        this.daoPaymentMean = daoPaymentMean;
        this.daoCurrency = daoCurrency;
        this.daoDevice = daoDevice;
        this.daoCashCountGetter = daoCashCountGetter;
        this.daoHub = daoHub;
        this.user = user;
        this.cashCountBuilder = cashCountBuilder;
        this.globalAuditManager = globalAuditManager;

        if (configuration.isGreece()) {
            excludedDocTypes.add(10);
            excludedDocTypes.add(57);
            excludedDocTypes.add(60);
        }

        // The connection parameters depend on the hub model: model 1 uses the net service
        // parameters, and any other model uses the cloud service parameters, with isNetServer
        // forced to false.
        hubService = new HubServiceWeb();
        isCashCountServer = configuration.isCashCountServer();
        if (configuration.getHubConfig().hubModel == 1) {
            hubService.setConnectionParams(configuration.getHubConfig().netServiceParams);
            isNetServer = configuration.getHubConfig().netServiceParams.getServerPosId() == configuration.getPos().posId;
        } else {
            hubService.setConnectionParams(configuration.getHubConfig().cloudServiceParams);
            isNetServer = false;
        }
    }

    public void setListener(CashCountEditorListener listener) {
        this.listener = listener;
    }

    public CashCount getCashCount() {
        return cashCount;
    }

    public Currency getCurrency() {
        return this.currency;
    }

    /**
     * Assigns the next count number and resets the count's header fields on a new thread. A number
     * that is not positive is reported as a failure with the "NeedConnectionToCashCountServer"
     * message, and any exception is reported through onCashCountCreated(false, null, message).
     */
    public void newCashCount(int cashCountType, boolean takePreviousDate) {
        Thread thread = new Thread(() -> {
            try {
                int shopId = configuration.getShop().shopId;
                int posId = configuration.getPos().posId;
                int number;
                int currentZ = 0;

                // The audit line records which count model is in use (centralized or stand-alone,
                // net or cloud server), and it is written only for a Z.
                if (cashCountType == 6) {
                    String serverType = (isCashCountServer ? "Centralized Cashcount - " : "Stand alone CashCount - ");
                    serverType += (isNetServer ? "Local net server" : "Cloud server");
                    globalAuditManager.audit("CASHCOUNT Z - MODEL", serverType);
                }

                // For an X both numbers are fetched: the X's own next number (type 7) and the next
                // Z number (type 6), which becomes currentZ. For example, an X might get number 12
                // and currentZ 41, and calculateCashCount on a net server then reads the Z-41
                // data. For a Z, currentZ stays 0.
                if (isCashCountServer && !isNetServer) {
                    if(cashCountType == 6)
                        number = hubService.getNextCashCountNumber(posId, 6);
                    else
                        number = hubService.getNextCashCountNumber(posId, 7);
                    if(cashCountType == 7) {
                        currentZ = hubService.getNextCashCountNumber(posId, 6);
                    }
                } else {
                    number = daoCashType.getNextNumber(cashCountType, posId);
                    if (cashCountType == 7) {
                        currentZ = daoCashType.getNextNumber(6, posId);
                    }
                }

                // Zero or a negative value means no number could be obtained, typically from the
                // remote path, so no count is built.
                if (number > 0) {

                    currency = configuration.getDefaultCurrency();

                    // An existing cashCount object is reused rather than replaced, so
                    // sales-on-hold, history and loyalty lists set earlier survive while the
                    // header fields below are overwritten.
                    initializeCashCountIfNecessary();

                    // A declaration is enabled only for a Z and only when the user holds
                    // permission 59. This flag later decides whether loadCashControlList keeps
                    // mismatches and whether loadCalculatedList copies declared lines.
                    cashCount.hasDeclaration = user.hasPermission(59) && cashCountType == 6;
                    cashCount.shopId = shopId;
                    cashCount.posId = posId;
                    cashCount.cashType = cashCountType;
                    cashCount.number = number;
                    cashCount.currentZ = currentZ;

                    //Si pedimos el Z de la fecha anterior, su fecha será la del ultimo ticket que se va a pasar en ese Z, en un X, será
                    //la fecha actual
                    if (cashCountType == 6) {//Z
                        // Queried for every Z but used only when takePreviousDate is set. A null
                        // date falls back to the shop's current date computed with the rupture
                        // time.
                        Date lastDate = daoCashCountGetter.getDateFromPreviousDateSales(configuration.getPos().posId, number);

                        if (takePreviousDate && lastDate != null)
                            cashCount.setDate(DateUtils.getDateUsingRupture(lastDate));
                        else
                            cashCount.setDate(DateUtils.getDateUsingRupture(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime()));
                    } else//X
                        cashCount.setDate(new Date());

                    cashCount.sellerId = user.getSellerId();
                    cashCount.posNumber = configuration.getPos().posNumber;
                    // Gateways are cleared on every new count, so a reused object does not carry
                    // the previous count's gateways.
                    cashCount.cashCountGateways = new ArrayList<>();

                    if (listener != null)
                        listener.onCashCountCreated(true, cashCount, "");
                } else {
                    if (listener != null)
                        listener.onCashCountCreated(false, null, MsgCloud.getMessage("NeedConnectionToCashCountServer"));
                }

            } catch (Exception ex) {
                if (listener != null)
                    listener.onCashCountCreated(false, null, ex.getMessage());
            }
        });
        thread.start();
    }

    /**
     * Fills in every total of the count built by newCashCount, then persists it: a Z is saved and
     * closed, and an X only updates its counter. Failures are audited with a Z or X tag and
     * reported through onCashCountCalculated(false, null, message).
     */
    public void calculateCashCount(DeclarationList declaredCashList, ZCashControlList cashControlList, ZCashControlList cashDroControlList){
        Thread thread = new Thread(() -> {
            try {
                if (isCashCountServer) {
                    CashCount remoteCashCount = null;
                    CommandResult result;

                    // A centralized count on a non-net-server POS asks the hub for the open count;
                    // any result other than OK leaves remoteCashCount null and the local values
                    // stand.
                    if (!isNetServer) {
                        result = hubService.getOpenCashCount(configuration.getPos().posId);
                        if (result.executionResult == ExecutionResult.OK) {
                            remoteCashCount = (CashCount) result.resultData;
                        }
                    } else {
                        // The net server reads the stored count by Z number: its own number for a
                        // Z, and for an X the currentZ captured in newCashCount.
                        int number = cashCount.cashType == 6 ?
                                cashCount.number :
                                cashCount.currentZ;
                        remoteCashCount = daoCashCountGetter.getCashCount(configuration.getPos().posId, number);
                    }

                    // The id is copied before combineWith, so the combined count that replaces
                    // cashCount keeps the remote record's id.
                    if (remoteCashCount != null) {
                        cashCount.cashCountId = remoteCashCount.cashCountId;
                        cashCount = cashCount.combineWith(remoteCashCount);
                    }

                    if (configuration.isSweden()) {
                        cashCount.calculateCashCountSalesHistory();
                    }

                    // The order matters: the declared list is assigned first, then the cash
                    // control declarations are merged into it, and only then are the declared
                    // totals recalculated.
                    cashCount.assignDeclaredList(declaredCashList);
                    cashCount.mergeDeclaredCashControl(cashControlList);
                    cashCount.recalculateDeclaredList();
                    // In centralized mode only the cash-drop controls are rebuilt locally; the
                    // regular cash controls come from the merged remote count.
                    this.cashCount.cashDroControlList = loadCashControlList(cashDroControlList, true);
                } else {
                    // Stand-alone path: an X uses configuration.getCurrentZ() here, not the
                    // currentZ field that newCashCount stored.
                    int number = cashCount.cashType == 6 ? cashCount.number : configuration.getCurrentZ();

                    daoCashCount.calculateCashCountAmounts(cashCount, number, excludedDocTypes);
                    cashCount.amountByTaxList = daoCashCount.calculateAmountByTaxList(cashCount.cashCountId, number);
                    cashCount.cashControlList = loadCashControlList(cashControlList,false);
                    cashCount.cashDroControlList = loadCashControlList(cashDroControlList,true);
                    cashCount.amountByFamilyList = daoCashCount.calculateAmountByFamilyList(cashCount.cashCountId, number, groupFamiliesInCashCount, excludedDocTypes);
                    cashCount.amountByProductDepositList = daoCashCount.calculateAmountByProductDepositList(cashCount.cashCountId, number);
                    cashCount.salesBySellerList = daoCashCount.calculateSalesBySellerList(cashCount.cashCountId, number, excludedDocTypes);
                    cashCount.returnsBySellerList = daoCashCount.calculateReturnsBySellerList(cashCount.cashCountId, number, excludedDocTypes);
                    cashCount.salesBySerieList = daoCashCount.calculateSalesBySerieList(cashCount.cashCountId, number, excludedDocTypes);
                    cashCount.overPaymentList = daoCashCount.calculateOverPayments(cashCount.cashCountId, number);
                    cashCount.salesByConsumableCategoryList = daoCashCount.calculateSalesByConsumableCategory(cashCount.cashCountId, number);
                    // loadCalculatedList may append copied lines to declaredCashList, so it runs
                    // before that list becomes declaredList and is recalculated.
                    cashCount.calculatedList = loadCalculatedList(cashCount.hasDeclaration, declaredCashList, number);
                    cashCount.declaredList = declaredCashList;
                    cashCount.recalculateDeclaredList();

                    // Country extras follow: Greece appends order ticket numbers to the document
                    // numbers, and Sweden adds cash drawer openings, print copies and the sales
                    // history.
                    cashCount.cashCountDocumentNumbersList = daoCashCount.getCashCountDocumentNumbers(configuration.getPos().posId, number, excludedDocTypes);

                    if (configuration.isGreece()) {
                        List<CashCountDocumentNumbers> cashDocuments = daoCashCount.getCashCountOrderTicketNumbers(configuration.getPos().posId, number);
                        cashCount.cashCountDocumentNumbersList.addAll(cashDocuments);
                    } else if (configuration.isSweden()) {
                        cashCount.cashdrawerList = daoCashCount.calculateCashCountCashdrawer(cashCount.cashCountId, configuration.getPos().posId, number);
                        cashCount.printCopyList = daoCashCount.calculateCashCountPrintCopy(cashCount.cashCountId, configuration.getPos().posId, number);
                        cashCount.calculateCashCountSalesHistory();
                    }
                }

                // Types other than 6 and 7 are calculated but neither saved nor counted.
                if (cashCount.cashType == 6) {
                    saveCashCountZ(cashControlList, cashDroControlList);
                } else if (cashCount.cashType == 7) {
                    updateCashCountXCounter();
                }

                if (listener != null)
                    listener.onCashCountCalculated(true, cashCount, "");

            } catch (Exception ex) {
                String auditMsg = cashCount.cashType == 6 ? "CASHCOUNT Z - EXCEPTION" : "CASHCOUNT X - EXCEPTION";
                globalAuditManager.audit(auditMsg, ex.getMessage());

                if (listener != null)
                    listener.onCashCountCalculated(false, null, ex.getMessage());
            }
        });
        thread.start();
    }

    /**
     * Reports on a new thread whether the current count has no activity. A query runs only when
     * both amounts compare equal to zero, so 0.00 counts as zero; for example, initialAmount 0
     * with amount 5 reports false without querying. Exceptions are swallowed and the value reached
     * so far is reported.
     */
    public void checkEmptyCashCount(BigDecimal initialAmount, BigDecimal amount) {
        Thread thread = new Thread(() -> {
            boolean empty = false;

            if (initialAmount.compareTo(BigDecimal.ZERO) == 0 && amount.compareTo(BigDecimal.ZERO) == 0) {
                try {
                    // On the remote path the count is empty only if the hub answers OK and every
                    // non-null list (document numbers, cash controls, cash-drop controls) is
                    // empty. An OK answer with a null count also counts as empty.
                    if (!isNetServer && isCashCountServer) {
                        CommandResult result = hubService.getOpenCashCount(configuration.getPos().posId);
                        if (result.executionResult == ExecutionResult.OK) {
                            CashCount remoteCashCount = (CashCount) result.resultData;
                            empty = true;
                            if (remoteCashCount != null) {
                                if (remoteCashCount.cashCountDocumentNumbersList != null)
                                    empty = remoteCashCount.cashCountDocumentNumbersList.isEmpty();
                                if (remoteCashCount.cashControlList != null && empty)
                                    empty = remoteCashCount.cashControlList.isEmpty();
                                if (remoteCashCount.cashDroControlList != null && empty)
                                    empty = remoteCashCount.cashDroControlList.isEmpty();
                            }
                        }
                    } else {
                        // Locally the count is empty when it has no document numbers and no stored
                        // cash count exists for this POS and number. This path needs cashCount to
                        // be set by newCashCount.
                        int number = cashCount.number;
                        empty = daoCashCount.getCashCountDocumentNumbers(configuration.getPos().posId, number, excludedDocTypes).isEmpty();
                        if (empty)
                            empty = !daoCashCount.existsCashCount(configuration.getPos().posId, number);
                    }
                } catch (Exception ignored) {
                }
            }

            if (listener != null)
                listener.onEmptyCashCountChecked(empty);
        });
        thread.start();
    }

    /**
     * This setter and the two below write into cashCount directly, so they need cashCount to be
     * already created.
     */
    public void setObservations(String observations) {
        cashCount.observations = observations;
    }

    public void setCashCountSignature(String signature) {
        cashCount.signature = signature;
    }

    public void setCashCountReceiptLines(List<DocumentReceiptLine> receiptLines) {
        cashCount.setReceiptLines(receiptLines);
    }

    /**
     * Stores this count's number as the counter for its type and POS, using the DAO's own
     * connection. calculateCashCount calls it for an X.
     */
    public void updateCashCountXCounter() throws ConnectionException {
        daoCashType.updateInsertCashCounters(daoCashType.getConnection(), cashCount.cashType, cashCount.posId, cashCount.number);
    }


    /**
     * Runs in a fixed order: withdraw and mismatch transactions, then a sync, then a local save,
     * then the close, then deposit transactions and a final sync. For example, a control with
     * withdraw 50, mismatch -2 and new deposit 100 on Z 41 gives a 50 cash-out to the central box,
     * a 2 cash-out mismatch, a sync, the save and close of Z 41, then a 100 cash-in stamped Z 42.
     */
    public void saveCashCountZ(ZCashControlList cashControlList, ZCashControlList cashDroControlList) throws ConnectionException {
        cashCount.isClosed = true;

        //Generate withdraw transactions (till to centralized cashbox) and mismatch differences.
        if(cashCount.cashType == 6 && cashControlList != null) {
            for(ZCashControl cashControl : cashControlList) {
                if (cashControl.getWithdrawAmount().compareTo(BigDecimal.ZERO) != 0) {
                    newWithDraw(cashControl.currency, cashControl.getWithdrawAmount());
                    globalAuditManager.audit("CASHCOUNT Z - WITHDRAW GENERATED", " Amount: " + cashControl.getWithdrawAmount().toString());
                }
                if (cashControl.getMismatchAmount().compareTo(BigDecimal.ZERO) != 0){
                    newMismatch(cashControl.currency, cashControl.getMismatchAmount());
                    globalAuditManager.audit("CASHCOUNT Z - MISMATCH GENERATED", " Amount: " + cashControl.getMismatchAmount().toString());
                }
            }
            //Synchronize news
            cashCountBuilder.executeSynch();
        }

        //Save locally
        daoCashCount.deleteCashCount(cashCount.cashCountId);
        // The record with the same id is deleted just before this save, so saving again replaces
        // the stored count instead of duplicating it.
        daoCashCount.saveCashCount(cashCount, configuration.getPos().posId);
        globalAuditManager.audit("CASHCOUNT Z - SAVED IN LOCAL DATABASE", "PosId: " + configuration.getPos().posId + " z: " + cashCount.number);

        //Close Z in the server, or locally
        if (isCashCountServer && !isNetServer) {
            // A failed or null server answer is only audited; nothing is thrown, so the deposits
            // below are still written.
            CommandResult result = hubService.closeCashCount(configuration.getPos().posId, cashCount.number);

            if(result != null) {
                if(result.executionResult == ExecutionResult.OK) {
                    globalAuditManager.audit("CASHCOUNT Z - CLOSED ON SERVER AND COUNTER UPDATED", "PosId: " + configuration.getPos().posId + " z: " + cashCount.number);
                } else {
                    globalAuditManager.audit("CASHCOUNT Z - EXCEPTION", "Problem closing Z and upating counter. " + result.errorMessage);
                }
            } else {
                globalAuditManager.audit("CASHCOUNT Z - EXCEPTION", "Problem closing Z and upating counter. Null result");
            }

        } else {
            // The non-hub path closes the Z through the local hub DAO, passing false as its third
            // argument.
            daoHub.closeCashCount(configuration.getPos().posId, cashCount.number, false);
            globalAuditManager.audit("CASHCOUNT Z - CLOSED ON LOCAL AND COUNTER UPDATED", "PosId: " + configuration.getPos().posId + " z: " + cashCount.number);
        }

        // Tracks whether any deposit was written, so the second sync runs only when there is
        // something new to send.
        boolean newTransactions = false;
        
        //Generate deposit transactions and cashdrop transactions.
        //Deposits differences
        if(cashCount.cashType == 6 && cashControlList != null) {
            for(ZCashControl cashControl : cashControlList) {
                // Till deposits pass -1, so the line keeps the cash payment mean id; cash-drop
                // deposits below pass 1000000 instead.
                if (cashControl.getNewDeposit().compareTo(BigDecimal.ZERO) != 0) {
                    newDeposit(cashControl.currency, cashControl.getNewDeposit(), -1, cashControl.cashdroId);
                    globalAuditManager.audit("CASHCOUNT Z - DEPOSIT GENERATED", " Amount: " + cashControl.getNewDeposit().toString());
                    newTransactions = true;
                }
            }
        }

        //Cashdrop differences
        if(cashCount.cashType == 6 && cashDroControlList != null) {
            for(ZCashControl cashControl : cashDroControlList) {
                if (cashControl.getNewDeposit().compareTo(BigDecimal.ZERO) != 0) {
                    newDeposit(cashControl.currency, cashControl.getNewDeposit(), 1000000, cashControl.cashdroId);
                    globalAuditManager.audit("CASHCOUNT Z - DEPOSIT GENERATED", " Amount: " + cashControl.getNewDeposit().toString());
                    newTransactions = true;
                }
            }
        }

        if(newTransactions) {
            //Synchronize news
            cashCountBuilder.executeSynch();
        }

    }

    /**
     * Writes a cash-in of type 1 for the next period. The header z is the count's number plus one,
     * so a deposit made while closing Z 41 is stamped Z 42. The amount is set as both the net and
     * the gross amount of the single payment line.
     */
    private void newDeposit(Currency currency, BigDecimal amount, int paymentMeanId, int cashdroId) throws ConnectionException {
        Document document = newCashTransaction(currency, paymentMeanId);
        if(paymentMeanId == 1000000)
            ((DocumentPaymentMean) document.getPaymentMeans().get(0)).cashdroId = ((CashdroDevice) configuration.getCashdroConfiguration().getList().get(0)).deviceId;

        document.getHeader().z = document.getHeader().z + 1;

        document.getPaymentMeans().get(0).setNetAmount(amount);
        document.getPaymentMeans().get(0).setAmount(amount);
        ((DocumentPaymentMean) document.getPaymentMeans().get(0)).cashdroId = cashdroId;

        daoCashTransaction.saveNewCashIn(document, 1, configuration.getPos().cashBoxId);
    }

    /**
     * Writes a cash-out of type 4 that moves the amount from this POS's cash box to the shop's
     * central cash box, using the cash payment mean.
     */
    private void newWithDraw(Currency currency, BigDecimal amount) throws ConnectionException {
        Document document = newCashTransaction(currency, -1);

        document.getPaymentMeans().get(0).setNetAmount(amount);
        document.getPaymentMeans().get(0).setAmount(amount);

        document.getHeader().sourceCashBoxId = configuration.getPos().cashBoxId;
        document.getHeader().targetCashBoxId = configuration.getShop().centralCashBoxId;

        daoCashTransaction.saveNewCashOut(document, 4, configuration.getPos().cashBoxId);
    }

    /**
     * The sign picks the direction: a positive amount becomes a cash-in of type 5, and a negative
     * one becomes a cash-out of type 5 for its absolute value (-2.50 gives a 2.50 cash-out). The
     * caller filters out zero.
     */
    private void newMismatch(Currency currency, BigDecimal amount) throws ConnectionException {
        Document document = newCashTransaction(currency, -1);

        if(amount.compareTo(BigDecimal.ZERO) > 0) {
            document.getPaymentMeans().get(0).setNetAmount(amount);
            document.getPaymentMeans().get(0).setAmount(amount);

            daoCashTransaction.saveNewCashIn(document, 5, configuration.getPos().cashBoxId);

        } else {
            document.getPaymentMeans().get(0).setNetAmount(amount.negate());
            document.getPaymentMeans().get(0).setAmount(amount.negate());

            daoCashTransaction.saveNewCashOut(document, 5, configuration.getPos().cashBoxId);
        }
    }

    /**
     * Converts the entered per-currency controls into stored CashCountControl rows bound to the
     * current cashCountId. A null or empty input returns null rather than an empty list, and
     * controls that report isEmpty() are skipped. A device name is set only when the device lookup
     * finds one.
     */
    private List<CashCountControl> loadCashControlList(ZCashControlList list, boolean isCashDro) throws ConnectionException {
        if(list == null || list.isEmpty())
            return null;

        List<CashCountControl> cashControlList = new ArrayList<>();

        for(ZCashControl zCashControl : list) {
            if(!zCashControl.isEmpty()) {
                CashCountControl cashControl = new CashCountControl();
                cashControl.cashCountId = cashCount.cashCountId;
                cashControl.cashdroId = zCashControl.cashdroId;

                Device device = daoDevice.getDevice(zCashControl.cashdroId);
                if(device != null)
                    cashControl.setCashdroName(device.name);

                cashControl.currencyId = zCashControl.currencyId;
                cashControl.currency = daoCurrency.getCurrency(zCashControl.currencyId);
                cashControl.setSalesAmount(zCashControl.getSales());
                cashControl.setTipsAmount(zCashControl.getTips());
                cashControl.setSpareAmount(zCashControl.getSpares());
                cashControl.setCashInsAmount(zCashControl.getCashIn());
                cashControl.setCashOutsAmount(zCashControl.getCashOut());
                cashControl.setRoundingsAmount(zCashControl.getRounding());
                cashControl.setTotal(zCashControl.getTotal());
                cashControl.setTotalDeclared(zCashControl.getDeclaredTotal());
                //If there is not declaration only the cash drop control has mismatch between the calculated and the declared
                cashControl.setMismatch(!cashCount.hasDeclaration && !isCashDro ? BigDecimal.ZERO : zCashControl.getMismatchAmount());
                cashControl.setWithdraw(zCashControl.getWithdrawAmount());
                cashControl.setOldDeposit(zCashControl.getDeposit());
                cashControl.setNewDeposit(zCashControl.getNewDeposit());

                cashControlList.add(cashControl);
            }
        }

        return cashControlList;
    }

    /**
     * Loads the computed per-payment-mean lines for this Z and numbers them after the declared
     * lines. With 3 declared lines the first calculated line is 4. When a declaration exists, each
     * line with payment mean 1000000 gets a lineType 1 copy appended to declaredCashList, and that
     * copy takes the next number, so the numbering runs calc 4, copy 5, calc 6.
     */
    private List<CashCountByPaymentMean> loadCalculatedList(boolean hasDeclaration, DeclarationList declaredCashList, int number) throws ConnectionException {
        int lineNumber;

        if (declaredCashList == null)
            lineNumber = 1;
        else
            lineNumber = declaredCashList.size() + 1;

        List<CashCountByPaymentMean> cashCountsByPaymentMean = daoCashCount.getCalculatedCashCountsByPaymentMean(number, configuration.getPos().cashBoxId, excludedDocTypes);

        for (CashCountByPaymentMean cashCountByPaymentMean : cashCountsByPaymentMean) {
            cashCountByPaymentMean.cashCountId = cashCount.cashCountId;
            cashCountByPaymentMean.lineNumber = lineNumber;
            cashCountByPaymentMean.lineType = 0;
            lineNumber++;

            //Add a declared line copied from this payment mean
            if (declaredCashList != null && hasDeclaration && cashCountByPaymentMean.paymentMeanId == 1000000) {
                CashCountByPaymentMean cashCountGateway = new CashCountByPaymentMean();
                cashCountGateway.assign(cashCountByPaymentMean);
                cashCountGateway.lineNumber = lineNumber;
                cashCountGateway.lineType = 1;
                lineNumber++;
                declaredCashList.add(cashCountGateway);
            }
        }

        // Amounts paid from pending sales add one more credit line with payment mean 3, whose
        // amount is negated (pending 20 is stored as -20). This line uses the currency field set
        // by newCashCount and the next free line number.
        BigDecimal pendingPayments = daoCashCount.getAmountPayedFromPending(number);
        if (pendingPayments.compareTo(BigDecimal.ZERO) != 0) {
            CashCountByPaymentMean cashCountPendingPayments = new CashCountByPaymentMean();
            cashCountPendingPayments.cashCountId = cashCount.cashCountId;
            cashCountPendingPayments.lineNumber = lineNumber;
            cashCountPendingPayments.lineType = 0;
            cashCountPendingPayments.currencyId = currency.currencyId;
            cashCountPendingPayments.paymentMeanId = 3;
            cashCountPendingPayments.paymentMeanName = MsgCloud.getMessage("PendingPayments");
            cashCountPendingPayments.isCredit = true;
            cashCountPendingPayments.setAmount(pendingPayments.negate());
            cashCountsByPaymentMean.add(cashCountPendingPayments);
        }

        return cashCountsByPaymentMean;
    }


    //Creates an empty transaction
    private Document newCashTransaction(Currency currency, int paymentMeanId) throws ConnectionException {
        // Each transaction gets a new random document id. Its shop, POS, POS number, Z number,
        // start date and cashier are copied from cashCount, so cashCount must be filled in first.
        Document document = new Document();
        document.setNew(true);
        document.getHeader().setDocumentId(UUID.randomUUID());
        document.getHeader().shopId = cashCount.shopId;
        document.getHeader().posId = cashCount.posId;
        document.getHeader().posNumber = cashCount.posNumber;
        document.getHeader().z = cashCount.number;
        document.getHeader().setStartDate(cashCount.getDate());

        // A null currency is only audited; the document is still built without setting it.
        if(currency != null)
            document.getHeader().setCurrency(currency);
        else
            globalAuditManager.audit("CASHCOUNT Z - EXCEPTION", "Problem showing Z report. Currency is Null");

        document.getHeader().cashierId = cashCount.sellerId;
        document.getHeader().isSynchronized = false;

        addDefaultPaymentMean(document, paymentMeanId);
        return document;
    }

    //Every transaction gets a default payment mean based on the cash payment mean; -1 keeps the cash payment mean id
    private void addDefaultPaymentMean(Document document, int paymentMeanId) throws ConnectionException {
        // The payment name and overpayment settings always come from the cash payment mean, even
        // when another id such as 1000000 is given.
        DocumentPaymentMean line = (DocumentPaymentMean)document.getPaymentMeans().addNewLine(0);
        document.getPaymentMeans().changeCurrentPaymentMean(line);

        PaymentMean paymentMean = daoPaymentMean.getCashPaymentMean();
        line.setModified(true);
        line.paymentMeanId = paymentMeanId == -1 ? paymentMean.paymentMeanId : paymentMeanId;
        line.setPaymentMeanName(paymentMean.getName());
        line.isOverPaymentSupported = paymentMean.supportOverPayment;
        line.overPaymentType = paymentMean.overPaymentType;

        line.type = 0;

        line.setCurrency(document.getHeader().getCurrency());
        // The exchange rate is copied from the header currency as a double.
        line.exchangeRate =  line.getCurrency().getExchangeRate().doubleValue();
    }

    //Sales on hold
    public void initializeCashCountSalesOnHold(int numberOfSales, BigDecimal netSaleAmount) {
        // Replaces any previous sales-on-hold list with a single entry bound to the current id. It
        // may run before newCashCount, which then keeps the object it creates here.
        initializeCashCountIfNecessary();

        CashCountSalesOnHold salesOnHold = new CashCountSalesOnHold();
        salesOnHold.cashCountId = cashCount.cashCountId;
        System.out.print("HIOPOS! cashCountId "+cashCount.cashCountId);
        salesOnHold.numberOfSales = numberOfSales;
        salesOnHold.setNetAmount(netSaleAmount);
        System.out.print("HIOPOS! setNetAmount "+netSaleAmount);
        cashCount.salesOnHoldList = new ArrayList<>();
        cashCount.salesOnHoldList.add(salesOnHold);
        System.out.print("HIOPOS! salesOnHoldList "+cashCount.salesOnHoldList.size());
    }

    /**
     * Same pattern for sales history: it creates the count if needed and replaces the list with a
     * single entry.
     */
    public void initializeCashCountSalesHistory(CashCountSalesHistory salesHistory){
        initializeCashCountIfNecessary();
        cashCount.salesHistoryList = new ArrayList<>();
        cashCount.salesHistoryList.add(salesHistory);
    }

    /**
     * Same pattern for the loyalty summary: it creates the count if needed and replaces the list
     * with a single entry.
     */
    public void initializeCashCountLoyaltySummary(CashCountLoyaltySummary loyaltySummary){
        initializeCashCountIfNecessary();
        cashCount.loyaltySummaryList = new ArrayList<>();
        cashCount.loyaltySummaryList.add(loyaltySummary);
    }

    /**
     * Only a null field creates a new count with a fresh random id; an existing count, and
     * therefore its id, is never replaced here.
     */
    private void initializeCashCountIfNecessary() {
        if (cashCount == null) {
            cashCount = new CashCount();
            cashCount.cashCountId = UUID.randomUUID();
        }
    }
}
