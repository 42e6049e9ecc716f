/*
 * Parks sales ("on hold") and reloads them through a sales-on-hold service that may be local, hub
 * or cloud, and reports progress to one listener as SaleOnHoldState codes. Callers start a request
 * (loadDocuments..., setDocumentsOnHold, finalizeDocuments, getSaleInfoBy...). The chosen service
 * later calls back into the OnSalesOnHoldServiceListener methods here, which update the local sale
 * store through DaoSale, write audit entries and forward a state event. The service field is
 * shared and can be swapped: getService follows the factory's current type, while getCloudServide
 * forces a hub service. Loading a table while disconnected from the hub keeps tableToOpenInfo and
 * a flag across calls, so that onServiceActive or onError can finish the load.
 */
package icg.tpv.business.models.document.saleOnHoldAccess;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.hub.HubController;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.seller.Seller;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.hub.events.OnSalesOnHoldServiceListener;
import icg.tpv.services.hub.HubServiceType;
import icg.tpv.services.hub.ISalesOnHoldService;
import icg.tpv.services.hub.SalesOnHoldService;
import icg.tpv.services.hub.SalesOnHoldServiceFactory;
import icg.tpv.services.log.DaoLog;
import icg.tpv.services.sale.DaoSale;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the single listener for every service it obtains: each one it creates is registered with
 * this instance, so all results come back here and are turned into listener events.
 */
public class SaleOnHoldAccess implements OnSalesOnHoldServiceListener {

    //services
    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final DaoSeller daoSeller;
    private final DaoLog daoLog;
    private final User user;
    private final GlobalAuditManager globalAuditManager;
    /**
     * Service used by most calls; it is replaced when the factory's current type changes or when
     * getCloudServide forces a hub service.
     */
    private ISalesOnHoldService service;
    /**
     * Created once, on demand, by getLocalService and never reset, so local loads keep using the
     * same instance.
     */
    private ISalesOnHoldService localService;

    //document references
    private List<Document> documents;

    //events
    private OnSaleOnHoldAccessEventListener listener;

    private SalesOnHoldServiceFactory serviceFactory;
    /**
     * Separate, lazily created cloud service used only for the QR calls; it never touches the
     * service field.
     */
    private ISalesOnHoldService cloudService;
    private HubController hubController;

    /**
     * Table lock kept between loadDocumentsFromTable and the onServiceActive or onError callback
     * when the hub connection is probed first; null once a load has been issued directly.
     */
    private LockInfo tableToOpenInfo = null;
    /**
     * True only while waiting for the connection probe started by loadDocumentsFromTable.
     */
    private boolean isLoadingTableDuringDisconection = false;

    /**
     * Built by Guice injection; no service is created here, each one is obtained lazily on first
     * use.
     */
    @Inject
    public SaleOnHoldAccess(SalesOnHoldServiceFactory serviceFactory, IConfiguration configuration,
                            DaoSale daoSale, DaoSeller daoSeller,
                            User user, DaoLog daoLog, GlobalAuditManager globalAuditManager,
                            HubController hubController) {

        this.serviceFactory = serviceFactory;
        this.configuration = configuration;
        this.daoSale = daoSale;
        this.daoSeller = daoSeller;
        this.daoLog = daoLog;
        this.user = user;
        this.hubController = hubController;
        this.globalAuditManager = globalAuditManager;
    }

    public void setOnSaleOnHoldAccessEventListener(OnSaleOnHoldAccessEventListener listener){
        this.listener = listener;
    }

    /**
     * Drops the cached service when its type differs from the factory's current type, then creates
     * and registers a new one if none is cached; for example, a cached local service is replaced
     * by the factory's service once the factory reports hub.
     */
    private ISalesOnHoldService getService(){
        if (this.service != null){
            if (this.service.getType() != serviceFactory.getCurrentServiceType())
                resetSalesOnHoldService();
        }

        if (this.service == null){
            this.service = serviceFactory.getService();
            this.service.setOnSalesOnHoldServiceListener(this);
        }

        return this.service;
    }

