/*
 * Collects every not-yet-accounted sale, cash in, cash out and, by country flag, order ticket or
 * cash drawer and print counts into one in-memory CashCount. It then either merges and stores that
 * CashCount in the local database, when this POS is the network server, or sends it to the hub
 * service, and in both cases stamps the accounted documents with the cash count number. Every
 * public entry point first runs the lazy initialize, which reads the hub configuration and the POS
 * role flags, and each recomputes the shared serverPosId before using it. A POS that is neither
 * cash count client nor server only marks its documents as accounted. A class-wide flag taken
 * under a lock on the class keeps two accumulation runs from overlapping, and two adjustment
 * methods change the current cash count only when the caller's number matches it.
 */
package icg.tpv.business.models.cashCountSummary;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;
import icg.tpv.business.models.total.TotalValidator;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountReturnsBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.cashCount.DaoCashCountCalculator;
import icg.tpv.services.cashCount.DaoCashCountGetter;
import icg.tpv.services.cashCount.DaoCashCountSetter;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * One instance per injector, so hubService, serverPosId and the role flags are shared by every
 * caller, including the background thread that execute starts.
 */
@Singleton
public class CashCountBuilder {

    private final IConfiguration configuration;
    private final DaoCashCountCalculator daoCalculator;
    private final DaoCashCountSetter daoSetter;
    private final DaoCashCountGetter daoGetter;
    private final DaoCashType daoCashType;
    private final DaoPaymentMean daoPaymentMean;
    private final HubConfigLoader hubConfigLoader;
    private final GlobalAuditManager globalAuditManager;
    /**
     * hubConfig and hubService stay null until initialize runs; the constructor never sets them.
     */
    private HUBConfig hubConfig;
    private HubServiceWeb hubService;

    /**
     * Becomes true only once POS and shop are both configured; volatile makes that write visible
     * to the thread started by execute.
     */
    private volatile boolean isInitialized;
    /**
     * Static, so the guard covers the whole class rather than one instance; it is read and written
     * only inside blocks synchronized on CashCountBuilder.class.
     */
    private static boolean IS_CONTABILIZING = false;
    /**
     * Role flags are copied from configuration by initialize, and serverPosId is reassigned at
     * each entry point: cashCountPosId for a client, the POS's own posId otherwise.
     */
    private boolean groupSubFamiliesInParentFamily;
    private boolean isThisPosACashCountClient = false;
    private boolean isThisPosACashCountServer = false;
    private int serverPosId;


    @Inject
    public CashCountBuilder(IConfiguration configuration, DaoCashCountCalculator daoCalculator, DaoCashCountGetter daoGetter,
                            DaoCashCountSetter daoSetter, DaoCashType daoCashType,
                            DaoPaymentMean daoPaymentMean, HubConfigLoader hubConfigLoader,
                            GlobalAuditManager globalAuditManager) {

        this.configuration = configuration;
        this.daoCalculator = daoCalculator;
        this.daoSetter = daoSetter;
        this.daoGetter = daoGetter;
        this.daoCashType = daoCashType;
        this.daoPaymentMean = daoPaymentMean;
        this.hubConfigLoader = hubConfigLoader;
        this.globalAuditManager = globalAuditManager;

        // Initialization is deferred to first use; the constructor only stores the injected
        // dependencies.
        this.isInitialized = false;
    }


