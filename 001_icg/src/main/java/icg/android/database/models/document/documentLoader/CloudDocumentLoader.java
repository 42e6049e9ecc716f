/*
 * Gives callers one entry point for loading sales, purchases, transfers, cash transactions, cash
 * counts and reservations from the cloud. Each load method gets a lazily created service,
 * registered with this object as its callback. Results come back through the on... callbacks,
 * which fill in or adapt the data before passing it to one OnCloudDocumentLoaderListener. Document
 * searches share one cached DocumentFilter, while cash transactions, cash counts and reservations
 * each keep their own, so criteria set on a returned filter carry over to later page loads.
 * Service errors arrive at onError, which updates the connection status before deciding whether to
 * forward them.
 */
package icg.android.database.models.document.documentLoader;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.tpv.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.CashCountsService;
import icg.android.database.services.cloud.central.CashTransactionsService;
import icg.android.database.services.cloud.central.PurchasesService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnCashCountLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnCashTransactionLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPurchaseUpdatedListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.portalRest.OnPortalRestServiceListener;
import icg.android.database.services.portalRest.PortalRestService;
import icg.android.database.services.strings.StringsController;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountFilter;
import icg.tpv.entities.cashCount.CashCountList;
import icg.tpv.entities.cashCount.CashTransactionFilter;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.consumption.ConsumptionType;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.rfid.RFIDHeader;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Objects;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.inject.Inject;

public class CloudDocumentLoader implements IDocumentLoader, OnDocumentLoaderServiceListener, OnCashTransactionLoaderServiceListener, OnCashCountLoaderServiceListener, OnPortalRestServiceListener{

    /**
     * Each service stays null until its getter first runs, so no service is built for operations
     * that are never used.
     */
    private SalesService salesService;
    private PurchasesService purchasesService;
    private CashTransactionsService cashTransactionsService;
    private CashCountsService cashCountsService;
    private PortalRestService portalRestService;

    private final IConfiguration configuration;
    private final DaoDiscountReasons daoDiscountReasons;

    /**
     * Never null: the constructor and the setter both fall back to an empty anonymous
     * implementation, so callbacks can fire before any listener is set.
     */
    private OnCloudDocumentLoaderListener listener;
    /**
     * Handed to the sales service only when that service is created in getSalesService.
     */
    private OnPurchaseUpdatedListener purchaseListener;

    private final ServiceTypeManager serviceTypeManager;
    private final DaoConsumption daoConsumption;

    /**
     * One filter shared by every document-type getter (sale, purchase, transfer, shrinkage,
     * inventory); the first getter called decides its contents.
     */
    private DocumentFilter documentFilter;
    private CashTransactionFilter cashTransactionFilter;
    private CashCountFilter cashCountFilter;
    private ReservationFilter reservationFilter;


    /**
     * Both flags are read on each loadSale/loadSaleSync call, so they must be set before the call
     * they should affect.
     */
    private boolean loadCanModify;
    private boolean loadByLineGuid;

    @Inject
    public CloudDocumentLoader(IConfiguration configuration, DaoDiscountReasons daoDiscountReasons, ServiceTypeManager serviceTypeManager,
                               DaoConsumption daoConsumption) {
        super();

        this.salesService = null;
        this.purchasesService = null;
        this.cashTransactionsService = null;
        this.cashCountsService = null;
        this.portalRestService = null;

        // An empty anonymous implementation compiles only if every listener method has a default
        // body, which lets callbacks run safely without a real listener.
        this.listener = new OnCloudDocumentLoaderListener() {};
        this.purchaseListener = new OnPurchaseUpdatedListener() {};

        this.documentFilter = null;
        this.cashTransactionFilter = null;
        this.cashCountFilter = null;
        this.reservationFilter = null;

        this.loadCanModify = false;
        this.loadByLineGuid = false;

        this.configuration = configuration;
        this.daoDiscountReasons = daoDiscountReasons;
        this.serviceTypeManager = serviceTypeManager;
        this.daoConsumption = daoConsumption;
    }

    /**
     * Builds the service from the local configuration current at the first call, and later
     * configuration changes do not reach it. The purchase listener is passed in only here, so
     * setOnPurchaseUpdatedListener must run before the first sales operation to take effect.
     */
    private SalesService getSalesService() {
        if (salesService == null) {
            salesService = new SalesService(configuration.getLocalConfiguration());
            salesService.setOnSalesServiceListener(this);
            salesService.setOnPurchaseUpdatedListener(purchaseListener);
        }
        return salesService;
    }

