/*
 * Reads and writes the cash count records of a point of sale for one Z number. The calculate and
 * get methods aggregate closed sales, payment lines, cash ins and outs, taxes, sellers, series,
 * families, drawer openings and print copies. They return entities without writing anything. A
 * caller places those entities into a CashCount's lists and then calls saveCashCount, which writes
 * the header and detail rows and updates the cash type counters through the injected DaoCashType,
 * all on one connection in one transaction. deleteCashCount removes the header and every detail
 * table that saveCashCount writes.
 */
package icg.tpv.services.cashCount;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByFamily;
import icg.tpv.entities.cashCount.CashCountByFamilyList;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountByProductDeposit;
import icg.tpv.entities.cashCount.CashCountByTax;
import icg.tpv.entities.cashCount.CashCountCashdrawer;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountDocumentNumbers;
import icg.tpv.entities.cashCount.CashCountFilter;
import icg.tpv.entities.cashCount.CashCountGateway;
import icg.tpv.entities.cashCount.CashCountOverPayment;
import icg.tpv.entities.cashCount.CashCountPrintCopy;
import icg.tpv.entities.cashCount.CashCountReturnsBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.mappers.CashCountCashdrawerMapper;
import icg.tpv.mappers.CashCountDocumentNumbersMapper;
import icg.tpv.mappers.CashCountOverPaymentMapper;
import icg.tpv.mappers.CashCountPrintCopyMapper;
import icg.tpv.services.DaoBase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Extends DaoBase for its connection access and holds no state other than the injected
 * DaoCashType, so each call works only from its arguments and the database.
 */
public class DaoCashCount extends DaoBase
{
    /**
     * Used only at the end of saveCashCount, where it receives the open connection so that the
     * counter update commits or rolls back together with the cash count rows.
     */
    private final DaoCashType daoCashType;

    /**
     * Built by Guice; the transaction manager goes to DaoBase, and every getConnection call in
     * this class draws on it.
     */
    @Inject
    public DaoCashCount(ITransactionManager transactionManager, DaoCashType daoCashType)
    {
        super(transactionManager);

        this.daoCashType = daoCashType;
    }

    /**
     * Writes the header, then the detail lists for cash type 6, then advances the cash type
     * counters, all on one connection inside one transaction. nextCashCountNumber and
     * cashCount.number are handed to DaoCashType.updateInsertCashCounters unchanged. A
     * ConnectionException from any insert or from the counter update rolls the transaction back
     * and is rethrown. Null lists are skipped and empty lists insert nothing.
     */
    public void saveCashCount(CashCount cashCount, int nextCashCountNumber) throws ConnectionException
    {
        Connection db = getConnection();
        // The transaction must be open before the first insert; every helper below receives this
        // same db, so its statements join the transaction.
        db.transactionOpen();
        try {
            // The header row is written before any detail row that carries the same CashCountId.
            insertCashCount(db, cashCount);

            // detail lists are only stored for cash type 6
            if (cashCount.cashType == 6) {

                // Declared and calculated lines share one table. Each item supplies its own
                // cashCountId, lineNumber and lineType, which the caller must set to match the
                // header, because the insert does not read them from cashCount.
                if (cashCount.declaredList != null) {
                    for (CashCountByPaymentMean payment : cashCount.declaredList) {
                        insertCashCountByPaymentMean(db, payment);
                    }
                }
                if (cashCount.calculatedList != null) {
                    for (CashCountByPaymentMean payment : cashCount.calculatedList) {
                        insertCashCountByPaymentMean(db, payment);
                    }
                }
                // cashControlList rows go to CashCountControl. cashDroControlList, of the same
                // element type, goes to CashCountCDro through insertCashCountCDro, which skips a
                // CashCountId and CashdroId pair that already exists.
                if (cashCount.cashControlList != null) {
                    for (CashCountControl control : cashCount.cashControlList) {
                        insertCashCountControl(db, control);
                    }
                }
                if (cashCount.cashDroControlList != null) {
                    for (CashCountControl cashcdrocontrol : cashCount.cashDroControlList) {
                        insertCashCountCDro(db, cashcdrocontrol);
                    }
                }
                if (cashCount.overPaymentList != null) {
                    for (CashCountOverPayment overPayment : cashCount.overPaymentList) {
                        insertCashCountOverPayment(db, overPayment);
                    }
                }
                if (cashCount.amountByTaxList != null) {
                    for (CashCountByTax tax : cashCount.amountByTaxList) {
                        insertCashCountByTax(db, tax);
                    }
                }
                if (cashCount.amountByFamilyList != null) {
                    for (CashCountByFamily family : cashCount.amountByFamilyList) {
                        insertCashCountByFamily(db, family);
                    }
                }
                if (cashCount.amountByProductDepositList != null) {
                    for (CashCountByProductDeposit productDeposit : cashCount.amountByProductDepositList) {
                        insertCashCountByProductDeposit(db, productDeposit);
                    }
                }
                if (cashCount.salesBySellerList != null) {
                    for (CashCountSalesBySeller sellerSale : cashCount.salesBySellerList) {
                        insertCashCountSalesBySeller(db, sellerSale);
                    }
                }
                if (cashCount.returnsBySellerList != null) {
                    for (CashCountReturnsBySeller sellerReturn : cashCount.returnsBySellerList) {
                        insertCashCountReturnsBySeller(db, sellerReturn);
                    }
                }
                if (cashCount.salesBySerieList != null) {
                    for (CashCountSalesBySerie saleBySerie : cashCount.salesBySerieList) {
                        insertCashCountSalesBySerie(db, saleBySerie);
                    }
                }
                // Unlike the other lists, gateway and on-hold rows take the header's cashCountId
                // as an argument instead of a field of each item, so they always follow the header
                // id.
                if (cashCount.cashCountGateways != null && !cashCount.cashCountGateways.isEmpty())
                {
                    for (CashCountGateway gateway : cashCount.cashCountGateways) {
                        insertCashCountGateway(db, cashCount.cashCountId, gateway);
                    }
                }
                if (cashCount.salesOnHoldList != null) {
                    for (CashCountSalesOnHold salesOnHold : cashCount.salesOnHoldList) {
                        insertCashCountSalesOnHold(db, cashCount.cashCountId, salesOnHold);
                    }
                }
                if (cashCount.cashdrawerList != null) {
                    for (CashCountCashdrawer cashdrawer : cashCount.cashdrawerList) {
                        insertCashCountCashdrawer(db, cashdrawer);
                    }
                }
                if (cashCount.printCopyList != null) {
                    for (CashCountPrintCopy printCopy : cashCount.printCopyList) {
                        insertCashCountPrintCopy(db, printCopy);
                    }
                }
                if (cashCount.salesHistoryList != null) {
                    for (CashCountSalesHistory salesHistory : cashCount.salesHistoryList) {
                        insertCashCountSalesHistory(db, salesHistory);
                    }
                }
            }

            // Runs for every cash type, not only type 6, and before the commit, so a failure here
            // also undoes every insert above.
            daoCashType.updateInsertCashCounters(db, cashCount.cashType, nextCashCountNumber, cashCount.number);

            db.transactionCommit();

        } catch (ConnectionException ex) {
            // The rollback comes before the rethrow so the caller still receives the original
            // exception. Only ConnectionException is caught here.
            db.transactionRollback();
            throw ex;
        }
    }

    /**
     * Writes the 23-column header. Binding is positional, so the parameter list must keep the
     * exact order of the column list. The amounts and counts filled by calculateCashCountAmounts
     * are written as they stand on cashCount: amounts through getters, and ids, flags and counts
     * as fields.
     */
    private void insertCashCount(Connection db, CashCount cashCount) throws ConnectionException
    {
        String sql =
                "INSERT INTO CashCount \n" +
                "( CashCountId, ShopId, PosId, CashType, HasDeclaration, Number, SellerId, Date, \n" +
                "  GrossAmount, DiscountAmount, PaymentMeanDiscountAmount, LineDiscountAmount, ChargeAmount, PaymentMeanChargeAmount, ReturnAmount,  \n" +
                "  DocumentCount, GatewayNumber, GatewayTotal, Signature, Observations, IsClosed, CoverCount, CoverAmount ) \n" +
                "  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        db.execute(sql)
                .withParameters(cashCount.cashCountId, cashCount.shopId, cashCount.posId, cashCount.cashType, cashCount.hasDeclaration, cashCount.number, cashCount.sellerId, cashCount.getDate(),
                        cashCount.getGrossAmount(), cashCount.getDiscountAmount(), cashCount.getPaymentMeanDiscountAmount(), cashCount.getLineDiscountAmount(),
                        cashCount.getChargeAmount(), cashCount.getPaymentMeanChargeAmount(), cashCount.getReturnAmount(), cashCount.documentCount, cashCount.gatewayNumber, 
                        cashCount.getGatewayTotal(), cashCount.signature, cashCount.observations, cashCount.isClosed, cashCount.coverCount, cashCount.getCoverAmount())
                       .go();
    }

    /**
     * Binds seven item fields positionally. CashdroId is stored next to the payment mean, so
     * amounts taken by different devices stay in separate rows.
     */
    private void insertCashCountByPaymentMean(Connection db, CashCountByPaymentMean payment) throws ConnectionException
    {
        String sql =
                "INSERT INTO CashCountByPaymentMean \n" +
                "( CashCountId, LineNumber, LineType, CurrencyId, PaymentMeanId, CashdroId, Amount )\n" +
                "  VALUES (?,?,?,?,?,?,?)";

        db.execute(sql)
                .withParameters(payment.cashCountId, payment.lineNumber, payment.lineType, payment.currencyId, payment.paymentMeanId, payment.cashdroId, payment.getAmount())
                .go();
    }

