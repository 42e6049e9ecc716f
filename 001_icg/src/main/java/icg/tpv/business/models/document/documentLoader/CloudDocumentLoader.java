/*
 * Serves sale, purchase, shrinkage, cash transaction, cash count and reservation data from cloud
 * services to the POS, mostly asynchronously. Public load methods send a request, usually with a
 * cached filter, to a service that is built on first use. Each service has this object as its
 * callback, so results come back through the on...Loaded methods, which fill in some of them and
 * pass them to the single OnCloudDocumentLoaderListener. A loaded document gets its currencies,
 * discount reason, customer, seller and shop filled in before it is passed on, and document
 * headers get the default currency. Errors go through connection control, and only errors other
 * than a lost connection or a timeout reach the listener.
 */
package icg.tpv.business.models.document.documentLoader;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountFilter;
import icg.tpv.entities.cashCount.CashTransactionFilter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.OmnichannelOrderToDeliver;
import icg.tpv.entities.document.OrderId;
import icg.tpv.entities.document.OrderInfo;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.central.CashCountsService;
import icg.tpv.services.cloud.central.CashTransactionsService;
import icg.tpv.services.cloud.central.PurchasesService;
import icg.tpv.services.cloud.central.SalesService;
import icg.tpv.services.cloud.central.events.OnCashCountLoaderServiceListener;
import icg.tpv.services.cloud.central.events.OnCashTransactionLoaderServiceListener;
import icg.tpv.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.portalRest.OnPortalRestServiceListener;
import icg.tpv.services.portalRest.PortalRestService;
import icg.tpv.services.strings.StringsController;