    /**
     * Same lazy pattern as getSalesService: created once from the local configuration and bound to
     * this object as its callback.
     */
    private PurchasesService getPurchasesService() {
        if (purchasesService == null) {
            purchasesService = new PurchasesService(configuration.getLocalConfiguration());
            purchasesService.setOnPurchasesServiceListener(this);
        }
        return purchasesService;
    }

    private CashTransactionsService getCashTransactionsService() {
        if (cashTransactionsService == null) {
            cashTransactionsService = new CashTransactionsService(configuration.getLocalConfiguration());
            cashTransactionsService.setOnCashTransactionsServiceListener(this);
        }
        return cashTransactionsService;
    }

    private CashCountsService getCashCountsService() {
        if (cashCountsService == null) {
            cashCountsService = new CashCountsService(configuration.getLocalConfiguration());
            cashCountsService.setOnCashCountsServiceListener(this);
        }

        return cashCountsService;
    }

    private PortalRestService getPortalRestService() {
        if (portalRestService == null) {
            portalRestService = new PortalRestService(configuration.getLocalConfiguration());
            portalRestService.setOnPortalRestServiceListener(this);
        }
        return portalRestService;
    }


    public void setOnCloudDocumentLoaderListener(OnCloudDocumentLoaderListener listener) {
        // A null argument is replaced by an empty listener, keeping the never-null rule of the
        // field.
        this.listener = Objects.requireNonNullElse(listener, new OnCloudDocumentLoaderListener() {});
    }

    public void setOnPurchaseUpdatedListener(OnPurchaseUpdatedListener listener) {
        // Only updates the field, so a sales service that already exists keeps the listener it was
        // given at creation.
        this.purchaseListener = Objects.requireNonNullElse(listener, new OnPurchaseUpdatedListener() {});
    }

    public void setLoadCanModify(boolean loadCanModify) {
        this.loadCanModify = loadCanModify;
    }

    public void setLoadByLineGuid(boolean loadByLineGuid) {
        this.loadByLineGuid = loadByLineGuid;
    }


    @Override
    public DocumentFilter getSaleFilter() {
        // This filter is collected from the first load. If you change the shop or the pos, the filter will not be updated.
        if (documentFilter == null) {
            // Whichever filter getter runs first builds documentFilter. Later getters for other
            // document kinds return that same object unchanged, so calling getPurchaseFilter after
            // getSaleFilter returns a filter with types 0–4 and 9 visible, not 1 and 2.
            documentFilter = new DocumentFilter(true, true);
            documentFilter.setStartDate(null);
            documentFilter.setEndDate(null);
            documentFilter.setDocumentTypeVisible(0, true);
            documentFilter.setDocumentTypeVisible(1, true);
            documentFilter.setDocumentTypeVisible(2, true);
            documentFilter.setDocumentTypeVisible(3, true);
            documentFilter.setDocumentTypeVisible(4, true);
            documentFilter.setDocumentTypeVisible(9, true);
        }

        return documentFilter;
    }

    public DocumentFilter getPurchaseFilter() {
        if (documentFilter == null) {
            documentFilter = new DocumentFilter(true, true);
            documentFilter.setStartDate(null);
            documentFilter.setEndDate(null);
            documentFilter.setDocumentTypeVisible(1, true);
            documentFilter.setDocumentTypeVisible(2, true);
        }

        return documentFilter;
    }

    public DocumentFilter getPurchaseOrderFilter() {
        if (documentFilter == null) {
            documentFilter = new DocumentFilter(true, true);
            documentFilter.setDocumentTypeVisible(5, true);
        }

        return documentFilter;
    }

    public DocumentFilter getTransferFilter(String iotDocumentId) {
        if (documentFilter == null) {
            documentFilter = new DocumentFilter(true, true);
            // The date range is fixed to the current date when the filter is first built and is
            // not refreshed on later calls.
            documentFilter.setStartDate(DateUtils.getCurrentDate());
            documentFilter.setEndDate(DateUtils.getCurrentDate());

            // A null or empty id leaves documentId untouched. Once the filter exists, any id
            // passed here is ignored.
            if (iotDocumentId != null && !iotDocumentId.isEmpty())
                documentFilter.documentId = iotDocumentId;

            documentFilter.setDocumentTypeVisible(8, true);
        }

        return documentFilter;
    }