    /**
     * Builds a new HubServiceWeb on every call, so a retried initialize replaces the previous one.
     * A null hub config leaves the service without connection parameters. The role flags are only
     * read when POS and shop exist.
     */
    private void initialize() {
        hubService = new HubServiceWeb();
        hubConfig = hubConfigLoader.getHubConfig();
        // hubModel 1 selects the local network parameters, and any other value selects the cloud
        // parameters.
        if (hubConfig != null) {
            //will define the parameters of connection, if we should use a local network connection or work with the cloud...
            if (hubConfig.hubModel == 1)
                hubService.setConnectionParams(hubConfig.netServiceParams);
            else
                hubService.setConnectionParams(hubConfig.cloudServiceParams);
        }

        // With no POS or shop, isInitialized stays false and the next entry point repeats the
        // whole initialize, including creating a new HubServiceWeb.
        if (configuration.getPos() == null || configuration.getShop() == null)
            return;
        else {
            // Passed later to getSaleByFamily to decide whether subfamily amounts are grouped into
            // their parent family.
            groupSubFamiliesInParentFamily = configuration.isSwitzerland();
            isThisPosACashCountClient = configuration.isCashCountClient();
            isThisPosACashCountServer = configuration.isCashCountServer();
            isInitialized = true;
        }
    }

    /**
     * Returns at once; failures on the new thread surface only as audit entries, and nothing is
     * reported back to the caller.
     */
    public void execute() {

        new Thread(this::executeSynch).start();
    }

    /**
     * Runs on the calling thread. If initialize could not complete, nothing happens at all, and
     * neither the documents nor the cash count are touched.
     */
    public void executeSynch() {
        if (!isInitialized)
            initialize();
        if (isInitialized) {
            //if this POS is not tagged as a cash count client or as a server, we will just mark all the existing documents as accounted.
            if (!isThisPosACashCountClient && !isThisPosACashCountServer) {
                //we will not accumulate here the sales, we just mark them as accounted.
                try {
                    // No cash count is built on this path; an exception is audited and the
                    // documents keep their state.
                    daoSetter.markDocumentsAsAccounted();
                } catch (Exception e) {
                    globalAuditManager.audit("CASHCOUNT - EXCEPTION", "Error marking documents as accounted :" + e.getMessage());
                }
            } else {
                //here we should accumulate data in the Dao database and on the server.
                serverPosId = isThisPosACashCountClient ? configuration.getPos().cashCountPosId : configuration.getPos().posId;
                // serverPosId must be assigned before contabilizeNewDocuments, which reads it.
                // Outside Sweden the drawer and print counts are marked accounted here, while in
                // Sweden they are instead accumulated by contabilizeCashDrawerAndPrintCounts.
                if (!configuration.isSweden())
                    daoSetter.markCashDrawerAndPrintCountsAsAccounted();

                // Returns without work if another accumulation is already in progress, so this
                // call is not queued.
                contabilizeNewDocuments();
            }

        }
    }

    /**
     * hubModel 0 always yields false, so a cloud setup goes through the hub. Any other model
     * compares the server POS id in netServiceParams with this POS's posId: with a server id of 3,
     * POS 3 writes locally and POS 5 calls the hub.
     */
    private boolean isThisPosNetServer() {
        //if the hub model is using the cloud, will always return false;
        if (hubConfig.hubModel == 0)
            return false;
        else
            return hubConfig.netServiceParams.getServerPosId() == configuration.getPos().posId;

    }


