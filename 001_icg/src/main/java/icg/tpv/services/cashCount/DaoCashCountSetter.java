/*
 * Writes point-of-sale cash count data to the database and links documents to a closing Z number.
 * setCashCount replaces a cash count by deleting its header and every child table row for its id,
 * then inserting the header and one row per item in each non-null list, all on the connection the
 * caller supplies. A second group stamps sales, cash ins, cash outs, order tickets, cash drawer
 * control and print copy control rows with a POS id and Z number and sets their
 * IsCashCountAccounted flag, or flags them all without a Z. The remaining public methods call
 * getConnection() themselves and adjust single rows in place, either incrementing amounts in an
 * existing payment mean, seller or control row or inserting that row when a count query finds
 * none.
 */
package icg.tpv.services.cashCount;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByFamily;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountByProductDeposit;
import icg.tpv.entities.cashCount.CashCountByTax;
import icg.tpv.entities.cashCount.CashCountCashdrawer;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountGateway;
import icg.tpv.entities.cashCount.CashCountOverPayment;
import icg.tpv.entities.cashCount.CashCountPrintCopy;
import icg.tpv.entities.cashCount.CashCountReturnsBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.webservice.central.CashCountersData;
import icg.tpv.services.DaoBase;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * Every SQL statement here uses positional ? placeholders, so the order of values in each
 * withParameters call must match the column list of the same statement; adding or moving a column
 * means changing both together.
 */