    public DocumentFilter getTransferFilter() {
        // Delegates with a null id, so no document id is applied when this call builds the filter.
        return getTransferFilter(null);
    }

    public DocumentFilter getTransferOrderFilter(int originWarehouseId) {
        if (documentFilter == null) {
            documentFilter = new DocumentFilter(true, true);
            // originWarehouseId and the configured shop are captured only on the first build;
            // later calls with a different warehouse id get the original filter.
            documentFilter.originWarehouseId = originWarehouseId;
            documentFilter.setDocumentTypeVisible(16, true);
            documentFilter.shopId = configuration.getShop().shopId;
            documentFilter.posId = -1;
            documentFilter.setContactId(-1);
            documentFilter.setSellerId(-1);
            documentFilter.setStartDate(DateUtils.getCurrentDate());
            documentFilter.setEndDate(DateUtils.getCurrentDate());
        }

        return documentFilter;
    }

    public DocumentFilter getShrinkageFilter() {
        if (documentFilter == null) {
            documentFilter = new DocumentFilter(true, true);
            documentFilter.setStartDate(null);
            documentFilter.setEndDate(null);
            documentFilter.setDocumentTypeVisible(13, true);
        }

        return documentFilter;
    }

    public DocumentFilter getInventoryFilter() {
        if (documentFilter == null) {
            documentFilter = new DocumentFilter(true, true);
            documentFilter.setStartDate(null);
            documentFilter.setEndDate(null);
            documentFilter.setDocumentTypeVisible(14, true);
        }

        return documentFilter;
    }

    public CashTransactionFilter getCashTransactionFilter() {
        if (cashTransactionFilter == null) {
            // Kept apart from documentFilter, so cash transaction criteria persist independently.
            // Type 9 is switched off explicitly while 2, 3 and 12 are switched on.
            cashTransactionFilter = new CashTransactionFilter();
            cashTransactionFilter.setStartDate(null);
            cashTransactionFilter.setEndDate(null);

            cashTransactionFilter.setCashTypeVisible(2, true);
            cashTransactionFilter.setCashTypeVisible(3, true);
            cashTransactionFilter.setCashTypeVisible(12, true);
            cashTransactionFilter.setCashTypeVisible(9, false);
        }

        return cashTransactionFilter;
    }

    public CashCountFilter getCashCountFilter() {
        if (cashCountFilter == null) {
            // Cached on first use like the other filters, with both dates cleared.
            cashCountFilter = new CashCountFilter();
            cashCountFilter.setStartDate(null);
            cashCountFilter.setEndDate(null);
        }

        return cashCountFilter;
    }

    public ReservationFilter getReservationFilter() {
        if (reservationFilter == null) {
            // shopId and creationDate are fixed when the filter is first built, but creationTime
            // is refreshed on every call. A second load later the same session keeps the original
            // date but sends the new current time.
            reservationFilter = new ReservationFilter();
            reservationFilter.shopId = configuration.getShop().shopId;
            // Converts the current date through its millisecond value into the java.sql.Date type
            // that ReservationFilter.creationDate holds.
            reservationFilter.creationDate = new java.sql.Date(DateUtils.getCurrentDate().getTime());
        }

        reservationFilter.creationTime = DateUtils.getCurrentTimeWithSeconds();
        return reservationFilter;
    }


    /**
     * Loads complete information for a given document guid
     */
    @Override
    public void loadSale(UUID documentId) {
        // Asynchronous: the loaded document comes back through onDocumentLoaded, which enriches it
        // before the listener sees it.
        getSalesService().loadSale(documentId, loadCanModify, loadByLineGuid);
    }

    /**
     * Returns the document directly and throws the web service exceptions to the caller, so the
     * result skips the enrichment done in onDocumentLoaded.
     */
    public Document loadSaleSync(UUID documentId) throws WsServerException, WsConnectionException, WsClientException {
        return getSalesService().loadSaleSync(documentId, loadCanModify, loadByLineGuid);
    }

    /**
     * Synchronous lookup by series and number, returned directly to the caller instead of through
     * a callback.
     */
    public Document loadSale(String serie, int number){
        return getSalesService().loadSale(serie, number);
    }

    @Override
    public void loadSaleAsynch(String serie, int number) {
        getSalesService().loadSaleAsynch(serie, number);
    }

