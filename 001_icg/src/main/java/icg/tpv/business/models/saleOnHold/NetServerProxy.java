/*
 * Answers web-service requests about sales on hold, tables, cash counts, seller time clock and
 * consumptions. Each request arrives as a map of string parameters, which NetServerSerializer
 * turns into ints, UUIDs, dates or entities. The call then goes to the local hub model, a DAO or
 * the time-clock service. A CommandResult that reports failure, or a caught DAO exception, is
 * rethrown as a WsServerException carrying the underlying message. Results go back as XML or as a
 * serialized entity string, and write operations return null. handleServerChange and
 * accumulateCashCountDocs depend on a strict order of steps, and the second one is also
 * synchronized.
 */
package icg.tpv.business.models.saleOnHold;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.configuration.WebServiceParams;
import icg.tpv.business.models.saleOnHold.hubApi.HubModelCloud;
import icg.tpv.business.models.saleOnHold.hubApi.HubModelLocal;
import icg.tpv.business.models.saleOnHold.hubApi.IHubModel;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubSynchronizer.HubSynchronizer;
import icg.tpv.business.models.saleOnHold.timeClockService.TimeClockServiceLocal;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.consumption.Consumption;
import icg.tpv.entities.document.DocumentCountList;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.hub.SynchVersion;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.LogoutResponse;
import icg.tpv.entities.webservice.central.BooleanData;
import icg.tpv.entities.webservice.central.CashCountersData;
import icg.tpv.entities.webservice.central.CashCountersDataList;
import icg.tpv.services.cashCount.DaoCashCountGetter;
import icg.tpv.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.tpv.services.consumption.DaoConsumption;
import icg.tpv.services.hub.DaoHub;
import icg.tpv.services.kitchenScreen.DaoHioScreen;
import icg.tpv.services.shop.DaoShop;
import icg.tpv.services.timeClock.DaoTimeClock;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * One instance holds two hub models built over the same hub configuration. Nearly every sale and
 * table call goes to the local model; the cloud model is used only inside getSalesOnHold.
 */
public class NetServerProxy {
    
    /**
     * Supplies the hub configuration to the constructor, the shop id to lockTable and the
     * rupture-time date used when a new cash count is created.
     */
    private final IConfiguration configuration;
    private final DaoShop daoShop;
    private final DaoHub daoHub;
    private final DaoCashCountGetter daoCashCountGetter;
    private final DaoCashCountSetter daoCashCountSetter;
    private final DaoConsumption daoConsumption;
    
    /**
     * Receives almost every sale, table, alias and hub-sales query in this class.
     */
    private final IHubModel localModel;
    /**
     * Consulted only after the local model reports that the first loaded sale is a portal sale.
     */
    private final IHubModel cloudModel;
    /**
     * Built from the DAO in the constructor rather than injected. It answers login, logout and the
     * logged-sellers query.
     */
    private final TimeClockServiceLocal timeClockservice;
    /**
     * Used by handleServerChange to push pending sales on hold, open cash counts and cash counters
     * away from this server.
     */
    private final HubSynchronizer synchronizer;
    
    @Inject
    public NetServerProxy(IConfiguration configuration, DaoHub daoHub, DaoShop daoShop, DaoCashCountGetter daoCashCountGetter,  
                          DaoCashCountSetter daoCashCountSetter, DaoTimeClock daoTimeClock, HubSynchronizer synchronizer, DaoHioScreen daoHioScreen, 
                          DaoConsumption daoConsumption, HubConfigLoader hubConfigLoader) {
        // A single screen service is created here and handed to both hub models, so they share it.
        // daoHioScreen is likewise passed to both models and is not kept as a field.
        HioScreenService hioScreenService = new HioScreenService(configuration.getLocalConfiguration());
        
        this.configuration = configuration;
        this.daoShop = daoShop;
        this.daoHub = daoHub;
        this.daoCashCountGetter = daoCashCountGetter;
        this.daoCashCountSetter = daoCashCountSetter;
        this.daoConsumption = daoConsumption;
        
        // The hub config must be present before the two models are built, because each receives
        // getHubConfig() at construction. It is loaded from the loader only when the configuration
        // lacks one, so an existing config is kept.
        if (configuration.getHubConfig() == null)
            configuration.setHubConfig(hubConfigLoader.getHubConfig());
        
        localModel = new HubModelLocal(configuration.getHubConfig(), daoHub, daoHioScreen, hioScreenService);
        cloudModel = new HubModelCloud(configuration.getHubConfig(), daoHub, daoHioScreen, hioScreenService);
        // Once built, this service is the target of every time-clock operation in this class.
        timeClockservice = new TimeClockServiceLocal(daoTimeClock);
        this.synchronizer = synchronizer;
    }

