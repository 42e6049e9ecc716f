/*
 * Owns the order datasource and turns its chosen, unserved orders into delivery note documents.
 * buildDeliveryNotes checks every chosen line for a batch first, then builds each note, saves it,
 * advances the serie counter and stamps the order with the note's id. Notes made are kept in a
 * list that grows for the life of this object. Results and errors go to a single listener, which
 * is shared with the datasource.
 */
package icg.android.bakery.delivery.model;

import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.DaoSeller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.google.inject.Inject;

/**
 * Serves the bakery's orders: the chosen orders of the delivery day become delivery notes (sales of
 * document type 10, in the serie of that type for this POS), saved closed in the local database to
 * be sent with the other sales.
 */
public class OrderProcessor {

    /**
     * Used as the document type id, to find the serie and to advance its counter.
     */
    public static final int DELIVERY_NOTE_TYPE = 10;

    private final IConfiguration configuration;
    private final DaoDocumentType daoDocumentType;
    private final DaoSale daoSale;
    private final User user;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    private final OrderDatasource orderDatasource;
    private final List<Document> deliveryNotes = new ArrayList<>();
    private OrderProcessorListener listener;

    @Inject
    public OrderProcessor(IConfiguration configuration, DaoSeller daoSeller, DaoDocumentType daoDocumentType, DaoSale daoSale, User user,
                          LineCalculator lineCalculator, TotalsCalculator totalsCalculator, CashCountBuilder cashCountBuilder) {
        this.configuration = configuration;
        this.daoDocumentType = daoDocumentType;
        this.daoSale = daoSale;
        this.user = user;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        this.orderDatasource = new OrderDatasource(configuration);
    }

    public void setListener(OrderProcessorListener listener) {
        this.listener = listener;
        // The datasource reports loads to this same listener.
        orderDatasource.setListener(listener);
    }

    public OrderDatasource getOrderDatasource() {
        return orderDatasource;
    }

    /** The delivery notes made since the screen opened. */
    public List<Document> getDeliveryNotes() {
        return deliveryNotes;
    }

    /**
     * One delivery note per chosen order not yet served; a line of a product kept by batches needs
     * its batch first (the listener is told of the exception and nothing is made).
     */
    public void buildDeliveryNotes() {
        try {
            List<OrderToServe> orders = orderDatasource.getSelectedOrders();
            // The check covers all chosen orders before any is saved, so one missing batch stops
            // every note.
            for (OrderToServe order : orders)
                for (OrderToServeLine line : order.lines)
                    if (line.useBatch && (line.batch == null || line.batch.isEmpty()))
                        throw new Exception(line.productName + ": " + icg.cloud.messages.MsgCloud.getMessage("Batch"));
            List<Document> built = new ArrayList<>();
            for (OrderToServe order : orders) {
                Document note = buildDeliveryNote(order);
                daoSale.saveSale(note);
                // Records the number taken in buildDeliveryNote as used, after its sale is saved.
                daoDocumentType.updateInsertSerieCounters(DELIVERY_NOTE_TYPE, note.getHeader().getSerie(), note.getHeader().number);
                // Setting the id makes getSelectedOrders skip this order next time and the grid
                // draw it as served.
                order.deliveryNoteId = note.getHeader().getDocumentId();
                built.add(note);
            }
            deliveryNotes.addAll(built);
            // The whole list is sent, earlier notes included; with no chosen orders it is sent
            // unchanged and the notes frame still opens.
            if (listener != null)
                listener.onDeliveryNotesBuilt(deliveryNotes);
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    private Document buildDeliveryNote(OrderToServe order) throws Exception {
        Document note = new Document();
        note.setNew(true);
        DocumentHeader header = new DocumentHeader();
        note.setHeader(header);
        header.setDocumentId(UUID.randomUUID());
        header.isClosed = true;
        header.isSynchronized = false;
        header.cashierId = user.getSellerId();
        header.seller = new Seller();
        header.seller.sellerId = user.getSellerId();
        header.seller.setName(user.getSellerName());
        // The start date is the full timestamp; date and time are stored apart as today's date and
        // the current time.
        header.setStartDate(new Date());
        header.setDate(DateUtils.getCurrentDate());
        header.setTime(DateUtils.getCurrentTime());
        // The delivery date is the day shown on screen, not today.
        header.setDeliveryDate(orderDatasource.getDeliveryDate());
        header.shopId = configuration.getShop().shopId;
        header.posId = configuration.getPos().posId;
        header.originPosId = configuration.getPos().posId;
        header.z = configuration.getCurrentZ();
        header.wareHouseId = configuration.getSaleWarehouseId();
        header.customerId = order.customerId;
        // Only the id and name are set on the customer attached.
        Customer customer = new Customer();
        customer.customerId = order.customerId;
        customer.setName(order.customerName);
        header.setCustomer(customer);
        header.priceListId = order.priceListId;
        if (configuration.getDefaultPriceList() != null)
            header.isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
        header.setCurrency(configuration.getDefaultCurrency());
        if (configuration.getDefaultCurrency() != null)
            header.currencyId = configuration.getDefaultCurrency().currencyId;
        header.documentKind = 1;
        header.documentTypeId = DELIVERY_NOTE_TYPE;
        DocumentType type = daoDocumentType.getDocumentType(DELIVERY_NOTE_TYPE, configuration.getPos().posId);
        // If this POS has no document type 10, the note gets no serie or number here.
        if (type != null) {
            header.setSerie(type.serie);
            header.number = daoDocumentType.getNextNumber(configuration.getPos().posId, type.serie, type.getFirstNumber());
        }

        note.setLines(new DocumentLines());
        int lineNumber = 0;
        for (OrderToServeLine orderLine : order.lines) {
            DocumentLine line = new DocumentLine();
            line.setNew(true);
            line.setDocumentId(header.getDocumentId());
            line.setNewLineId();
            // Lines are numbered from 1 in the order's line order.
            line.lineNumber = ++lineNumber;
            line.productId = orderLine.productId;
            line.productSizeId = orderLine.productSizeId;
            line.setDescription(orderLine.productName);
            line.setUnits(orderLine.units);
            // BigDecimal.valueOf goes through the double's shortest text, so a price of 1.1
            // becomes exactly 1.1.
            line.setPrice(BigDecimal.valueOf(orderLine.price));
            if (orderLine.useBatch) {
                // The batch is stored as the line's first serial-number entry, tied to the sale id
                // and line number.
                DocumentLineSerialNumber batch = new DocumentLineSerialNumber();
                batch.saleId = header.getDocumentId();
                batch.lineNumber = line.lineNumber;
                batch.position = 1;
                batch.setBatchNumber(orderLine.batch);
                line.getLineSerialNumbers().add(batch);
            }
            // Each line is priced before it joins the note; totals are computed once after all
            // lines are in.
            lineCalculator.calculateLine(note, line);
            note.getLines().add(line);
        }
        totalsCalculator.calculateDocument(note);
        return note;
    }
}