    public String getPreviousControlCode(String serie, int number){
        return getSalesService().getPreviousControlCode(serie, number);
    }

    public void getKitchenStateSale(UUID documentId) {
        getSalesService().getKitchenStateSale(documentId);
    }

    public void loadPurchase(UUID documentId){
        getPurchasesService().loadPurchase(documentId);
    }

    public Document loadPurchaseSync(UUID documentId){
        return getPurchasesService().loadPurchaseSync(documentId);
    }

    public void loadPendingTransfer(UUID documentId, boolean loadModifiedData){
        getPurchasesService().loadPendingTransfer(documentId, loadModifiedData);
    }

    @Override
    public void loadSubTotal(UUID documentId){
        getSalesService().loadSubTotal(documentId);
    }

    @Override
    public void loadFiscalXML(String serie, int documentNumber) {
        getSalesService().loadFiscalInformationXml(serie, documentNumber);
    }

    @Override
    public void onDocumentLoaded(Document document) {

        //Convert global discount and service charge lines into special lines
        document.convertLinesToDiscountAndServiceCharge(configuration.isUSA());

        // The discount reason is looked up for the current shop. Any exception is swallowed, so a
        // failed lookup only leaves the name and print flag unset.
        if (document.getHeader().getDiscount() != null) {
            try {
                DiscountReason discountReason = daoDiscountReasons.getDiscountReason(document.getHeader().getDiscount().discountReasonId, configuration.getShop().shopId);
                if (discountReason != null) {
                    document.getHeader().getDiscount().discountReasonName = discountReason.getName();
                    document.getHeader().getDiscount().mustBePrinted = discountReason.mustBePrinted;
                }
            } catch (Exception ex) {}
        }

        // Tickets are filled in only while a shop is configured. An exception inside one ticket
        // stops the remaining fields of that ticket but not the loop.
        for (ConsumptionTicket ct : document.getConsumptionTickets()) {
            if (configuration.getShop() != null) {
                try {
                    ct.shopName = configuration.getShop().getName();
                    ct.shopLogo = configuration.getShop().image;

                    ConsumptionType ctType = daoConsumption.loadConsumptionTypeById(ct.consumptionTypeId);

                    if (ctType != null) {
                        // Entry tickets take the entry name and entry text of their consumption
                        // type; all others take the plain name and print text.
                        if (ct.isEntryTicket) {
                            ct.consumptionTypeName = ctType.getEntryName();
                            ct.textToPrint = ctType.getEntryTextToPrint();
                        } else {
                            ct.consumptionTypeName = ctType.name;
                            ct.textToPrint = ctType.getTextToPrint();
                        }
                    }

                    // The localized "ValidUntil" message has its {0} placeholder replaced by the
                    // expiration time formatted as day, short month, two-digit year and 24-hour
                    // time in the default locale.
                    if (ct.getExpirationTime() != null) {
                        ct.expirationMessage = MsgCloud.getMessage("ValidUntil").replace("{0}",
                                new SimpleDateFormat("dd MMM yy HH:mm").format(ct.getExpirationTime()));
                    }
                } catch (Exception ex) {}
            }
        }

        //If sale contains document data, load customer, seller and shop from it
        if (!document.getDocumentDataList().isEmpty()) {

            // customerId is a boxed value, so it is checked for null before the positive test. A
            // header without a Customer object gets a new one holding only that id, which the data
            // list then fills in.
            if (document.getHeader().customerId != null && document.getHeader().customerId > 0) {
                if (document.getHeader().getCustomer() == null) {
                    Customer customer = new Customer();
                    customer.customerId = document.getHeader().customerId;
                    document.getHeader().setCustomer(customer);
                }

                // The delivery address is resolved by the service type manager for this document
                // and passed along with the data list.
                DocumentDataBuilder.loadCustomerFromData(document.getHeader().getDocumentId(), document.getDocumentDataList(), document.getHeader().getCustomer(), serviceTypeManager.getDeliveryAddress(document));
            }

            if (DocumentDataBuilder.existsSellerData(document.getHeader().getDocumentId(), document.getDocumentDataList())) {
                // A seller object is created only when the data list actually holds seller data
                // for this document.
                if (document.getHeader().seller == null)
                    document.getHeader().seller = new Seller();

                DocumentDataBuilder.loadSellerFromData(document.getHeader().getDocumentId(), document.getDocumentDataList(), document.getHeader().seller);
            }

            // Shop data is written into the header's existing shop object; no new shop is created
            // here.
            if (DocumentDataBuilder.existsShopData(document.getHeader().getDocumentId(), document.getDocumentDataList()))
                DocumentDataBuilder.loadShopFromData(document.getHeader().getDocumentId(), document.getDocumentDataList(), document.getHeader().getShop());
        }

        // The listener always receives the document, even when any of the lookups above failed.
        listener.onDocumentLoaded(document);
    }