    /**
     * Stores one reconciliation row per currency. The sales, tips, spare, cash-in and cash-out
     * amounts sit beside the total, declared total, mismatch, withdraw and old and new deposit,
     * all exactly as the caller computed them; nothing is derived here.
     */
    private void insertCashCountControl(Connection db, CashCountControl control) throws ConnectionException
    {
        String sql = "INSERT INTO CashCountControl ( CashCountId, CurrencyId, SalesAmount, TipsAmount, SpareAmount,\n" +
                "      CashInsAmount, CashOutsAmount, Total, TotalDeclared, Mismatch, Withdraw, \n" +
                "      OldDeposit, NewDeposit)\n" +
                "      VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";

        db.execute(sql)
                .withParameters(control.cashCountId, control.currencyId, control.getSalesAmount(), control.getTipsAmount(), control.getSpareAmount(),
                        control.getCashInsAmount(), control.getCashOutsAmount(), control.getTotal(), control.getTotalDeclared(), control.getMismatch(),
                        control.getWithdraw(), control.getOldDeposit(), control.getNewDeposit())
                .go();
    }

    /**
     * Returns without writing when a row with the same CashCountId and CashdroId exists. The first
     * control per device id within a count is therefore kept, and later ones, whether in the same
     * list or on a later save, are ignored. Unlike CashCountControl, this table stores
     * RoundingsAmount and has no TotalDeclared column.
     */
    private void insertCashCountCDro(Connection db, CashCountControl cashcdrocontrol) throws ConnectionException
    {
        // The second argument 0 is the fallback when no count comes back, so intValue always has a
        // number to work on.
        int countCashCountCDro = db.getNumber("SELECT COUNT(*) FROM CashCountCDro WHERE CashCountId = ? AND CashdroId = ?", 0).withParameters(cashcdrocontrol.cashCountId,cashcdrocontrol.cashdroId).go().intValue();

        if (countCashCountCDro>0)
            return;

        String sql = "INSERT INTO CashCountCDro ( CashCountId, CashdroId, CurrencyId, SalesAmount, TipsAmount, SpareAmount,\n" +
                "      CashInsAmount, CashOutsAmount, RoundingsAmount, Total, Mismatch, Withdraw, OldDeposit, NewDeposit)\n" +
                "      VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        db.execute(sql)
                .withParameters( cashcdrocontrol.cashCountId, cashcdrocontrol.cashdroId, cashcdrocontrol.currencyId, cashcdrocontrol.getSalesAmount(), cashcdrocontrol.getTipsAmount(),
                        cashcdrocontrol.getSpareAmount(), cashcdrocontrol.getCashInsAmount(), cashcdrocontrol.getCashOutsAmount(), cashcdrocontrol.getRoundingsAmount(),
                        cashcdrocontrol.getTotal(), cashcdrocontrol.getMismatch(), cashcdrocontrol.getWithdraw(), cashcdrocontrol.getOldDeposit(), cashcdrocontrol.getNewDeposit())
                .go();
    }

    /**
     * BaseAmount comes from the item's amount getter and Quote from its quote getter. The taxName
     * filled by calculateAmountByTaxList is not stored.
     */
    private void insertCashCountByTax(Connection db, CashCountByTax tax) throws ConnectionException
    {
        String sql =
                "INSERT INTO CashCountByTax \n" +
                "( CashCountId, TaxId, BaseAmount, Quote )\n" +
                "  VALUES (?,?,?,?)";

        db.execute(sql)
                .withParameters(tax.cashCountId, tax.taxId, tax.getAmount(), tax.getQuote())
                .go();
    }

    /**
     * Only units and amount are stored per family id. The family name and the hierarchy fields set
     * by calculateAmountByFamilyList are not written.
     */
    private void insertCashCountByFamily(Connection db, CashCountByFamily family) throws ConnectionException
    {
        String sql =
                "INSERT INTO CashCountByFamily \n" +
                "( CashCountId, FamilyId, Units, Amount )\n" +
                "  VALUES (?,?,?,?)";

        db.execute(sql)
                .withParameters(family.cashCountId, family.familyId, family.getUnits(), family.getAmount())
                .go();
    }

    /**
     * Keyed by product size and product id; either may be -1 when
     * calculateAmountByProductDepositList found no value. productName is not stored.
     */
    private void insertCashCountByProductDeposit(Connection db, CashCountByProductDeposit productDeposit) throws ConnectionException
    {
        String sql =
                "INSERT INTO CashCountByProductDeposit \n" +
                "( CashCountId, ProductSizeId, ProductId, Units, Amount ) \n" +
                "  VALUES (?,?,?,?,?)";

        db.execute(sql)
                .withParameters(productDeposit.cashCountId, productDeposit.productSizeId, productDeposit.productId, productDeposit.getUnits(), productDeposit.getAmount())
                .go();
    }

    /**
     * The amount arrives positive, because calculateReturnsBySellerList negates its sum.
     * sellerName is not stored.
     */
    private void insertCashCountReturnsBySeller(Connection db, CashCountReturnsBySeller sellerReturn) throws ConnectionException
    {
        String sql =
                "INSERT INTO CashCountReturnsBySeller \n" +
                "( CashCountId, SellerId, Amount, TransactionCount )\n" +
                "  VALUES (?,?,?,?)";

        db.execute(sql)
                .withParameters(sellerReturn.cashCountId, sellerReturn.sellerId, sellerReturn.getAmount(), sellerReturn.transactionCount)
                .go();
    }

    /**
     * Same shape as the returns table. The fallback seller name built in
     * calculateSalesBySellerList stays in memory only.
     */
    private void insertCashCountSalesBySeller(Connection db, CashCountSalesBySeller sellerSale) throws ConnectionException
    {
        String sql =
                "INSERT INTO CashCountSalesBySeller \n" +
                "( CashCountId, SellerId, Amount, TransactionCount )\n" +
                "  VALUES (?,?,?,?)";

        db.execute(sql)
                .withParameters(sellerSale.cashCountId, sellerSale.sellerId, sellerSale.getAmount(), sellerSale.transactionCount)
                .go();
    }

    private void insertCashCountSalesBySerie(Connection db, CashCountSalesBySerie saleBySerie) throws ConnectionException
    {
        // The row is keyed on CashCountId, Serie and DocTypeId. A later item with the same serie
        // and DocTypeId replaces an earlier one, and saving the same count again
        // does not duplicate rows here.
        String sql = "DELETE FROM CashCountSalesBySerie WHERE CashCountId=? AND Serie =? AND DocTypeId=? \n";

        db.execute(sql).withParameters(saleBySerie.cashCountId, saleBySerie.serie, saleBySerie.documentTypeId).go();

        sql =
                "INSERT INTO CashCountSalesBySerie \n" +
                "( CashCountId, Serie, DocTypeId, Amount, TransactionCount, MinNumber, MaxNumber )\n" +
                "  VALUES (?,?,?,?,?,?,?)";

        // MinNumber and MaxNumber record the lowest and highest document number seen for this
        // serie and document type.
        db.execute(sql)
                .withParameters(saleBySerie.cashCountId, saleBySerie.serie, saleBySerie.documentTypeId, saleBySerie.getAmount(), saleBySerie.transactionCount,saleBySerie.MinNumber, saleBySerie.MaxNumber)
                .go();
    }

    /**
     * Type is stored as calculateOverPayments read it; that query only returns types 2 and 3.
     */
    private void insertCashCountOverPayment(Connection db, CashCountOverPayment overPayment) throws ConnectionException
    {
        String sql =
                "INSERT INTO CashCountOverPayment \n" +
                "( CashCountId, CurrencyId, PaymentMeanId, Type, Amount )\n" +
                "  VALUES (?,?,?,?,?)";

        db.execute(sql)
                .withParameters(overPayment.cashCountId, overPayment.currencyId, overPayment.paymentMeanId, overPayment.type, overPayment.getAmount())
                .go();
    }

    /**
     * Takes the header id as an argument, so the item needs no cashCountId of its own. The number
     * of sales and the net amount are written as given.
     */
    private void insertCashCountSalesOnHold(Connection db, UUID cashCountId, CashCountSalesOnHold salesOnHold) throws ConnectionException
    {
        String sql =
                "INSERT INTO CashCountSalesOnHold \n" +
                "( CashCountId, NumberOfSales, NetAmount)\n" +
                "  VALUES (?,?,?)";

        db.execute(sql)
                .withParameters(cashCountId, salesOnHold.numberOfSales, salesOnHold.getNetAmount())
                .go();
    }

    /**
     * Stores the counts of copies and originals and the net amount of the copies, as
     * calculateCashCountPrintCopy builds them.
     */
    private void insertCashCountPrintCopy(Connection db, CashCountPrintCopy printCopy) throws ConnectionException
    {
        String sql =
                "INSERT INTO CashCountPrintCopy \n" +
                "( CashCountId, NumberOfCopies, NumberOfOriginals, NetAmount )\n" +
                "  VALUES (?,?,?,?)";

        db.execute(sql)
                .withParameters(printCopy.cashCountId, printCopy.numberOfCopies, printCopy.numberOfOriginals, printCopy.getNetAmount())
                .go();
    }