    /**
     * Steps run in a fixed order: accumulate into a fresh CashCount, test whether anything was
     * found, then persist locally or send to the hub and stamp the documents with the cash count
     * number.
     */
    private void contabilizeNewDocuments() {
        // Test and set happen under one lock, so only one run proceeds and a concurrent call
        // returns immediately.
        synchronized (CashCountBuilder.class) {
            if (IS_CONTABILIZING)
                return;
            IS_CONTABILIZING = true;
        }
        // The finally block clears the flag even when an exception escapes, so a failed run does
        // not block later ones.
        try {
            // Totals build up only in memory; nothing is written until one of the persistence
            // branches below runs.
            CashCount cashCount = new CashCount();
            try {
                // Any exception while accumulating jumps to the outer catch, which only audits it,
                // so persistence and stamping are skipped for the whole run.
                List<DocumentGuid> notAccountedSales = daoCalculator.getNotAccountedSales();
                for (DocumentGuid documentGuid : notAccountedSales) {
                    contabilizeSale(cashCount, documentGuid.getDocumentId()); //We add sales to the cash count...
                }
                // Unlike sales, cash ins and cash outs are fetched for this POS's cashBoxId.
                List<DocumentGuid> notAccountedCashIns = daoCalculator.getNotAccountedCashIns(configuration.getPos().cashBoxId);
                for (DocumentGuid documentGuid : notAccountedCashIns) {
                    contabilizeCashIn(cashCount, documentGuid.getDocumentId()); //We add cashins to the cash count...
                }
                List<DocumentGuid> notAccountedCashOuts = daoCalculator.getNotAccountedCashOuts(configuration.getPos().cashBoxId);
                for (DocumentGuid documentGuid : notAccountedCashOuts) {
                    contabilizeCashOut(cashCount, documentGuid.getDocumentId()); //We add cashOuts to the cash count...
                }
                // Runs whether or not any documents were found, before the emptiness check.
                daoCalculator.closeExternalCashTransactions(configuration.getPos().cashBoxId);

                // Starts as an empty list so the size check and setZNumberToOrderTickets always
                // get a non-null list when isGreece is false.
                List<DocumentGuid> notAccountedOrderTickets = new ArrayList<>();
                if (configuration.isGreece()) {
                    notAccountedOrderTickets = daoCalculator.getNotAccountedOrderTickets();
                    for (DocumentGuid documentGuid : notAccountedOrderTickets) {
                        contabilizeOrderTicket(cashCount, documentGuid.getDocumentId()); //We add order tickets to the cash count
                    }
                }

                // Can only become true in Sweden, and only when the first drawer or print row has
                // a nonzero count.
                boolean cashDrawerOrPrintAccounted = false;
                if (configuration.isSweden())
                    cashDrawerOrPrintAccounted = contabilizeCashDrawerAndPrintCounts(cashCount);

                // Persists only when at least one kind of item was found; otherwise the run ends
                // with nothing written.
                if (notAccountedSales.size() > 0 || notAccountedCashIns.size() > 0 || notAccountedCashOuts.size() > 0 ||
                        notAccountedOrderTickets.size() > 0 || cashDrawerOrPrintAccounted) {

                    //if the posId is different than the serverId, we only record it in the audit.
                    if (configuration.getPos().posId != serverPosId) {
                        // Only audits the mismatch; the POS id itself is not changed here.
                        globalAuditManager.audit("CASHCOUNT - POS ID MUST BE CHANGED", "Must change PosId from : " + configuration.getPos().posId + " to : " + serverPosId);
                    }

                    if (isThisPosNetServer()) {
                        // The number comes from the local counter for cash type 6 of serverPosId.
                        // If a cash count with that number already exists, the new totals are
                        // merged into it; otherwise the fresh one receives a new UUID and the
                        // identifying fields.
                        int nextCashCountNumber = daoCashType.getNextNumber(6, serverPosId);
                        //we will add the new amounts to the existing cash count if any
                        CashCount existentCashCount = daoGetter.getCashCount(serverPosId, nextCashCountNumber);
                        if (existentCashCount != null)
                            cashCount = existentCashCount.combineWith(cashCount);
                        else {
                            //the cash count is not opened for the current Z number
                            cashCount.cashCountId = UUID.randomUUID();
                            cashCount.shopId = configuration.getShop().shopId;
                            cashCount.posId = serverPosId;
                            cashCount.cashType = 6;
                            cashCount.number = nextCashCountNumber;
                            // The date comes from the shop configuration's rupture-time rule, not
                            // the system clock directly.
                            cashCount.setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
                            cashCount.isClosed = false;
                        }

                        // The cash count and all document stamps are committed together. On
                        // ConnectionException the rollback drops both, so the documents stay
                        // unstamped.
                        Connection connection = daoSetter.getConnection();
                        try {
                            connection.transactionOpen();
                            daoSetter.setCashCount(connection, cashCount);
                            //Once we have saved the data into the LOCAL DATA BASE, we will mark the documents as accounted.
                            daoSetter.setZNumberToSales(connection, serverPosId, nextCashCountNumber, notAccountedSales);
                            daoSetter.setZNumberToCashIns(connection, serverPosId, nextCashCountNumber, notAccountedCashIns);
                            daoSetter.setZNumberToCashOuts(connection, serverPosId, nextCashCountNumber, notAccountedCashOuts);
                            daoSetter.setZNumberToOrderTickets(connection, serverPosId, nextCashCountNumber, notAccountedOrderTickets);
                            daoSetter.setZNumberToCashdrawerControl(connection, serverPosId, nextCashCountNumber);
                            daoSetter.setZNumberToPrintCopyControl(connection, serverPosId, nextCashCountNumber);
                            connection.transactionCommit();
                        } catch (ConnectionException e) {
                            globalAuditManager.audit("CASHCOUNT - CONTABILIZE EXCEPTION", e.getMessage());
                            connection.transactionRollback();
                        }
                    } else {
                        // -1 means no number could be obtained; that case only reaches the audit
                        // in the last else.
                        int nextCashCountNumber = hubService.getNextCashCountNumber(serverPosId, 6, globalAuditManager);
                        //we will try to send the accumulated data to the hub service in the hub server model...
                        if (nextCashCountNumber != -1) {
                            // No cashCountId is assigned on the hub path; only shop, POS, number,
                            // type, date and open state are set before sending.
                            cashCount.shopId = configuration.getShop().shopId;
                            cashCount.posId = serverPosId;
                            cashCount.number = nextCashCountNumber;
                            cashCount.cashType = 6;
                            cashCount.setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
                            cashCount.isClosed = false;
                            //we will accumulate the cash count to the cash counts on the HUB SERVER
                            CommandResult result = hubService.accumulateCashCountDocs(cashCount);
                            if (result.executionResult == ExecutionResult.OK) {
                                //Once the hub has accepted the data, we will mark the documents as accounted
                                Connection connection = daoSetter.getConnection();
                                try {
                                    daoSetter.setZNumberToSales(connection, serverPosId, nextCashCountNumber, notAccountedSales);
                                    daoSetter.setZNumberToCashIns(connection, serverPosId, nextCashCountNumber, notAccountedCashIns);
                                    daoSetter.setZNumberToCashOuts(connection, serverPosId, nextCashCountNumber, notAccountedCashOuts);
                                    daoSetter.setZNumberToOrderTickets(connection, serverPosId, nextCashCountNumber, notAccountedOrderTickets);
                                    daoSetter.setZNumberToCashdrawerControl(connection, serverPosId, nextCashCountNumber);
                                    daoSetter.setZNumberToPrintCopyControl(connection, serverPosId, nextCashCountNumber);
                                    if (configuration.getPos().posId != serverPosId) {
                                        globalAuditManager.audit("CASHCOUNT - UPDATED Z AND PosId", "New posId: " + serverPosId + "  New Z: " + nextCashCountNumber);
                                    } else {
                                        globalAuditManager.audit("CASHCOUNT - UPDATED Z ", "New Z: " + nextCashCountNumber + "  PosId: " + configuration.getPos().posId);
                                    }
                                } catch (ConnectionException e) {
                                    globalAuditManager.audit("CASHCOUNT - EXCEPTION", "Error updating Z And PosId : " + e.getMessage());
                                }

                            } else if (result.executionResult == ExecutionResult.CONNECTION_LOST) {
                                globalAuditManager.audit("CASHCOUNT - CONNECTION LOST", " Connection lost accumulating cashCount: " + nextCashCountNumber);
                            } else {
                                globalAuditManager.audit("CASHCOUNT - EXCEPTION", "Error accumulating cashCount: " + nextCashCountNumber + " Message: " + result.errorMessage);
                            }
                        } else {
                            globalAuditManager.audit("CASHCOUNT - EXCEPTION", "Cannot get Z number for server posId: " + serverPosId);
                        }
                    }
                }
            } catch (Exception e) {
                // Catches anything thrown in accumulation or persistence, checked or unchecked,
                // and records only its message.
                globalAuditManager.audit("CASHCOUNT - EXCEPTION", e.getMessage());
            }
        } finally {
            // Cleared under the same lock that set it, so the next run sees the reset.
            synchronized (CashCountBuilder.class) {
                IS_CONTABILIZING = false;
            }
        }
    }