import java.sql.Date;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CloudDocumentLoader implements IDocumentLoader, OnDocumentLoaderServiceListener, OnCashTransactionLoaderServiceListener, OnCashCountLoaderServiceListener, OnPortalRestServiceListener {

    private SalesService salesService = null;
    private PurchasesService purchasesService = null;
    private CashTransactionsService cashTransactionsService = null;
    private CashCountsService cashCountsService = null;
    private PortalRestService portalRestService = null;
    /**
     * Single receiver of forwarded results, set by setOnCloudDocumentLoaderListener; most
     * callbacks skip forwarding while it is null.
     */
    private OnCloudDocumentLoaderListener listener;
    /**
     * Each filter is created once by its getter and then reused. Changes a caller makes to a
     * returned filter, such as dates or visible types, therefore stay in effect for later page
     * loads.
     */
    private DocumentFilter documentFilter = null;
    private DocumentFilter shrinkageFilter = null;
    private DocumentFilter purchaseFilter = null;
    private CashTransactionFilter cashTransactionFilter = null;
    private CashCountFilter cashCountFilter = null;
    private ReservationFilter reservationFilter = null;
    /**
     * Passed together with loadByLineGuid to the sales service on every loadSale and loadSaleSync
     * call.
     */
    private boolean loadCanModify = false; //if true, then loads de "CanModify" framework flag on every document
    private boolean loadByLineGuid = false; //if true, the lines will have their GUID field filled

    private final IConfiguration configuration;
    private final DaoDiscountReasons daoDiscountReasons;
    private final DaoSale daoSale;
        
    @Inject
    public CloudDocumentLoader(IConfiguration configuration, DaoDiscountReasons daoDiscountReasons, DaoSale daoSale) {
        this.configuration = configuration;
        this.daoDiscountReasons = daoDiscountReasons;
        this.daoSale = daoSale;
    }

    /**
     * Creates the service on first use and registers this object as its listener, so the service's
     * replies arrive in this class's callbacks. Every later call returns the same instance, and
     * the other service getters below work the same way.
     */
    private SalesService getSalesService(){
        if (salesService == null){
            salesService = new SalesService(configuration.getLocalConfiguration());
            salesService.setOnSalesServiceListener(this);
        }
        
        return salesService;
    }
    
    private PurchasesService getPurchasesService(){
        if (purchasesService == null){
            purchasesService = new PurchasesService(configuration.getLocalConfiguration());
            purchasesService.setOnPurchasesServiceListener(this);
        }
        
        return purchasesService;
    }

    private CashTransactionsService getCashTransactionsService(){
        if (cashTransactionsService == null){
            cashTransactionsService = new CashTransactionsService(configuration.getLocalConfiguration());
            cashTransactionsService.setOnCashTransactionsServiceListener(this);
        }
        
        return cashTransactionsService;
    }
    
    private CashCountsService getCashCountsService(){
        if (cashCountsService == null){
            cashCountsService = new CashCountsService(configuration.getLocalConfiguration());
            cashCountsService.setOnCashCountsServiceListener(this);
        }
        
        return cashCountsService;
    }
    
    private PortalRestService getPortalRestService(){
        if (portalRestService == null){
            portalRestService = new PortalRestService(configuration.getLocalConfiguration());
            portalRestService.setOnPortalRestServiceListener(this);
        }

        return portalRestService;
    }
    
    public void setOnCloudDocumentLoaderListener(OnCloudDocumentLoaderListener listener) {
        this.listener = listener;
    }
    
    public void setLoadCanModify(boolean value){
        this.loadCanModify = value;
    }
    
    public void setLoadByLineGuid(boolean value){
        this.loadByLineGuid = value;
    }
     
    @Override
    public DocumentFilter getSaleFilter(){
        if (documentFilter == null){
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
    
    /**
     * Purchase headers use their own cached filter, with types 1 and 2 and no date bounds.
     */
    public DocumentFilter getPurchaseFilter(){
        if (purchaseFilter == null){
            purchaseFilter = new DocumentFilter(true, true);

            purchaseFilter.setStartDate(null);
            purchaseFilter.setEndDate(null);

            purchaseFilter.setDocumentTypeVisible(1, true);
            purchaseFilter.setDocumentTypeVisible(2, true);
        }
        
        return purchaseFilter;
    }
    
    public DocumentFilter getPurchaseOrderFilter(){  
        if (documentFilter == null){
            documentFilter = new DocumentFilter(true, true);

            documentFilter.setDocumentTypeVisible(5, true);
        }

        return documentFilter;
    }
    
    public DocumentFilter getTransferOrderFilter(){
        if (documentFilter == null){
            documentFilter = new DocumentFilter(true, true);

            documentFilter.setStartDate(null);
            documentFilter.setEndDate(null);

            documentFilter.setDocumentTypeVisible(8, true);
        }

        return documentFilter;
    }

    /**
     * Shrinkage headers use only type 13, with no date bounds.
     */
    public DocumentFilter getShrinkageFilter(){
        if (shrinkageFilter == null){
            shrinkageFilter = new DocumentFilter(true, true);

            shrinkageFilter.setStartDate(null);
            shrinkageFilter.setEndDate(null);

            shrinkageFilter.setDocumentTypeVisible(13, true);
        }

        return shrinkageFilter;
    }
    
    /**
     * Cash types 2, 3 and 12 are shown and type 9 is hidden, over all dates.
     */
    public CashTransactionFilter getCashTransactionFilter(){

        if (cashTransactionFilter == null){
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
    
    public CashCountFilter getCashCountFilter(){

        if (cashCountFilter == null){
            cashCountFilter = new CashCountFilter();

            cashCountFilter.setStartDate(null);
            cashCountFilter.setEndDate(null);
        }

        return cashCountFilter;
    }

    /**
     * The shop id and creation date are set only on the first call. creationTime is refreshed on
     * every call, so each reservation load sends the current time.
     */
    public ReservationFilter getReservationFilter(){
        if (reservationFilter == null){
            reservationFilter = new ReservationFilter();

            reservationFilter.shopId = configuration.getShop().shopId;
            reservationFilter.creationDate = new Date(DateUtils.getCurrentDate().getTime());
        }
        reservationFilter.creationTime = DateUtils.getCurrentTimeWithSeconds();
        return reservationFilter;
    }
    
    /**
     * The document arrives later through onDocumentLoaded and is filled in there before the
     * listener gets it.
     */
    @Override
    public void loadSale(UUID documentId) {
        getSalesService().loadSale(documentId, loadCanModify, loadByLineGuid);
    }

    /**
     * Blocking counterpart of loadSale: it returns the document directly and throws the web
     * service exceptions, instead of answering through onDocumentLoaded or onError, and it skips
     * that method's filling-in step.
     */
    public Document loadSaleSync(UUID documentId) throws WsServerException, WsConnectionException, WsClientException{
        return getSalesService().loadSaleSync(documentId, loadCanModify, loadByLineGuid);
    }

    /**
     * Looks the sale up by series and number and returns the service's result directly, with no
     * callback.
     */
    public Document loadSale(String serialNumber, int number){
        return getSalesService().loadSale(serialNumber, number);
    }

    @Override
    public void loadSaleAsynch(String serie, int number) {
        getSalesService().loadSaleAsynch(serie, number);
    }
    
    public String getPreviousControlCode(String serial, int number){
        return getSalesService().getPreviousControlCode(serial, number);
    }
    
    public void getKitchenStateSale(UUID saleGuid){
        getSalesService().getKitchenStateSale(saleGuid);
    }
    
    /**
     * The purchases service also reports to this object, so a loaded purchase passes through the
     * same onDocumentLoaded steps as a sale.
     */
    public void loadPurchase(UUID documentId) {
        getPurchasesService().loadPurchase(documentId);
    }
    
    @Override
    public void loadSubTotal(UUID documentId) {
        getSalesService().loadSubTotal(documentId);
    }
    
    @Override
    public void loadFiscalXML(String seriesName, int documentNumber) {
        getSalesService().loadFiscalInformationXml(seriesName, documentNumber);
    }    
    
    /**
     * Completes a document returned by the sales or purchases service before passing it on. The
     * currency and discount reason lookups swallow their exceptions. A failure there leaves those
     * fields unfilled, but the document still reaches the listener.
     */
    @Override
    public void onDocumentLoaded(Document document) {

        // The USA setting from the configuration decides how lines are turned into discount and
        // service charge entries.
        document.convertLinesToDiscountAndServiceCharge(configuration.isUSA());

        // The sale names its currencies by id: the POS's own currencies of those ids are set on it.
        try {
            daoSale.assignCurrencies(document);
        } catch (Exception ignored) {}

        DiscountReason discountReason;
        // Only a header discount is looked up; its name and print flag are copied only when a
        // local discount reason with that id exists.
        if (document.getHeader().getDiscount() != null){            
            try {
                discountReason = daoDiscountReasons.getDiscountReason(document.getHeader().getDiscount().discountReasonId);

                if (discountReason != null) {
                    document.getHeader().getDiscount().discountReasonName = discountReason.getName();
                    document.getHeader().getDiscount().mustBePrinted = discountReason.mustBePrinted;
                }

            } catch (Exception ignored) {}
        }

        // The customer, seller and shop details are all read from the document data list, so all
        // three steps are skipped when the list is empty.
        if (document.getDocumentDataList().size() > 0){
            // A customerId that is null, zero or negative means no customer. Otherwise, a Customer
            // holding only the id is created when the header has none, so loadCustomerFromData has
            // an object to fill, along with the delivery address.
            if (document.getHeader().customerId != null && document.getHeader().customerId > 0){

                if (document.getHeader().getCustomer() == null){
                    Customer customer = new Customer();

                    customer.customerId = document.getHeader().customerId;

                    document.getHeader().setCustomer(customer);
                }
                DocumentDataBuilder.loadCustomerFromData(document.getHeader().getDocumentId(), document.getDocumentDataList(), document.getHeader().getCustomer(), document.getHeader().getDeliveryAddress());
            }

            if (DocumentDataBuilder.existsSellerData(document.getHeader().getDocumentId(), document.getDocumentDataList())){
                //load the seller's id and name from the document data and put it into a seller model
                if (document.getHeader().seller == null)
                    document.getHeader().seller = new Seller();

                DocumentDataBuilder.loadSellerFromData(document.getHeader().getDocumentId(), document.getDocumentDataList(), document.getHeader().seller);
            }
                        
            // Shop data fills the header's existing shop object; no shop is created here.
            if (DocumentDataBuilder.existsShopData(document.getHeader().getDocumentId(), document.getDocumentDataList())){
                DocumentDataBuilder.loadShopFromData(document.getHeader().getDocumentId(), document.getDocumentDataList(), document.getHeader().getShop());
            }
        }
    
        if (listener != null)
            listener.onDocumentLoaded(document);
    }
    
    @Override
    public void onKitchenStateLoaded(SaleKitchenState saleKitchenState) {
        if (listener != null)
            listener.onKitchenStateLoaded(saleKitchenState);
    }

    public void trackSale(UUID documentId) {
        getSalesService().trackSale(documentId);
    }

    public void trackPurchase(UUID purchaseId) {
        getPurchasesService().trackPurchase(purchaseId);
    }
    
    @Override
    public void onDocumentTracked(DocumentHeader header, UUID documentId){
        if (listener != null)
            listener.onDocumentTracked(header, documentId);
    }

    public void loadCashCount(UUID cashCountId) {
        getCashCountsService().loadCashCount(cashCountId);
    }
    
    @Override
    public void onCashCountLoaded(CashCount cashCount) {
        if (listener != null)
            listener.onCashCountLoaded(cashCount);
    }
    
    public void sendCashCount(CashCount cashCount, String email) {

        // The subject is the "CashCountZ" message, the cash count number and a colon, then the
        // shop name, the "Pos" message and the POS number, separated by spaces.
        String emailSubject = MsgCloud.getMessage("CashCountZ") + " " + cashCount.number + ": " + configuration.getShop().getName() + " " + MsgCloud.getMessage("Pos") + " " + cashCount.posNumber;

        // The report is sent together with the shop, the default currency and a format taken from
        // the device locale; completion is reported through onCashCountSent.
        getCashCountsService().sendPrintedCashCount(email, emailSubject, cashCount.cashCountId, configuration.getShop(), configuration.getDefaultCurrency(), loadReportFormat());
    }
    
    @Override
    public void onCashCountSent() {
        if (listener != null)
            listener.onCashCountSent();
    }

    /**
     * Headers come back through onDocumentHeadersLoaded along with firstIndex, pageSize and
     * totalCount, so the listener can place the page.
     */
    @Override
    public void loadSaleHeaders(int firstIndex, int pageSize) {
        getSalesService().loadSaleHeaders(firstIndex, pageSize, getSaleFilter());
    }    
    
    public void loadPurchaseHeaders(int firstIndex, int pageSize) {
        getPurchasesService().loadPurchaseHeaders(firstIndex, pageSize, getPurchaseFilter());
    }
    
    public void loadShrinkageDocs(int firstIndex, int pageSize){
        getSalesService().loadShrinkageHeaders(firstIndex, pageSize, getShrinkageFilter());
    }    
    
    /**
     * Each header gets the configured default currency before being passed on. If that lookup or
     * the loop throws, the listener receives onException instead of onHeadersLoaded.
     */
    @Override
    public void onDocumentHeadersLoaded(List<DocumentHeader> headers, int firstIndex, int pageSize, int totalCount) {
        
        try {
            Currency defaultCurrency = configuration.getDefaultCurrency();

            // A null header list skips the loop and is passed on as null.
            if (headers != null)
                for (DocumentHeader header : headers)
                    header.setCurrency(defaultCurrency);

            if (listener != null)
                listener.onHeadersLoaded(headers, firstIndex, pageSize, totalCount);
        }
        catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    public void loadCashTransactions(int firstIndex, int pageSize) {
        getCashTransactionsService().loadCashTransactions(firstIndex, pageSize, getCashTransactionFilter());
    }
    
    /**
     * Cash transactions are passed on unchanged, with no currency or other fields filled in.
     */
    @Override
    public void onCashTransactionsLoaded(List<Document> cashTransactions, int firstIndex, int pageSize, int totalCount) {
        if (listener != null)
            listener.onCashTransactionsLoaded(cashTransactions, firstIndex, pageSize, totalCount);
    }
    
    @Override
    public void onDepositChecked(boolean hasDeposit) {
        if (listener != null)
            listener.onCashCountDepositChecked(hasDeposit);    
    }

    public void loadCashCountHeaders(int firstIndex, int pageSize) {
        getCashCountsService().loadCashCountHeaders(firstIndex, pageSize, getCashCountFilter());
    }
    
    @Override
    public void onCashCountHeadersLoaded(List<CashCount> cashCounts, int firstIndex, int pageSize, int totalCount) {
        if (listener != null)
            listener.onCashCountsLoaded(cashCounts, firstIndex, pageSize, totalCount);
    }

    /**
     * Passes false for withoutEmail. Both forms send the encoding key read from the strings
     * resources and a filter whose creation time is refreshed on each call.
     */
    public void loadReservations() {
        getPortalRestService().loadReservations(getReservationFilter(), StringsController.getString("portalRestEncodingKey"), false);
    }

    public void loadReservations(boolean withoutEmail) {
        getPortalRestService().loadReservations(getReservationFilter(), StringsController.getString("portalRestEncodingKey"), withoutEmail);
    }
    
    @Override
    public void onReservationsLoaded(ReservationList reservationList, boolean withoutEmail) {
        if (listener != null) {
            listener.onReservationsLoaded(reservationList, withoutEmail);
        }
    }

    public void setCreationSmsSent(int reservationId){
        getPortalRestService().setCreationSmsSent(reservationId, StringsController.getString("portalRestEncodingKey"));
    }

    /**
     * Every error is first handed to connection control with its type and message, whatever the
     * listener state.
     */
    @Override
    public void onError(String strErrorCode, StackTraceElement[] stack, ServiceErrorType errorType, String message) {

        System.out.println("HIOPOS > CLOUD DOCUMENT LOADER - errorType: " + errorType);
        
        //Do connection control
        CloudConnectionStatusHelper.doConnectionControl(errorType, message);
        
        // Lost central connections and timeouts are not reported to the listener. Any other error
        // type arrives as an Exception that holds only the error code.
        if (listener != null && errorType != ServiceErrorType.centralConnection && errorType != ServiceErrorType.timeOut)
            listener.onException(new Exception(strErrorCode));
    }
    
    /**
     * Builds the format for the printed cash count. The language comes from the local
     * configuration, and the decimal count comes from the default currency, or 2 when none is
     * configured. The decimal and thousand separators and the short date pattern come from the
     * default locale.
     */
    private ReportFormat loadReportFormat() {
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        ReportFormat format = new ReportFormat();
        format.languageId = configuration.getLocalConfiguration().languageId;
        format.decimalCount = configuration.getDefaultCurrency() != null? configuration.getDefaultCurrency().decimalCount : 2;
        format.setDecimalSeparator(Character.toString(decimalFormatSymbols.getDecimalSeparator()));
        format.setThousandSeparator(Character.toString(decimalFormatSymbols.getGroupingSeparator()));
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        format.setDatePattern(simpleDateFormat.toPattern());

        return format;    
    }
    
    /**
     * The answer arrives through onDepositChecked and is passed on as onCashCountDepositChecked.
     */
    public void cashCountHasDeposit(int cashCountId) {
        getCashTransactionsService().cashCountHasDeposit(cashCountId);
    }

    @Override
    public void onReturnedDocumentUnits(UUID saleId) {
        //not implemented
    }

    @Override
    public void onSellerSaved(int sellerId) {
    //not implemented
    }

    @Override
    public void onSaleSaved() {
        //not implemented
    }

    @Override
    public void onCustomerSaved(int customerId) {
    //not implemented
    }

    @Override
    public void onGatewayReceiptLinesSaved() {
        //not implemented
    }
    
    @Override
    public void onFiscalInformationXmlLoaded(String xmlFiscalInformation) {
        this.listener.onFiscalInformationXmlLoaded(xmlFiscalInformation);
    }   

    @Override
    public void onOrdersToDeliverLoaded(List<OrderToDeliver> orders) {
        //not implemented
    }   

    @Override
    public void onOmnichannelOrdersToDeliverLoaded(List<OmnichannelOrderToDeliver> omnichannelOrders) {

    }

    @Override
    public void onOrderToDeliverStateChanged(int state, UUID saleId) {
        //not implemented
    }

    @Override
    public void onReservationSaved(Reservation reservation) {
        //not implemented
    }
    
    @Override
    public void onPortalRestExternalOrderInserted(OrderId orderId) {

    }    

    @Override
    public void onOrderInfoLoaded(OrderInfo orderInfo) {

    }

    @Override
    public void onBookingConfigurationLoaded(BookingConfiguration configuration) {

    }

    @Override
    public void onCalendarInfoLoaded(BookingCalendarInfoDateRange calendarInfo) {

    }

    @Override
    public void onChannelsInfoLoaded(List<ChannelInfo> channels) {

    }

    @Override
    public void onBookingAvailableDaysLoaded(Map<String, List<LicenseScheduleTurnOccupation>> availableDays) {

    }

    @Override
    public void onPortalRestOrderPickedup(boolean statusChanged, Document order) {
        //not implemented
    }

    @Override
    public void onDeliveryDateChanged() {
        listener.onDeliveryDateChanged();
    }

    public void deleteQueuedOrder(UUID saleId){
        getSalesService().deleteQueuedOrder(saleId);
    }

    /**
     * Completion comes back through onDeliveryDateChanged, which passes it on to the listener.
     */
    public void changeDeliveryDate(Document document){
        getSalesService().changeDeliveryDate(document);
    }
}
