/*
 * Generates kitchen order tickets for a sale by comparing each current sale document with a
 * snapshot loaded earlier, then numbers, stores and prepares them for printing. initialize loads
 * the snapshot of the sale's split documents into startSaleList, and generateOrderTickets must run
 * after it. For each sale, generateOrderTickets builds a group holding one optional positive
 * ticket and a list of negative tickets from the unit differences, numbers the tickets, persists
 * them, and writes the joined ticket numbers back onto the sale. It then turns every ticket into a
 * printable Document. The tickets from the most recent run are kept for getOrderTickets and
 * updateBlocksToPrint.
 */
package icg.tpv.business.models.orderTicket;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.document.OrderTicketGroup;
import icg.tpv.entities.document.OrderTicketLine;
import icg.tpv.entities.utilities.DateUtils;
import icg.common.utilities.StringUtils;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.orderTicket.DaoOrderTicket;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OrderTicketEditor {
    private int actionAfterOrderTicket;

    private String alias;
    /**
     * Built in the constructor from the injected DaoTax and used only to recompute amounts of
     * print lines whose units differ from the sale line.
     */
    private final LineCalculator lineCalculator;
    public boolean canPrintOrderTickets;

    private final DaoSale daoSale;
    private final DaoOrderTicket daoOrderTicket;
    private final DaoCashType daoCashType;
    /**
     * Snapshot of the split sales taken by initialize; stays null until initialize is called, and
     * generateOrderTickets iterates it.
     */
    private List<Document> startSaleList = null;
    private final DaoDocumentType daoDocumentType;
    /**
     * Replaced by a new empty list at the start of every generateOrderTickets call, so
     * getOrderTickets returns only the tickets of the latest run, or null before any run.
     */
    private List<OrderTicket> lastGeneratedOrderTickets;
    private final IConfiguration configuration;

    @Inject
    public OrderTicketEditor(IConfiguration configuration, DaoSale daoSale, DaoOrderTicket daoOrderTicket, DaoCashType daoCashType,
                             DaoDocumentType daoDocumentType, DaoTax daoTax){

        this.configuration = configuration;
        this.daoSale = daoSale;
        this.daoOrderTicket = daoOrderTicket;
        this.daoCashType = daoCashType;
        this.daoDocumentType = daoDocumentType;

        this.lineCalculator = new LineCalculator(daoTax);
        // The tax breakdown setting for menus is read from the configuration once, here, so a
        // later configuration change does not affect this instance.
        this.lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
    }

    public void setActionAfterOrderTicket(int actionAfterOrderTicket){
        this.actionAfterOrderTicket = actionAfterOrderTicket;
    }

    public int getActionAfterOrderTicket(){
        return this.actionAfterOrderTicket;
    }

    public void setAlias(String alias){
        this.alias = alias;
    }

    public String getAlias(){
        return this.alias;
    }

    public void initialize(UUID saleId){
        this.startSaleList = getSplitSales(saleId);
    }

    public List<Document> generateOrderTickets(List<Document> sales){
        OrderTicketGroup orderTicketGroup;
        Document startSale;
        List<Document> ordersToPrintList = new ArrayList<>();

        // initialize must have been called before this; a sale with no matching snapshot document
        // is treated as entirely new.
        this.lastGeneratedOrderTickets = new ArrayList<>();

        for (Document sale : sales){
            // The snapshot is matched by document id, so each split sale is compared only with its
            // own earlier state.
            startSale = getDocumentFromList(sale.getHeader().getDocumentId(), startSaleList);
            orderTicketGroup = buildOrderTicket(startSale, sale, sale.getHeader().getCustomer() != null ? sale.getHeader().getCustomer().getName() : "");

            // Numbering has to run before saving and before the numbers string is built, because
            // both read the serie and number fields that this step assigns.
            calculateSerieNumber(orderTicketGroup);
            saveOrderTickets(orderTicketGroup);
            String orderTicketNumbers = calculateOrderTicketNumbers(sale, orderTicketGroup);
            sale.getHeader().orderTicketNumbers = orderTicketNumbers;
            // The same numbers string and data key are set on the in-memory sale here and
            // persisted below by saveOrderTicketNumbers, so the sale carries them even if that
            // save fails.
            sale.getDocumentDataList().add(new DocumentData(sale.getHeader().getDocumentId(), 7500000, orderTicketNumbers));
            addOrderTickets(orderTicketGroup);

            saveOrderTicketNumbers(sale.getHeader().getDocumentId(), orderTicketNumbers);

            ordersToPrintList.addAll(buildDocumentsToPrint(orderTicketGroup, sale));
        }

        return ordersToPrintList;
    }

    public List<OrderTicket> getOrderTickets(){
        return lastGeneratedOrderTickets;
    }

    /**
     * Assumes lastGeneratedOrderTickets has been created by generateOrderTickets; the positive
     * ticket is added before the negative ones.
     */
    public void addOrderTickets(OrderTicketGroup orderTicketGroup){

        if (orderTicketGroup.positiveOrder != null)
            lastGeneratedOrderTickets.add(orderTicketGroup.positiveOrder);

        if (orderTicketGroup.negativeOrders.size() > 0)
            lastGeneratedOrderTickets.addAll(orderTicketGroup.negativeOrders);
    }

    //region Build methods
    private String calculateOrderTicketNumbers(Document sale, OrderTicketGroup orderTicketGroup){
        String orderNumbers = "";
        String orderTicketNumber;

        // With no tickets in the group the previous value is returned unchanged, which may be
        // null.
        if (orderTicketGroup.positiveOrder == null && orderTicketGroup.negativeOrders.isEmpty())
            return sale.getHeader().orderTicketNumbers;

        // Appends to the numbers the sale already carries, so repeated runs accumulate. Example:
        // existing "A-5", positive ticket serie "A" number 6 and one negative ticket serie "B"
        // number 3 give "A-5,A-6,B-3".
        if (sale.getHeader().orderTicketNumbers == null)
            orderNumbers = "";
        else
            orderNumbers = sale.getHeader().orderTicketNumbers;

        if (orderTicketGroup.positiveOrder != null){
            orderTicketNumber = orderTicketGroup.positiveOrder.serie + "-" + orderTicketGroup.positiveOrder.number;
            if (orderNumbers.isEmpty())
                orderNumbers = orderTicketNumber;
            else
                orderNumbers = orderNumbers + "," + orderTicketNumber;
        }

        for (OrderTicket orderTicket : orderTicketGroup.negativeOrders){
            orderTicketNumber = orderTicket.serie + "-" + orderTicket.number;
            if (orderNumbers.isEmpty())
                orderNumbers = orderTicketNumber;
            else
                orderNumbers = orderNumbers + "," + orderTicketNumber;
        }

        return orderNumbers;
    }

    private OrderTicketGroup buildOrderTicket(Document startSale, Document sale, String customerName){
        OrderTicketGroup orderTicketGroup = new OrderTicketGroup();
        UUID sourceOrderTicketId;
        DocumentLine saleLine, originReturnSaleLine;
        BigDecimal netAmountDiff;
        double unitsDiff;

        // Each line of the current sale falls into one of three cases: there is no snapshot, so
        // the whole line is sent; the line existed before, so only the change in units is sent; or
        // the line is new, so the whole line is sent.
        for (DocumentLine line : sale.getLines()){
            if (startSale == null || startSale.getLines().isEmpty()){
                orderTicketGroup.addLine(sale.getHeader().getDocumentId(), null, line.lineNumber, line.getUnits(),
                        line.getTaxes(), line.getModifiers(), line.getDescription(), line.getNetAmount(),
                        line.discountReasonId, line.discount, line.getDiscountAmount(), line.getDiscountAmountWithTaxes()
                        , line.getTaxesAmount());

                continue;
            }

            saleLine = startSale.getLines().getLineByNumber(line.lineNumber);
            if (saleLine != null){
                // Unchanged lines add nothing. Example: 3 units in the snapshot and 1 now gives
                // unitsDiff -2 and the net amount difference, linked to the ticket that first sent
                // this line number.
                if (saleLine.getUnits() != line.getUnits()) {
                    unitsDiff = line.getUnits() - saleLine.getUnits();
                    netAmountDiff = line.getNetAmount().subtract(saleLine.getNetAmount());

                    if (unitsDiff < 0)
                        sourceOrderTicketId = getSourceOrderTicketId(sale.getHeader().getDocumentId(), line.lineNumber);
                    else
                        sourceOrderTicketId = null;

                    orderTicketGroup.addLine(sale.getHeader().getDocumentId(), sourceOrderTicketId, line.lineNumber,
                            unitsDiff, line.getTaxes(), line.getModifiers(), line.getDescription(), netAmountDiff,
                            line.discountReasonId, line.discount, line.getDiscountAmount(),
                            line.getDiscountAmountWithTaxes(), line.getTaxesAmount());
                }
            }
            else {
                // A new negative line is a return, so its source ticket is looked up through the
                // line it returns rather than through its own line number.
                if (line.getUnits() < 0){
                    originReturnSaleLine = sale.getLines().getReturnSourceLine(line);
                    sourceOrderTicketId = getSourceOrderTicketId(sale.getHeader().getDocumentId(), originReturnSaleLine.lineNumber);
                }
                else
                    sourceOrderTicketId = null;

                orderTicketGroup.addLine(sale.getHeader().getDocumentId(), sourceOrderTicketId, line.lineNumber,
                        line.getUnits(), line.getTaxes(), line.getModifiers(), line.getDescription(), line.getNetAmount(),
                        line.discountReasonId, line.discount, line.getDiscountAmount(), line.getDiscountAmountWithTaxes(),
                        line.getTaxesAmount());
            }
        }

        orderTicketGroup.setCustomerName(customerName);
        orderTicketGroup.setDiscount(sale.getHeader().getDiscount());

        return orderTicketGroup;
    }

    //endregion

    private List<Document> getSplitSales(UUID saleId){
        List<Document> documentList = new ArrayList<>();

        try{
            // Any failure is swallowed, leaving a partial or empty list; the sales affected are
            // then handled as having no snapshot, and all of their lines are sent.
            List<UUID> splitSaleIdList = daoSale.getSaleIdsOfSplitBySaleId(saleId);
            for (UUID splitSaleId : splitSaleIdList)
                documentList.add(daoSale.getSaleForOrderTicket(splitSaleId));
        }
        catch (Exception ignored){}

        return documentList;
    }

    private Document getDocumentFromList(UUID saleId, List<Document> list){
        for (Document element : list){
            // UUID.compareTo returns 0 only for equal ids; null is returned when no document
            // matches.
            if (saleId.compareTo(element.getHeader().getDocumentId()) == 0)
                return element;
        }

        return null;
    }

    private UUID getSourceOrderTicketId(UUID saleId, int lineNumber){
        try {
            // Returns null on any failure, so the ticket gets no source link and its printed
            // header gets no serieNumberOfReturn.
            return daoOrderTicket.getOrderTicketId(saleId, lineNumber);
        }
        catch (Exception ignored){
            return null;
        }
    }

    //region Saves

    public void calculateSerieNumber(OrderTicketGroup orderTicketGroup){
        try {
            int z; //Z nº para todos los comandas emitidas
            String serie;
            int number;

            // One value is drawn per group and shared by the positive ticket and all negative
            // tickets.
            z = daoCashType.getNextNumber(6, configuration.getPos().posId);
            //Order ticket
            if (orderTicketGroup.positiveOrder != null) {
                serie = "OT" + StringUtils.fillWithZeros(configuration.getPos().posId, 3);
                orderTicketGroup.positiveOrder.shopId = configuration.getShop().shopId;
                orderTicketGroup.positiveOrder.posId = configuration.getPos().posId;
                orderTicketGroup.positiveOrder.serie = serie;
                orderTicketGroup.positiveOrder.number = daoDocumentType.getNextNumber(serie);
                orderTicketGroup.positiveOrder.z = z;
            }

            //Cancel ticket
            serie = "CT" + StringUtils.fillWithZeros(configuration.getPos().posId, 3);
            number = daoDocumentType.getNextNumber(serie);
            for (OrderTicket negativeOrder : orderTicketGroup.negativeOrders) {
                negativeOrder.shopId = configuration.getShop().shopId;
                negativeOrder.posId = configuration.getPos().posId;
                negativeOrder.serie = serie;
                negativeOrder.number = number;
                negativeOrder.z = z;

                number++;
            }

        }
        catch (Exception ex){
            // Any failure is rethrown unchecked, so generateOrderTickets stops before saving this
            // group.
            throw new RuntimeException(ex);
        }
    }

    public void saveOrderTicketNumbers(UUID saleId, String orderTicketNumbers){
        try {
            daoSale.saveSaleData(saleId, 7500000, orderTicketNumbers);
        }
        catch (Exception ex){
            // A failed save is only printed, and generation carries on.
            System.out.println("HIOPOS > Error :" + ex.getMessage());
        }
    }

    public void saveOrderTickets(OrderTicketGroup orderTicketGroup) {
        Connection connection = daoOrderTicket.getConnection();

        try {
            // All tickets of the group are inserted on one connection between transactionOpen and
            // transactionCommit.
            connection.transactionOpen();

            if (orderTicketGroup.positiveOrder != null) {
                daoOrderTicket.insertOrderTicket(connection, orderTicketGroup.positiveOrder);
                // Stores the number assigned in calculateSerieNumber so that the next call to
                // getNextNumber moves past it.
                daoDocumentType.setNextNumber(39, orderTicketGroup.positiveOrder.serie, orderTicketGroup.positiveOrder.number);
            }

            String lastCancelTicketSerie = null;
            int lastCancelTicketNumber = 0;
            for (OrderTicket orderTicket : orderTicketGroup.negativeOrders) {
                daoOrderTicket.insertOrderTicket(connection, orderTicket);

                lastCancelTicketSerie = orderTicket.serie;
                // Keeps the highest number, 12 in the example of 10 to 12, so the counter is
                // stored once for the whole run of negative tickets.
                lastCancelTicketNumber = Math.max(orderTicket.number, lastCancelTicketNumber);
            }

            if (lastCancelTicketSerie != null)
                daoDocumentType.setNextNumber(39, lastCancelTicketSerie, lastCancelTicketNumber);

            connection.transactionCommit();
        }
        catch (ConnectionException ex){
            // Rolls back on a ConnectionException, ignores a failure of the rollback itself, and
            // rethrows the original error unchecked.
            try { connection.transactionRollback(); } catch (ConnectionException ignored) { }
            throw new RuntimeException(ex);
        }

    }
    //endregion

    //region Print order tickets

    private List<Document> buildDocumentsToPrint(OrderTicketGroup orderTicketGroup, Document sale){
        List<Document> ordersToPrintList = new ArrayList<>();
        Document orders;

        // Printable documents are listed in the same order as calculateOrderTicketNumbers joins
        // the numbers: the positive ticket first, then the negative ones.
        if (orderTicketGroup.positiveOrder != null){
            orders = new Document();
            orders.setHeader(buildDocumentToPrintHeader(orderTicketGroup.positiveOrder, sale));
            orders.setLines(buildDocumentToPrintLines(orderTicketGroup.positiveOrder, sale));

            ordersToPrintList.add(orders);
        }

        for (OrderTicket orderTicket : orderTicketGroup.negativeOrders){
            orders = new Document();
            orders.setHeader(buildDocumentToPrintHeader(orderTicket, sale));
            orders.setLines(buildDocumentToPrintLines(orderTicket, sale));

            ordersToPrintList.add(orders);
        }

        return ordersToPrintList;
    }

    private DocumentHeader buildDocumentToPrintHeader(OrderTicket orderTicket, Document sale){
        DocumentHeader header = new DocumentHeader();
        OrderTicket sourceOrderTicket;

        // The printed header takes the ticket's id, serie, number, shop, POS and z. Table,
        // service, cashier, seller, currency and price list come from the sale.
        header.setDocumentId(orderTicket.orderTicketId);
        header.isTaxIncluded = sale.getHeader().isTaxIncluded;
        header.priceListId = sale.getHeader().priceListId;
        header.documentTypeId = 39;
        header.documentKind = 22;
        header.setSerie(orderTicket.serie);
        header.number = orderTicket.number;
        header.shopId = orderTicket.shopId;
        // Falls back to the configured shop when the sale header has no shop.
        header.shop = sale.getHeader().hasShop() ? sale.getHeader().getShop() : configuration.getShop();
        header.posId = orderTicket.posId;
        header.z = orderTicket.z;
        // Date and time are taken when the document is built, not when the ticket was numbered.
        header.setDate(DateUtils.getCurrentDate());
        header.setTime(DateUtils.getCurrentTime());
        header.serviceTypeId = sale.getHeader().serviceTypeId;
        header.roomId = sale.getHeader().roomId;
        header.tableId = sale.getHeader().tableId;
        header.alias = sale.getHeader().alias;
        header.coverCount = sale.getHeader().coverCount;
        header.cashierId = sale.getHeader().cashierId;
        header.seller = sale.getHeader().seller;

        header.currencyId = sale.getHeader().currencyId;
        header.setCurrency(sale.getHeader().getCurrency());

        // A ticket linked to an earlier one prints that ticket's serie and number in the
        // "serie-number" form; nothing is set if the lookup returns null.
        if (orderTicket.sourceOrderTicketId != null) {
            sourceOrderTicket = daoOrderTicket.getOrderTicketById(orderTicket.sourceOrderTicketId);
            if (sourceOrderTicket != null)
                header.serieNumberOfReturn = sourceOrderTicket.serie + "-" + sourceOrderTicket.number;
        }

        return header;
    }

    private DocumentLines buildDocumentToPrintLines(OrderTicket orderTicket, Document sale){
        DocumentLines lines = new DocumentLines();
        DocumentLine sourceLine;
        DocumentLine destLine;

        for (OrderTicketLine line : orderTicket.getLines()){
            // Relies on each ticket line number being present in the sale's lines, which holds for
            // groups built by buildOrderTicket.
            sourceLine = sale.getLines().getLineByNumber(line.lineNumber);

            destLine = new DocumentLine();
            destLine.assign(sourceLine);
            destLine.setDocumentId(orderTicket.orderTicketId);

            // Lines that carry a unit difference, such as -2 against a sale line of 1, keep the
            // copied sale values apart from their units, and their amounts are recomputed for the
            // new units in the context of the sale.
            if (line.units != sourceLine.getUnits()) {
                destLine.setUnits(line.units);

                lineCalculator.calculateLine(sale, destLine);
            }

            lines.add(destLine);
        }

        return lines;
    }
    //endregion

    public void updateBlocksToPrint(List<OrderTicket> orderTicketList){
        Connection connection = daoOrderTicket.getConnection();

        try {
            connection.transactionOpen();
            daoOrderTicket.updateBlockToPrint(connection, orderTicketList);
            connection.transactionCommit();
        }
        catch (ConnectionException ex){
            try { connection.transactionRollback(); } catch (ConnectionException ignored) { }
        }
    }
}