    /**
     * Loads the sales that match the lock info from the local model. If the first sale in the
     * result is flagged as a portal sale, the same request is repeated against the cloud model and
     * that answer is returned instead.
     */
    public String getSalesOnHold(HashMap<String, String> params) throws WsServerException {
        // The "xmlLockInfo" parameter is deserialized once and reused for both the local call and
        // the possible cloud call.
        LockInfo lockInfo = NetServerSerializer.getLockInfo(params.get("xmlLockInfo"));
        
        CommandResult commandResult = localModel.getSaleOnHold(lockInfo);
        
        // A KO result stops the request before the cast below, so resultData is only read on
        // success.
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSalesOnHold", "", null, commandResult.errorMessage);
        
        LoadSalesResponse response = (LoadSalesResponse) commandResult.resultData;
        
        // Only the first sale's header is inspected. A null or empty list skips the cloud lookup
        // and returns the local response, which may be empty.
        if (response.saleList != null && response.saleList.size() > 0 && response.saleList.get(0).getHeader().isPortalRestSale) {
            //portal sales are loaded through the cloud model
            commandResult = cloudModel.getSaleOnHold(lockInfo);

            if (commandResult.executionResult == ExecutionResult.KO)
                throw new WsServerException("getSalesOnHold", "", null, commandResult.errorMessage);
            
            // The cloud answer fully replaces the local one; the two lists are not merged.
            return NetServerSerializer.getXMLFromLoadSalesResponse((LoadSalesResponse) commandResult.resultData);
        }
        else 
            return NetServerSerializer.getXMLFromLoadSalesResponse(response);
    }
    
    public String getSaleBySellerId(HashMap<String, String> params) throws WsServerException {
        // All three ids are parsed from strings, and the call passes them in seller, shop, pos
        // order, which differs from the parse order.
        int posId = NetServerSerializer.getIntFromString(params.get("posId"));
        int shopId = NetServerSerializer.getIntFromString(params.get("shopId"));
        int sellerId = NetServerSerializer.getIntFromString(params.get("sellerId"));
        
        CommandResult commandResult = localModel.getSaleOnHoldBySeller(sellerId, shopId, posId);
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSaleBySellerId", "", null, commandResult.errorMessage);
        
        return NetServerSerializer.getXMLFromLoadSalesResponse((LoadSalesResponse) commandResult.resultData);
    }

    /**
     * Stores the received documents as sales on hold for the given pos. It returns null on
     * success, as do the other write operations here.
     */
    public String setSalesOnHold(HashMap<String, String> params) throws WsServerException {
        int posId = NetServerSerializer.getIntFromString(params.get("posId"));
        
        DocumentList docList = NetServerSerializer.getDocumenList(params.get("xmlData"));
        
        // A list that is null or empty is rejected before the local model is reached, so the model
        // never receives an empty batch.
        if (docList.list == null || docList.list.isEmpty())
            throw new WsServerException("NetServerException", "", null, "Document not received");
        
        CommandResult commandResult = localModel.setSaleOnHold(posId, docList.list);
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("setSalesOnHold", "", null, commandResult.errorMessage);
        
        return null;
    }

    public String removeSalesOnHold(HashMap<String, String> params) throws WsServerException {
        // The unlockTable flag is passed through to the model together with the headers of the
        // sales to remove.
        boolean unlockTable = NetServerSerializer.getBooleanFromString(params.get("unlockTable"));
        DocumentHeaderList headerList = NetServerSerializer.getDocumentHeaderList(params.get("xmlData"));
        
        CommandResult commandResult = localModel.removeSaleOnHold(headerList.list, unlockTable);
        
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("removeSalesOnHold", "", null, commandResult.errorMessage);
        
        return null;
    }

    public String unlockTable(HashMap<String, String> params) throws WsServerException {
        int roomId = NetServerSerializer.getIntFromString(params.get("roomId"));
        int tableId = NetServerSerializer.getIntFromString(params.get("tableId"));
        
        CommandResult commandResult = localModel.unlockTable(roomId, tableId);
        
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("unlockTable", "", null, commandResult.errorMessage);
        
        return null;
    }