    /**
     * Unregisters this listener before dropping the reference, so a service left behind stops
     * delivering callbacks here.
     */
    private void resetSalesOnHoldService(){
        if (service != null){
            service.setOnSalesOnHoldServiceListener(null);
            service = null;
        }
    }

    /**
     * Overwrites the shared service field, so later getService calls compare this hub service
     * against the factory's current type and may replace it again.
     */
    private ISalesOnHoldService getCloudServide(){
        //if there is no service or it's local, force to cloud
        if (service == null || service.getType() == HubServiceType.local) {
            service = serviceFactory.getHubService();
            service.setOnSalesOnHoldServiceListener(this);
        }
        return service;
    }

    private ISalesOnHoldService getLocalService(){
        if (this.localService == null){
            this.localService = serviceFactory.getLocalService();
            this.localService.setOnSalesOnHoldServiceListener(this);
        }

        return localService;
    }

    /**
     * Loads through the local service whatever the current service type is; the lock carries the
     * price list but no room or table.
     */
    public void loadDocumentsFromLocal(UUID saleId, UUID splitId, Integer priceListId){

        LockInfo lockInfo = new LockInfo();
        lockInfo.posId = configuration.getPos().posId;
        lockInfo.sellerId = user.getSellerId();
        lockInfo.saleId = saleId;
        lockInfo.splitId = splitId;
        lockInfo.priceListId = priceListId;

        // The listener hears state 130 before the request is sent, with an empty message and no
        // documents.
        sendDocumentOnHoldEvent(new SaleOnHoldState(130), lockInfo, "", null, -1);

        getLocalService().loadSales(lockInfo);
    }

    /**
     * Delegates with room 0 and table 0.
     */
    public void loadDocuments(UUID saleId, UUID splitId) {
        loadDocuments(saleId, splitId, 0, 0);
    }

    /**
     * Unlike loadDocumentsFromLocal, no price list is set, and the request goes to getService,
     * which follows the factory's current type.
     */
    public void loadDocuments(UUID saleId, UUID splitId, int roomId, int tableId){
        LockInfo lockInfo = new LockInfo();
        lockInfo.posId = configuration.getPos().posId;
        lockInfo.sellerId = user.getSellerId();
        lockInfo.saleId = saleId;
        lockInfo.splitId = splitId;
        lockInfo.roomId = roomId;
        lockInfo.tableId = tableId;

        sendDocumentOnHoldEvent(new SaleOnHoldState(130), lockInfo, "", null, -1);

        getService().loadSales(lockInfo);
    }

    public void loadDocumentsFromTable(int roomId, int tableId, boolean isModifying){
        loadDocumentsFromTable(roomId, tableId, isModifying, false, "");
    }

    /**
     * Builds a table lock with no sale or split and loads it. When modifying while the hub is
     * marked disconnected and the table has no local changes, the load is postponed until a
     * connection probe answers.
     */
    public void loadDocumentsFromTable(int roomId, int tableId, boolean isModifying, boolean checkDocumentAlias, String alias){
        //declare LockInfo from member instance to prevent from removing info calling onError
        tableToOpenInfo = new LockInfo();
        tableToOpenInfo.posId = configuration.getPos().posId;
        tableToOpenInfo.sellerId = user.getSellerId();
        tableToOpenInfo.saleId = null;
        tableToOpenInfo.splitId = null;
        tableToOpenInfo.priceListId = null;
        tableToOpenInfo.roomId = roomId;
        tableToOpenInfo.tableId = tableId;
        tableToOpenInfo.checkDocumentAlias = checkDocumentAlias;
        tableToOpenInfo.alias = alias;

        sendDocumentOnHoldEvent(new SaleOnHoldState(130), tableToOpenInfo, "", null, -1);

        // Example: isModifying true, hub in use, disconnected flag set and the table not modified
        // locally. The code audits, sets the flag, probes the hub and returns with tableToOpenInfo
        // kept, leaving the callback to decide where to load from.
        if (isModifying && configuration.isUsingHub() && configuration.getLocalConfiguration().isDisconnectedFromHub) {
            if (!daoSale.isTableModifiedInLocal(roomId, tableId)) {
                globalAuditManager.audit("SALE - CHECK CONNECTION", "Hub is disconnected. Try to connect before loading sale", roomId, tableId);
                isLoadingTableDuringDisconection = true;
                // The result arrives asynchronously in onServiceActive or onError.
                getCloudServide().isServiceActive();
                return;
            } else {
                //table is modified in this pos
                getService().loadSales(tableToOpenInfo);
            }
        } else
            getService().loadSales(tableToOpenInfo);

        // Reached only on the immediate paths; the postponed path returned above, so the lock
        // survives for the callback.
        tableToOpenInfo = null;
    }