    //this method will return the current cash count number for the server POS, or -1 on error
    public int getCurrentZNumber() {
        // Overwrites the shared serverPosId as a side effect. When the POS is not configured,
        // getPos returns null and the dereference throws, which the catch turns into -1.
        if (!isInitialized)
            initialize();
        try {
            serverPosId = isThisPosACashCountClient ? configuration.getPos().cashCountPosId : configuration.getPos().posId;
            if (isThisPosNetServer()) {
                return daoCashType.getNextNumber(6, serverPosId);
            } else {
                return hubService.getNextCashCountNumber(serverPosId, 6, globalAuditManager);
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * A negative net amount makes the document a return. Gross is net plus header and line
     * discounts minus service charge: net 90, discount 5, line discount 10, charge 3 gives 102. A
     * return of net -102 instead adds 0 to gross and 102 to returns.
     */
    private void contabilizeSale(CashCount cashCount, UUID saleId) throws ConnectionException {
        DocumentHeader saleHeader = daoCalculator.getSaleHeader(saleId);

        boolean isReturn = false;
        if (saleHeader.getNetAmount().compareTo(BigDecimal.ZERO) < 0)
            isReturn = true;

        //we will need total gross sales, discounts and net sales.
        BigDecimal discountAmount = daoCalculator.getHeaderDiscountAmount(saleId);
        BigDecimal chargeAmount = daoCalculator.getHeaderServiceChargeAmount(saleId);
        BigDecimal lineDiscountAmount = daoCalculator.getLinesDiscountAmount(saleId);
        BigDecimal grossSaleAmount = saleHeader.getNetAmount().add(discountAmount).add(lineDiscountAmount).subtract(chargeAmount);

        cashCount.addDiscountAmount(discountAmount);
        cashCount.addChargeAmount(chargeAmount);

        cashCount.addPaymentMeanDiscountAmount(daoCalculator.getPaymentMeansDiscountAmount(saleId));
        cashCount.addPaymentMeanChargeAmount(daoCalculator.getPaymentMeansChargeAmount(saleId));

        cashCount.addLineDiscountAmount(lineDiscountAmount);
        cashCount.addGrossAmount(isReturn ? BigDecimal.ZERO : grossSaleAmount);
        cashCount.addReturnAmount(isReturn ? grossSaleAmount.negate() : BigDecimal.ZERO);
        // Counted once per document, for sales and returns alike.
        cashCount.addDocumentCount(1);

        // Delivery notes skip the tax breakdown but still feed the family, deposit, seller, serie
        // and payment mean totals.
        if (saleHeader.documentTypeId != TotalValidator.DELIVERY_NOTE) {
            cashCount.addAmountsByTax(daoCalculator.getSaleByTax(saleId));
        }

        cashCount.addAmountsByFamily(daoCalculator.getSaleByFamily(saleId, groupSubFamiliesInParentFamily));
        cashCount.addAmountsByProductDeposit(daoCalculator.getSaleByProductDeposit(saleId));

        // Only documents with covers count here. The sign follows the net amount, so a return of
        // net -40 with 4 covers adds -4 covers and -40 to the cover amount.
        if (saleHeader.coverCount > 0) {
            if (saleHeader.getNetAmount().compareTo(BigDecimal.ZERO) >= 0) {
                cashCount.addCoverCount(saleHeader.coverCount);
            } else {
                cashCount.addCoverCount(-saleHeader.coverCount); //In case of returns we must subtract.
            }
            cashCount.addCoverAmount(saleHeader.getNetAmount());
        }

        // A zero net amount counts as a sale. The opposite seller list receives an empty list, so
        // each sale adds to exactly one of the two.
        if (saleHeader.getNetAmount().compareTo(BigDecimal.ZERO) >= 0) {
            cashCount.addAmountsBySeller(getSalesBySeller(saleHeader));
            cashCount.addReturnsBySeller(new ArrayList<>());
        } else {
            cashCount.addAmountsBySeller(new ArrayList<>());
            cashCount.addReturnsBySeller(getReturnsBySeller(saleHeader));
        }

        cashCount.addSalesBySerie(getSalesBySerie(saleHeader));
        cashCount.addAmountsByPaymentMean(daoCalculator.getSaleByPaymentMean(saleId));
        cashCount.addOverPayment(daoCalculator.getOverPayments(saleId));

        //if we have cash control
        PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(1);
        if (paymentMean != null)
            cashCount.addCashControl(daoCalculator.getCashControlByCurrencyFromSale(saleId, paymentMean.paymentMeanId));
        PaymentMean cashDroPaymentMean = daoPaymentMean.getPaymentMeanById(1000000);
        if (cashDroPaymentMean != null)
            cashCount.addCashDroControl(daoCalculator.getCashControlByCurrencyFromSale(saleId, cashDroPaymentMean.paymentMeanId));

        String logMessage = "Sale: " + saleHeader.getSerie() + " - " + saleHeader.number;
        // One audit entry per accumulated sale, identified by serie and number.
        globalAuditManager.audit("CASHCOUNT - ACCUMULATE SALE", logMessage);
    }

    //we will add the cashIns to the existing CashCount
    private void contabilizeCashIn(CashCount cashCount, UUID cashInId) throws ConnectionException {
        //if we have cash control (overpayments are not added from the cashIns).
        cashCount.addAmountsByPaymentMean(daoCalculator.getCashInByPaymentMean(cashInId));
        // Cash ins add payment mean and control totals but no overpayments, which only sales
        // contribute.
        PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(1);
        if (paymentMean != null)
            cashCount.addCashControl(daoCalculator.getCashControlByCurrencyFromCashIn(cashInId, paymentMean.paymentMeanId));
        PaymentMean cashDroPaymentMean = daoPaymentMean.getPaymentMeanById(1000000);
        if (cashDroPaymentMean != null)
            cashCount.addCashDroControl(daoCalculator.getCashControlByCurrencyFromCashIn(cashInId, cashDroPaymentMean.paymentMeanId));
        //Add to the accumulated total the amount that is payed based on the pay offs that are made on this cash in.
        CashCountByPaymentMean payOfAmount = daoCalculator.getPendingPayOffByPaymentMean(cashInId);
        // A pending pay-off row, when present, is added as one more payment mean entry.
        if (payOfAmount != null)
            cashCount.addAmountsByPaymentMean(Collections.singletonList(payOfAmount));

        String logMessage = "Cash in: " + cashInId.toString();
        globalAuditManager.audit("CASHCOUNT - ACCUMULATE CASH IN", logMessage);
    }

    //we will subtract the cashOuts to the existing CashCount
    private void contabilizeCashOut(CashCount cashCount, UUID cashOutId) throws ConnectionException {
        //if we have cash control
        cashCount.addAmountsByPaymentMean(daoCalculator.getCashOutByPaymentMean(cashOutId));
        PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(1);
        if (paymentMean != null)
            cashCount.addCashControl(daoCalculator.getCashControlByCurrencyFromCashOut(cashOutId, paymentMean.paymentMeanId));
        PaymentMean cashDroPaymentMean = daoPaymentMean.getPaymentMeanById(1000000);
        if (cashDroPaymentMean != null)
            cashCount.addCashDroControl(daoCalculator.getCashControlByCurrencyFromCashOut(cashOutId, cashDroPaymentMean.paymentMeanId));

        String logMessage = "Cash out: " + cashOutId.toString();
        globalAuditManager.audit("CASHCOUNT - ACCUMULATE CASH OUT", logMessage);
    }


    private void contabilizeOrderTicket(CashCount cashCount, UUID orderTicketId) throws ConnectionException {
        // Order tickets only add a serie entry; they contribute no amounts by tax, family or
        // payment mean, and no document count.
        DocumentHeader orderTicketHeader = daoCalculator.getOrderTicketHeader(orderTicketId);
        cashCount.addSalesBySerie(getSalesBySerie(orderTicketHeader));
    }

    private boolean contabilizeCashDrawerAndPrintCounts(CashCount cashCount) throws ConnectionException {
        // Assigns both lists rather than adding to them, using serverPosId, which must already be
        // set.
        cashCount.cashdrawerList = daoCalculator.getNotAccountedCashdrawerOpening(serverPosId);
        cashCount.printCopyList = daoCalculator.getNotAccountedPrintCountRegister(serverPosId);

        // Reports activity when the first row of either list has a nonzero count.
        return (cashCount.cashdrawerList.get(0).openManuallyCount > 0 || cashCount.cashdrawerList.get(0).openByTransactionCount > 0
                || cashCount.printCopyList.get(0).numberOfCopies > 0 || cashCount.printCopyList.get(0).numberOfOriginals > 0);

    }

    //Only sales without a source sale are counted by seller
    private List<CashCountSalesBySeller> getSalesBySeller(DocumentHeader saleHeader) {
        // Only documents with no source sale are credited to a seller; the rest give an empty
        // list. The seller id comes from cashierId, and the name from the seller object.
        if (saleHeader.sourceSaleId == null) {
            CashCountSalesBySeller saleBySeller = new CashCountSalesBySeller();
            saleBySeller.sellerId = saleHeader.cashierId;
            saleBySeller.sellerName = saleHeader.seller.getName();
            saleBySeller.setAmount(saleHeader.getNetAmount());
            saleBySeller.transactionCount = 1;
            List<CashCountSalesBySeller> response = new ArrayList<>();
            response.add(saleBySeller);
            return response;
        } else {
            return new ArrayList<>();
        }
    }

    //Only returns without a source sale are counted by seller
    private List<CashCountReturnsBySeller> getReturnsBySeller(DocumentHeader saleHeader) {
        if (saleHeader.sourceSaleId == null) {
            CashCountReturnsBySeller returnBySeller = new CashCountReturnsBySeller();
            returnBySeller.sellerId = saleHeader.cashierId;
            returnBySeller.sellerName = saleHeader.seller.getName();
            // The net amount is negated so returns are stored as positive: net -25 records 25.
            returnBySeller.setAmount(saleHeader.getNetAmount().negate());
            returnBySeller.transactionCount = 1;
            List<CashCountReturnsBySeller> response = new ArrayList<>();
            response.add(returnBySeller);
            return response;
        } else {
            return new ArrayList<>();
        }
    }

    private List<CashCountSalesBySerie> getSalesBySerie(DocumentHeader header) {
        // One entry per document. Min and max are both the document number, forming a one-number
        // range with one transaction.
        CashCountSalesBySerie saleBySerie = new CashCountSalesBySerie();
        saleBySerie.serie = header.getSerie();
        saleBySerie.documentTypeId = header.documentTypeId;
        saleBySerie.setAmount(header.getNetAmount());
        saleBySerie.MinNumber = header.number;
        saleBySerie.MaxNumber = header.number;
        saleBySerie.transactionCount = 1;

        List<CashCountSalesBySerie> response = new ArrayList<>();
        response.add(saleBySerie);
        return response;
    }

    //adjusts the payment mean amounts of the current cash count in the cash count table.
    public void changeCashCountPaymentMeanAmounts(int cashCountNumber, int paymentMeanId, int cashDrawerTransactionType, BigDecimal changeAmount) {
        // Acts only for a cash count client or server, and only when the caller's number equals
        // the current one and this POS is the network server. A hub client gets the number but
        // changes nothing. The payment mean receives the negated change, so 20 adds -20.
        if (!isInitialized)
            initialize();
        if (isInitialized) {
            if (isThisPosACashCountClient || isThisPosACashCountServer) {
                //we will add the transaction to a cashCount only if we have DAO or HUB services
                serverPosId = isThisPosACashCountClient ? configuration.getPos().cashCountPosId : configuration.getPos().posId;
                try {
                    int currentCashCountNumber = -1;
                    if (isThisPosNetServer()) {
                        currentCashCountNumber = daoCashType.getNextNumber(6, serverPosId);
                    } else {
                        currentCashCountNumber = hubService.getNextCashCountNumber(serverPosId, 6, globalAuditManager);
                    }

                    //we will only modify the cash count if this is our server POS and the Z number matches
                    //if the Z number is different from the cashCountNumber, we will ignore the operation
                    if (currentCashCountNumber == cashCountNumber && isThisPosNetServer()) {
                        UUID cashCountId = daoGetter.getCashCountId(serverPosId, currentCashCountNumber);
                        daoSetter.addAmountToCashCountByPaymentMean(cashCountId, cashDrawerTransactionType, paymentMeanId, changeAmount.negate());
                        // Only transaction type 1 also updates the cash control, using the
                        // un-negated amount.
                        if (cashDrawerTransactionType == 1) {
                            daoSetter.updateCashCountControl(cashCountId, paymentMeanId, changeAmount);
                        }
                    }
                } catch (Exception e) {
                    globalAuditManager.audit("CASHCOUNT - CHANGE PAYMENT MEAN EXCEPTION", e.getMessage());
                }
            }
        }
    }

    //moves an amount from one seller to another in the current cash count.
    public void changeCashCountBySellerAmounts(int cashCountNumber, int fromSellerId, int toSellerId, BigDecimal changeAmount) {
        // Moves changeAmount between sellers: the source gets minus the amount with -1, and the
        // target gets plus the amount with 1. On a non-server POS the change goes to the hub
        // instead, and a number mismatch is ignored silently.
        if (!isInitialized)
            initialize();
        if (isInitialized) {
            if (isThisPosACashCountClient || isThisPosACashCountServer) {
                //we will add the transaction to a cashCount only if we have DAO or HUB services
                serverPosId = isThisPosACashCountClient ? configuration.getPos().cashCountPosId : configuration.getPos().posId;
                try {
                    int currentCashCountNumber = -1;
                    if (isThisPosNetServer()) {
                        currentCashCountNumber = daoCashType.getNextNumber(6, serverPosId);
                    } else {
                        currentCashCountNumber = hubService.getNextCashCountNumber(serverPosId, 6, globalAuditManager);
                    }

                    //we will only modify the cash count if we are able to check the current Z number
                    //if the Z number is different from the cashCountNumber, we will ignore the operation
                    if (currentCashCountNumber == cashCountNumber) {
                        if (isThisPosNetServer()) {
                            UUID cashCountId = daoGetter.getCashCountId(serverPosId, currentCashCountNumber);
                            daoSetter.addAmountToCashCountBySeller(cashCountId, fromSellerId, changeAmount.negate(), -1);
                            daoSetter.addAmountToCashCountBySeller(cashCountId, toSellerId, changeAmount, 1);
                        } else {
                            hubService.changeCashCountBySellerAmounts(currentCashCountNumber, fromSellerId, toSellerId, changeAmount);
                        }
                    }
                } catch (Exception e) {
                    globalAuditManager.audit("CASHCOUNT - CHANGE PAYMENT MEAN EXCEPTION", e.getMessage());
                }
            }
        }
    }

}