    /**
     * Unlike the other table calls, this one returns nothing and ignores the model's result, so a
     * failed lock produces no exception. The shop id comes from the configuration, not from the
     * request.
     */
    public void lockTable(HashMap<String, String> params) throws WsServerException {
        int roomId = NetServerSerializer.getIntFromString(params.get("roomId"));
        int tableId = NetServerSerializer.getIntFromString(params.get("tableId"));
        int posId = NetServerSerializer.getIntFromString(params.get("posId"));
        
        localModel.lockTable(posId, configuration.getShop().shopId, roomId, tableId);
    }
    
    /**
     * The alias is passed through as received and is not parsed. A missing key yields null.
     */
    public String getSaleInfoByAlias(HashMap<String, String> params) throws WsServerException {
        String alias = params.get("alias");
        
        CommandResult commandResult =  localModel.getSaleInfoByAlias(alias);
        
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSaleInfoByAlias", "", null, commandResult.errorMessage);
        
        // The three getSaleInfoBy methods and getDocumentLockInfo all expect the model to return a
        // SaleOnHoldInfo and serialize it the same way.
        return NetServerSerializer.getXMLFromSaleOnHoldInfo((SaleOnHoldInfo) commandResult.resultData);
    }
    
    public String getSaleInfoByTable(HashMap<String, String> params) throws WsServerException {
        int roomId = NetServerSerializer.getIntFromString(params.get("roomId"));
        int tableId = NetServerSerializer.getIntFromString(params.get("tableId"));
        
        CommandResult commandResult = localModel.getSaleInfoByTable(roomId, tableId);
        
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSaleInfoByTable", "", null, commandResult.errorMessage);
        
        return NetServerSerializer.getXMLFromSaleOnHoldInfo((SaleOnHoldInfo) commandResult.resultData);
    }
    
    public String getSaleInfoByGuid(HashMap<String, String> params) throws WsServerException {
        UUID docId = NetServerSerializer.getUUIDFromString(params.get("docId"));
        
        CommandResult commandResult = localModel.getSaleInfoByGuid(docId);
        
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSaleInfoByGuid", "", null, commandResult.errorMessage);
        
        return NetServerSerializer.getXMLFromSaleOnHoldInfo((SaleOnHoldInfo) commandResult.resultData);
    }
    
    /**
     * Despite the lock-oriented purpose, the result is cast to SaleOnHoldInfo and serialized with
     * the sale-info serializer.
     */
    public String getDocumentLockInfo(HashMap<String, String> params) throws WsServerException {
        UUID docId = NetServerSerializer.getUUIDFromString(params.get("docId"));
        
        CommandResult commandResult = localModel.getDocumentLockInfo(docId);
        
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("getDocumentLockInfo", "", null, commandResult.errorMessage);
        
        return NetServerSerializer.getXMLFromSaleOnHoldInfo((SaleOnHoldInfo) commandResult.resultData);
    }
    
