/*
 * Routes sale-on-hold, table-lock, alias, QR and header requests from the point of sale to
 * whichever IHubModel the hub configuration selects. It turns each CommandResult that model
 * returns into SaleOnHoldState codes or typed results. updateConfig runs from the constructor and
 * can be called again; it rebuilds the active model only when the hub model number or the server
 * POS id changes, and it keeps a separate cloud model that saveDocumentsNewComments uses. Many
 * public operations start a new thread, call the model and report through the single listener
 * given to setListener, while the Sync methods and several others call the model on the caller's
 * thread and return its CommandResult. Loaded sales go through SaleRestorer, which restores them
 * and writes them to the local database.
 */
package icg.tpv.business.models.saleOnHold;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubApi.HubModelCloud;
import icg.tpv.business.models.saleOnHold.hubApi.HubModelLocal;
import icg.tpv.business.models.saleOnHold.hubApi.HubModelNet;
import icg.tpv.business.models.saleOnHold.hubApi.IHubModel;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.webservice.central.BooleanData;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.hub.DaoHub;
import icg.tpv.services.kitchenScreen.DaoHioScreen;
import icg.tpv.services.sale.DaoSale;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

//wrapper class for hub api. All calls are handled here. Configuration is watched here to change the communication model between pos and hub
public class HubProxy implements IHubProxy {
    /**
     * Single receiver of every asynchronous result. Each send helper and callback site checks it
     * for null, so results are dropped silently while none is set. It is written by setListener
     * and read from the worker threads.
     */
    private HubProxyListener listener;
    /**
     * Model that almost every hub call goes through; updateConfig replaces it whenever the
     * configured model number or server POS id changes.
     */
    private IHubModel model;
    /**
     * Always a HubModelCloud, even when model talks to a local or network hub;
     * saveDocumentsNewComments falls back to it when model is not a cloud model.
     */
    private IHubModel cloudModel;
    /**
     * Last hub model number and server POS id that were applied. Starting both at -1 lets the
     * first updateConfig call build the models whenever the configuration holds other values.
     */
    private int currentModel = -1;
    private int currentServerPosId = -1;
    private final DaoHub daoHub;
    private final DaoHioScreen daoHioScreen;
    private final DaoSale daoSale;
    private final DaoCurrency daoCurrency;
    /**
     * Built once in the constructor from the local configuration and handed to every model that
     * updateConfig creates.
     */
    private final HioScreenService hioScreenService;
    private final IConfiguration configuration;
    private final User user;
    private final SaleRestorer saleRestorer;

    /**
     * Guice supplies the dependencies; updateConfig runs last so the model fields are set from the
     * current hub configuration before any call is made.
     */
    @Inject
    public HubProxy(IConfiguration configuration, User user, DaoHub daoHub, DaoSale daoSale, SaleRestorer saleRestorer, DaoHioScreen daoHioScreen, DaoCurrency daoCurrency) {
        this.configuration = configuration;
        this.user = user;
        this.saleRestorer = saleRestorer;
        this.daoSale = daoSale;
        this.daoHub = daoHub;
        this.daoHioScreen = daoHioScreen;
        this.daoCurrency = daoCurrency;

        this.hioScreenService = new HioScreenService(configuration.getLocalConfiguration());

        updateConfig();
    }

    /**
     * Rebuilds the models only when hubModel or the server POS id differs from what was last
     * applied, so repeated calls with an unchanged configuration keep the existing instances.
     * Example: hubModel 1 with server POS id 3 on POS 3 gives HubModelLocal, the same settings on
     * POS 5 give HubModelNet, and any other hubModel value gives HubModelCloud.
     */
    public void updateConfig() {
        HUBConfig hubConfig = configuration.getHubConfig();

        if (currentModel != hubConfig.hubModel || this.currentServerPosId != hubConfig.netServiceParams.getServerPosId()) {
            currentModel = hubConfig.hubModel;
            currentServerPosId = hubConfig.netServiceParams.getServerPosId();

            if (currentModel == 1) {
                // With hubModel 1, the choice between local and network depends only on whether
                // this POS is itself the configured server.
                if (hubConfig.netServiceParams.getServerPosId() == configuration.getPos().posId)
                    model = new HubModelLocal(hubConfig, daoHub, daoHioScreen, hioScreenService);
                else
                    model = new HubModelNet(hubConfig, daoHub, daoHioScreen, hioScreenService);
            }
            else {
                // Any hubModel other than 1, including 0, selects the cloud model.
                model = new HubModelCloud(hubConfig, daoHub, daoHioScreen, hioScreenService);
            }

            //In any case, there is always a cloud model to call cloud
            cloudModel = new HubModelCloud(hubConfig, daoHub, daoHioScreen, hioScreenService);
        }
    }