    /**
     * Only the sales and returns amounts are stored. The total set by
     * calculateCashCountSalesHistory has no column here.
     */
    private void insertCashCountSalesHistory(Connection db, CashCountSalesHistory salesHistory) throws ConnectionException
    {
        String sql =
                "INSERT INTO CashCountSalesHistory \n" +
                "( CashCountId, SalesAmount, ReturnsAmount)\n" +
                "  VALUES (?,?,?)";

        db.execute(sql)
                .withParameters(salesHistory.cashCountId, salesHistory.getSalesAmount(), salesHistory.getReturnsAmount())
                .go();
    }

    /**
     * Stores the two opening counts that calculateCashCountCashdrawer reads from
     * CashdrawerControl, split by OpenedManually.
     */
    private void insertCashCountCashdrawer(Connection db, CashCountCashdrawer cashdrawer) throws ConnectionException
    {
        String sql =
                "INSERT INTO CashCountCashdrawer \n" +
                "( CashCountId, OpenByTransaction, OpenManually)\n" +
                "  VALUES (?,?,?)";

        db.execute(sql)
                .withParameters(cashdrawer.cashCountId, cashdrawer.openByTransactionCount, cashdrawer.openManuallyCount)
                .go();
    }

    /**
     * Removes the detail rows of every table that saveCashCount writes, one table at a time, and
     * the header last. The id is bound as its string form here, while the inserts bind the UUID
     * itself. The counters updated through DaoCashType are not touched.
     */
    public void deleteCashCount(UUID cashCountId) throws ConnectionException
    {
        Connection db = getConnection();

        db.execute("DELETE FROM CashCountByPaymentMean WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountByTax WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountByFamily WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountByProductDeposit WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountSalesBySeller WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountReturnsBySeller WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountSalesBySerie WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountGateway WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountControl WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountCDro WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountOverPayment WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountSalesOnHold WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountPrintCopy WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountCashdrawer WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        db.execute("DELETE FROM CashCountSalesHistory WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        // The header goes last, after every detail table keyed on it has been cleared.
        db.execute("DELETE FROM CashCount WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();
    }

    // Z CONTROL

    public List<ZCashControl> getZeroAmountForAllCurrencies() throws ConnectionException
    {
        // Builds one ZCashControl per Currency row with sales, tips and spares set to zero. This
        // gives a baseline entry for each currency; no other amount is set here.
        String sql =
                "SELECT C.CurrencyId FROM Currency C ";

        return getConnection().query(sql, (ResultSet db) -> {

            ZCashControl cashControl = new ZCashControl();

            cashControl.currencyId = db.getInt("CurrencyId");
            cashControl.setSales(BigDecimal.ZERO);
            cashControl.setTips(BigDecimal.ZERO);
            cashControl.setSpares(BigDecimal.ZERO);

            return cashControl;
        }).go();
    }

    public List<ZCashControl> getSalesByCurrency(int zNumber, int paymentMeanId) throws ConnectionException
    {
        // Four branches, one per payment line Type 0 to 3, each summing one payment mean's
        // payments on closed sales of the Z per currency. Types 0 and 1 sum Amount, while types 2
        // and 3 sum NetAmount. UNION without ALL still keeps every row, because each branch
        // carries a different Type value.
        String sql = "SELECT A.* FROM ( \n" +
                        "\tSELECT P.CurrencyId, P.Type, SUM(P.Amount) AS NetAmount \n" +
                        "   FROM Sale S \n" +
                        "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                        " WHERE (P.PaymentMeanId =?) AND P.Type=0 AND (S.Z= ?) AND (S.IsClosed=true) \n" +
                        " GROUP BY P.CurrencyId \n" +
                        " UNION \n" +
                        " SELECT P.CurrencyId, P.Type, SUM(P.Amount) AS NetAmount \n" +
                        "   FROM Sale S \n" +
                        "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                        " WHERE (P.PaymentMeanId =?) AND P.Type=1 AND (S.Z= ?) AND (S.IsClosed=true) \n" +
                        " GROUP BY P.CurrencyId  \n" +
                        " UNION \n" +
                        " SELECT P.CurrencyId, P.Type, SUM(P.NetAmount) AS NetAmount \n" +
                        "   FROM Sale S \n" +
                        "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                        " WHERE (P.PaymentMeanId =?) AND P.Type=2 AND (S.Z= ?) AND (S.IsClosed=true) \n" + // Tips
                        " GROUP BY P.CurrencyId  \n" +
                        " UNION \n" +
                        " SELECT P.CurrencyId, P.Type, SUM(P.NetAmount) AS NetAmount \n" +
                        "   FROM Sale S \n" +
                        "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                        " WHERE (P.PaymentMeanId =?) AND P.Type=3 AND (S.Z= ?) AND (S.IsClosed=true) \n" + // Spare
                        " GROUP BY P.CurrencyId \n" +

                        ") A ORDER BY A.CurrencyId ";

        // Each row becomes its own ZCashControl with only the field for its Type set, so a
        // currency with sales and tips yields two objects, ordered by currency. The pair
        // paymentMeanId, zNumber is repeated four times, once per branch, in the order the
        // placeholders appear.
        return getConnection().query(sql, (ResultSet db) -> {

                                  ZCashControl cashControl = new ZCashControl();

                                  cashControl.currencyId = db.getInt("CurrencyId");
                                  cashControl.cashdroId = 0; //undeclared, dummy value

                                  int type = db.getInt("Type");
                                  // Every branch of the query filters to a Type from 0 to 3, so
                                  // each row matches exactly one case.
                                  switch (type) {
                                      case 0: //amount
                                          cashControl.setSales(db.getBigDecimal("NetAmount"));
                                          break;
                                      case 1: //change
                                          cashControl.setChanges(db.getBigDecimal("NetAmount"));
                                          break;
                                      case 2:
                                          cashControl.setTips(db.getBigDecimal("NetAmount"));
                                          break;
                                      case 3:
                                          cashControl.setSpares(db.getBigDecimal("NetAmount"));
                                          break;
                                  }

                                  return cashControl;
                              })
                              .withParameters(paymentMeanId, zNumber,
                                              paymentMeanId, zNumber,
                                              paymentMeanId, zNumber,
                                              paymentMeanId, zNumber)
                              .go();
    }

    /**
     * Same four branches as getSalesByCurrency, but grouped and ordered by CashdroId as well.
     * Example: cash sales in currency 1 taken by devices 3 and 4 give two separate type 0 objects,
     * one with cashdroId 3 and one with cashdroId 4.
     */
    public List<ZCashControl> getSalesByCurrencyAndCashdro(int zNumber, int paymentMeanId) throws ConnectionException
    {
        String sql = "SELECT A.* FROM ( \n" +
                        "\tSELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.Amount) AS NetAmount \n" +
                        "   FROM Sale S \n" +
                        "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                        " WHERE (P.PaymentMeanId =?) AND P.Type=0 AND (S.Z= ?) AND (S.IsClosed=true) \n" +
                        " GROUP BY P.CurrencyId, P.CashdroId  \n" +
                        " UNION \n" +
                        " SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.Amount) AS NetAmount \n" +
                        "   FROM Sale S \n" +
                        "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                        " WHERE (P.PaymentMeanId =?) AND P.Type=1 AND (S.Z= ?) AND (S.IsClosed=true) \n" +
                        " GROUP BY P.CurrencyId, P.CashdroId  \n" +
                        " UNION \n" +
                        " SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.NetAmount) AS NetAmount \n" +
                        "   FROM Sale S \n" +
                        "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                        " WHERE (P.PaymentMeanId =?) AND P.Type=2 AND (S.Z= ?) AND (S.IsClosed=true) \n" + // Tips
                        " GROUP BY P.CurrencyId, P.CashdroId  \n" +
                        " UNION \n" +
                        " SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.NetAmount) AS NetAmount \n" +
                        "   FROM Sale S \n" +
                        "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                        " WHERE (P.PaymentMeanId =?) AND P.Type=3 AND (S.Z= ?) AND (S.IsClosed=true) \n" + // Spare
                        " GROUP BY P.CurrencyId, P.CashdroId \n" +
                        ") A ORDER BY A.CurrencyId, A.CashdroId ";


        return getConnection().query(sql, (ResultSet db) -> {

                                  ZCashControl cashControl = new ZCashControl();

                                  cashControl.currencyId = db.getInt("CurrencyId");
                                  cashControl.cashdroId = db.getInt("CashdroId");

                                  int type = db.getInt("Type");
                                  switch (type) {
                                      case 0: //amount
                                          cashControl.setSales(db.getBigDecimal("NetAmount"));
                                          break;
                                      case 1: //change
                                          cashControl.setChanges(db.getBigDecimal("NetAmount"));
                                          break;
                                      case 2:
                                          cashControl.setTips(db.getBigDecimal("NetAmount"));
                                          break;
                                      case 3:
                                          cashControl.setSpares(db.getBigDecimal("NetAmount"));
                                          break;
                                  }

                                  return cashControl;
                              })
                              .withParameters(paymentMeanId, zNumber,
                                              paymentMeanId, zNumber,
                                              paymentMeanId, zNumber,
                                              paymentMeanId, zNumber)
                              .go();
    }

    /**
     * Sums cash-ins of types 1, 2 and 9 that land in cashBoxId and cash-outs of types 3, 10 and 12
     * that leave it, for one payment mean and Z, per type, currency and device. Cash-ins sum
     * NetAmount and cash-outs sum Amount. Each row becomes a ZCashControl with one field set.
     */
    public List<ZCashControl> getCashTransactionsByCurrency(int zNumber, int paymentMeanId, int cashBoxId) throws ConnectionException
    {
        String sql = "SELECT A.* FROM ( \n" +
                        " SELECT CashType, CurrencyId, CashdroId, SUM(NetAmount) AS NetAmount\n" +
                        "    FROM CashIn WHERE CashType IN (1,2,9) AND Z=? AND PaymentMeanId=? AND TargetCashBoxId=? \n" +
                        "    GROUP BY CashType, CurrencyId, CashdroId\n" +
                        " UNION\n" +
                        " SELECT CashType, CurrencyId, CashdroId, SUM(Amount) AS NetAmount\n" +
                        "    FROM CashOut WHERE CashType IN (3,10,12) AND Z=? AND PaymentMeanId=? AND SourceCashBoxId=? \n" +
                        "    GROUP BY CashType, CurrencyId, CashdroId\n" +
                        ") A ORDER BY A.CurrencyId, A.CashdroId ";


        // Parameters follow each WHERE clause in order: Z, payment mean, then the target box for
        // cash-ins and the source box for cash-outs.
        return getConnection().query(sql, (ResultSet db) -> {

                                  ZCashControl cashControl = new ZCashControl();

                                  cashControl.currencyId = db.getInt("CurrencyId");
                                  cashControl.cashdroId = db.getInt("CashdroId");

                                  switch (db.getInt("CashType")) {
                                      case 1: //deposit
                                          cashControl.setDeposit(db.getBigDecimal("NetAmount"));
                                          break;
                                      case 2: //cash in
                                          cashControl.setCashIn(db.getBigDecimal("NetAmount"));
                                          break;
                                      // Types 3 and 12 both set cashOut. They come back as
                                      // separate rows because the query groups by CashType, so a
                                      // currency with both yields two cash-out objects.
                                      case 3: //cash out
                                          cashControl.setCashOut(db.getBigDecimal("NetAmount"));
                                          break;
                                      // Rounding rows add to the rounding the new object reports.
                                      // Type 10 adds the negated amount, so a cash-out rounding of
                                      // 0.03 contributes -0.03 and a cash-in rounding of 0.02
                                      // contributes 0.02.
                                      case 9:
                                          cashControl.setRounding(cashControl.getRounding().add(db.getBigDecimal("NetAmount")));
                                          break;
                                      case 10:
                                          cashControl.setRounding(cashControl.getRounding().add(db.getBigDecimal("NetAmount").negate()));
                                          break;
                                      case 12: //payment
                                          cashControl.setCashOut(db.getBigDecimal("NetAmount"));
                                          break;
                                  }

                                  return cashControl;
                              })
                              .withParameters(zNumber, paymentMeanId, cashBoxId, zNumber, paymentMeanId, cashBoxId)
                              .go();
    }

    /**
     * Computes the expected amount per currency, payment mean and device for one Z. It takes Type
     * 0 payments on closed sales, subtracts Type 1 payments, adds the net amount of closed
     * document type 10 sales under the pseudo payment mean 2000000, adds cash-ins into cashBoxId
     * and subtracts cash-outs from it. Only the cash-in and cash-out branches filter by cash box.
     * UNION ALL keeps equal rows from different branches, and the outer GROUP BY adds them.
     * Example: cash sales 200, Type 1 payments 20, cash-in 50 and cash-out 30 give 200 - 20 + 50 -
     * 30 = 200.
     */
    public List<CashCountByPaymentMean> getCalculatedCashCountsByPaymentMean(int zNumber, int cashBoxId) throws ConnectionException
    {
        // When the row's payment mean equals the first parameter, 2000000, the name is the
        // localized delivery-note message. Otherwise a Device name found for the CashdroId wins
        // over the payment mean name.
        String sql = "SELECT A.CurrencyId, A.PaymentMeanId, A.CashdroId, \n" +
                     " CASE WHEN A.PaymentMeanId=? THEN ? ELSE COALESCE(DE.Name,P.Name) END AS PaymentMeanName, \n" +
                     " P.IsCash, P.IsCredit, P.ZDeclarationType, \n" +
                     " COALESCE(C.DecimalCount,0) AS DecimalCount, SUM(A.NetAmount) AS NetAmount FROM\n" +
                "\t\t(\n" +
                "\t\tSELECT P.CurrencyId, P.PaymentMeanId, P.CashdroId, SUM(P.Amount) AS NetAmount\n" +
                "\t\t\tFROM Sale S \n" +
                "\t\t\tINNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId)\n" +
                "\t\t\tWHERE (S.Z= ?) AND (S.IsClosed=true) AND (P.Type=0) \n" +
                "\t\t\tGROUP BY P.CurrencyId, P.PaymentMeanId, P.CashdroId\n" +
                "\t\tUNION ALL\n" +
                "\t\tSELECT P.CurrencyId, P.PaymentMeanId, P.CashdroId, -SUM(P.Amount) AS NetAmount\n" +
                "\t\t\tFROM Sale S \n" +
                "\t\t\tINNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId)\n" +
                "\t\t\tWHERE (S.Z= ?) AND (S.IsClosed=true) AND (P.Type=1) \n" +
                "\t\t\tGROUP BY P.CurrencyId, P.PaymentMeanId, P.CashdroId\n" +
                "\t\tUNION ALL\n" +
                "\t\tSELECT CurrencyId, ? AS PaymentMeanId, 0 AS CashdroId, SUM(NetAmount) AS NetAmount\n" +
                "\t\t\tFROM Sale\n" +
                "\t\t\tWHERE Z=? AND IsClosed=true AND DocumentTypeId=?\n" +
                "\t\t\tGROUP BY CurrencyId\n" +
                "\t\tUNION ALL\n" +
                "\t\tSELECT CurrencyId, PaymentMeanId, CashdroId, SUM(NetAmount) AS NetAmount\n" +
                "\t\t\tFROM CashIn WHERE CashType IN (1,2,9) AND Z=? AND TargetCashBoxId=?\n" + // 1 DEPOSIT, 2 CASHIN, 9 ROUNDING
                "\t        GROUP BY CurrencyId, PaymentMeanId, CashdroId \n" +
                "\t\tUNION ALL\n" +
                "\t\tSELECT CurrencyId, PaymentMeanId, CashdroId, SUM(-Amount) AS NetAmount\n" +
                "\t\t\tFROM CashOut WHERE CashType IN (3,10,12) AND Z=? AND SourceCashBoxId=?\n" + // 3 CASHOUT, 10 cash out rounding, 12 PAYMENT
                "\t\t\tGROUP BY CurrencyId, PaymentMeanId, CashdroId \n" +
                "\t\t) A\n" +
                "LEFT JOIN PaymentMean P ON (P.PaymentMeanId = A.PaymentMeanId)\n" +
                "LEFT JOIN Device DE ON (DE.DeviceId = A.CashdroId)\n" +
                "LEFT JOIN Currency C ON (C.CurrencyId = A.CurrencyId)\n" +
                "GROUP BY A.CurrencyId, A.PaymentMeanId, A.CashdroId, P.Name, P.IsCash, P.IsCredit, C.DecimalCount\n";

        // The eleven parameters follow the placeholders top to bottom: the pseudo payment mean and
        // its name for the CASE, Z for the sales and Type 1 branches, then the pseudo payment
        // mean, Z and document type 10 for the delivery branch, then Z and cash box for the
        // cash-in branch and again for the cash-out branch.
        return getConnection().query(sql, (ResultSet db) -> {
                                  CashCountByPaymentMean calculatedItem = new CashCountByPaymentMean();

                                  calculatedItem.setAmount(db.getBigDecimal("NetAmount"));
                                  calculatedItem.isCash = db.getBoolean("IsCash");
                                  calculatedItem.isCredit = db.getBoolean("IsCredit");
                                  // COALESCE in the query makes DecimalCount 0 for a currency that
                                  // has no Currency row.
                                  calculatedItem.currencyDecimalCount = db.getInt("DecimalCount");
                                  calculatedItem.currencyId = db.getInt("CurrencyId");
                                  calculatedItem.paymentMeanId = db.getInt("PaymentMeanId");
                                  calculatedItem.cashdroId = db.getInt("CashdroId");
                                  calculatedItem.paymentMeanName = db.getString("PaymentMeanName");
                                  calculatedItem.zDeclarationType = db.getInt("ZDeclarationType");

                                  return calculatedItem;

                              })
                              .withParameters(2000000, MsgCloud.getMessage("SaleDeliveryNote"), // delivery note payment mean and its name
                                              zNumber, // SALES OF THIS Z
                                              zNumber, // CHANGES OF THIS Z
                                              2000000, // PAYMENT MEAN
                                              zNumber, 10, // DELIVERY NOTES OF THIS Z
                                              zNumber, cashBoxId, // CASH IN
                                              zNumber, cashBoxId) // CASH OUT
                              .go();
    }


    /**
     * Sums the NetAmount of the documents attached to every cash-in of the Z, across all cash
     * types and boxes. SUM over no rows gives null, which becomes zero. The value passes through
     * double and BigDecimal.valueOf, so a sum of 12.50 comes back as 12.5.
     */
    public BigDecimal getAmountPayedFromPending(int zNumber) throws ConnectionException {
        String sql = "SELECT SUM(CD.NetAmount) FROM CashIn C \n" +
                "INNER JOIN CashInDocument CD ON (C.CashInId = CD.CashInID) \n" +
                "WHERE C.Z=? \n";

        Number number = getConnection().getNumber(sql).withParameters(zNumber).go();
        if (number != null)
            return BigDecimal.valueOf(number.doubleValue());
        return BigDecimal.ZERO;
    }

    /**
     * Fills the header totals of cashCount for zNumber from closed sales. Each figure is split
     * between sales with a non-negative net amount and sales with a negative one. Line type 1
     * feeds the discount amount, type 3 the payment-mean discount and charge amounts (split again
     * by each line's own sign), type 0 the line discount and type 2 the charge amount. Every query
     * returns one aggregate row; its mapper turns a null SUM into zero, and the isEmpty checks
     * give zero when no row comes back.
     */
    public void calculateCashCountAmounts(CashCount cashCount, int zNumber) throws ConnectionException
    {
        //discounts
        List<BigDecimal> list;
        BigDecimal positiveDiscountAmount;
        BigDecimal negativeDiscountTotal;
        BigDecimal positiveLineDiscount;
        BigDecimal negativeLineDiscount;

        BigDecimal positiveChargeTotal;
        BigDecimal negativeChargeAmount;
        BigDecimal positivePaymentMeanCharge;
        BigDecimal negativePaymentMeanCharge;

        BigDecimal returnAmount;
        BigDecimal grossAmount;

        String sql = "SELECT SUM(SL.NetAmount) AS NetAmount " +
                " FROM SaleLine SL " +
                " INNER JOIN Sale S ON (S.SaleId = SL.SaleId) " +
                " WHERE S.NetAmount>=0 AND SL.LineType = ? AND S.IsClosed=true AND S.Z=?";

        // Discount sums are negated, so type 1 lines totalling -8 become a positive discount of 8.
        list = getConnection().query(sql, (ResultSet db) -> {
                                     //sub aggregate of line
                                     BigDecimal value;

                                     value = db.getBigDecimal("NetAmount");
                                     if (value == null)
                                         value = BigDecimal.ZERO;
                                     else
                                         value = value.negate();

                                     return value;
                                 })
                                 .withParameters(1, zNumber)
                                 .go();

        if (list.isEmpty())
            positiveDiscountAmount = BigDecimal.ZERO;
        else
            positiveDiscountAmount = list.get(0);

        // Type 3 lines with a negative net amount inside non-negative sales count as payment-mean
        // discount. Their positive counterparts are read as payment-mean charge further down.
        sql = "SELECT SUM(SL.NetAmount) AS NetAmount " +
            " FROM SaleLine SL " +
            " INNER JOIN Sale S ON (S.SaleId = SL.SaleId) " +
            " WHERE S.NetAmount>=0 AND SL.NetAmount < 0 AND SL.LineType = ? AND S.IsClosed=true AND S.Z=?";

        list = getConnection().query(sql, (ResultSet db) -> {
                                  BigDecimal value;

                                  value = db.getBigDecimal("NetAmount");
                                  if (value == null)
                                      value = BigDecimal.ZERO;
                                  else
                                      value = value.negate();

                                  return value;
                              })
                              .withParameters(3, zNumber)
                              .go();

        if (list.isEmpty())
            positiveLineDiscount = BigDecimal.ZERO;
        else
            positiveLineDiscount = list.get(0);


        // The same type 1 sum as above, but over sales with a negative total. This value also
        // adjusts returnAmount later.
        sql = "SELECT SUM(SL.NetAmount) AS NetAmount " +
                " FROM SaleLine SL " +
                " INNER JOIN Sale S ON (S.SaleId = SL.SaleId) " +
                " WHERE S.NetAmount<0 AND SL.LineType = ? AND S.IsClosed=true AND S.Z=?";

        list = getConnection().query(sql, (ResultSet db) -> {
                                  BigDecimal value;

                                  value = db.getBigDecimal("NetAmount");
                                  if (value == null)
                                      value = BigDecimal.ZERO;
                                  else
                                      value = value.negate();

                                  return value;
                              })
                              .withParameters(1, zNumber)
                              .go();

        if (list.isEmpty())
            negativeDiscountTotal = BigDecimal.ZERO;
        else
            negativeDiscountTotal = list.get(0);


        // In negative sales, the payment-mean discount side is the type 3 lines with a positive
        // net amount, mirroring the sign test used for non-negative sales.
        sql = "SELECT SUM(SL.NetAmount) AS NetAmount " +
                " FROM SaleLine SL " +
                " INNER JOIN Sale S ON (S.SaleId = SL.SaleId) " +
                " WHERE S.NetAmount<0 AND ( SL.NetAmount > 0 AND SL.LineType = ?) AND S.IsClosed=true AND S.Z=?";

        list = getConnection().query(sql, (ResultSet db) -> {
                                  BigDecimal value;

                                  value = db.getBigDecimal("NetAmount");
                                  if (value == null)
                                      value = BigDecimal.ZERO;
                                  else
                                      value = value.negate();

                                  return value;
                              })
                              .withParameters(3, zNumber)
                              .go();

        if (list.isEmpty())
            negativeLineDiscount = BigDecimal.ZERO;
        else
            negativeLineDiscount = list.get(0);

        // Example: type 3 lines of -2 in non-negative sales and +1 in negative sales, once each
        // sum is negated, give 2 + (-1) = 1.
        cashCount.setPaymentMeanDiscountAmount(positiveLineDiscount.add(negativeLineDiscount));

        // Example: type 1 lines of -10 in sales and +3 in returns give 10 + (-3) = 7.
        cashCount.setDiscountAmount(positiveDiscountAmount.add(negativeDiscountTotal));

        // line discounts: discount with taxes of the article lines
        sql = "SELECT -SUM(SL.DiscountAmountWithTaxes) AS DiscountAmountWithTaxes " +
                           " FROM SaleLine SL " +
                           " INNER JOIN Sale S ON (S.SaleId = SL.SaleId) " +
                           " WHERE S.NetAmount>=0 AND SL.LineType=? AND S.IsClosed=true AND S.Z=?";

        // From here, positiveLineDiscount and negativeLineDiscount are reused for the type 0
        // totals. The type 3 values were already used by setPaymentMeanDiscountAmount; the gross
        // and return sums below use these new values. The query negates the SUM and the mapper
        // negates it again, so the value equals the plain SUM of DiscountAmountWithTaxes.
        list = getConnection().query(sql, (ResultSet db) -> {
                                  //sub aggregate of line
                                  BigDecimal value;

                                  value = db.getBigDecimal("DiscountAmountWithTaxes");
                                  if (value == null)
                                      value = BigDecimal.ZERO;
                                  else
                                      value = value.negate();

                                  return value;
                              })
                              .withParameters(0, zNumber)
                              .go();

        if (list.isEmpty())
            positiveLineDiscount = BigDecimal.ZERO;
        else
            positiveLineDiscount = list.get(0);

        sql = "SELECT -SUM(SL.DiscountAmountWithTaxes) AS DiscountAmountWithTaxes " +
                " FROM SaleLine SL " +
                " INNER JOIN Sale S ON (S.SaleId = SL.SaleId) " +
                " WHERE S.NetAmount<0 AND SL.LineType=? AND S.IsClosed=true AND S.Z=?";
        list = getConnection().query(sql, (ResultSet db) -> {
                                  BigDecimal value;

                                  value = db.getBigDecimal("DiscountAmountWithTaxes");
                                  if (value == null)
                                      value = BigDecimal.ZERO;
                                  else
                                      value = value.negate();

                                  return value;
                              })
                              .withParameters(0, zNumber)
                              .go();

        if (list.isEmpty())
            negativeLineDiscount = BigDecimal.ZERO;
        else
            negativeLineDiscount = list.get(0);

        // Example: discounts with taxes of 4 and 1 in non-negative sales and 2 in negative sales
        // give 5 + 2 = 7.
        cashCount.setLineDiscountAmount(positiveLineDiscount.add(negativeLineDiscount));

        //charges
        sql = "SELECT SUM(SL.NetAmount) AS NetAmount " +
            " FROM SaleLine SL " +
            " INNER JOIN Sale S ON (S.SaleId = SL.SaleId) " +
            " WHERE S.NetAmount>=0 AND SL.LineType=? AND S.IsClosed=true AND S.Z=?";

        // Charge sums keep their sign, with no negation. Here type 2 is summed over all lines of
        // non-negative sales, and type 3 below only over lines with a positive net amount.
        list = getConnection().query(sql, (ResultSet db) -> {
                    //sub aggregate of line
                    BigDecimal value;

                    value = db.getBigDecimal("NetAmount");
                    if (value == null)
                        value = BigDecimal.ZERO;

                    return value;
                })
                .withParameters(2, zNumber)
                .go();

        if (list.isEmpty())
            positiveChargeTotal = BigDecimal.ZERO;
        else
            positiveChargeTotal = list.get(0);

        sql = "SELECT SUM(SL.NetAmount) AS NetAmount " +
                " FROM SaleLine SL " +
                " INNER JOIN Sale S ON (S.SaleId = SL.SaleId) " +
                " WHERE S.NetAmount>=0 AND SL.NetAmount > 0 AND SL.LineType = ? AND S.IsClosed=true AND S.Z=?";

        list = getConnection().query(sql, (ResultSet db) -> {
                    BigDecimal value;

                    value = db.getBigDecimal("NetAmount");
                    if (value == null)
                        value = BigDecimal.ZERO;

                    return value;
                })
                .withParameters(3, zNumber)
                .go();

        if (list.isEmpty())
            positivePaymentMeanCharge = BigDecimal.ZERO;
        else
            positivePaymentMeanCharge = list.get(0);


        sql = "SELECT SUM(SL.NetAmount) AS NetAmount " +
                " FROM SaleLine SL " +
                " INNER JOIN Sale S ON (S.SaleId = SL.SaleId) " +
                " WHERE S.NetAmount<0 AND SL.LineType=? AND S.IsClosed=true AND S.Z=?";

        list = getConnection().query(sql, (ResultSet db) -> {
                    BigDecimal value;

                    value = db.getBigDecimal("NetAmount");
                    if (value == null)
                        value = BigDecimal.ZERO;

                    return value;
                })
                .withParameters(2, zNumber)
                .go();

        if (list.isEmpty())
            negativeChargeAmount = BigDecimal.ZERO;
        else
            negativeChargeAmount = list.get(0);

        // For negative sales, the payment-mean charge side is the type 3 lines with a negative net
        // amount.
        sql = "SELECT SUM(SL.NetAmount) AS NetAmount " +
                " FROM SaleLine SL " +
                " INNER JOIN Sale S ON (S.SaleId = SL.SaleId) " +
                " WHERE S.NetAmount<0 AND SL.NetAmount < 0 AND SL.LineType =? AND S.IsClosed=true AND S.Z=?";

        list = getConnection().query(sql, (ResultSet db) -> {
                    BigDecimal value;

                    value = db.getBigDecimal("NetAmount");
                    if (value == null)
                        value = BigDecimal.ZERO;

                    return value;
                })
                .withParameters(3, zNumber)
                .go();

        if (list.isEmpty())
            negativePaymentMeanCharge = BigDecimal.ZERO;
        else
            negativePaymentMeanCharge = list.get(0);

        // Example: type 2 sums of 6 in sales and -2 in returns give a charge amount of 4.
        cashCount.setChargeAmount(positiveChargeTotal.add(negativeChargeAmount));
        cashCount.setPaymentMeanChargeAmount(positivePaymentMeanCharge.add(negativePaymentMeanCharge));

        //return amount
        sql = "SELECT SUM(NetAmount) AS ReturnAmount " +
                " FROM Sale WHERE IsClosed=true AND Z=?" +
                " AND NetAmount<0";

        list = getConnection().query(sql, (ResultSet db) -> {
                                  BigDecimal value;

                                  value = db.getBigDecimal("ReturnAmount");
                                  if (value == null)
                                      value = BigDecimal.ZERO;

                                  return value;
                              })
                              .withParameters(zNumber)
                              .go();

        // Example: returns totalling -50 with negativeDiscountTotal 2, negativeLineDiscount 1 and
        // negativeChargeAmount 3 give -50 + 2 + 1 - 3 = -50, stored below as 50.
        if (list.isEmpty())
            returnAmount = BigDecimal.ZERO;
        else
            returnAmount = list.get(0);

        //return amount has negative header discounts, header charges, line discounts and line charges
        returnAmount = returnAmount.add(negativeDiscountTotal).add(negativeLineDiscount).subtract(negativeChargeAmount);

        // in cash count returns are saved as positive amounts
        cashCount.setReturnAmount(returnAmount.negate());

        //gross amount
        sql = "SELECT SUM(NetAmount) AS NetAmount " +
                " FROM Sale WHERE IsClosed=true AND Z=?" +
                " AND NetAmount>=0";

        list = getConnection().query(sql, (ResultSet db) -> {
                                  BigDecimal value;

                                  value = db.getBigDecimal("NetAmount");
                                  if (value == null)
                                      value = BigDecimal.ZERO;

                                  return value;
                              })
                              .withParameters(zNumber)
                              .go();

        if (list.isEmpty())
            grossAmount = BigDecimal.ZERO;
        else
            grossAmount = list.get(0);

        // Gross adds back the type 1 discount and the type 0 line discount of non-negative sales
        // and removes their type 2 charges. Example: net sales 100, discount 10, line discount 5
        // and charges 3 give 100 + 10 + 5 - 3 = 112.
        grossAmount = grossAmount.add(positiveDiscountAmount);
        grossAmount = grossAmount.add(positiveLineDiscount);
        grossAmount = grossAmount.subtract(positiveChargeTotal);

        cashCount.setGrossAmount(grossAmount);

        sql = "SELECT COUNT(*) AS SaleCount " +
                " FROM Sale WHERE IsClosed=true AND Z=?"; // also returns with negative total

        // Counts every closed sale of the Z, returns and zero totals included. It can therefore
        // exceed the combined transaction counts of the seller lists, which also leave out sales
        // with a SourceSaleId.
        cashCount.documentCount = getConnection().getNumber(sql, 0)
                                      .withParameters(zNumber)
                                      .go()
                                      .intValue();

        sql = "SELECT SUM(CoverCount) FROM Sale WHERE IsClosed=true AND Z=?";
            
        // SUM over a Z with no closed sales is null, and the 0 fallback turns it into a cover
        // count of 0.
        cashCount.coverCount = getConnection().getNumber(sql, 0)
                                      .withParameters(zNumber)
                                      .go()
                                      .intValue();
        
        sql = "SELECT SUM(NetAmount) FROM Sale WHERE CoverCount>0 AND IsClosed=true AND Z=?";
            
        Number number = getConnection().getNumber(sql, 0)
                                      .withParameters(zNumber)
                                      .go();
        
        // Only sales with at least one cover count toward this amount. The sum goes through double
        // before BigDecimal.valueOf, so 45.50 is stored as 45.5.
        cashCount.setCoverAmount(BigDecimal.valueOf(number.doubleValue()));
    }

    /**
     * Groups the tax lines of closed sales in the Z by tax id. Sales of document type 10 are left
     * out; that is the value passed as the delivery-note type in
     * getCalculatedCashCountsByPaymentMean. A tax id with no Tax row gets an empty name. Each row
     * is stamped with cashCountId so saveCashCount can insert it unchanged.
     */
    public List<CashCountByTax> calculateAmountByTaxList(UUID cashCountId, int zNumber) throws ConnectionException
    {
        String sql = "SELECT ST.TaxId, SUM(ST.TaxBase) AS BaseAmount, SUM(ST.TaxAmount) AS Quote, COALESCE(T.Name,'') AS TaxName\n" +
                "FROM SaleTax ST \n" +
                "INNER JOIN Sale S ON (S.SaleId=ST.SaleId AND S.DocumentTypeId<>?) \n" +
                "LEFT JOIN Tax T ON (T.TaxId=ST.TaxId)\n" +
                "  WHERE S.Z=? AND S.IsClosed=true\n" +
                "  GROUP BY ST.TaxId, TaxName ";

        return getConnection().query(sql, (ResultSet db) -> {
                                  CashCountByTax cashCountTax = new CashCountByTax();

                                  cashCountTax.cashCountId = cashCountId;
                                  cashCountTax.taxId = db.getInt("TaxId");
                                  cashCountTax.taxName = db.getString("TaxName");
                                  cashCountTax.setAmount(db.getBigDecimal("BaseAmount"));
                                  cashCountTax.setQuote(db.getBigDecimal("Quote"));

                                  return cashCountTax;
                              })
                              .withParameters(10, zNumber)
                              .go();
    }

    /**
     * Counts and sums closed sales of the Z with a positive net amount and no SourceSaleId, per
     * cashier. A sale with a net amount of exactly zero appears neither here nor in
     * calculateReturnsBySellerList. A cashier with no Seller row gets an empty name from COALESCE,
     * which is replaced below.
     */
    public List<CashCountSalesBySeller> calculateSalesBySellerList(UUID cashCountId, int zNumber) throws ConnectionException
    {
        String sql = "SELECT S.CashierId, COALESCE(SE.Name,'') AS CashierName, COUNT(*) AS TransactionCount, SUM(S.NetAmount) AS NetAmount\n" +
                "FROM Sale S \n" +
                "LEFT JOIN Seller SE ON (SE.SellerId=S.CashierId)\n" +
                "  WHERE S.Z=? AND S.IsClosed=true AND S.NetAmount > 0 AND S.SourceSaleId IS NULL \n" +
                "  GROUP BY S.CashierId, CashierName ";

        return getConnection().query(sql, (ResultSet db) -> {
                                  CashCountSalesBySeller sale = new CashCountSalesBySeller();

                                  sale.cashCountId = cashCountId;
                                  sale.sellerId = db.getInt("CashierId");
                                  sale.sellerName = db.getString("CashierName");

                                  // Example: cashier 7 with no name becomes the localized Seller
                                  // message, two spaces, and 7.
                                  if (sale.sellerName == null || sale.sellerName.isEmpty())
                                      sale.sellerName = MsgCloud.getMessage("Seller") + "  " + sale.sellerId;

                                  sale.setAmount(db.getBigDecimal("NetAmount"));
                                  sale.transactionCount = db.getInt("TransactionCount");

                                  return sale;
                              })
                              .withParameters(zNumber)
                              .go();
    }

    /* returns closed in this Z, grouped by cashier */
    public List<CashCountReturnsBySeller> calculateReturnsBySellerList(UUID cashCountId, int zNumber) throws ConnectionException
    {
        // Negating the SUM makes the amount positive: returns of -10 and -5 by one cashier give
        // amount 15 and transaction count 2. No fallback name is built here, so an unknown cashier
        // keeps an empty name.
        String sql = "SELECT S.CashierId, COALESCE(SE.Name,'') AS CashierName, COUNT(*) AS TransactionCount, -SUM(S.NetAmount) AS NetAmount\n" +
                "FROM Sale S \n" +
                "LEFT JOIN Seller SE ON (SE.SellerId=S.CashierId)\n" +
                "  WHERE S.Z=? AND S.IsClosed=true AND S.NetAmount<0 AND S.SourceSaleId IS NULL \n" +
                "  GROUP BY S.CashierId, CashierName ";

        return getConnection().query(sql, (ResultSet db) -> {
                                  CashCountReturnsBySeller returnTx = new CashCountReturnsBySeller();

                                  returnTx.cashCountId = cashCountId;
                                  returnTx.sellerId = db.getInt("CashierId");
                                  returnTx.sellerName = db.getString("CashierName");
                                  returnTx.setAmount(db.getBigDecimal("NetAmount"));
                                  returnTx.transactionCount = db.getInt("TransactionCount");

                                  return returnTx;
                              })
                              .withParameters(zNumber)
                              .go();
    }

    public List<CashCountOverPayment> calculateOverPayments(UUID cashCountId, int zNumber) throws ConnectionException
    {
        // Sums payment lines of Types 2 and 3 on closed sales per currency, payment mean and type;
        // getSalesByCurrency marks these types as Tips and Spare. The cash count id is bound as
        // the first parameter and selected as a column, so it appears in every row handed to
        // CashCountOverPaymentMapper. The currency decimal count defaults to 2 here, whereas
        // getCalculatedCashCountsByPaymentMean defaults to 0.
        String sql = "SELECT ? AS CashCountId, P.CurrencyId, P.PaymentMeanId, P.Type, SUM(P.NetAmount) AS Amount, \n" +
                "     COALESCE(PM.Name,'') AS PaymentMeanName, COALESCE(C.DecimalCount, 2) AS CurrencyDecimalCount \n" +
                "  FROM Sale S \n" +
                "  INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                "  LEFT JOIN PaymentMean PM ON (P.PaymentMeanId = PM.PaymentMeanId) \n" +
                "  LEFT JOIN Currency C ON (P.CurrencyId = C.CurrencyId) \n" +
                "WHERE P.Type IN (2,3) AND (S.Z= ?) AND (S.IsClosed=true) \n" +
                "GROUP BY CashCountId, P.CurrencyId, P.PaymentMeanId, P.Type \n" +
                "ORDER BY P.CurrencyId, P.PaymentMeanId, P.Type ";

        return getConnection().query(sql, CashCountOverPaymentMapper.INSTANCE)
                              .withParameters(cashCountId, zNumber)
                              .go();
    }

    public List<CashCountSalesBySerie> calculateSalesBySerieList(UUID cashCountId, int zNumber) throws ConnectionException
    {

        // Rows are grouped by serie and document type, and all closed sales of the Z are included
        // whatever their sign. When one serie appears with two document types,
        // insertCashCountSalesBySerie keeps a row for each of them.
        String sql = "SELECT S.Serie, S.DocumentTypeId, COUNT(*) AS TransactionCount, SUM(S.NetAmount) AS NetAmount, Min(S.Number) AS MinNumber, Max(S.Number) AS MaxNumber \n" +
                        "FROM Sale S \n" +
                        "  WHERE S.Z=? AND S.IsClosed=true\n" +
                        "  GROUP BY S.Serie, S.DocumentTypeId";

        // Each row is stamped with cashCountId, and its serie and document type become the key
        // that insertCashCountSalesBySerie deletes and re-inserts on.
        return getConnection().query(sql, (ResultSet db) -> {
                                  CashCountSalesBySerie sale = new CashCountSalesBySerie();

                                  sale.cashCountId = cashCountId;
                                  sale.serie = db.getString("Serie");
                                  sale.documentTypeId = db.getInt("DocumentTypeId");
                                  sale.setAmount(db.getBigDecimal("NetAmount"));
                                  sale.transactionCount = db.getInt("TransactionCount");
                                  sale.MinNumber = db.getInt("MinNumber");
                                  sale.MaxNumber = db.getInt("MaxNumber");

                                  return sale;
                              })
                              .withParameters(zNumber)
                              .go();

    }

    /**
     * Sums units and amount with taxes per family, over top-level lines (ModifierLevel 0) of line
     * type 0 in closed sales of the Z. A product linked to several families is counted once, under
     * its lowest FamilyId through the MIN subquery. Products with no family are grouped under -1
     * with an empty name. Rows come ordered by family name.
     */
    public List<CashCountByFamily> calculateAmountByFamilyList(UUID cashCountId, int zNumber, boolean groupByFamilySchedule) throws ConnectionException
    {
        CashCountByFamilyList groupedList = new CashCountByFamilyList();

        //calculate totals by family (units and amount with taxes)
        String sql = "SELECT COALESCE(F.FamilyId,-1) AS FamilyId, COALESCE(F.Name,'') AS FamilyName, \n" +
                        "  F.FamilyLevel, F.ParentFamilyId, F2.Name AS ParentFamilyName, \n" +
                        "  SUM(SL.Units) AS Units, SUM(SL.AggregateAmountWithTaxes) AS Amount \n" +
                        "\t FROM SaleLine SL  \n" +
                        "\t INNER JOIN Sale S ON (S.SaleId=SL.SaleId) \n" +
                        "\t LEFT JOIN ( \n" +
                        "           SELECT MIN(FamilyId) AS FamilyId, ProductId \n" +
                        "               FROM FamilyProduct GROUP BY ProductId \n" +
                        "         ) FP ON (FP.ProductId= SL.ProductId) \n" +
                        "  LEFT JOIN Family F ON (F.FamilyId=FP.FamilyId) \n" +
                        "  LEFT JOIN Family F2 ON (F.ParentFamilyId = F2.FamilyId) \n" +
                        "\t WHERE SL.LineType=? AND S.Z=? AND S.IsClosed=true AND SL.ModifierLevel=0 \n" +
                        "\t GROUP BY FamilyId, FamilyName, F.FamilyLevel, F.ParentFamilyId  \n" +
                        "\t ORDER BY FamilyName ";


        groupedList.list = getConnection().query(sql, (ResultSet db) -> {
                                    CashCountByFamily family = new CashCountByFamily();

                                    family.cashCountId = cashCountId;
                                    family.familyId = db.getInt("FamilyId");
                                    family.familyName = db.getString("FamilyName");
                                    family.setAmount(db.getBigDecimal("Amount"));
                                    family.setUnits(db.getBigDecimal("Units"));
                                    family.familyLevel = db.getInt("FamilyLevel");
                                    // FamilyLevel and ParentFamilyId have no COALESCE, so for the
                                    // -1 group they are SQL NULL, and ResultSet.getInt returns 0
                                    // for them.
                                    family.parentFamilyId = db.getInt("ParentFamilyId");
                                    family.parentFamilyName = db.getString("ParentFamilyName");

                                    return family;
                                })
                                .withParameters(0, zNumber)
                                .go();

        // Only when groupByFamilySchedule is set is groupByFamilies called with the cash count id.
        // The method returns groupedList.list as read after that call.
        if (groupByFamilySchedule) {
            groupedList.groupByFamilies(cashCountId);
        }

        return groupedList.list;
    }

    /**
     * Same aggregation as the family list, but for line type 5, grouped by product size and
     * product. A null size, or a product with no Product row, gets -1 for that key. Rows are
     * ordered by product name.
     */
    public List<CashCountByProductDeposit> calculateAmountByProductDepositList(UUID cashCountId, int zNumber) throws ConnectionException
    {
        //calculate totals by product deposit (units and amount with taxes)
        String sql = "SELECT COALESCE(SL.ProductSizeId,-1) AS ProductSizeId, COALESCE(P.ProductId,-1) AS ProductId, COALESCE(P.Name,'') AS ProductName, \n" +
                        "  SUM(SL.Units) AS Units, SUM(SL.AggregateAmountWithTaxes) AS Amount \n" +
                        "\t FROM SaleLine SL \n" +
                        "\t INNER JOIN Sale S ON (S.SaleId=SL.SaleId) \n" +
                        "  LEFT JOIN Product P ON (P.ProductId=SL.ProductId) \n" +
                        "\t WHERE SL.LineType=? AND S.Z=? AND S.IsClosed=true AND SL.ModifierLevel=0 \n" +
                        "\t GROUP BY ProductSizeId, ProductId, ProductName \n" +
                        "\t ORDER BY ProductName ";


        return getConnection().query(sql, (ResultSet db) -> {
                                  CashCountByProductDeposit productDeposit = new CashCountByProductDeposit();

                                  productDeposit.cashCountId = cashCountId;
                                  productDeposit.productSizeId = db.getInt("ProductSizeId");
                                  productDeposit.productId = db.getInt("ProductId");
                                  productDeposit.productName = db.getString("ProductName");
                                  productDeposit.setAmount(db.getBigDecimal("Amount"));
                                  productDeposit.setUnits(db.getBigDecimal("Units"));

                                  return productDeposit;
                              })
                              .withParameters(5, zNumber)
                              .go();

    }

    /**
     * Uses the header id that saveCashCount passes in. gatewayTotal is read as a field, not
     * through a getter as the other amounts are.
     */
    private void insertCashCountGateway(Connection db, UUID cashCountId, CashCountGateway gateway) throws ConnectionException
    {
        String sql = "INSERT INTO CashCountGateway\n" +
                     " (CashCountId, TerminalId, GatewayNumber, GatewayTotal)\n" +
                     " VALUES (?, ?, ?, ?)";

        db.execute(sql)
                .withParameters(cashCountId, gateway.terminalId, gateway.gatewayNumber, gateway.gatewayTotal)
                .go();
    }

    /**
     * Groups sale taxes by tax id and percentage for one POS and Z, with filter.cashCountNumber
     * used as the Z. Unlike calculateAmountByTaxList, it has no IsClosed or document type
     * condition, and it returns several rows for one tax id if sales used different percentages.
     */
    public List<DailyCashCountTax> getCashCountTaxes(CashCountFilter filter) throws ConnectionException
    {
        String sql = "SELECT ST.TaxId, ST.Percentage,  SUM(ST.TaxBase) AS Base, SUM(ST.TaxAmount) AS Quote FROM SaleTax ST" +
                " INNER JOIN Sale S ON (ST.SaleId = S.SaleId)" +
                " WHERE S.PosId=? AND S.Z=?" +
                " GROUP BY ST.TaxId, ST.Percentage ";

        return getConnection().query(sql, (ResultSet db) -> {
                                  DailyCashCountTax tax = new DailyCashCountTax();

                                  tax.taxId = db.getInt("TaxId");
                                  tax.percentage = db.getDouble("Percentage");
                                  tax.baseAmount = db.getBigDecimal("Base");
                                  tax.quote = db.getBigDecimal("Quote");

                                  return tax;
                              })
                              .withParameters(filter.posId, filter.cashCountNumber)
                              .go();
    }

    /**
     * Sums the net amount of every sale of the POS and Z, closed or not. No rows gives null and so
     * zero.
     */
    public BigDecimal getTotalAmount(CashCountFilter filter) throws ConnectionException
    {
        String sql = "SELECT SUM(NetAmount) FROM Sale WHERE PosId = ? AND Z = ?";

        Number number = getConnection().getNumber(sql)
                                .withParameters(filter.posId, filter.cashCountNumber)
                                .go();
        if (number == null) {
            return BigDecimal.ZERO;
        }

        // The double is rounded half up to four decimals: 12.345678 becomes 12.3457 and 12.5
        // becomes 12.5000.
        return BigDecimal.valueOf(number.doubleValue()).setScale(4, RoundingMode.HALF_UP);
    }

    /**
     * Looks the signature up by cash count number alone, with no POS or shop condition. A missing
     * row or a null column yields an empty string.
     */
    public String getSignature(int cashCountNumber) throws ConnectionException
    {
        String sql = "SELECT Signature FROM CashCount WHERE Number= ? ";

        String signature = getConnection().getString(sql).withParameters(cashCountNumber).go();

        return signature==null? "" : signature;
    }

    /**
     * Per document type and serie, gives the lowest and highest document number the POS used in
     * the Z, ordered by type and then serie. Sales are not filtered on IsClosed.
     */
    private static final String DOCS_NUMBERS_QUERY =
            "SELECT s.DocumentTypeId, s.Serie, MIN(s.Number) as MinNumber, MAX(s.Number) as MaxNumber\n" +
            "FROM Sale s\n" +
            "WHERE s.PosId = ? AND s.Z = ?\n" +
            "GROUP BY s.DocumentTypeId, s.Serie ORDER BY s.DocumentTypeId, s.Serie ASC";

    public List<CashCountDocumentNumbers> getCashCountDocumentNumbers(int posId, int zNumber) throws ConnectionException
    {
        return getConnection().query(DOCS_NUMBERS_QUERY, CashCountDocumentNumbersMapper.INSTANCE)
                .withParameters(posId, zNumber)
                .go();
    }

    private static final String TICKET_ORDER_DOC_NUMBERS_QUERY =
            "SELECT  Serie, MIN(Number) as MinNumber, MAX(Number) as MaxNumber FROM OrderTicket WHERE PosId = ? AND Z = ? GROUP BY Serie ORDER BY Serie ASC ";

    /**
     * Every row gets document type 39, fixed in code; the serie and number range come from
     * OrderTicket for the POS and Z.
     */
    public List<CashCountDocumentNumbers> getCashCountOrderTicketNumbers(int posId, int zNumber) throws ConnectionException
    {

        return getConnection().query(TICKET_ORDER_DOC_NUMBERS_QUERY, (ResultSet db) -> {
                    CashCountDocumentNumbers orderTicketNumber = new CashCountDocumentNumbers();

                    orderTicketNumber.setDocTypeId(39);
                    orderTicketNumber.setSerie(db.getString("Serie"));
                    orderTicketNumber.setDocMinNumber(db.getInt("MinNumber"));
                    orderTicketNumber.setDocMaxNumber(db.getInt("MaxNumber"));

                    return orderTicketNumber;
                })
                .withParameters(posId, zNumber)
                .go();
    }

    /**
     * Returns the rows already stored for this cash count when there are any. Otherwise it counts
     * the CashdrawerControl entries of the POS and Z, split by OpenedManually, and returns a
     * one-element list built from those counts without storing it. Example: five openings with
     * OpenedManually false and two with true give openByTransactionCount 5 and openManuallyCount
     * 2.
     */
    public List<CashCountCashdrawer> calculateCashCountCashdrawer(UUID cashCountId, int posId, int zNumber) throws ConnectionException {

        List<CashCountCashdrawer> cashdrawer = getConnection().query("SELECT * FROM CashCountCashdrawer WHERE CashCountId=?", CashCountCashdrawerMapper.INSTANCE)
                .withParameters(cashCountId.toString())
                .go();
        if (cashdrawer.isEmpty()) {

            int openByTransactionCount = getConnection().getNumber("SELECT COUNT(*) FROM CashdrawerControl WHERE PosId = ? AND Z = ? AND OpenedManually = false", 0)
                    .withParameters(posId, zNumber)
                    .go()
                    .intValue();

            int openManualyCount = getConnection().getNumber("SELECT COUNT(*) FROM CashdrawerControl WHERE PosId = ? AND Z = ? AND OpenedManually = true", 0)
                    .withParameters(posId, zNumber)
                    .go()
                    .intValue();

            CashCountCashdrawer nuevo = new CashCountCashdrawer();

            nuevo.cashCountId = cashCountId;
            nuevo.openManuallyCount = openManualyCount;
            nuevo.openByTransactionCount = openByTransactionCount;
            cashdrawer.add(nuevo);

        }

        return cashdrawer;
    }

    /**
     * Returns the stored rows for the cash count if there are any. Otherwise it counts
     * PrintCopyControl entries of the POS and Z, with PrintCount 2 as copies and PrintCount 1 as
     * originals, and sums NetAmount over the PrintCount 2 entries only, defaulting to zero.
     * Entries with any other PrintCount are not counted, and the new element is not stored.
     */
    public List<CashCountPrintCopy> calculateCashCountPrintCopy(UUID cashCountId, int posId, int zNumber) throws ConnectionException {

        List<CashCountPrintCopy> printCopy = getConnection().query("SELECT * FROM CashCountPrintCopy WHERE CashCountId=?", CashCountPrintCopyMapper.INSTANCE)
                .withParameters(cashCountId.toString())
                .go();
        if (printCopy.isEmpty()) {

            int copies = getConnection().getNumber("SELECT COUNT(*) FROM PrintCopyControl WHERE PosId = ? AND Z = ? AND PrintCount = 2", 0)
                    .withParameters(posId, zNumber)
                    .go()
                    .intValue();

            int originals = getConnection().getNumber("SELECT COUNT(*) FROM PrintCopyControl WHERE PosId = ? AND Z = ? AND PrintCount = 1", 0)
                    .withParameters(posId, zNumber)
                    .go()
                    .intValue();

            BigDecimal netAmount = getConnection().getNumber("SELECT SUM(NetAmount) FROM PrintCopyControl WHERE PosId = ? AND Z = ? AND PrintCount = 2", BigDecimal.ZERO)
                    .withParameters(posId, zNumber)
                    .go();

            CashCountPrintCopy nuevo = new CashCountPrintCopy();

            nuevo.cashCountId = cashCountId;
            nuevo.numberOfOriginals = originals;
            nuevo.numberOfCopies = copies;
            nuevo.setNetAmount(netAmount);
            printCopy.add(nuevo);

        }

        return printCopy;
    }

    /**
     * Makes no database call and accumulates into the first element only. Its sales and returns
     * amounts get the new amounts added, and its total is recomputed as sales minus returns.
     * Example: stored 100 and 20 plus new 50 and 5 give 150, 25 and a total of 125. Elements after
     * the first are returned untouched.
     */
    public List<CashCountSalesHistory> calculateCashCountSalesHistory(List<CashCountSalesHistory> salesHistoryList, BigDecimal salesAmount, BigDecimal returnAmount, UUID cashCountId) {

        BigDecimal salesAmountResult = BigDecimal.ZERO;
        BigDecimal returnsAmountResult = BigDecimal.ZERO;

        if (salesHistoryList == null)
            salesHistoryList = new ArrayList<>();

        // An existing element supplies the starting amounts. Otherwise a new element is added, the
        // bases stay at zero, and its amounts are overwritten below.
        if (salesHistoryList.size() > 0) {
            salesAmountResult = salesHistoryList.get(0).getSalesAmount();
            returnsAmountResult = salesHistoryList.get(0).getReturnsAmount();
        } else {
            salesHistoryList.add(new CashCountSalesHistory());
        }

        salesHistoryList.get(0).cashCountId = cashCountId;
        salesHistoryList.get(0).setSalesAmount(salesAmountResult.add(salesAmount));
        salesHistoryList.get(0).setReturnsAmount(returnsAmountResult.add(returnAmount));
        salesHistoryList.get(0).setTotalAmount(salesHistoryList.get(0).getSalesAmount().subtract(salesHistoryList.get(0).getReturnsAmount()));

        return salesHistoryList;
    }

}