    @Override
    public void onServiceActive() {
        // Acts only if a postponed table load is pending; any other activation just resets the
        // flag and the kept lock.
        if (isLoadingTableDuringDisconection && tableToOpenInfo != null) {
            globalAuditManager.audit("SALE - CHECK CONNECTION OK", "Load sale from (CLOUD)", tableToOpenInfo.roomId, tableToOpenInfo.tableId);
            getCloudServide().loadSales(tableToOpenInfo);
        }
        isLoadingTableDuringDisconection = false;
        tableToOpenInfo = null;
    }

    /**
     * Result type 1 processes the documents: they are normalized, stored locally when the hub is
     * in use, and sent with state 140, or with 145 when the list is null or empty. Types 2 and 3
     * only forward states 150 and 160, and type 2 sends the requested lock rather than the loaded
     * one.
     */
    @Override
    public void onSalesLoaded(int resultType, LockInfo lockInfoLoaded, LockInfo requestedLockInfo, List<Document> documentOnHoldList, int activeDocumentIndex) {

        switch (resultType) {
            case 1:
                if (documentOnHoldList != null && documentOnHoldList.size() > 0) {
                    try {
                        //must set currencies before set discounts and service charges
                        for(Document document: documentOnHoldList)
                            daoSale.assignCurrencies(document);

                        for(Document document: documentOnHoldList) {
                            document.getHeader().checkHeaderDiscount();
                        }

                        for(Document document: documentOnHoldList)
                            document.getHeader().checkServiceCharge(configuration.getPosTypeConfiguration().getServiceCharge());

                        // Every document's seller is replaced by the current user, whatever seller
                        // it came with.
                        for(Document document: documentOnHoldList) {
                            Seller sellerOfDocument = new Seller();
                            sellerOfDocument.sellerId = user.getSellerId();
                            sellerOfDocument.setName(user.getSellerName());
                            document.getHeader().seller = sellerOfDocument;
                        }

                        // Documents already closed locally are collected here and removed after
                        // the loop rather than during it, because removing while the for-each
                        // iterates the same list would break the iteration.
                        List<Document> documentsToSkip = new ArrayList<>();

                        //save documents to local db
                        if (configuration.isUsingHub())
                            for(Document document: documentOnHoldList) {
                                // A document closed locally is not overwritten; it is deleted
                                // through the service instead.
                                if (daoSale.existsClosedDocument(document.getHeader().getDocumentId())){
                                    //don't override it on local, and delete document from cloud
                                    getService().deleteFinishedSale(document);
                                    // The size is still the original count because removal happens
                                    // after the loop. A single closed document ends the load with
                                    // state 200, while among several, each closed one is just
                                    // skipped, even if all of them are.
                                    if (documentOnHoldList.size() == 1){
                                        sendDocumentOnHoldEvent(new SaleOnHoldState(200), lockInfoLoaded, MsgCloud.getMessage("DocumentAlreadyTotalized"), null, -1);
                                        return;
                                    }else{
                                        documentsToSkip.add(document);
                                    }
                                }else {
                                    // Replaces any local copy: delete, save it flagged as new so
                                    // it is inserted, then clear the flag for the caller.
                                    daoSale.deleteSale(document.getHeader().getDocumentId());
                                    document.setNew(true);
                                    daoSale.saveSale(document);
                                    document.setNew(false);
                                }
                            }

                        if (documentsToSkip.size() > 0){
                            for(Document document: documentsToSkip){
                                documentOnHoldList.remove(document);
                            }

                            // After skipping, the active index moves to the first remaining
                            // document, or -1 if none remain; for example, with 3 loaded and 1
                            // skipped, 2 remain and the index becomes 0 whatever it was.
                            activeDocumentIndex = documentOnHoldList.size() > 0 ? 0 : -1;
                        }

                        sendDocumentOnHoldEvent(new SaleOnHoldState(140), lockInfoLoaded, "", documentOnHoldList, activeDocumentIndex);
                    } catch (Exception e) {
                        // With a null exception message, the event carries null instead of the
                        // prefixed text.
                        String errorMessage = e.getMessage();
                        if (errorMessage != null)
                            errorMessage = MsgCloud.getMessage("ErrorSavingSaleAtLocalDB") + " " + errorMessage;
                        sendDocumentOnHoldEvent(new SaleOnHoldState(200), lockInfoLoaded, errorMessage, null, -1);
                    }

                } else {
                    //empty document
                    sendDocumentOnHoldEvent(new SaleOnHoldState(145), lockInfoLoaded, "", documentOnHoldList, activeDocumentIndex);
                }
                break;
            case 2:
                sendDocumentOnHoldEvent(new SaleOnHoldState(150), requestedLockInfo, "", documentOnHoldList, activeDocumentIndex);
                break;
            case 3:
                sendDocumentOnHoldEvent(new SaleOnHoldState(160), lockInfoLoaded, "", documentOnHoldList, activeDocumentIndex);
                break;
            default:
                break;
        }
    }