    /**
     * Pushes new cloud service parameters into the existing model in place, without rebuilding it.
     * It acts only when the given config has hubModel 0 and the current model is a HubModelCloud;
     * in every other case it does nothing, and cloudModel is not touched.
     */
    public void updateCloudServiceParams(HUBConfig hubConfig) {
        if (hubConfig.hubModel == 0) {
            if (model != null && model instanceof HubModelCloud) {
                ((HubModelCloud)model).updateCloudServiceParams(hubConfig.cloudServiceParams);
            }
        }
    }

    @Override
    public void setListener(HubProxyListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronous load for the current POS and seller with no sale or split id; its arguments are
     * identical to those of getSaleOnHoldSync.
     */
    public SaleOnHoldResult getSaleOnHoldMarchOrder(int roomId, int tableId) {
        return getSaleOnHold(configuration.getPos().posId, user.getSellerId(), roomId, tableId, null, null, false);
    }

    //returned info sent to listener
    @Override
    public void getSaleOnHold(int roomId, int tableId) {
        // Loading runs off the calling thread, and the result, error states included, reaches the
        // listener on this new thread.
        new Thread(() -> {
            SaleOnHoldResult res = getSaleOnHold(configuration.getPos().posId, user.getSellerId(), roomId, tableId, null, null, false);

            sendSaleOnHoldLoaded(res);
        }).start();
    }

    @Override
    public void getSaleOnHold(int roomId, int tableId, String alias) {
        new Thread(() -> {
            SaleOnHoldResult res = getSaleOnHold(configuration.getPos().posId, user.getSellerId(), roomId, tableId, null, null, false, alias);

            sendSaleOnHoldLoaded(res);
        }).start();
    }

    public SaleOnHoldResult getSaleOnHoldSync(int roomId, int tableId)
    {
        return getSaleOnHold(configuration.getPos().posId, user.getSellerId(), roomId, tableId, null, null, false);
    }

    /**
     * Loads by sale and split id with room and table set to 0; readOnlyMode is passed on in the
     * lock request.
     */
    @Override
    public void getSaleOnHold(UUID saleId, UUID splitId, boolean readOnlyMode) {
        new Thread(() -> {
            SaleOnHoldResult res = getSaleOnHold(configuration.getPos().posId, user.getSellerId(), 0, 0, saleId, splitId, readOnlyMode);

            sendSaleOnHoldLoaded(res);
        }).start();
    }

    @Override
    public void getSaleOnHold(UUID saleId, UUID splitId, int roomId, int tableId) {
        new Thread(() -> {
            SaleOnHoldResult res = getSaleOnHold(configuration.getPos().posId, user.getSellerId(), roomId, tableId, saleId, splitId, false);

            sendSaleOnHoldLoaded(res);
        }).start();
    }

    /**
     * Delegates with no alias, so LockInfo.alias keeps whatever default LockInfo gives it.
     */
    private SaleOnHoldResult getSaleOnHold(int posId, int sellerId, int roomId, int tableId, UUID saleId, UUID splitId, boolean readOnlyMode) {
        return getSaleOnHold(posId, sellerId, roomId, tableId, saleId, splitId, readOnlyMode, null);
    }

    /**
     * Builds the lock request from the shop, POS, seller, table and sale identity, asks the model
     * to load and lock, then maps lockResultType to a state. Type 1 gives 145 for an empty list,
     * or 140 after every sale is restored and saved locally. Type 2 gives 150 and swaps in the
     * response's targetLockInfo, type 3 gives 160, and any other type keeps state 0. A null
     * response or a non-OK execution result yields 200 with a null lockInfo.
     */
    private SaleOnHoldResult getSaleOnHold(int posId, int sellerId, int roomId, int tableId, UUID saleId, UUID splitId, boolean readOnlyMode, String alias) {
        LockInfo lockInfo = new LockInfo();

        lockInfo.shopId = configuration.getShop().shopId;
        lockInfo.posId = posId;
        lockInfo.roomId = roomId;
        lockInfo.tableId = tableId;
        lockInfo.saleId = saleId;
        lockInfo.splitId = splitId;
        lockInfo.sellerId = sellerId;
        lockInfo.readOnlyMode = readOnlyMode;

        if (alias != null)
            lockInfo.alias = alias;

        CommandResult commandResult = model.getSaleOnHold(lockInfo);

        switch (commandResult.executionResult) {
            case OK:
                LoadSalesResponse loadSalesResponse = (LoadSalesResponse) commandResult.resultData;
                if (loadSalesResponse != null) {
                    SaleOnHoldState state = new SaleOnHoldState(0);
                    boolean logicalDelayDetected;

                    switch (loadSalesResponse.lockResultType) {
                        case 1:
                            // A null list and an empty list are treated alike.
                            if (loadSalesResponse.saleList == null || loadSalesResponse.saleList.isEmpty()) {
                                state = new SaleOnHoldState(145);
                            } else {
                                // Checked before anything is restored. If any loaded sale is
                                // already closed, only those sales are deleted from the hub on a
                                // background thread, and the whole load is reported as 200 with
                                // the SaleIsAlreadyTotalized message. In that case none of the
                                // loaded sales is restored, and the request's lockInfo is still
                                // returned.
                                logicalDelayDetected = existsTotalizedSales(loadSalesResponse);

                                if (logicalDelayDetected) {
                                    SaleOnHoldState controlledErrorState = new SaleOnHoldState(200);

                                    return new SaleOnHoldResult(controlledErrorState, lockInfo, null, MsgCloud.getMessage("SaleIsAlreadyTotalized"));
                                } else {
                                    state = new SaleOnHoldState(140);

                                    //Processing all sales loaded
                                    for (Document document: loadSalesResponse.saleList) {
                                        saleRestorer.restoreSale(document);
                                        saleRestorer.saveOnLocalDatabase(document);
                                    }
                                }
                            }
                            break;
                        case 2:
                            state = new SaleOnHoldState(150);
                            // The result carries the response's target lock in place of the one
                            // requested.
                            lockInfo = loadSalesResponse.targetLockInfo;
                            break;
                        case 3:
                            state = new SaleOnHoldState(160);
                            break;
                    }

                    // saleList is returned for every lockResultType, including types 2 and 3,
                    // where it was not restored.
                    return new SaleOnHoldResult(state, lockInfo, loadSalesResponse.saleList, null);
                } else {
                    // An OK execution with no response data is turned into a controlled error
                    // state.
                    SaleOnHoldState controlledErrorState = new SaleOnHoldState(200);

                    return new SaleOnHoldResult(controlledErrorState, null, null, "getSaleOnHold without response");
                }
            default:
                SaleOnHoldState controlledErrorState = new SaleOnHoldState(200);
                return new SaleOnHoldResult(controlledErrorState, null, null, commandResult.errorMessage);
        }
    }

    /**
     * Same mapping as the table-based load, but keyed by seller, shop and POS. There is no
     * closed-sale check, and only lockResultType 1 and 2 are mapped, so any other type keeps state
     * 0. lockInfo is a fresh, empty LockInfo unless type 2 supplies targetLockInfo.
     */
    public SaleOnHoldResult getSaleOnHoldBySeller(int sellerId) {
        CommandResult commandResult = model.getSaleOnHoldBySeller(sellerId, configuration.getShop().shopId, configuration.getPos().posId);

        switch (commandResult.executionResult) {
            case OK:
                LoadSalesResponse loadSalesResponse = (LoadSalesResponse) commandResult.resultData;

                if (loadSalesResponse != null) {
                    LockInfo lockInfo = new LockInfo();
                    SaleOnHoldState state = new SaleOnHoldState(0);

                    switch (loadSalesResponse.lockResultType) {
                        case 1:
                            if (loadSalesResponse.saleList == null || loadSalesResponse.saleList.isEmpty()) {
                                state = new SaleOnHoldState(145);
                            } else {
                                state = new SaleOnHoldState(140);

                                //Processing all sales loaded
                                for (Document document: loadSalesResponse.saleList) {
                                    saleRestorer.restoreSale(document);
                                    saleRestorer.saveOnLocalDatabase(document);
                                }
                            }
                            break;
                        case 2:
                            state = new SaleOnHoldState(150);

                            lockInfo = loadSalesResponse.targetLockInfo;
                            break;
                    }

                    return new SaleOnHoldResult(state, lockInfo, loadSalesResponse.saleList, null);
                } else {
                    SaleOnHoldState controlledErrorState = new SaleOnHoldState(200);

                    return new SaleOnHoldResult(controlledErrorState, null, null, "getSaleOnHold without response");
                }
            default:
                SaleOnHoldState controlledErrorState = new SaleOnHoldState(200);

                return new SaleOnHoldResult(controlledErrorState, null, null, commandResult.errorMessage);
        }
    }

    /**
     * Carrier for a load outcome: it is the synchronous return value and is unpacked into
     * onSaleOnHoldLoaded. On state 200, saleList is always null, and lockInfo is null except when
     * closed sales were found.
     */
    public static class SaleOnHoldResult {
        public SaleOnHoldState state;
        public LockInfo lockInfo;
        public List<Document> saleList;
        public String errorMessage;

        public SaleOnHoldResult(SaleOnHoldState state, LockInfo lockInfo, List<Document> saleList, String errorMessage) {
            this.state = state;
            this.lockInfo = lockInfo;
            this.saleList = saleList;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Collects the sales that SaleRestorer reports as closed. When there is at least one, only
     * those are removed from the hub, without a listener call and without forcing deletion of
     * referenced sales, and the method returns true. The caller has already checked that saleList
     * is non-null and non-empty.
     */
    private boolean existsTotalizedSales(LoadSalesResponse loadSalesResponse) {
        List<Document> loggedSales = new ArrayList<>();

        for (Document document: loadSalesResponse.saleList) {
            if (saleRestorer.isClosedSale(document)) {
                loggedSales.add(document);
            }
        }

        if (!loggedSales.isEmpty()) {
            //Removes the sales on hold
            deleteSalesOnHoldSilently(loggedSales, false);

            return true;
        }

        return false;
    }

    /**
     * Unpacks the result into onSaleOnHoldLoaded; nothing happens when no listener is set.
     */
    private void sendSaleOnHoldLoaded(SaleOnHoldResult saleOnHoldResult) {
        if (listener != null)
            listener.onSaleOnHoldLoaded(saleOnHoldResult.state, saleOnHoldResult.lockInfo, saleOnHoldResult.saleList, saleOnHoldResult.errorMessage);
    }

    /**
     * Normalizes each document before saving. An empty document not in hub state 5 is marked
     * deleted, a non-empty one in state 5 is reset to 0, and state 6 is always reset to 0.
     * Example: an empty document in state 6 is marked deleted and ends in state 0, while an empty
     * document in state 5 keeps state 5 and is not marked. With an alias, the alias is checked on
     * the hub before saving; without one, the batch is saved only under the table and alias rule
     * below.
     */
    @Override
    public void setSaleOnHold(List<Document> documents, String alias, boolean separateDocuments) {
        // A null or empty list returns at once, and the listener hears nothing.
        if (documents == null || documents.size() <= 0)
            return;

        for (Document document: documents) {
            if (document.isEmpty() && document.getHeader().hubSaleStateId != 5)
                document.isDeleted = true;
            else {
                if (!document.isEmpty() && document.getHeader().hubSaleStateId == 5)
                    document.getHeader().hubSaleStateId = 0;
            }

            if (document.getHeader().hubSaleStateId == 6)
                document.getHeader().hubSaleStateId = 0;
        }

        //Without hio scale license and without locking sales by seller,
        // the sale on hold must be associated with the current seller
        for (Document document: documents) {
            // cashierId is reassigned to the logged-in seller only when the scale license and
            // seller locking are both off; otherwise the existing cashier is kept.
            if (!configuration.isHioScaleLicense() &&
                    !configuration.getPosTypeConfiguration().lockSalesBySeller &&
                    document.getHeader().cashierId != user.getSellerId())
                document.getHeader().cashierId = user.getSellerId();
        }

        if (alias != null && !alias.isEmpty()) { //alias must have max String of 40
            // The alias is capped at 40 characters. For example, a 45-character alias keeps its
            // first 40 before it is looked up and stored.
            if (alias.length() > 40) {
                alias = alias.substring(0, 40);
            }

            setSaleOnHold(documents, alias);
        } else {
            // unless separateDocuments is set, a non deleted sale without table and without alias is not saved on hub
            boolean saveOnHub = true;

            // With separateDocuments false, a single live document that has neither a table nor an
            // alias keeps the whole batch off the hub, not just itself.
            if (!separateDocuments) {
                for (Document document : documents) {
                    if (!document.isDeleted && !document.getHeader().isTableAssigned() && !document.hasAlias()) {
                        saveOnHub = false;
                        break;
                    }
                }
            }

            if (saveOnHub) {
                setSaleOnHold(documents);
            } else { //sale not assigned to table nor alias: only notify the listener
                // Reported as state 100 with no hub call, so the listener still gets an answer.
                sendSaleOnHoldSaved(new SaleOnHoldState(100), null, null);
            }
        }
    }

    /**
     * Single-document variant. An empty document is marked deleted whatever its hub state is, and
     * none of the list variant's state, cashier or alias rules apply.
     */
    public void setSaleOnHold(Document document) {
        List<Document> list = new ArrayList<>();

        if (document.isEmpty())
            document.isDeleted = true;

        list.add(document);

        setSaleOnHold(list);
    }

    /**
     * Flattens each document's line tree in place, so the caller's documents change, then maps OK,
     * KO and CONNECTION_LOST to states 120, 200 and 201. Any other execution result sends nothing.
     */
    private void setSaleOnHold(List<Document> documents) {
        new Thread(() -> {
            for (Document document: documents)
                document.setLines(Document.flattenLinesTree(document.getLines()));

            CommandResult commandResult = model.setSaleOnHold(configuration.getPos().posId, documents);

            switch (commandResult.executionResult) {
                case OK:
                    sendSaleOnHoldSaved(new SaleOnHoldState(120), null, null);
                    break;
                case KO:
                    sendSaleOnHoldSaved(new SaleOnHoldState(200), null, commandResult.errorMessage);
                    break;
                case CONNECTION_LOST:
                    sendSaleOnHoldSaved(new SaleOnHoldState(201), null, commandResult.errorMessage);
                    break;
            }
        }).start();
    }

    /**
     * Looks the alias up first. If it is free, the alias is written to each header, the header is
     * marked modified and the alias is stored locally; the documents are then flattened and saved
     * as in the path without an alias. If a sale already uses the alias, nothing is saved, and
     * state 185 carries that sale's info.
     */
    private void setSaleOnHold(List<Document> documents, String alias) {
        new Thread(() -> {
            CommandResult commandResult = model.getSaleInfoByAlias(alias);

            if (commandResult.executionResult == ExecutionResult.OK) {
                // The alias counts as free when the hub returns no data, or data whose saleId is
                // null.
                boolean sentSaved = commandResult.resultData == null || ((SaleOnHoldInfo) commandResult.resultData).saleId == null;

                if (sentSaved) {
                    for (Document document: documents) {
                        document.getHeader().alias = alias; //saves alias at header level
                        document.getHeader().setModified(true); //marks as modified

                        // A failure to store the alias locally is swallowed, so every document
                        // still gets the alias on its header and the hub save still goes ahead.
                        try {
                            daoSale.setAlias(document.getHeader().getDocumentId(), alias); //saves alias to database
                        } catch (Exception e) { }
                    }

                    for (Document document: documents)
                        document.setLines(Document.flattenLinesTree(document.getLines()));

                    commandResult = model.setSaleOnHold(configuration.getPos().posId, documents);

                    switch (commandResult.executionResult) {
                        case OK:
                            sendSaleOnHoldSaved(new SaleOnHoldState(120), null, null);
                            break;
                        case KO:
                            sendSaleOnHoldSaved(new SaleOnHoldState(200), null, commandResult.errorMessage);
                            break;
                        case CONNECTION_LOST:
                            sendSaleOnHoldSaved(new SaleOnHoldState(201), null, commandResult.errorMessage);
                            break;
                    }
                } else { //there exists a sale already with this alias: send info to listener.
                    SaleOnHoldInfo info = (SaleOnHoldInfo) commandResult.resultData;

                    // isLockedBySeller is true only when seller locking is on and the alias
                    // belongs to a different, positive seller id; for example, sellerId 0 is never
                    // treated as locked.
                    if (configuration.getPosTypeConfiguration().lockSalesBySeller)
                        info.isLockedBySeller = (info.sellerId > 0 && info.sellerId != user.getSellerId());
                    else
                        info.isLockedBySeller = false;

                    sendSaleOnHoldSaved(new SaleOnHoldState(185), info, null);
                }
            } else {
                // Any failed alias lookup, a lost connection included, is reported as 200 rather
                // than 201.
                sendSaleOnHoldSaved(new SaleOnHoldState(200), null, commandResult.errorMessage);
            }
        }).start();
    }

    /**
     * Saves one document with flattened lines on the caller's thread. There is no empty check, no
     * normalization and no listener call, and the raw CommandResult is returned.
     */
    public CommandResult setSaleOnHoldSync(Document document) {
        document.setLines(Document.flattenLinesTree(document.getLines()));

        List<Document> documents = new ArrayList<>();
        documents.add(document);

        return model.setSaleOnHold(configuration.getPos().posId, documents);
    }

    private void sendSaleOnHoldSaved(SaleOnHoldState saleOnHoldSavedState, SaleOnHoldInfo aliasInfo, String errorMessage) {
        if (listener != null)
            listener.onSaleOnHoldSaved(saleOnHoldSavedState, aliasInfo, errorMessage);
    }

    /**
     * Deletes on a worker thread. For split documents, hasOtherSplits is filled from the local
     * sale data before the headers go to the hub. Results map to states 175, 200 and 201 and are
     * also printed to standard output.
     */
    @Override
    public void removeSaleOnHold(List<Document> documents, boolean forceDeleteReferenced) {
        new Thread(() -> {
            List<DocumentHeader> headers = new ArrayList<>();

            for (Document document : documents)
                headers.add(document.getHeader());

            for (DocumentHeader header : headers) {
                if (header.splitId != null)
                    header.hasOtherSplits = daoSale.hasOtherSplits(header);
            }

            CommandResult commandResult = model.removeSaleOnHold(headers, forceDeleteReferenced);

            switch (commandResult.executionResult) {
                case OK:
                    System.out.println("HIOPOS > Sale on hold deleted (HubProxy)");
                    sendSaleOnHoldRemoved(new SaleOnHoldState(175), "");
                    break;
                case KO:
                    System.out.println("HIOPOS > Exception when deleting sale on hold (HubProxy)");
                    sendSaleOnHoldRemoved(new SaleOnHoldState(200), commandResult.errorMessage);
                    break;
                case CONNECTION_LOST:
                    System.out.println("HIOPOS > Hub inaccesible when deleting sale on hold (HubProxy)");
                    sendSaleOnHoldRemoved(new SaleOnHoldState(201), commandResult.errorMessage);
                    break;
            }
        }).start();
    }

    /**
     * Wraps one document and takes the asynchronous list path, including its listener call.
     */
    public void removeSaleOnHold(Document document, boolean forceDelete) {
        List<Document> documents = new ArrayList<>();

        documents.add(document);

        removeSaleOnHold(documents, forceDelete);
    }

    /**
     * The listener's middle argument is always null here.
     */
    private void sendSaleOnHoldRemoved(SaleOnHoldState state, String errorMessage) {
        if (listener != null)
            listener.onSaleOnHoldRemoved(state, null, errorMessage);
    }

    /**
     * Synchronous delete of one header; unlike the list path, it does not fill hasOtherSplits.
     */
    public CommandResult removeSaleOnHoldSync(Document document, boolean forceDeleteReferenced) {
        List<DocumentHeader> headers = new ArrayList<>();

        headers.add(document.getHeader());

        CommandResult commandResult = model.removeSaleOnHold(headers, forceDeleteReferenced);

        return commandResult;
    }

    /**
     * Same delete as removeSaleOnHold, split check included, but the result is discarded and the
     * listener is never called; existsTotalizedSales uses it.
     */
    public void deleteSalesOnHoldSilently(List<Document> documents, boolean forceDeleteReferenced) {
        new Thread(() -> {
            List<DocumentHeader> headers = new ArrayList<>();

            for (Document document : documents)
                headers.add(document.getHeader());

            for (DocumentHeader header : headers) {
                if (header.splitId != null)
                    header.hasOtherSplits = daoSale.hasOtherSplits(header);
            }

            model.removeSaleOnHold(headers, forceDeleteReferenced);
        }).start();
    }

    /**
     * Only OK and KO reach the listener, as states 146 and 200; other results, such as
     * CONNECTION_LOST, produce no callback.
     */
    @Override
    public void unLockTable(int roomId, int tableId) {
        new Thread(() -> {
            CommandResult commandResult = model.unlockTable(roomId, tableId);

            switch (commandResult.executionResult) {
                case OK:
                    sendTableUnlocked(new SaleOnHoldState(146), null);
                    break;
                case KO:
                    sendTableUnlocked(new SaleOnHoldState(200), commandResult.errorMessage);
                    break;
            }
        }).start();
    }

    @Override
    public void lockTable(int shopId, int posId, int roomId, int tableId) {
        // The lock runs on its own thread, and its result is neither returned nor reported.
        new Thread(() -> model.lockTable(shopId, posId, roomId, tableId)).start();
    }

    /**
     * Bar variant that sends an alias along; it uses the same state mapping as unLockTable.
     */
    @Override
    public void unlockTableBar(int roomId, int tableId, String alias) {
        new Thread(() -> {
            CommandResult commandResult = model.unlockTableBar(roomId, tableId, alias);

            switch (commandResult.executionResult) {
                case OK:
                    sendTableUnlocked(new SaleOnHoldState(146), null);
                    break;
                case KO:
                    sendTableUnlocked(new SaleOnHoldState(200), commandResult.errorMessage);
                    break;
            }
        }).start();
    }

    private void sendTableUnlocked(SaleOnHoldState state, String errorMessage) {
        if (listener != null)
            listener.onTableUnlocked(state, errorMessage);
    }

    /**
     * Blocking unlock whose result is discarded.
     */
    public void unLockTableSync(int roomId, int tableId) {
        model.unlockTable(roomId, tableId);
    }

    /**
     * The model is queried only if a listener is set when the thread runs, and only OK and KO are
     * reported.
     */
    @Override
    public void getTableState(int roomId, int tableId) {
        new Thread(() -> {
            if (listener != null) {
                CommandResult commandResult = model.getTableState(roomId, tableId);

                switch (commandResult.executionResult) {
                    case OK:
                        TableState tableState = (TableState) commandResult.resultData;

                        listener.onTableStateLoaded(true, tableState, null);
                        break;
                    case KO:
                        listener.onTableStateLoaded(false, null, commandResult.errorMessage);
                        break;
                }
            }
        }).start();
    }

    public CommandResult getTableStateSync(int roomId, int tableId) {
        return model.getTableState(roomId, tableId);
    }

    public CommandResult getTableLockInfoSync(int roomId, int tableId) {
        return model.getTableLockInfo(roomId, tableId);
    }

    /**
     * Passes the move straight to the model on the caller's thread, with the alias unchanged.
     */
    public CommandResult changeRoomAndTable(int roomId, int tableId, int newRoomId, int newTableId, String alias) {
        return model.changeRoomAndTable(roomId, tableId, newRoomId, newTableId, alias);
    }

    /**
     * On OK, resultData is passed on as SaleOnHoldInfo, which can be null when no sale uses the
     * alias; every other result reports failure with the model's error message.
     */
    @Override
    public void getSaleInfoByAlias(String alias) {
        new Thread(() -> {
            CommandResult commandResult = model.getSaleInfoByAlias(alias);

            if (listener != null && commandResult.executionResult == ExecutionResult.OK) {
                SaleOnHoldInfo saleOnHoldInfo = (SaleOnHoldInfo)commandResult.resultData;

                listener.onSaleInfoLoaded(true, saleOnHoldInfo,null);
            } else {
                if (listener != null)
                    listener.onSaleInfoLoaded(false, null, commandResult.errorMessage);
            }
        }).start();
    }

    /**
     * Same reporting pattern as getSaleInfoByAlias, keyed by room and table.
     */
    @Override
    public void getSaleInfoByTable(int roomId, int tableId) {
        new Thread(() -> {
            CommandResult commandResult = model.getSaleInfoByTable(roomId, tableId);

            if (listener != null && commandResult.executionResult == ExecutionResult.OK) {
                SaleOnHoldInfo saleOnHoldInfo = (SaleOnHoldInfo)commandResult.resultData;

                listener.onSaleInfoLoaded(true, saleOnHoldInfo,null);
            } else {
                if (listener != null)
                    listener.onSaleInfoLoaded(false, null, commandResult.errorMessage);
            }
        }).start();
    }

    /**
     * Same reporting pattern as getSaleInfoByAlias, keyed by sale id.
     */
    @Override
    public void getDocumentLockInfo(UUID saleId) {
        new Thread(() -> {
            CommandResult commandResult = model.getDocumentLockInfo(saleId);

            if (listener != null && commandResult.executionResult == ExecutionResult.OK) {
                SaleOnHoldInfo saleOnHoldInfo = (SaleOnHoldInfo)commandResult.resultData;

                listener.onSaleInfoLoaded(true, saleOnHoldInfo,null);
            } else {
                if (listener != null)
                    listener.onSaleInfoLoaded(false, null, commandResult.errorMessage);
            }
        }).start();
    }

    @Override
    public void getTableQR(int roomId, int tableId) {
        new Thread(() -> {
            CommandResult commandResult = model.getTableQR(roomId, tableId);

            if (listener != null && commandResult.executionResult == ExecutionResult.OK) {
                DocumentGuid documentGuid = (DocumentGuid)commandResult.resultData;
                // The guid is the document id as text, or an empty string when the result or its
                // id is null.
                String guid = (documentGuid != null && documentGuid.getDocumentId() != null) ? documentGuid.getDocumentId().toString() : "";

                listener.onTableQRLoaded(true, guid,null);
            } else {
                if (listener != null)
                    listener.onTableQRLoaded(false, null, commandResult.errorMessage);
            }
        }).start();
    }

    /**
     * Builds QrData stamped with the current time; on OK the listener receives the QrData the
     * model returns, not the one that was sent.
     */
    @Override
    public void assignTableQR(int roomId, int tableId, UUID qrId) {
        new Thread(() -> {
            QrData qrData = new QrData();

            qrData.setRoomId(roomId);
            qrData.setTableId(tableId);
            qrData.setQrId(qrId);
            qrData.setDate(new Date());

            CommandResult commandResult = model.setTableQR(qrData);

            if (listener != null && commandResult.executionResult == ExecutionResult.OK) {
                qrData = (QrData)commandResult.resultData;

                listener.onTableQRAssigned(true, qrData,null);
            } else {
                if (listener != null)
                    listener.onTableQRAssigned(false, null, commandResult.errorMessage);
            }
        }).start();
    }

    @Override
    public CommandResult getRoomState(int roomId) {
        return model.getRoomState(roomId);
    }

    @Override
    public CommandResult getRoomStateVersion() {
        return model.getRoomStateVersion();
    }

    /**
     * Runs on the caller's thread and ignores the model's result.
     */
    @Override
    public void setSaleSubtotalized(UUID saleId) {
        model.setSaleSubtotalized(saleId);
    }

    /**
     * Runs on the caller's thread and ignores the model's result.
     */
    @Override
    public void cancelSubtotal(UUID sale) {
        model.cancelSubtotal(sale);
    }

    @Override
    public CommandResult getSalesCountBySeller() {
        return model.getSalesCountBySeller();
    }

    /**
     * On OK, each header's currencyId is resolved to a Currency before reporting. A failed lookup
     * falls back to the default currency, so one bad id does not fail the list.
     */
    @Override
    public void getSaleOnHoldHeaders() {
        new Thread(() -> {
            CommandResult commandResult = model.getSaleOnHoldHeaders();

            if (commandResult.executionResult == ExecutionResult.OK) {
                DocumentHeaderList result = (DocumentHeaderList)commandResult.resultData;
                List<DocumentHeader> list = result.list;

                //Sets the currency entity (replacing the currency id) to each header
                for (DocumentHeader header : list)
                    header.setCurrency(getCurrency(header.currencyId));

                if (listener != null)
                    listener.onSalesOnHoldHeadersLoaded(true, list, "");
            } else {
                if (listener != null)
                    listener.onSalesOnHoldHeadersLoaded(false, null, commandResult.errorMessage);
            }
        }).start();
    }

    /**
     * Same as getSaleOnHoldHeaders but filtered. Results go to the same onSalesOnHoldHeadersLoaded
     * callback, so the listener cannot tell which of the two requests answered.
     */
    @Override
    public void getSaleOnHoldAndSaleHeaders(DocumentFilter filter) {
        new Thread(() -> {
            CommandResult commandResult = model.getSaleOnHoldAndSaleHeaders(filter);

            if (commandResult.executionResult == ExecutionResult.OK) {
                DocumentHeaderList result = (DocumentHeaderList)commandResult.resultData;
                List<DocumentHeader> list = result.list;

                //Sets the currency entity (replacing the currency id) to each header
                for (DocumentHeader header : list)
                    header.setCurrency(getCurrency(header.currencyId));

                if (listener != null)
                    listener.onSalesOnHoldHeadersLoaded(true, list, "");
            } else {
                if (listener != null)
                    listener.onSalesOnHoldHeadersLoaded(false, null, commandResult.errorMessage);
            }
        }).start();
    }

    /**
     * On OK, resultData is cast to CashCountSalesOnHold; other results pass null and the error
     * message.
     */
    @Override
    public void getOnHoldCountAndAmount(int sellerId) {
        new Thread(() -> {
            CommandResult commandResult = model.getOnHoldCountAndAmount(sellerId);

            if (commandResult.executionResult == ExecutionResult.OK) {
                CashCountSalesOnHold result = (CashCountSalesOnHold)commandResult.resultData;

                if (listener != null)
                    listener.onSalesOnHoldCounted(true, result, "");
            } else {
                if (listener != null)
                    listener.onSalesOnHoldCounted(false, null, commandResult.errorMessage);
            }
        }).start();
    }

    /**
     * On OK, resultData is cast to CashCountSalesHistory; other results pass null and the error
     * message.
     */
    @Override
    public void getSalesHistory(int sellerId) {
        new Thread(() -> {
            CommandResult commandResult = model.getSalesHistory(sellerId);

            if (commandResult.executionResult == ExecutionResult.OK) {
                CashCountSalesHistory result = (CashCountSalesHistory)commandResult.resultData;

                if (listener != null)
                    listener.onSalesHistoryLoaded(true, result, "");
            } else {
                if (listener != null)
                    listener.onSalesHistoryLoaded(false, null, commandResult.errorMessage);
            }
        }).start();
    }

    /**
     * Comments always go through a cloud model: the active model when it is a HubModelCloud,
     * otherwise cloudModel. The listener receives only a success flag.
     */
    @Override
    public void saveDocumentsNewComments(List<Document> documents) {
        new Thread(() -> {
            CommandResult commandResult;

            if (!(model instanceof HubModelCloud))
                commandResult = cloudModel.saveDocumentsNewComments(documents);
            else
                commandResult = model.saveDocumentsNewComments(documents);

            if (commandResult.executionResult == ExecutionResult.OK) {
                if (listener != null)
                    listener.onCommentsSaved(true);
            } else {
                if (listener != null)
                    listener.onCommentsSaved(false);
            }
        }).start();
    }

    /**
     * Any exception from the currency lookup yields the configuration's default currency.
     */
    private Currency getCurrency(int currencyId) {
        try {
            return daoCurrency.getCurrency(currencyId);
        } catch (Exception e) {
            return configuration.getDefaultCurrency(); //if something goes wrong, get the default currency.
        }
    }

    /**
     * Reports false both when the hub says there are none and when the call fails or returns no
     * data, so the listener cannot tell a failure from an empty result.
     */
    @Override
    public void existsSalesOnHold(int sellerId) {
        new Thread(() -> {
            CommandResult commandResult = model.existsSalesOnHold(sellerId);

            boolean isSalesOnHold = false;

            if (commandResult.executionResult == ExecutionResult.OK) {
                BooleanData result = (BooleanData)commandResult.resultData;

                if (result != null)
                    isSalesOnHold = result.value;
            }

            if (listener != null)
                listener.onSalesOnHoldChecked(sellerId, isSalesOnHold);
        }).start();
    }

    /**
     * On failure, the listener gets false with an empty alias and no error message.
     */
    @Override
    public void getNextAlias() {
        new Thread(() -> {
            CommandResult commandResult = model.getNextAlias();

            if (commandResult.executionResult == ExecutionResult.OK) {
                String result = (String)commandResult.resultData;

                if (listener != null)
                    listener.onNextAliasLoaded(true, result);
            } else {
                if (listener != null)
                    listener.onNextAliasLoaded(false, "");
            }
        }).start();
    }
}