    /**
     * The model's result is cast to TableState here. getTableLockInfo casts to LockInfo, and
     * getRoomState casts to a RoomElementStateList covering the whole room.
     */
    public String getTableState(HashMap<String, String> params) throws WsServerException {
        int roomId = NetServerSerializer.getIntFromString(params.get("roomId"));
        int tableId = NetServerSerializer.getIntFromString(params.get("tableId"));
        
        CommandResult executionResult = localModel.getTableState(roomId, tableId);
        
        if (executionResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("getTableState", "", null, executionResult.errorMessage);
        
        return NetServerSerializer.getXMLFromTableState((TableState) executionResult.resultData);
    }
    
    public String getTableLockInfo(HashMap<String, String> params) throws WsServerException {
        int roomId = NetServerSerializer.getIntFromString(params.get("roomId"));
        int tableId = NetServerSerializer.getIntFromString(params.get("tableId"));
        
        CommandResult executionResult = localModel.getTableLockInfo(roomId, tableId);
        
        if (executionResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("getTableLockInfo", "", null, executionResult.errorMessage);
        
        return NetServerSerializer.getXMLFromLockInfo((LockInfo) executionResult.resultData);
    }
    
    public String getRoomState(HashMap<String, String> params) throws WsServerException {
        int roomId = NetServerSerializer.getIntFromString(params.get("roomId"));
        
        CommandResult executionResult = localModel.getRoomState(roomId);
        
        if (executionResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("getTableState", "", null, executionResult.errorMessage);
        
        return NetServerSerializer.getXMLFromRoomElementStateList((RoomElementStateList) executionResult.resultData);
    }

    /**
     * Marks the document with the given id as subtotalized. cancelSubtotal below reverses that
     * state through the same model.
     */
    public String setSaleSubtotalized(HashMap<String, String> params) throws WsServerException {
        UUID documentId = NetServerSerializer.getUUIDFromString(params.get("documentId"));
        
        CommandResult commandResult = localModel.setSaleSubtotalized(documentId);
        
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("setSaleSubtotalized", "", null, commandResult.errorMessage);
        
        return null;
    }
    
    public String cancelSubtotal(HashMap<String, String> params) throws WsServerException {
        UUID docId = NetServerSerializer.getUUIDFromString(params.get("docId"));
        
        CommandResult commandResult = localModel.cancelSubtotal(docId);
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("cancelSaleSubtotal", "", null, commandResult.errorMessage);
        
        return null;
    }

    /**
     * Takes no parameters and asks the model for document counts grouped by seller, returned as
     * XML.
     */
    public String getSalesCountBySeller() throws WsServerException {
        CommandResult commandResult = localModel.getSalesCountBySeller();
        
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSalesCountBySeller", "", null, commandResult.errorMessage);
        
        return NetServerSerializer.getXMLFromDocumentCount((DocumentCountList) commandResult.resultData);
    }
    
    /**
     * Removes the locks held by one pos through the local model. Like the other writes, it answers
     * null.
     */
    public String deletePosLocks(HashMap<String, String> params) throws WsServerException {
        int posId = NetServerSerializer.getIntFromString(params.get("posId"));
        
        CommandResult commandResult = localModel.deletePosLocks(posId);
        
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("deletePosLocks", "", null, commandResult.errorMessage);
        
        return null;
    }

    /**
     * The alias is returned as the model's raw string, without XML wrapping, so resultData must be
     * a String.
     */
    public String getNextAlias() throws WsServerException {
        CommandResult commandResult = localModel.getNextAlias();
        
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("getNextAlias", "", null, commandResult.errorMessage);
        
        return (String) commandResult.resultData;
    }
 
    public String getSaleOnHoldHeaders() throws WsServerException {
        CommandResult commandResult = localModel.getSaleOnHoldHeaders();
        
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSaleOnHoldHeaders", "", null, commandResult.errorMessage);
        
        return NetServerSerializer.getXMLFromDocumentHeaderList((DocumentHeaderList) commandResult.resultData);
    }

    //--------------------------------------------------------------------------------------------------
    //server change operations
    //--------------------------------------------------------------------------------------------------
    
    public void handleServerChange(HashMap<String, String> params) throws WsServerException {
        // All parameters are parsed before any side effect, so a malformed value fails the request
        // before synchronization starts.
        int shopId = NetServerSerializer.getIntFromString(params.get("shopId"));
        int hubModel = NetServerSerializer.getIntFromString(params.get("hubModel"));
        int hioScreenHubModel = NetServerSerializer.getIntFromString(params.get("hioScreenHubModel"));
        WebServiceParams netServerParams = NetServerSerializer.getWebServiceParams(params.get("netServerParams"));
        WebServiceParams hioScreenNetServerParams = NetServerSerializer.getWebServiceParams(params.get("hioScreenNetServerParams"));
        
        //first, make sure there are no sales on hold in the server.
        //do not continue if there are sales on hold
        synchronizer.synchronizeUp(); //upload old server sales on hold

        // The filter spans every shop and keeps only sales not yet synchronized. Any such sale
        // left after the upload means that data would remain only on the old server.
        HubSaleFilter filter = new HubSaleFilter();
        filter.isFilteredByShop = false;
        filter.isFilteredByNotSynchronized = true;
        
        // This check runs after synchronizeUp, so it counts only the sales that upload could not
        // push.
        CommandResult commandResult = localModel.getHubSales(filter);
        if (commandResult.executionResult == ExecutionResult.KO)
            throw new WsServerException("Error", "", null, commandResult.errorMessage);

        DocumentList localDocList = (DocumentList) commandResult.resultData;
        
        // A non-empty list aborts the change before the new connection parameters are saved, so
        // the shop's server settings stay as they were.
        if (!localDocList.list.isEmpty())
            throw new WsServerException("Error", "", null, "El antiguo servidor tiene ventas en espera no sincronizadas");
        
        try {
            // The new hub and screen server parameters are saved first; the cash-count migration
            // below only runs once this call returns without error.
            daoShop.saveNetServerConnectionParams(shopId, hubModel, netServerParams, hioScreenHubModel, hioScreenNetServerParams);
            
            // The cash-count steps run only when hubModel is 0. Open cash counts are uploaded
            // before the local copies are deleted, so reversing those two calls would drop them.
            // Cash counters are uploaded last.
            if (hubModel == 0) {
                //upload open cashCounts
                synchronizer.uploadOpenCashCounts();
                
                //delete local open cash counts
                daoHub.deleteOpenCashCounts();
                
                //upload cash counters
                synchronizer.uploadCashCounters();
            }
        }
        catch (Exception ex) {
            // Any exception from saving or migrating is wrapped with only its message, so the
            // original exception type is not kept.
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }
    
    /**
     * Reads the stored synch version for synch id 200. It returns that version inside a
     * SynchVersion stamped with the same id, serialized as a string.
     */
    public String getMaxRoomChangesVersion() throws WsServerException {
        try {
            long version = daoHub.getSynchVersion(200);
            
            SynchVersion synchVersion = new SynchVersion();
            synchVersion.synchId = 200;
            synchVersion.version = version;
            
            return synchVersion.serialize();
        }
        catch (Exception ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }
    
    //--------------------------------------------------------------------------------------------------
    //cashCount operations
    //--------------------------------------------------------------------------------------------------

    public String getNextCashCountNumber(HashMap<String, String> params) throws WsServerException {
        try {
            int posId = NetServerSerializer.getIntFromString(params.get("posId"));
            int cashType = NetServerSerializer.getIntFromString(params.get("cashType"));
            
            // The DAO computes the next number for this pos and cash type. getOpenCashCount reuses
            // this call with cash type 6 to find the cash count currently open.
            int number = daoHub.getNextCashCountNumber(posId, cashType);
            
            CashCountersData cashCountersnumber = new CashCountersData();
            // The reply carries the requested cash type, the one the number was looked up for.
            // The posId is echoed from the request.
            cashCountersnumber.cashType = cashType;
            cashCountersnumber.posId = posId;
            cashCountersnumber.number = number;
            
            return cashCountersnumber.serialize();
        }
        catch (Exception ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }

    /**
     * Merges an incoming cash count into the stored one with the same pos and number, or stores it
     * as new. synchronized makes the read, combine and write sequence run one call at a time on
     * this instance. Without it, two concurrent calls for the same pos and number could both miss
     * the existing row and each write their own.
     */
    public synchronized String accumulateCashCountDocs(HashMap<String, String> params) throws WsServerException {
        CashCount newCashCount = NetServerSerializer.getCashCount(params.get("xmlData"));
        
        try {
            int posId = newCashCount.posId;
            // The cash count's number field serves as z, and together with posId it forms the
            // lookup key.
            int z = newCashCount.number;
            
            //search if a cash count exists with the given number
            CashCount cashCount = daoCashCountGetter.getCashCount(posId, z);
            
            // When a stored count exists, the result of combineWith is what gets saved, and
            // newCashCount is not written on its own.
            if (cashCount != null)
                cashCount = cashCount.combineWith(newCashCount);  //if this cash count exists then combine it
            else {
                cashCount = newCashCount;
                // A first-seen count gets a fresh random id. Its date is set from the shop's
                // current date using the rupture time, replacing whatever date it arrived with.
                cashCount.setCashCountId(UUID.randomUUID());
                cashCount.setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());

            }
            
            // The write runs inside an explicit transaction on the setter DAO's connection, and
            // setCashCount receives that same connection.
            Connection connection = daoCashCountSetter.getConnection();
            
            try {
                connection.transactionOpen();
                daoCashCountSetter.setCashCount(connection, cashCount);

                connection.transactionCommit();
            }
            catch (ConnectionException ex) {
                System.out.println("HIOPOS > accumulating cashCount exception: " + ex.getMessage());
                // After a ConnectionException the transaction is rolled back and the exception
                // rethrown. The outer catch then turns it into a WsServerException.
                connection.transactionRollback();
                throw ex;
            }
            
            return null;
        }
        catch (Exception ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }

    /**
     * Finds the cash count that is currently open for a pos. For example, if the next number for
     * cash type 6 is 15, the count with pos id and number 15 is loaded. It returns null when no
     * such count exists.
     */
    public String getOpenCashCount(HashMap<String, String> params) throws WsServerException {
        int posId = NetServerSerializer.getIntFromString(params.get("posId"));
        
        try {
            // The "next" number is used directly as the current z, so the open cash count is taken
            // to carry the number the next lookup would hand out.
            int currentZ = daoHub.getNextCashCountNumber(posId, 6);
            CashCount cashCount = daoCashCountGetter.getCashCount(posId, currentZ);
            
            if (cashCount != null)
                return NetServerSerializer.getXMLFromCashCount(cashCount);
        }
        catch (ConnectionException ex) {
            throw new WsServerException("Exception", "Exception retrieving cashCount from local server", null, ex.getMessage());
        }
        
        return null;
    }
    
    /**
     * Answers whether the pos still has an open cash count from a date earlier than the given one,
     * wrapped in BooleanData. Only serialization errors are caught here.
     */
    public String existsOpenCashCountFromPreviousDate(HashMap<String, String> params) throws WsServerException {
        int posId = NetServerSerializer.getIntFromString(params.get("posId"));
        Date date = NetServerSerializer.getDateFromString(params.get("date"));

        try {
            BooleanData result = new BooleanData();
            result.value = daoCashCountGetter.existsOpenCashCountFromPreviousDate(posId, date);
            
            return result.serialize();
        }
        catch (ESerializationError ex) {
            throw new WsServerException("Exception", "", null, ex.getMessage());
        }
    }
    
    /**
     * Moves an amount from one payment mean to another inside the same cash count and currency.
     * With amount 10, source 1 and target 3, source gets -10 and target gets +10.
     */
    public String changeCashCountPaymentMeanAmounts(HashMap<String, String> params) throws WsServerException {
        int posId = NetServerSerializer.getIntFromString(params.get("posId"));
        int z = NetServerSerializer.getIntFromString(params.get("z"));
        int currencyId = NetServerSerializer.getIntFromString(params.get("currencyId"));
        
        int sourcePaymentMeanId = NetServerSerializer.getIntFromString(params.get("sourcePaymentMeanId"));
        int targetPaymentMeanId = NetServerSerializer.getIntFromString(params.get("targetPaymentMeanId"));
        BigDecimal amount = NetServerSerializer.getBigDecimalFromString(params.get("amount"));


        try {
            UUID cashCountId = daoCashCountGetter.getCashCountId(posId, z);
            
            // The source is debited with the negated amount and the target credited with the same
            // amount, so the cash count's total for the currency is unchanged.
            daoCashCountSetter.addAmountToCashCountByPaymentMean(cashCountId, sourcePaymentMeanId, currencyId, amount.negate());
            daoCashCountSetter.addAmountToCashCountByPaymentMean(cashCountId, targetPaymentMeanId, currencyId, amount);
            
            //control cash balance changed
            if (sourcePaymentMeanId == 1)
                daoCashCountSetter.updateCashCountControl(cashCountId, currencyId, amount.negate());
            else if (targetPaymentMeanId == 1)
                daoCashCountSetter.updateCashCountControl(cashCountId, currencyId, amount);
            
            return null;
        }
        catch (ConnectionException ex) {
            throw new WsServerException("Exception", "Exception updating cashcount payment mean amounts", null, ex.getMessage());
        }
    }

    /**
     * Single-sided variant: the signed amount is added to one payment mean, so a negative amount
     * subtracts. The control amount is adjusted by the same value only for payment mean 1.
     */
    public String changeCashCountPaymentMeanAmounts2(HashMap<String, String> params) throws WsServerException {
        int posId = NetServerSerializer.getIntFromString(params.get("posId"));
        int z = NetServerSerializer.getIntFromString(params.get("z"));
        int currencyId = NetServerSerializer.getIntFromString(params.get("currencyId"));
        
        int paymentMeanId = NetServerSerializer.getIntFromString(params.get("paymentMeanId"));
        
        BigDecimal amount = NetServerSerializer.getBigDecimalFromString(params.get("amount"));

        try {
            UUID cashCountId = daoCashCountGetter.getCashCountId(posId, z);
            
            daoCashCountSetter.addAmountToCashCountByPaymentMean(cashCountId, paymentMeanId, currencyId, amount);
            
            //control cash balance changed
            if (paymentMeanId == 1)
                daoCashCountSetter.updateCashCountControl(cashCountId, currencyId, amount);
            
            return null;
        }
        catch (ConnectionException ex) {
            throw new WsServerException("Exception", "Exception updating cashcount payment mean amounts", null, ex.getMessage());
        }
    }
    
    /**
     * Moves an amount between two sellers of the same cash count. With amount 5, the source
     * receives -5 with the argument -1 and the target +5 with the argument 1.
     */
    public String changeCashCountBySellerAmounts(HashMap<String, String> params) throws WsServerException {
        int posId = NetServerSerializer.getIntFromString(params.get("posId"));
        int z = NetServerSerializer.getIntFromString(params.get("z"));
        
        int sourceSellerId = NetServerSerializer.getIntFromString(params.get("sourceSellerId"));
        int targetSellerId = NetServerSerializer.getIntFromString(params.get("targetSellerId"));
        BigDecimal amount = NetServerSerializer.getBigDecimalFromString(params.get("amount"));
        
        try {
            UUID cashCountId = daoCashCountGetter.getCashCountId(posId, z);
            
            daoCashCountSetter.addAmountToCashCountBySeller(cashCountId, sourceSellerId, amount.negate(), -1);
            daoCashCountSetter.addAmountToCashCountBySeller(cashCountId, targetSellerId, amount, 1);
            
            return null;
        }
        catch (ConnectionException ex) {
            throw new WsServerException("Exception", "Exception updating cashcount seller amounts", null, ex.getMessage());
        }
    }
    
    public String closeCashCount(HashMap<String, String> params) throws WsServerException {
        int posId = NetServerSerializer.getIntFromString(params.get("posId"));
        int z = NetServerSerializer.getIntFromString(params.get("z"));

        try {
            // Closes the cash count identified by pos and z; the third argument is passed as true.
            daoHub.closeCashCount(posId, z, true);
            
            return null;
        }
        catch (ConnectionException ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }       
    }

    /**
     * Reports through BooleanData whether the pos has sales on hold. Both serialization and
     * connection errors are wrapped in the same way.
     */
    public String existsSalesOnHold(HashMap<String, String> params) throws WsServerException {
        int posId = NetServerSerializer.getIntFromString(params.get("posId"));
        
        try {
            BooleanData result = new BooleanData();
            result.value = daoHub.existsSalesOnHold(posId);
            
            return result.serialize();
        }
        catch (ESerializationError | ConnectionException ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }
    
    /**
     * A null result from the DAO becomes a "not found" WsServerException. Because that type is not
     * in the catch list, it leaves the method unchanged.
     */
    public String getShopCurrentCashCounters(HashMap<String, String> params) throws WsServerException {
        int shopId = NetServerSerializer.getIntFromString(params.get("shopId"));
        
        try {
            CashCountersDataList result = daoCashCountGetter.getShopCurrentCashCounters(shopId);
            
            if (result != null)
                return result.serialize();
            else
                throw new WsServerException("Error", "", null, "Cashcount counters not found");
        }
        catch (ESerializationError | ConnectionException ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }
    
    /**
     * Same pattern as getShopCurrentCashCounters but reads all the shop's counters. Here only
     * serialization errors are caught.
     */
    public String getShopCashCounters(HashMap<String, String> params) throws WsServerException {
        int shopId = NetServerSerializer.getIntFromString(params.get("shopId"));
        
        try {
            CashCountersDataList result = daoCashCountGetter.getShopCashCounters(shopId);
            
            if (result != null)
                return result.serialize();
            else
                throw new WsServerException("Error", "", null, "Cashcount counters not found");
        }
        catch (ESerializationError ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }
    
    //--------------------------------------------------------------------------------------------------
    //time clock operations
    //--------------------------------------------------------------------------------------------------
    
    public String getLoggedSellers() throws WsServerException {
        // Time-clock calls test for anything other than OK rather than for KO, so any non-OK
        // outcome is treated as failure.
        CommandResult commandResult = timeClockservice.getLoggedSellers();
        
        if (commandResult.executionResult != ExecutionResult.OK)
            throw new WsServerException("Exception", "Exception loading logged sellers", null, commandResult.errorMessage);
        
        return NetServerSerializer.getXMLFromLoggedSellersList((LoggedSellersList) commandResult.resultData);
    }

    public String login(HashMap<String, String> params) throws WsServerException {
        int sellerId = NetServerSerializer.getIntFromString(params.get("sellerId"));
        
        CommandResult commandResult = timeClockservice.login(sellerId);
        if (commandResult.executionResult != ExecutionResult.OK)
            throw new WsServerException("Exception", "Exception at log in", null, commandResult.errorMessage);
        
        // resultData must be an Integer here. It is unboxed and returned as its decimal string, so
        // 7 is returned as "7".
        int result = (Integer) commandResult.resultData;
        return String.valueOf(result);
    }
    
    public String logOut(HashMap<String, String> params) throws WsServerException {
        int sellerId = NetServerSerializer.getIntFromString(params.get("sellerId"));
        int shopId = NetServerSerializer.getIntFromString(params.get("shopId"));
        int posId = NetServerSerializer.getIntFromString(params.get("posId"));
        
        CommandResult commandResult = timeClockservice.logout(sellerId, shopId, posId);
        if (commandResult.executionResult != ExecutionResult.OK)
            throw new WsServerException("Exception", "Exception at log out", null, commandResult.errorMessage);

        // The logout result is cast to LogoutResponse and returned as XML. A non-OK result has
        // already thrown above, so this cast runs only on success.
        LogoutResponse response = (LogoutResponse) commandResult.resultData;
        return NetServerSerializer.getXMLFromLogoutResponse(response);
    }

    //--------------------------------------------------------------------------------------------------
    //waiter operations
    //--------------------------------------------------------------------------------------------------    
    
    //consumption operations---------------------------------------------------------------------------

    /**
     * Saves the consumption as an outstanding consumption.
     *
     * @param params xmlData
     */
    public String saveOutstandingConsumption(HashMap<String, String> params) throws WsServerException {
        // Deserialization happens outside the try block, so any failure there is not wrapped with
        // the "Error" code used below.
        Consumption consumption = NetServerSerializer.getConsumption(params.get("xmlData"));
        
        try {
            daoConsumption.insertOutstandingConsumption(consumption);
            
            return null;
        }
        catch(ConnectionException ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }
    
    public String loadOutstandingConsumption(HashMap<String, String> params) throws WsServerException {
        UUID consumptionId = NetServerSerializer.getUUIDFromString(params.get("consumptionId"));
        
        try {
            // The DAO returns null when no outstanding consumption has this id, and the method
            // then answers null instead of a serialized entity.
            Consumption consumption = daoConsumption.loadOutstandingConsumption(consumptionId); 
            return consumption != null? consumption.serialize(): null;
        }
        catch(ESerializationError | ConnectionException ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }

    /**
     * Saves the consumption.
     * 
     * @param params xmlData
     */
    public String saveConsumption(HashMap<String, String> params) throws WsServerException {
        // Saves the consumption sent in xmlData; on success the method returns null.
        Consumption consumption = NetServerSerializer.getConsumption(params.get("xmlData"));
        
        try {
            daoConsumption.saveConsumption(consumption);
            
            return null;
        }
        catch(ConnectionException ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }
    
    /**
     * Puts a consumption back into the outstanding state, after which loadOutstandingConsumption
     * can find it again.
     */
    public String returnConsumptionToOutstanding(HashMap<String, String> params) throws WsServerException {
        UUID consumptionId = NetServerSerializer.getUUIDFromString(params.get("consumptionId"));
        
        try {
            daoConsumption.returnConsumptionToOutstanding(consumptionId);
            
            return null;
        }
        catch(ConnectionException ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }
    
    /**
     * Closes the consumption with the given id. Only a ConnectionException from the DAO is caught
     * and rewrapped.
     */
    public String closeConsumption(HashMap<String, String> params) throws WsServerException {
        UUID consumptionId = NetServerSerializer.getUUIDFromString(params.get("consumptionId"));
        
        try {
            daoConsumption.closeConsumption(consumptionId);
            
            return null;
        }
        catch(ConnectionException ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }
    
    //---------------------------------------------------------------------------------------------------

    /**
     * Changes the room/table of the given source table.
     * 
     * @param params sourceRoomId, sourceTableId, targetRoomId, targetTableId, alias
     */
    public String changeRoomAndTable(HashMap<String, String> params) throws WsServerException {
        int sourceRoomId = NetServerSerializer.getIntFromString(params.get("sourceRoomId"));
        int sourceTableId = NetServerSerializer.getIntFromString(params.get("sourceTableId"));
        int targetRoomId = NetServerSerializer.getIntFromString(params.get("targetRoomId"));
        int targetTableId = NetServerSerializer.getIntFromString(params.get("targetTableId"));
        // The alias is passed raw to the DAO along with the four parsed ids. It is null when the
        // request leaves it out.
        String alias = params.get("alias");
        
        try {
            // The DAO performs the whole move from the source table to the target one. This method
            // adds no check that the two differ.
            daoHub.changeRoomAndTable(sourceRoomId, sourceTableId, targetRoomId, targetTableId, alias);
            
            return null;
        }
        catch(ConnectionException ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }
    }
}