public class DaoCashCountSetter extends DaoBase {
    /**
     * Guice supplies the transaction manager through this constructor, and it is passed straight
     * to DaoBase, which provides the getConnection() used by the public methods below.
     */
    @Inject
    public DaoCashCountSetter(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    /**
     * Replaces a stored cash count by id. The delete runs first, so saving the same cash count
     * twice leaves one copy of each row rather than duplicates. This method and every private
     * helper it calls use only the connection passed in, never getConnection(), so the caller
     * decides which connection and transaction the whole replacement runs on.
     */
    public void setCashCount(Connection connection, CashCount cashCount) throws ConnectionException {

        // Clears any earlier header and child rows for this id; a cash count saved for the first
        // time simply matches no rows here.
        deleteCashCount(connection, cashCount.cashCountId);
        // The header is written before any child row, the reverse of the delete order, where the
        // CashCount row goes last.
        insertCashCount(connection, cashCount);


        // Each list is optional: a null list is skipped and an empty list inserts nothing, so the
        // cash count is saved with no rows of that kind.
        if (cashCount.calculatedList != null) {
            for (CashCountByPaymentMean item:cashCount.calculatedList)
                insertCashCountByPaymentMean(connection, cashCount.cashCountId, item);
        }

        // Declared items go into the same CashCountByPaymentMean table as the calculated ones
        // above, under the same CashCountId. Nothing in this method marks which list a row came
        // from, so any distinction rests on the values the items themselves carry.
        if (cashCount.declaredList != null) {
            for (CashCountByPaymentMean item:cashCount.declaredList)
                insertCashCountByPaymentMean(connection, cashCount.cashCountId, item);
        }

        if (cashCount.amountByTaxList != null) {
            for (CashCountByTax item:cashCount.amountByTaxList)
                insertCashCountByTax(connection, cashCount.cashCountId, item);
        }

        if (cashCount.amountByFamilyList != null) {
            for (CashCountByFamily item:cashCount.amountByFamilyList)
                insertCashCountByFamily(connection, cashCount.cashCountId, item);
        }

        if (cashCount.amountByProductDepositList != null) {
            for (CashCountByProductDeposit item:cashCount.amountByProductDepositList)
                insertCashCountByProductDeposit(connection, cashCount.cashCountId, item);
        }

        if (cashCount.salesBySellerList != null) {
            for (CashCountSalesBySeller item:cashCount.salesBySellerList)
                insertCashCountSalesBySeller(connection, cashCount.cashCountId, item);
        }

        if (cashCount.returnsBySellerList != null) {
            for (CashCountReturnsBySeller item:cashCount.returnsBySellerList)
                insertCashCountReturnsBySeller(connection, cashCount.cashCountId, item);
        }

        if (cashCount.salesBySerieList != null) {
            for (CashCountSalesBySerie item:cashCount.salesBySerieList)
                insertCashCountSalesBySerie(connection, cashCount.cashCountId, item);
        }

        if (cashCount.cashCountGateways != null) {
            for (CashCountGateway item:cashCount.cashCountGateways)
                insertCashCountGateway(connection, cashCount.cashCountId, item);
        }

        if (cashCount.cashControlList != null) {
            for (CashCountControl item:cashCount.cashControlList) {
                insertCashCountControl(connection, cashCount.cashCountId, item);
            }
        }

        // This list holds the same CashCountControl item type as cashControlList, but its rows go
        // to the CashCountCDro table through a different insert.
        if (cashCount.cashDroControlList != null) {
            for (CashCountControl item:cashCount.cashDroControlList) {
                insertCashCountCDro(connection, cashCount.cashCountId, item);
            }
        }

        if (cashCount.overPaymentList != null) {
            for (CashCountOverPayment item:cashCount.overPaymentList)
                insertCashCountOverPayment(connection, cashCount.cashCountId, item);
        }

        if (cashCount.salesOnHoldList != null) {
            for (CashCountSalesOnHold item:cashCount.salesOnHoldList)
                insertCashCountSalesOnHold(connection, cashCount.cashCountId, item);
        }

        if (cashCount.cashdrawerList != null) {
            for (CashCountCashdrawer item:cashCount.cashdrawerList)
                insertCashCountCashdrawer(connection, cashCount.cashCountId, item);
        }

        if (cashCount.printCopyList != null) {
            for (CashCountPrintCopy item:cashCount.printCopyList)
                insertCashCountPrintCopy(connection, cashCount.cashCountId, item);
        }

        if (cashCount.salesHistoryList != null) {
            for (CashCountSalesHistory item:cashCount.salesHistoryList)
                insertCashCountSalesHistory(connection, cashCount.cashCountId, item);
        }
    }

    /**
     * Public entry point that obtains its own connection. A null id returns without running any
     * statement, whereas the private overload would throw a NullPointerException on
     * cashCountId.toString().
     */
    public void deleteCashCount(UUID cashCountId) throws ConnectionException {

        if (cashCountId != null) {
            deleteCashCount(getConnection(), cashCountId);
        }
    }

    /**
     * Marks a cash count closed without touching its child rows. A null id does nothing, and an id
     * with no CashCount row matches nothing.
     */
    public void closeCashCount(UUID cashCountId) throws ConnectionException {

        if (cashCountId != null) {
            Connection connection = getConnection();

            connection.execute("UPDATE CashCount SET IsClosed = true WHERE CashCountId = ?")
                    .withParameters(cashCountId.toString())
                    .go();
        }
    }

    /**
     * Deletes the rows of the fifteen child tables for this id and then the CashCount header row
     * last. A statement that throws stops the remaining deletes. A child table added to
     * setCashCount needs a matching DELETE here, or saving the same cash count twice would
     * duplicate its rows.
     */
    private void deleteCashCount(Connection connection, UUID cashCountId) throws ConnectionException {

        connection.execute("DELETE FROM CashCountByPaymentMean WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountByTax WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountByFamily WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountByProductDeposit WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountSalesBySeller WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountReturnsBySeller WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountSalesBySerie WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountGateway WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountControl WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountCDro WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountOverPayment WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountSalesOnHold WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountPrintCopy WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountSalesHistory WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCountCashdrawer WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();

        connection.execute("DELETE FROM CashCount WHERE CashCountId = ?")
                .withParameters(cashCountId.toString())
                .go();
    }

    /**
     * Writes the 22-column header row. The column list and the placeholders are both grouped 8, 4,
     * 3 and 7 to make the positional match easier to check. Amounts and the date come through
     * getters, while ids, counts, flags and the signature are read from fields.
     */
    private void insertCashCount(Connection connection, CashCount cashCount) throws ConnectionException {

        connection.execute("INSERT INTO CashCount \n" +
                " ( CashCountId, ShopId, PosId, CashType, HasDeclaration, Number, SellerId, Date, \n" +
                "   GrossAmount, DiscountAmount, PaymentMeanDiscountAmount, LineDiscountAmount,  \n" +
                "   ChargeAmount, PaymentMeanChargeAmount, ReturnAmount,  \n" +
                "   DocumentCount, GatewayNumber, GatewayTotal, Signature, IsClosed, CoverCount, CoverAmount ) \n" +
                "   VALUES (?,?,?,?,?,?,?,?  ,?,?,?,?,  ?,?,?,  ?,?,?,?,?, ?,?) ")
                .withParameters(cashCount.cashCountId, cashCount.shopId, cashCount.posId, cashCount.cashType, cashCount.hasDeclaration,
                        cashCount.number, cashCount.sellerId, cashCount.getDate(),
                        cashCount.getGrossAmount(), cashCount.getDiscountAmount(), cashCount.getPaymentMeanDiscountAmount(), cashCount.getLineDiscountAmount(),
                        cashCount.getChargeAmount(), cashCount.getPaymentMeanChargeAmount(), cashCount.getReturnAmount(),
                        cashCount.documentCount, cashCount.gatewayNumber, cashCount.getGatewayTotal(), cashCount.signature, cashCount.isClosed, cashCount.coverCount, cashCount.getCoverAmount()).go();
    }

    /**
     * One row per payment mean line, used for both the calculated and the declared items.
     * LineNumber and LineType are taken from the item as given; this helper does not assign them.
     */
    private void insertCashCountByPaymentMean(Connection connection, UUID cashCountId, CashCountByPaymentMean data) throws ConnectionException {

        connection.execute("INSERT INTO CashCountByPaymentMean \n" +
                " ( CashCountId, LineNumber, LineType, CurrencyId, PaymentMeanId, CashdroId, Amount ) \n" +
                "  VALUES (?,?,?,?,?,?,?)")
                .withParameters(cashCountId.toString(), data.lineNumber, data.lineType, data.currencyId,  data.paymentMeanId, data.cashdroId, data.getAmount()).go();
    }

    /**
     * The item's amount is stored in the BaseAmount column, next to the tax quote.
     */
    private void insertCashCountByTax(Connection connection, UUID cashCountId, CashCountByTax data) throws ConnectionException {

        connection.execute(" INSERT INTO CashCountByTax ( CashCountId, TaxId, BaseAmount, Quote ) \n" +
                " VALUES (?,?,?,?)")
                .withParameters(cashCountId.toString(), data.taxId, data.getAmount(), data.getQuote()).go();
    }

    private void insertCashCountByFamily(Connection connection, UUID cashCountId, CashCountByFamily data) throws ConnectionException {

        connection.execute(" INSERT INTO CashCountByFamily ( CashCountId, FamilyId, Units, Amount ) " +
                " VALUES (?,?,?,?)")
                .withParameters(cashCountId.toString(), data.familyId, data.getUnits(), data.getAmount()).go();
    }

    /**
     * Rows are keyed by both productSizeId and productId, with units and amount read through
     * getters.
     */
    private void insertCashCountByProductDeposit(Connection connection, UUID cashCountId, CashCountByProductDeposit data) throws ConnectionException {

        connection.execute(" INSERT INTO CashCountByProductDeposit \n" +
                " ( CashCountId, ProductSizeId, ProductId, Units, Amount ) \n" +
                "  VALUES (?,?,?,?,?)")
                .withParameters(cashCountId.toString(), data.productSizeId, data.productId, data.getUnits(), data.getAmount()).go();
    }

    private void insertCashCountSalesBySeller(Connection connection, UUID cashCountId, CashCountSalesBySeller data) throws ConnectionException {

        connection.execute(" INSERT INTO CashCountSalesBySeller  (CashCountId, SellerId, Amount, TransactionCount ) \n" +
                " VALUES (?,?,?,?)")
                .withParameters(cashCountId.toString(), data.sellerId,  data.getAmount(),  data.transactionCount).go();
    }

    /**
     * Same column shape as the sales-by-seller insert above, but written to a separate returns
     * table.
     */
    private void insertCashCountReturnsBySeller(Connection connection, UUID cashCountId, CashCountReturnsBySeller data) throws ConnectionException {

        connection.execute(" INSERT INTO CashCountReturnsBySeller ( CashCountId, SellerId, Amount, TransactionCount ) \n" +
                " VALUES (?,?,?,?)")
                .withParameters(cashCountId.toString(), data.sellerId,  data.getAmount(),  data.transactionCount).go();
    }

    /**
     * The item's documentTypeId field goes into the DocTypeId column, and its MinNumber and
     * MaxNumber fields go into the columns of the same names.
     */
    private void insertCashCountSalesBySerie(Connection connection, UUID cashCountId, CashCountSalesBySerie data) throws ConnectionException {

        connection.execute("INSERT INTO CashCountSalesBySerie \n" +
                " ( CashCountId, Serie, DocTypeId, Amount, TransactionCount, MinNumber, MaxNumber )\n" +
                "  VALUES (?,?,?,?,?,?,?)")
                .withParameters(cashCountId.toString(), data.serie, data.documentTypeId, data.getAmount(),  data.transactionCount, data.MinNumber, data.MaxNumber).go();
    }

    /**
     * Gateway total is read from the item's field directly, unlike most amounts in this class,
     * which use getters.
     */
    private void insertCashCountGateway(Connection connection, UUID cashCountId, CashCountGateway data) throws ConnectionException {

        connection.execute(" INSERT INTO CashCountGateway  (CashCountId, TerminalId, GatewayNumber, GatewayTotal) \n" +
                " VALUES (?, ?, ?, ?)")
                .withParameters(cashCountId.toString(), data.terminalId, data.gatewayNumber, data.gatewayTotal).go();
    }

    /**
     * Thirteen columns and thirteen placeholders; every amount, including TotalDeclared and
     * Mismatch, comes from a getter of the control item.
     */
    private void insertCashCountControl(Connection connection, UUID cashCountId, CashCountControl data) throws ConnectionException {

        connection.execute(" INSERT INTO CashCountControl ( CashCountId, CurrencyId, SalesAmount, TipsAmount, SpareAmount,\n" +
                "  CashInsAmount, CashOutsAmount, Total, TotalDeclared, Mismatch, Withdraw, \n" +
                " OldDeposit, NewDeposit )\n" +
                " VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,? )")
                .withParameters(cashCountId.toString(), data.currencyId, data.getSalesAmount(), data.getTipsAmount(), data.getSpareAmount(),
                        data.getCashInsAmount(), data.getCashOutsAmount(), data.getTotal(), data.getTotalDeclared(), data.getMismatch(), data.getWithdraw(),
                        data.getOldDeposit(), data.getNewDeposit()).go();
    }

    /**
     * Fourteen placeholders. Compared with the CashCountControl insert, it adds CashdroId after
     * the id and RoundingsAmount before Total, and leaves out TotalDeclared.
     */
    private void insertCashCountCDro(Connection connection, UUID cashCountId, CashCountControl data) throws ConnectionException {

        connection.execute("INSERT INTO CashCountCDro ( CashCountId, CashdroId, CurrencyId, SalesAmount, TipsAmount, SpareAmount,\n" +
                "      CashInsAmount, CashOutsAmount, RoundingsAmount, Total, Mismatch, Withdraw, OldDeposit, NewDeposit)\n" +
                "      VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .withParameters(cashCountId.toString(), data.cashdroId, data.currencyId, data.getSalesAmount(), data.getTipsAmount(), data.getSpareAmount(),
                        data.getCashInsAmount(), data.getCashOutsAmount(), data.getRoundingsAmount(), data.getTotal(), data.getMismatch(), data.getWithdraw(),
                        data.getOldDeposit(), data.getNewDeposit()).go();
    }

    private void insertCashCountOverPayment(Connection connection, UUID cashCountId, CashCountOverPayment data) throws ConnectionException {

        connection.execute("INSERT INTO CashCountOverPayment \n" +
                " ( CashCountId, CurrencyId, PaymentMeanId, Type, Amount ) \n" +
                " VALUES (?,?,?,?,?) ")
                .withParameters(cashCountId.toString(), data.currencyId, data.paymentMeanId, data.type, data.getAmount()).go();
    }

    //****** Z NUMBER ***********************************************************

    public void setZNumberToSales(Connection connection, int posId, int z, List<DocumentGuid> documentList) throws ConnectionException {

        // documentList must not be null, since size() is called on it; an empty list runs no
        // statement. Each document gets its own UPDATE, which also overwrites the sale's PosId, so
        // the given posId and z replace whatever the row held. An id with no Sale row matches
        // nothing.
        if (documentList.size() > 0) {

            for (DocumentGuid item:documentList) {

                connection.execute("UPDATE Sale SET PosId=?, Z=?, IsCashCountAccounted=true WHERE SaleId=?")
                    .withParameters(posId, z, item.getDocumentId().toString()).go();
            }
        }
    }

    public void setZNumberToCashIns(Connection connection, int posId, int z, List<DocumentGuid> documentList) throws ConnectionException {

        // Same per-document update as for sales, applied to CashIn rows selected by CashInId.
        if (documentList.size() > 0) {
            for (DocumentGuid item:documentList) {

                connection.execute("UPDATE CashIn SET PosId=? , Z=?, IsCashCountAccounted=true WHERE CashInId=?")
                    .withParameters(posId, z, item.getDocumentId().toString()).go();
            }
        }
    }

    public void setZNumberToCashOuts(Connection connection, int posId, int z, List<DocumentGuid> documentList) throws ConnectionException {

        // Same per-document update as for sales, applied to CashOut rows selected by CashOutId.
        if (documentList.size() > 0) {
            for (DocumentGuid item:documentList) {

                connection.execute("UPDATE CashOut SET PosId =?, Z=?, IsCashCountAccounted=true WHERE CashOutId=?")
                    .withParameters(posId, z, item.getDocumentId().toString()).go();
            }
        }
    }

    public void setZNumberToOrderTickets(Connection connection, int posId, int z, List<DocumentGuid> documentList) throws ConnectionException {

        // Same per-document update as for sales, applied to OrderTicket rows selected by
        // OrderTicketId.
        if (documentList.size() > 0) {

            for (DocumentGuid item:documentList) {

                connection.execute("UPDATE OrderTicket SET PosId=?, Z=?, IsCashCountAccounted=true WHERE OrderTicketId=?")
                    .withParameters(posId, z, item.getDocumentId().toString()).go();
            }
        }
    }

    public void setZNumberToCashdrawerControl(Connection connection, int posId, int z) throws ConnectionException {

        // Unlike the list-based methods, this stamps every not-yet-accounted CashdrawerControl row
        // of the POS at once. For example, with posId 3 and z 12, rows of POS 3 whose flag is
        // false get z 12 and the flag set. Rows already flagged keep their earlier z, so a
        // repeated call changes nothing.
        connection.execute("UPDATE CashdrawerControl SET IsCashCountAccounted=true, z = ? WHERE PosId = ? AND IsCashCountAccounted=false")
                .withParameters(z, posId).go();
    }

    public void setZNumberToPrintCopyControl(Connection connection, int posId, int z) throws ConnectionException {

        // Same selection rule as the cash drawer control update: only unflagged rows of this POS
        // receive the z number.
        connection.execute("UPDATE PrintCopyControl SET IsCashCountAccounted=true, z = ? WHERE PosId = ? AND IsCashCountAccounted=false")
                .withParameters(z, posId).go();
    }


    /**
     * Flags every unaccounted row in the six tables that the Z methods stamp, for all POS ids and
     * without assigning any Z number. The statements run one after another, and one that throws
     * stops the rest and reaches the caller as ConnectionException.
     */
    public void markDocumentsAsAccounted() throws ConnectionException {

        Connection connection = getConnection();

        connection.execute("UPDATE Sale SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false").go();
        connection.execute("UPDATE CashIn SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false").go();
        connection.execute("UPDATE CashOut SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false").go();
        connection.execute("UPDATE OrderTicket SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false").go();
        connection.execute("UPDATE CashdrawerControl SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false").go();
        connection.execute("UPDATE PrintCopyControl SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false").go();
    }

    /**
     * Flags only the cash drawer and print copy control rows. Any exception is caught and
     * discarded, so the method returns normally either way; if the first update throws, the second
     * is not attempted.
     */
    public void markCashDrawerAndPrintCountsAsAccounted() {
        try {
            Connection connection = getConnection();

            connection.execute("UPDATE CashdrawerControl SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false").go();
            connection.execute("UPDATE PrintCopyControl SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false").go();
        }catch (Exception e) {

        }

    }


    public void setCashCounter(CashCountersData data) {
        //todo control excepciones...
        try {
            // Keeps one CashCounters row per PosId and CashType, using a count query to choose
            // between updating Number and inserting a row. For example, with posId 2, cashType 1
            // and no row yet, the insert adds (2, 1, number); a later call with the same pair
            // updates that row's Number. Any exception is swallowed, so the caller gets no sign of
            // a failed write.
            int cashCounterEntries = getConnection().getNumber("SELECT COUNT(*) FROM CashCounters " +
                    "WHERE PosId=? AND CashType=?",0)
                    .withParameters(data.posId, data.cashType).go();

            if (cashCounterEntries > 0)
                getConnection().execute("UPDATE CashCounters SET Number=? WHERE PosId=? AND CashType=?")
                        .withParameters(data.number, data.posId, data.cashType).go();
            else
                getConnection().execute("INSERT INTO CashCounters (PosId,CashType,Number) VALUES ( ?, ?, ? ) ")
                        .withParameters(data.posId, data.cashType, data.number).go();
        }catch (Exception ignored){}
    }

    private void insertCashCountSalesOnHold(Connection connection, UUID cashCountId, CashCountSalesOnHold data) throws ConnectionException {

        // Stores the item's numberOfSales and its net amount, read through a getter, against the
        // cash count id.
        connection.execute("INSERT INTO CashCountSalesOnHold \n" +
                        "( CashCountId, NumberOfSales, NetAmount)\n" +
                        "  VALUES (?,?,?)")
                .withParameters(cashCountId, data.numberOfSales, data.getNetAmount()).go();
    }

    private void insertCashCountPrintCopy(Connection connection, UUID cashCountId, CashCountPrintCopy data) throws ConnectionException {

        // The item's numberOfOriginals and numberOfCopies fields go to matching columns, together
        // with the net amount read through a getter.
        connection.execute("INSERT INTO CashCountPrintCopy \n" +
                        "( CashCountId, NumberOfOriginals, NumberOfCopies, NetAmount )\n" +
                        "  VALUES (?,?,?,?)")
                .withParameters(cashCountId, data.numberOfOriginals, data.numberOfCopies, data.getNetAmount()).go();
    }

    private void insertCashCountSalesHistory(Connection connection, UUID cashCountId, CashCountSalesHistory data) throws ConnectionException {

        // Stores the sales and returns amounts, both read through getters, against the cash count
        // id.
        connection.execute("INSERT INTO CashCountSalesHistory \n" +
                        "( CashCountId, SalesAmount, ReturnsAmount)\n" +
                        "  VALUES (?,?,?)")
                .withParameters(cashCountId, data.getSalesAmount(), data.getReturnsAmount()).go();
    }

    private void insertCashCountCashdrawer(Connection connection, UUID cashCountId, CashCountCashdrawer data) throws ConnectionException {

        // The item's openByTransactionCount and openManuallyCount fields go into the columns named
        // OpenByTransaction and OpenManually.
        connection.execute("INSERT INTO CashCountCashdrawer \n" +
                        "( CashCountId, OpenByTransaction, OpenManually)\n" +
                        "  VALUES (?,?,?)")
                .withParameters(cashCountId, data.openByTransactionCount, data.openManuallyCount).go();
    }


    //this method adds quantity to the amount of the payment mean if the payment mean exists
    //if not, adds the complete cash count by payment mean row with this amount
    public void addAmountToCashCountByPaymentMean(UUID cashCountId, int paymentMeanId, int currencyId, BigDecimal amount) throws ConnectionException {
        // The count query runs on this local connection, while the update, the line number query
        // and the insert each call getConnection() again. The amount is added as given, so a
        // negative amount lowers the stored total.
        Connection connection = getConnection();

        //check if the cash count by payment mean with this paymentMeanId and currencyId exists
        int rowCount = connection.getNumber("SELECT COUNT(*) FROM CashCountByPaymentMean" +
                        " WHERE CashCountId=? AND CurrencyId=? AND PaymentMeanId=?"
                ,0).withParameters(cashCountId.toString(), currencyId, paymentMeanId).go();

        if (rowCount >0) {
            //the cash count by payment mean row exists: only need to update the amount
            getConnection().execute(" UPDATE CashCountByPaymentMean " +
                            " SET Amount = Amount + ?  " +
                            " WHERE CashCountId=? AND CurrencyId=? AND PaymentMeanId=? ")
                    .withParameters(amount, cashCountId.toString(), currencyId, paymentMeanId).go();
        }
        else {
            //the cash count by payment mean row do not exist:

            //1 get a new line number

            int maxLineNumber = getConnection().getNumber("SELECT MAX(lineNumber) FROM CashCountByPaymentMean"  +
                    " WHERE CashCountId = ? ",0).withParameters(cashCountId.toString()).go();

            maxLineNumber++;

            //2 create the row
            getConnection().execute(" INSERT INTO CashCountByPaymentMean" +
                            " ( CashCountId, LineNumber, LineType, PaymentMeanId, CurrencyId, Amount, CashdroId )" +
                            " VALUES ( ?, ?, ?, ?, ?, ?, ?) ")
                    .withParameters(cashCountId.toString(), maxLineNumber, 0, paymentMeanId, currencyId, amount, 0).go();
        }
    }

    //this method adds quantity to the seller row amount if the seller row exists
    //if not, adds the complete cash count by seller row with this amount
    public void addAmountToCashCountBySeller(UUID cashCountId, int sellerId, BigDecimal amount, int transactionCount) throws ConnectionException {

        // Matching is by cash count and seller only. Example: a row with Amount 100 and
        // TransactionCount 3 becomes 120 and 4 after a call with amount 20 and transactionCount 1;
        // with no row, the insert stores 20 and 1 directly.
        int rowCount = getConnection().getNumber("SELECT COUNT(*) FROM CashCountSalesBySeller WHERE CashCountId=? AND SellerId=?",0)
                .withParameters(cashCountId.toString(), sellerId).go();

        if (rowCount >0) {
            //the cash count by seller row exists: need to update the amount
            //and sales transaction count
            getConnection().execute(" UPDATE CashCountSalesBySeller " +
                    " SET Amount = Amount + ? , TransactionCount = TransactionCount + ? " +
                    " WHERE CashCountId=? AND SellerId=? ")
                    .withParameters(amount, transactionCount, cashCountId.toString(), sellerId).go();
        }
        else {
            //the cash count by seller row doesn't exist, need to add new row
            getConnection().execute(" INSERT INTO CashCountSalesBySeller" +
                            " ( CashCountId, SellerId, Amount, TransactionCount )" +
                            " VALUES ( ?, ?, ?, ?) ")
                    .withParameters(cashCountId.toString(), sellerId, amount, transactionCount).go();
        }
    }

    /**
     * Adds one amount to both SalesAmount and Total of the control row for a currency, or inserts
     * a row with both set to it. Example: SalesAmount 50 and Total 80 with amount 10 become 60 and
     * 90. The insert fills only four columns, so the other control amounts take whatever the table
     * supplies for omitted columns.
     */
    public void updateCashCountControl(UUID cashCountId, int currencyId, BigDecimal amount) throws ConnectionException {

        //check if the cash count control row with this currencyId exists
        int rowCount = getConnection().getNumber("SELECT COUNT(*) FROM CashCountControl" +
                        " WHERE CashCountId=? AND CurrencyId=?",0)
                .withParameters(cashCountId.toString(), currencyId).go();

        if (rowCount >0) {
            //the cash count control row exists: only need to update the amounts
            getConnection().execute(" UPDATE CashCountControl " +
                            " SET SalesAmount = SalesAmount + ? , Total = Total + ? " +
                            " WHERE CashCountId=? AND CurrencyId=?")
                           .withParameters(amount, amount, cashCountId.toString(), currencyId).go();
        }
        else {
            //the cash count control row doesn't exist: need to add the row
            getConnection().execute(" INSERT INTO CashCountControl" +
                   " ( CashCountId, CurrencyId, SalesAmount, Total ) " +
                   " VALUES ( ?, ?, ?, ? ) ")
                   .withParameters(cashCountId.toString(), currencyId, amount, amount).go();
        }
    }

}