    @Override
    public void onKitchenStateLoaded(SaleKitchenState kitchenState) {
        listener.onKitchenStateLoaded(kitchenState);
    }

    public void trackSale(UUID documentId){
        getSalesService().trackSale(documentId);
    }

    public void trackPurchase(UUID documentId){
        getPurchasesService().trackPurchase(documentId);
    }

    @Override
    public void onDocumentTracked(DocumentHeader header, UUID externalId){
        if (listener != null)
            listener.onDocumentTracked(header, externalId);
    }


    public void loadCashCount(UUID posZCloudId) {
        getCashCountsService().loadCashCount(posZCloudId);
    }

    @Override
    public void onCashCountLoaded(CashCount cashCount) {
        if (listener != null)
            listener.onCashCountLoaded(cashCount);
    }

    public void sendCashCount(CashCount cashCount, String terminalName, boolean paperless) {
        // Builds the description from localized texts. For example, cash count 15 of shop "Main"
        // on POS 2 gives the CashCountZ text, then " 15: Main ", then the Pos text and " 2".
        String cashCountDescription = MsgCloud.getMessage("CashCountZ") + " " + cashCount.number + ": " + this.configuration.getShop().getName() +
                " " + MsgCloud.getMessage("Pos") + " " + cashCount.posNumber;
        ReportFormat reportFormat = loadReportFormat();

        // Extra format id 0 is added only for printed (non-paperless) cash counts.
        if (!paperless) reportFormat.getExtraFormatIds().add(0);

        getCashCountsService().sendPrintedCashCount(terminalName, cashCountDescription, cashCount.cashCountId, configuration.getShop(),
                configuration.getDefaultCurrency(), reportFormat);
    }

    @Override
    public void onCashCountSent() {
        if (listener != null)
            listener.onCashCountSent();
    }

    /**
     * Loads a page of sale Headers.
     *
     * @param page      page to load
     * @param recordsPerPage number of records on each page
     */
    @Override
    public void loadSaleHeaders(int page, int recordsPerPage) {
        // Each page request reuses the cached shared filter, so criteria changed on it apply to
        // every later page.
        getSalesService().loadSaleHeaders(page, recordsPerPage, getSaleFilter());
    }

    public void loadPurchaseHeaders(int page, int recordsPerPage) {
        getPurchasesService().loadPurchaseHeaders(page, recordsPerPage, getPurchaseFilter());
    }

    public void loadPendingTransferHeaders(int page, int recordsPerPage){
        // Pending transfers, transfer orders and the selected transfer all pass the transfer
        // filter, so when documentFilter is still null it is built with today's dates and no
        // document id.
        getPurchasesService().loadPendingTransferHeaders(page, recordsPerPage, getTransferFilter());
    }

    public void loadTransferOrderHeaders(int page, int recordsPerPage){
        getPurchasesService().loadTransferOrderHeaders(page, recordsPerPage, getTransferFilter());
    }

    public void loadSelectedTransfer(){
        getPurchasesService().loadSelectedTransfer(getTransferFilter());
    }

    public void loadShrinkageDocs(int page, int recordsPerPage){
        getSalesService().loadShrinkageHeaders(page, recordsPerPage, getShrinkageFilter());
    }