    /**
     * The result comes back through onTableUnlocked.
     */
    public void unlockTable(int roomId, int tableId){
        getService().unlockTable(roomId, tableId);
    }

    @Override
    public void onTableUnlocked(int roomId, int tableId) {
        try {
            // Local copies of the table's sales are deleted only when the factory reports the hub
            // active; state 146 is sent either way.
            if (serviceFactory.isHubActive())
                daoSale.deleteSalesOfTable(roomId, tableId);

            LockInfo lockInfo = new LockInfo();
            lockInfo.tableId = tableId;
            lockInfo.roomId = roomId;
            sendDocumentOnHoldEvent(new SaleOnHoldState(146), lockInfo, "", null, -1);
        } catch (Exception ex) {
            // Failures here are reported through onError like service errors, with the undefined
            // type.
            onError(ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
        }
    }
    
    public void deleteFinishedSale(Document document) {
        getService().deleteFinishedSale(document);
    }

    /**
     * The list is stored before any check, so even a null or empty list replaces the documents;
     * such a list then returns with no event and no service call.
     */
    public void setDocumentsOnHold(List<Document> documentList, boolean isOnline) {
        this.documents = documentList;

        if (documentList == null || documentList.size() == 0)
            return;

        // Empty documents are sent marked as deleted rather than dropped from the list.
        for(Document document: documentList)
            if (document.isEmpty()) {
                document.isDeleted = true;
            }

        boolean documentIsEditable = true;

        // When offline, one non-deleted document with neither a table nor an alias blocks the
        // whole batch. For example, a table document plus a non-empty document with no table and
        // no alias sends state 100, and nothing reaches the service.
        if (!isOnline){
            for(Document document: documentList){
                if (!document.isDeleted && !document.getHeader().isTableAssigned() && !document.hasAlias()){
                    documentIsEditable = false;
                    break;
                }
            }
        }

        if (!documentIsEditable){
            sendDocumentOnHoldEvent(new SaleOnHoldState(100), null, "", null, -1);
        } else {
            startSetOnHoldProcess();
        }
    }

    /**
     * Single-document variant that skips the offline editability check.
     */
    public void setDocumentOnHold(Document document){
        documents = new ArrayList<Document>();

        if (document.isEmpty())
            document.isDeleted = true;

        documents.add(document);
        startSetOnHoldProcess();
    }

    /**
     * State 110 is sent before the request, and completion arrives in onSalesSetOnHold.
     */
    private void startSetOnHoldProcess(){
        sendDocumentOnHoldEvent(new SaleOnHoldState(110), null, "", null, -1);
        getService().setSalesOnHold(configuration.getPos().posId, user.getSellerId(), documents);
    }

    /**
     * Forces the service to be resolved, replacing it if the factory's type has changed.
     */
    public void checkService(){
        getService();
    }

    @Override
    public void onSalesSetOnHold() {

        // State 180 comes before the local cleanup, and state 120 follows it inside
        // endSetOnHoldProcess.
        sendDocumentOnHoldEvent(new SaleOnHoldState(180), null, "", null, -1);
        endSetOnHoldProcess();

    }

    private void endSetOnHoldProcess(){

        String message = "";
        // The message describes only the first document: a table gives the Table label with the
        // room and table ids, otherwise the Alias label with the alias; for example, room 2 table
        // 7 gives "<Table label>: 2 - 7".
        if (documents.size() != 0){
            Document documentConsumed = documents.get(0);
            message = documentConsumed.getHeader().isTableAssigned() ? MsgCloud.getMessage("Table") + ": " + documentConsumed.getHeader().roomId + " - " + documentConsumed.getHeader().tableId :
                    MsgCloud.getMessage("Alias") + ": " + documentConsumed.getHeader().alias;

            for(Document document: documents)
                if (document.isEmpty()) {

                    // When the hub is not active, the deletion is marked pending for the hub
                    // before the local row is removed.
                    if (!serviceFactory.isHubActive()){
                        daoSale.markSaleAsPendingToDeleteToHub(document.getHeader().getDocumentId());
                    }

                    globalAuditManager.audit("SALE - DELETE EMPTY DOCUMENT", "Document is empty", document.getHeader().getDocumentId(), document.getAuditAlias());
                    daoSale.deleteSale(document.getHeader().getDocumentId());
                }
                else {
                    // The label depends on the current service field, and only a
                    // SalesOnHoldService counts as cloud.
                    String serviceType = isCloudServiceInstance() ? " ( CLOUD ) " : " ( LOCAL ) ";

                    String detail = String.valueOf(document.getLines().getLinesCount()) + " lines  " + serviceType;
                    globalAuditManager.audit("SALE - SET ON HOLD OK", detail, document);
                }
        }

        //clear the editing sales id array
        configuration.getEditingDocumentIds().clear();


        sendDocumentOnHoldEvent(new SaleOnHoldState(120), null, message, null, -1);
    }

    /**
     * Returns false and reports an error naming the lock owner when the sale is locked by another
     * seller, with an empty name if the seller is not found. Exceptions also return false, after
     * going through onError.
     */
    public boolean canOpenSale(int sellerId){
        try {
            if (isSaleLockedBySeller(sellerId)){
                Seller seller = daoSeller.getSellerById(sellerId);
                String sellerName = "";
                if (seller != null)
                    sellerName = seller.getName();

                onError(MsgCloud.getMessage("LockedDocument") + " " + sellerName, null, ServiceErrorType.undefined, "");
                return false;
            }

            return true;
        }catch(Exception ex){
            onError(ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
            return false;
        }

    }

    /**
     * Locked only if all of these hold: a positive seller id, different from the current user,
     * locking by seller enabled for the POS type, and the user lacks permission 37. For example,
     * seller 0 is never locked.
     */
    private boolean isSaleLockedBySeller(int sellerId){
        return sellerId > 0 && sellerId != user.getSellerId() && configuration.getPosTypeConfiguration().lockSalesBySeller && !user.hasPermission(37);
    }

    /**
     * The result arrives through onSaleInfoLoaded; only exceptions raised while issuing the
     * request go to onError.
     */
    public void getSaleInfoByAlias(String alias){
        try{
            getService().getSaleInfoByAlias(alias);
        }catch(Exception ex){
            onError(ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
        }
    }

    /**
     * Same request pattern as getSaleInfoByAlias, keyed by room and table.
     */
    public void getSaleInfoByTable(int roomId, int tableId){
        try{
            getService().getSaleInfoByTable(roomId, tableId);
        }catch(Exception ex){
            onError(ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
        }
    }

    /**
     * Same request pattern, keyed by the document GUID string.
     */
    public void getSaleInfoByGuid(String documentGuid){
        try{
            getService().getSaleInfoByGuid(documentGuid);
        }catch(Exception ex){
            onError(ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
        }
    }

    /**
     * False while no service is cached, and for any implementation other than SalesOnHoldService.
     */
    public boolean isCloudServiceInstance(){
        return service instanceof SalesOnHoldService;
    }

    @Override
    public void onSaleInfoLoaded(String guid, SaleOnHoldInfo saleOnHoldInfo) {

        // The lock flag is computed here against the current user, not by the service; a null info
        // is forwarded as null.
        if (saleOnHoldInfo != null)
            saleOnHoldInfo.isLockedBySeller = isSaleLockedBySeller(saleOnHoldInfo.sellerId);

        sendSaleInfoLoadedByAlias(guid, saleOnHoldInfo);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorSubType) {

        // A failed probe falls back to loading the postponed table through getService, which
        // re-resolves against the factory's type and may replace the hub service forced by
        // getCloudServide.
        if (isLoadingTableDuringDisconection && tableToOpenInfo != null){

            globalAuditManager.audit("SALE - CHECK CONNECTION FAILED", "Load sale from (LOCAL)", tableToOpenInfo.roomId, tableToOpenInfo.tableId);

            getService().loadSales(tableToOpenInfo);
            isLoadingTableDuringDisconection = false;
            return;
        }

        // Other errors update the connection status, then map to state 201 for hub connection or
        // migration errors and to 200 for the rest, sent without a lock or documents.
        CloudConnectionStatusHelper.doConnectionControl(errorType, errorSubType);

        if (errorType == ServiceErrorType.hubConnection || errorType == ServiceErrorType.migrating)
            sendDocumentOnHoldEvent(new SaleOnHoldState(201), null, message, null, -1);
        else
            sendDocumentOnHoldEvent(new SaleOnHoldState(200), null, message, null, -1);
    }

    /**
     * Same as finalizeDocument(document, false).
     */
    public void finalizeDocument(Document document){
        List<Document> documents = new ArrayList<>();
        documents.add(document);
        finalizeDocuments(documents, false);
    }

    public void finalizeDocument(Document document, boolean isDeleted){
        List<Document> documents = new ArrayList<>();
        documents.add(document);
        finalizeDocuments(documents, isDeleted);
    }

    /**
     * A null or empty list sends nothing, so no onSalesDeleted callback follows.
     */
    public void finalizeDocuments(List<Document> documents, boolean isDeleted){
        if (documents != null && !documents.isEmpty()){
            getService().deleteSales(documents, isDeleted);
        }
    }

    @Override
    public void onSalesDeleted(List<Document> docs) {

        // When the hub is in use but either the cloud connection is down or the local
        // hub-disconnected flag is set, each deleted sale is marked pending so the hub deletion
        // can be retried.
        if (docs != null && configuration.isUsingHub() && (!Configuration.getCloudConnectionStatus().isConnected() || configuration.getLocalConfiguration().isDisconnectedFromHub)) {
            for(Document doc: docs)
                daoSale.markSaleAsPendingToDeleteToHub(doc.getHeader().getDocumentId());
        }

        // Only empty documents are removed from the local store; the others keep their local rows.
        if (docs != null)
            for(Document doc: docs)
                if (doc.isEmpty())
                    daoSale.deleteSale(doc.getHeader().getDocumentId());

        // State 175 is sent even when docs is null.
        sendDocumentOnHoldEvent(new SaleOnHoldState(175), null, "", docs, -1);
    }

    @Override
    public void onSalesDeletedFailed(List<Document> docs) {

        // Null entries are skipped; each other document is audited and marked pending for the hub.
        for(Document doc: docs){
            if (doc == null)
                continue;

            globalAuditManager.audit("HUB - EXCEPTION DELETING DOC", "Mark doc as pending to delete..", doc);
            daoSale.markSaleAsPendingToDeleteToHub(doc.getHeader().getDocumentId());
        }
    }

    @Override
    public void onDebugNetwork(long elapsedMilliSeconds, String message, boolean isSuccess, String errorMessage) {
        try {
            // Example: message "load", 120 ms and failure "timeout" log "load  Time: 120 ms  Error
            // :timeout"; on success the text ends after "ms ".
            if (configuration.getPosConfiguration().debugNetwork) {
                String logMessage = message + "  Time: " + elapsedMilliSeconds + " ms " + (isSuccess ? "" : " Error :" + errorMessage);
                daoLog.addLog(200, logMessage);
            }
        }catch (Exception ex){
            //don't force error when debugging
        }
    }

    /**
     * Uses the separate cloudService, created and registered once, independent of the service
     * field and of the factory's current type; the answer comes back in onQRIdAssigned.
     */
    public void assignQRIdToTableAndGetPricelist(QrData qrData){
        try{
            if (cloudService == null) {
                cloudService = serviceFactory.getCloudService();
                cloudService.setOnSalesOnHoldServiceListener(this);
            }

            cloudService.assignQRIdToTableAndGetPricelist(qrData);
        }catch(Exception ex){
            onError(ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
        }
    }

    @Override
    public void onQRIdAssigned(QrData qrData) {
        // Forwarded only if a listener is set; otherwise the result is dropped.
        if (this.listener != null)
            listener.onQRIdAssigned(qrData);
    }

    /**
     * Single exit for state events; with no listener set, every event is silently dropped.
     */
    public void sendDocumentOnHoldEvent(SaleOnHoldState state, LockInfo lockInfo, String message, List<Document> documentList, int activeDocumentIndex){
        if (this.listener != null)
            listener.onDocumentOnHoldEvent(state, lockInfo, message, documentList, activeDocumentIndex);
    }

    private void sendSaleInfoLoadedByAlias(String guid, SaleOnHoldInfo saleOnHoldInfo){
        if (this.listener != null)
            listener.onSaleInfoLoadedByAlias(guid, saleOnHoldInfo);
    }

    /**
     * Same lazily created cloudService as assignQRIdToTableAndGetPricelist; the answer arrives in
     * onQrIdLoaded.
     */
    public void getQrIdFromTable(int roomId, int tableId){
        try{
            if (cloudService == null) {
                cloudService = serviceFactory.getCloudService();
                cloudService.setOnSalesOnHoldServiceListener(this);
            }

            cloudService.getQrIdFromTable(roomId, tableId);
        }catch(Exception ex){
            onError(ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
        }
    }

    @Override
    public void onQrIdLoaded(String qrId) {
        if (this.listener != null)
            listener.onQrIdLoaded(qrId);
    }

    /**
     * Room, alias, header, count, lock and GUID callbacks are not used by this class and do
     * nothing.
     */
    @Override
    public void onAllRoomsStateLoaded(List<RoomElementState> allRoomsState, boolean isLoadingFromPreferredServer) {

    }

    @Override
    public void onNextAliasLoaded(String nextAlias) {

    }

    @Override
    public void onSaleHeadersLoaded(List<DocumentHeader> documents) {

    }

    @Override
    public void onPendingSalesDeleted() {

    }

    @Override
    public void onSalesCountBySellerLoaded(List<DocumentCount> countBySeller) {

    }

    @Override
    public void onPosLocksDeleted() {

    }

    @Override
    public void onTableStateLoaded(RoomElementState tableState, LockInfo requestedLockInfo) {

    }

    @Override
    public void onRoomStateLoaded(List<RoomElementState> roomState, boolean isLoadingFromPreferredServer) {

    }

    @Override
    public void onSaleGuidsOfPosLoaded(List<DocumentGuid> guidsEntities) {

    }

    // Table, occupation, hioPay and waiter callbacks of the service: the sale's access has no use for them.
    @Override
    public void onAllTableStatesLoaded(icg.tpv.entities.room.TableStateList tableStates) {
    }

    @Override
    public void onRoomOcupationLoaded(int roomId, icg.tpv.entities.document.DocumentHeaderList documentHeaders) {
    }

    @Override
    public void onWaiterRequestedUpdated(int tableId, int waiterId) {
    }

    @Override
    public void onHioPayLockUpdated(int tableId, int posId) {
    }
}
