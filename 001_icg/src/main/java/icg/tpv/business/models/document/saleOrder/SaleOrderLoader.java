/*
 * Loads sale orders from the hub and keeps one filter object that callers adjust through setters
 * and that each header request sends. Most filter setters notify the registered listener at once.
 * loadSaleOrderHeaders, loadSaleOrder and returnSaleOrderUnits each start a thread, call
 * SaleOrderService and report back through SaleOrderLoaderListener on that thread. Before a loaded
 * order is handed over, its lines are checked against invoices stored locally through DaoSale.
 * Delivery date changes go through SalesService instead, whose callback this class receives and
 * forwards.
 */
package icg.tpv.business.models.document.saleOrder;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.services.cloud.central.SalesService;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.sale.DaoSale;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SaleOrderLoader implements OnDocumentLoaderServiceListener {

    private SaleOrderLoaderListener listener;
    /**
     * Shared by all setters and by every header request. The worker thread reads it when the
     * request serializes it, so a setter called while a load is running may or may not affect that
     * load.
     */
    private final DocumentFilter currentFilter = new DocumentFilter();
    private final SalesService salesService;
    private final DaoSale daoSale;

    /**
     * Used for header, order and return requests; salesService is used only for delivery date
     * changes.
     */
    private final SaleOrderService service;

    @Inject
    public SaleOrderLoader(IConfiguration configuration, DaoSale daoSale) {

        // The filter starts with only document type 5 visible and with onlyNotInvoicedOrders set.
        currentFilter.setAllDocumentTypeVisible(false);
        currentFilter.setDocumentTypeVisible(5, true);
        currentFilter.onlyNotInvoicedOrders = true;

        this.salesService = new SalesService(configuration.getLocalConfiguration());
        this.salesService.setOnSalesServiceListener(this);
        this.daoSale = daoSale;

        this.service = new SaleOrderService();
        this.service.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(SaleOrderLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the flag into onlyNotInvoicedOrders exactly as given and, unlike the other setters,
     * does not notify the listener.
     */
    public void setOnlyInvoicedFilter(boolean onlyInvoiced) {
        this.currentFilter.onlyNotInvoicedOrders = onlyInvoiced;
    }

    public DocumentFilter getFilter() {
        return currentFilter;
    }

    /**
     * Zero and negative numbers collapse to -1: for example 0 or -3 become -1, while 42 is kept.
     * The listener then receives the updated filter.
     */
    public void setDocumentNumberFilter(int value) {

        if (value <= 0)
            value = -1;

        currentFilter.documentNumber = value;

        if (listener != null)
            listener.onSaleOrderFilterChanged(currentFilter);
    }

    public void setSerieFilter(String value) {
        currentFilter.serie = value;

        if (listener != null)
            listener.onSaleOrderFilterChanged(currentFilter);
    }

    public void setWarehouseFilter(int id, String text) {
        this.currentFilter.originWarehouseId = id;
        this.currentFilter.originWarehouseName = text;

        if (listener != null)
            listener.onSaleOrderFilterChanged(currentFilter);
    }

    public void setShopAndPosFilter(int shopId, int posId, String posName) {
        this.currentFilter.shopId = shopId;
        this.currentFilter.posId = posId;
        this.currentFilter.posName = posName;

        if (listener != null)
            listener.onSaleOrderFilterChanged(currentFilter);
    }

    public void setDateFilter(Date start, Date end) {
        this.currentFilter.setStartDate(start);
        this.currentFilter.setEndDate(end);

        if (listener != null)
            listener.onSaleOrderFilterChanged(currentFilter);
    }

    public void setDeliveryDateFilter(Date start, Date end) {
        this.currentFilter.setStartDeliveryDate(start);
        this.currentFilter.setEndDeliveryDate(end);

        if (listener != null)
            listener.onSaleOrderFilterChanged(currentFilter);
    }

    public void setCustomerFilter(int id, String name) {
        this.currentFilter.setContactId(id);
        this.currentFilter.contactName = name;

        if (listener != null)
            listener.onSaleOrderFilterChanged(currentFilter);
    }

    public void setSellerFilter(int id, String name) {
        this.currentFilter.setSellerId(id);
        this.currentFilter.sellerName = name;

        if (listener != null)
            listener.onSaleOrderFilterChanged(currentFilter);
    }

    /**
     * Clears the other criteria first, so afterwards the filter holds the tag plus whatever
     * clear() leaves in place.
     */
    public void setRFidFilter(String rfidTag) {
        this.currentFilter.clear();
        this.currentFilter.rfidTag = rfidTag;

        if (listener != null)
            listener.onSaleOrderFilterChanged(currentFilter);
    }

    /**
     * Runs the request on a new thread, so the listener is called off the caller's thread. Any
     * result other than OK reaches the listener through onException.
     */
    public void loadSaleOrderHeaders(final int pageNumber, final int pageSize) {

        new Thread(() -> {

            CommandResult commandResult = service.getSaleOrderHeaders(currentFilter, pageNumber, pageSize);

            if (commandResult.executionResult == ExecutionResult.OK) {

                // The cast relies on getSaleOrderHeaders putting a DocumentHeaderList in
                // resultData when the result is OK.
                DocumentHeaderList headers = (DocumentHeaderList) commandResult.resultData;

                if (listener != null)
                    listener.onSaleOrderHeadersLoaded(headers);
            } else {
                if (listener != null)
                    listener.onException(new Exception(commandResult.errorMessage));
            }
        }).start();
    }

    /**
     * Uses the same threading as loadSaleOrderHeaders. An OK result leads to one of
     * onSaleOrderInvalid, onException or onSaleOrderLoaded. A failed request leads to onException
     * carrying the service's error message.
     */
    public void loadSaleOrder(UUID orderId) {

        new Thread(() -> {

            CommandResult commandResult = service.getSaleOrder(orderId);

            if (commandResult.executionResult == ExecutionResult.OK) {

                Document document = (Document) commandResult.resultData;

                // Orders whose header type is not 11 are rejected before any local lookup is made.
                if(document.getHeader().documentTypeId != 11){

                    if (listener != null)
                        listener.onSaleOrderInvalid();

                    return;
                }

                // A failed local lookup stops the load, so the listener never receives an order
                // whose received flags were not checked.
                try {
                    checkLocalInvoices(document);
                } catch (RuntimeException e) {
                    if (listener != null)
                        listener.onException(e);
                    return;
                }

                // This runs after checkLocalInvoices, which walks the lines as loaded; here they
                // are replaced by the result of buildLinesTree.
                List<DocumentLine> firstLevelLines = Document.buildLinesTree(document.getLines());
                document.setLines(firstLevelLines);

                // On this path isValid is true and the message is empty; rejection goes through
                // onSaleOrderInvalid instead.
                if (listener != null)
                    listener.onSaleOrderLoaded(true, document, "");

            } else {
                if (listener != null)
                    listener.onException(new Exception(commandResult.errorMessage));
            }

        }).start();
    }

    private void checkLocalInvoices(Document document) {

        //a sale order has been loaded from the Hub. We must make sure that this
        //order has not been already invoiced in this POS

        try {
            List<Integer> invoicedLineNumbers = daoSale.getInvoicedLineNumbers(document.getHeader().getDocumentId());

            for (DocumentLine line : document.getLines()) {
                for (int invoicedLineNumber : invoicedLineNumbers) {
                    if (line.lineNumber == invoicedLineNumber) {
                        line.isReceived = true;
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            // If the lookup throws, the message is printed and the error is passed on, so the
            // order is not delivered with its flags untouched.
            System.out.println(ex.getMessage());
            throw new RuntimeException(ex);
        }
    }


    /**
     * The outcome arrives later through onDeliveryDateChanged, the only SalesService callback this
     * class passes on.
     */
    public void changeDeliveryDate(Document document) {
        salesService.changeDeliveryDate(document);
    }

    @Override
    public void onDeliveryDateChanged() {
        if (listener != null)
            listener.onDeliveryDateChanged();
    }


    /**
     * Serialization, the request and reading the returned id all run on the new thread. Any
     * exception from them goes to onException; success reports the new document's id.
     */
    public void returnSaleOrderUnits(final Document info) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UUID returnedDocumentId = service.returnSaleOrderUnits(info.serialize());
                    if (listener != null)
                        listener.onReturnedDocumentUnits(returnedDocumentId);
                } catch (Exception e) {
                    if (listener != null)
                        listener.onException(e);
                }
            }
        }).start();
    }

    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> headers, int pageNumber, int pageSize, int totalDocumentCount) {
    }

    @Override
    public void onDocumentLoaded(Document document) {
    }

    @Override
    public void onDocumentTracked(DocumentHeader header, UUID trackingId) {
    }

    @Override
    public void onCustomerSaved(int customerId) {

    }

    @Override
    public void onError(String serviceUrl, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorTag) {

    }

    @Override
    public void onFiscalInformationXmlLoaded(String fiscalXML) {
    }

    @Override
    public void onSellerSaved(int sellerId) {
    }

    @Override
    public void onSaleSaved() {
    }

    @Override
    public void onKitchenStateLoaded(SaleKitchenState saleKitchenState) {
    }

    @Override
    public void onGatewayReceiptLinesSaved() {
    }

    /**
     * The returned id reaches the listener directly from returnSaleOrderUnits, not through this
     * callback.
     */
    @Override
    public void onReturnedDocumentUnits(UUID newDocumentId) {
    }

    /**
     * onSaleOrderFilterChanged runs on the thread of the setter that changed the filter. Header,
     * order and return results run on the threads the loader starts.
     */
    public interface SaleOrderLoaderListener {

        void onSaleOrderHeadersLoaded(DocumentHeaderList headers);

        void onSaleOrderFilterChanged(DocumentFilter filter);

        /**
         * Called when a sale order has been loaded from the Hub.
         *
         * @param isValid   This boolean will be true if the sale order is valid
         * @param document  The loaded sale order
         * @param invalidMessage If the sale order is invalid, this message explains the reason.
         */
        void onSaleOrderLoaded(boolean isValid, Document document, String invalidMessage);

        void onSaleOrderInvalid();

        void onException(Exception e);

        void onReturnedDocumentUnits(UUID newDocumentId);

        void onDeliveryDateChanged();
    }
}