    public void loadInventoryDocs(int page, int recordsPerPage){
        getSalesService().loadInventoryHeaders(page, recordsPerPage, getInventoryFilter());
    }

    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> documentHeaders, int page, int totalPages, int totalRecords) {
        try {
            //apply default currency to headers
            Currency currency = configuration.getDefaultCurrency();
            // A null list skips the loop and is still passed to the listener as null.
            if (documentHeaders != null) {
                for (DocumentHeader header : documentHeaders)
                    header.setCurrency(currency);
            }

            if (listener != null)
                listener.onHeadersLoaded(documentHeaders, page, totalPages, totalRecords);

        } catch (Exception ex) {
            // Any exception while applying the currency or inside the listener's onHeadersLoaded
            // is reported through onException instead of reaching the service.
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Loads a page of cashTransactions. After loading, listener.onCashTransactionsLoaded is called
     * @param page      page to load
     * @param recordsPerPage number of records on each page
     */
    public void loadCashTransactions(int page, int recordsPerPage) {
        getCashTransactionsService().loadCashTransactions(page, recordsPerPage, getCashTransactionFilter());
    }

    @Override
    public void onCashTransactionsLoaded(List<Document> cashTransactions, int page, int totalPages, int totalRecords) {
        if (listener != null)
            listener.onCashTransactionsLoaded(cashTransactions, page, totalPages, totalRecords);
    }

    @Override
    public void onDepositChecked(boolean hasDeposit) {
        // Forwarded under a different name, onCashCountDepositChecked.
        if (listener != null)
            listener.onCashCountDepositChecked(hasDeposit);
    }

    public void loadCashCountHeaders(int page, int recordsPerPage) {
        getCashCountsService().loadCashCountHeaders(page, recordsPerPage, getCashCountFilter());
    }

    @Override
    public void onCashCountHeadersLoaded(CashCountList cashCountList) {
        if (listener != null)
            listener.onCashCountsLoaded(cashCountList.list, cashCountList.pageNumber, cashCountList.totalNumPages, cashCountList.totalNumRecords);
    }

    public void loadReservations() {
        // Sends the cached reservation filter, with creationTime refreshed by
        // getReservationFilter, and a key read from the strings controller.
        getPortalRestService().oldLoadReservations(getReservationFilter(), StringsController.getString("portalRestEncodingKey"));
    }

    @Override
    public void onReservationsLoaded(ReservationList result) {
        if (listener != null)
            listener.onReservationsLoaded(result, true);
    }


    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String extendedData) {
        System.out.println("HIOPOS > CLOUD DOCUMENT LOADER - errorType: " + errorType);

        // The connection status helper is told about every error type, including those that are
        // not forwarded below.
        CloudConnectionStatusHelper.doConnectionControl(errorType);

        if (listener != null) {
            //Connection and timeout errors are not forwarded to the listener
            if (errorType != ServiceErrorType.centralConnection && errorType != ServiceErrorType.timeOut)
                listener.onException(new Exception(errorMessage));
        }
    }

    private ReportFormat loadReportFormat() {
        // The cast relies on the default-locale NumberFormat instance being a DecimalFormat so its
        // symbols can be read.
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();

        ReportFormat reportFormat = new ReportFormat();
        reportFormat.languageId = configuration.getLocalConfiguration().languageId;
        // Falls back to 2 decimals when no default currency is configured.
        reportFormat.decimalCount = configuration.getDefaultCurrency() != null ? configuration.getDefaultCurrency().decimalCount : 2;

        // Separators come from the device's default locale, for example "." and "," under a US
        // locale.
        reportFormat.setDecimalSeparator(Character.toString(symbols.getDecimalSeparator()));
        reportFormat.setThousandSeparator(Character.toString(symbols.getGroupingSeparator()));

        // The date pattern is the default locale's short date style, read back as a pattern
        // string.
        SimpleDateFormat dateFormat =  ((SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()));

        reportFormat.setDatePattern(dateFormat.toPattern());

        return reportFormat;
    }

    public void cashCountHasDeposit(int cashCountId) {
        getCashTransactionsService().cashCountHasDeposit(cashCountId);
    }

    @Override
    public void onFiscalInformationXmlLoaded(String xml) {
        listener.onFiscalInformationXmlLoaded(xml);
    }

    @Override
    public void onDeliveryDateChanged() {
        listener.onDeliveryDateChanged();
    }

    public void deleteQueuedOrder(UUID documentId) {
        // The remaining operations only delegate to the lazily created sales service.
        getSalesService().deleteQueuedOrder(documentId);
    }

    public void changeDeliveryDate(Document document) {
        getSalesService().changeDeliveryDate(document);
    }

    public void setSerialNumbersOfDocument(long documentId) {
        getSalesService().setSerialNumbersOfDocument(documentId);
    }

    public void saveRFIDRead(RFIDHeader rfidHeader) {
        getSalesService().saveRFIDRead(rfidHeader);
    }

}
