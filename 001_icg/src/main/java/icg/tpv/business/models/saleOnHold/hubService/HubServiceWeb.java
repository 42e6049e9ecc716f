/*
 * Every request goes through post, which sends the form to the hub's salesOnHold/<action> URI with
 * a 15-second limit; isActive is the exception and builds its own post with its own limit. call
 * reads an XML reply into the class given with the Simple XML Persister and closes the response.
 * result wraps call in a CommandResult and turns any exception into the base class's error result,
 * while text reads the body as a UTF-8 string. The cash count methods catch their own failures and
 * return -1, false or an error result, but getOpenCashCounts and calculateAndGetOpenCashCount let
 * exceptions reach the caller.
 */
package icg.tpv.business.models.saleOnHold.hubService;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.webservice.central.BooleanData;
import icg.tpv.entities.webservice.central.CashCountersData;

import icg.tpv.business.models.configuration.WebServiceParams;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.cashCount.OpenCashCountInfoList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCountList;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.hub.HUBConfigData;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.hub.SynchVersion;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementHioPayInfoList;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.webservice.central.CashCountersDataList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.core.Persister;

/**
 * The cash count calls of the hub ("salesOnHold" resource of the net server or the cloud, as the hub
 * configuration says): next Z/X number, the open cash count, accumulating a terminal's documents into
 * it, moving amounts between sellers and closing it. Form fields terminalId, posId, ...; replies in
 * XML (CashCountersData, CashCount, BooleanData).
 * The sales on hold, tables and locks go the same way, each action named as the net server's
 * NetServerProxy method that answers it; an empty reply (204) is a null resultData.
 */
public class HubServiceWeb extends ServiceWeb implements IHubService {

    /**
     * The number of seconds each request made through post waits for the hub, and the limit
     * isActive() passes on.
     */
    private static final int TIMEOUT = 15;

    /**
     * Stores the access parameters in the inherited params field. changeCashCountBySellerAmounts
     * takes the server POS id from them.
     */
    public void setConnectionParams(ICloudAccessParams accessParams) {
        this.params = accessParams;
    }

    /** The number the next cash count of that type (6 Z, 7 X) gets on the hub; -1 when the hub cannot say. */
    public int getNextCashCountNumber(int posId, int cashType) {
        try {
            // A missing response or stream makes call return null, which also maps to -1, as any
            // exception does. Callers therefore can't tell an unreachable hub from an unknown
            // number.
            CashCountersData result = call(CashCountersData.class, "getNextCashCountNumber", "posId", posId, "cashType", cashType);
            return result == null ? -1 : result.number;
        } catch (Exception e) {
            return -1;
        }
    }

    /** As getNextCashCountNumber(int, int); a failure is audited. */
    public int getNextCashCountNumber(int posId, int cashType, GlobalAuditManager globalAuditManager) {
        try {
            CashCountersData result = call(CashCountersData.class, "getNextCashCountNumber", "posId", posId, "cashType", cashType);
            return result == null ? -1 : result.number;
        } catch (Exception e) {
            // Only this overload records the failure, with the POS id and the exception message,
            // before falling back to -1 like the other one.
            globalAuditManager.audit("CASHCOUNT - HUB NEXT NUMBER EXCEPTION", "PosId: " + posId + " " + e.getMessage());
            return -1;
        }
    }

    /** The open cash count (the Z not yet closed) of the terminal, in resultData (null when there is none). */
    public CommandResult getOpenCashCount(int posId) {
        try {
            // Any failure becomes the base class's error result rather than an exception. A hub
            // with no open cash count gives OK with a null resultData.
            return new CommandResult(ExecutionResult.OK, call(CashCount.class, "getOpenCashCount", "posId", posId), null);
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    /** Whether the hub holds an open cash count for the terminal. */
    public boolean existsOpenCashCount(int posId) {
        // A failed call and an empty reply both count as no open cash count, so false doesn't
        // prove the hub has none.
        CommandResult result = getOpenCashCount(posId);
        return result.executionResult == ExecutionResult.OK && result.resultData != null;
    }

    /** Whether the terminal's open cash count has documents of a date before the one given. */
    public boolean existsOpenCashCountFromPreviousDate(int posId, Date date) {
        try {
            // A missing reply, a false value and any exception all give false.
            BooleanData result = call(BooleanData.class, "existsOpenCashCountFromPreviousDate", "posId", posId, "date", DateUtils.getDateAsStringYYYYMMDD(date));
            return result != null && result.value;
        } catch (Exception e) {
            return false;
        }
    }

    /** Adds the documents of a cash count to the hub's open cash count of the same terminal and number. */
    public CommandResult accumulateCashCountDocs(CashCount cashCount) {
        try {
            // The whole cash count goes serialized as xmlData. Because no reply class is given,
            // the body is never parsed and only an exception marks a failure.
            call(null, "accumulateCashCountDocs", "xmlData", cashCount.serialize());
            return new CommandResult(ExecutionResult.OK, null, null);
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    /** Moves an amount (and one transaction) from one seller to another in the cash count z of this terminal. */
    public CommandResult changeCashCountBySellerAmounts(int z, int sourceSellerId, int targetSellerId, BigDecimal amount) {
        try {
            // The terminal sent is the server POS id from params, not a parameter of this method.
            // toPlainString keeps the amount out of exponent form; for example, 1E+2 is sent as
            // 100.
            call(null, "changeCashCountBySellerAmounts", "posId", params.getServerPosId(), "z", z,
                    "sourceSellerId", sourceSellerId, "targetSellerId", targetSellerId, "amount", amount.toPlainString());
            return new CommandResult(ExecutionResult.OK, null, null);
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    /**
     * Closes the cash count z of the terminal on the hub. As with the other calls that read no
     * reply, the result is OK unless the post throws.
     */
    public CommandResult closeCashCount(int posId, int z) {
        try {
            call(null, "closeCashCount", "posId", posId, "z", z);
            return new CommandResult(ExecutionResult.OK, null, null);
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    //--------------------------------------------------------------------------------------------
    // sales on hold, tables and locks
    //--------------------------------------------------------------------------------------------

    @Override
    public CommandResult getSaleInfoByTable(int roomId, int tableId) {
        return result(SaleOnHoldInfo.class, "getSaleInfoByTable", "roomId", roomId, "tableId", tableId);
    }

    @Override
    public CommandResult getSaleInfoByGuid(UUID orderId) {
        // String.valueOf sends the UUID in its standard hyphenated text under the field docId.
        return result(SaleOnHoldInfo.class, "getSaleInfoByGuid", "docId", orderId);
    }

    @Override
    public CommandResult getSaleInfoByAlias(String alias) {
        return result(SaleOnHoldInfo.class, "getSaleInfoByAlias", "alias", alias);
    }

    @Override
    public CommandResult getHubSales(HubSaleFilter filter) {
        // This try only covers filter.serialize(), which can throw before result is reached,
        // because result already turns the post's own failures into results. The same pattern
        // recurs wherever an argument is serialized below.
        try {
            return result(DocumentList.class, "getHubSales", "xmlData", filter.serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    @Override
    public CommandResult getRoomStateVersion() {
        // The Java name and the hub action differ here: the version comes from
        // getMaxRoomChangesVersion.
        return result(SynchVersion.class, "getMaxRoomChangesVersion");
    }

    @Override
    public CommandResult getRoomState(int roomId) {
        return result(RoomElementStateList.class, "getRoomState", "roomId", roomId);
    }

    @Override
    public CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter filter) {
        try {
            return result(DocumentHeaderList.class, "getSaleOnHoldAndSaleHeaders", "xmlData", filter.serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    @Override
    public CommandResult getSaleOnHoldHeaders() {
        return result(DocumentHeaderList.class, "getSaleOnHoldHeaders");
    }

    @Override
    public CommandResult getSaleOnHoldBySeller(int sellerId, int shopId, int posId) {
        // The hub action is getSaleBySellerId, and the reply is read as a LoadSalesResponse, the
        // same class getSaleOnHold(LockInfo) reads.
        return result(LoadSalesResponse.class, "getSaleBySellerId", "sellerId", sellerId, "shopId", shopId, "posId", posId);
    }

    @Override
    public CommandResult getSalesHistory(int posId) {
        // This and getOnHoldCountAndAmount both read a CashCountSalesOnHold reply and send only
        // posId beside terminalId; they differ only in the action.
        return result(CashCountSalesOnHold.class, "getSalesHistory", "posId", posId);
    }

    @Override
    public CommandResult getOnHoldCountAndAmount(int posId) {
        return result(CashCountSalesOnHold.class, "getOnHoldCountAndAmount", "posId", posId);
    }

    @Override
    public CommandResult getSaleOnHold(LockInfo lockInfo) {
        try {
            // The lock info goes serialized under xmlLockInfo rather than xmlData.
            return result(LoadSalesResponse.class, "getSalesOnHold", "xmlLockInfo", lockInfo.serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    /** The alias comes back as plain text. */
    @Override
    public CommandResult getNextAlias() {
        try {
            // text returns null when the hub sends no response, so an OK result can carry a null
            // alias. The body is taken whole, with no trimming.
            return new CommandResult(ExecutionResult.OK, text("getNextAlias"), null);
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    @Override
    public CommandResult getSalesCountBySeller() {
        return result(DocumentCountList.class, "getSalesCountBySeller");
    }

    @Override
    public CommandResult getHubConnectionConfig() {
        return result(HUBConfigData.class, "getHubConnectionConfig");
    }

    @Override
    public CommandResult getTableState(int roomId, int tableId) {
        return result(TableState.class, "getTableState", "roomId", roomId, "tableId", tableId);
    }

    @Override
    public CommandResult existsSalesOnHold(int posId) {
        // The answer is a BooleanData in resultData, or a null resultData if the hub sends no
        // response.
        return result(BooleanData.class, "existsSalesOnHold", "posId", posId);
    }

    @Override
    public CommandResult getTableLockInfo(int roomId, int tableId) {
        return result(LockInfo.class, "getTableLockInfo", "roomId", roomId, "tableId", tableId);
    }

    @Override
    public CommandResult getDocumentLockInfo(UUID headerGuid) {
        return result(SaleOnHoldInfo.class, "getDocumentLockInfo", "docId", headerGuid);
    }

    /** Called as (posId, shopId, roomId, tableId), as the local service takes it; the hub takes the shop from its own configuration. */
    @Override
    public void lockTable(int posId, int shopId, int roomId, int tableId) {
        // The shopId argument is not sent, and the CommandResult is discarded, so the caller
        // learns nothing of the outcome.
        result(null, "lockTable", "posId", posId, "roomId", roomId, "tableId", tableId);
    }

    @Override
    public CommandResult removeSaleOnHold(List<DocumentHeader> documentHeaderList, boolean isClosed) {
        try {
            // String.valueOf sends isClosed as "true" or "false" in the hub's unlockTable field.
            // The headers are wrapped in a DocumentHeaderList so they serialize as one XML
            // document.
            return result(null, "removeSalesOnHold", "unlockTable", isClosed, "xmlData", new DocumentHeaderList(documentHeaderList).serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    @Override
    public CommandResult setSaleOnHold(int posId, List<Document> documentList) {
        try {
            // setHubSales forwards here too, so held sales and hub sales share the setSalesOnHold
            // action.
            return result(null, "setSalesOnHold", "posId", posId, "xmlData", new DocumentList(documentList).serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    @Override
    public CommandResult saveDocumentsNewComments(List<Document> documentList) {
        try {
            return result(null, "saveDocumentsNewComments", "xmlData", new DocumentList(documentList).serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    @Override
    public CommandResult deletePosLocks(int posId) {
        return result(null, "deletePosLocks", "posId", posId);
    }

    @Override
    public CommandResult cancelSubtotal(UUID saleGuid) {
        return result(null, "cancelSubtotal", "docId", saleGuid);
    }

    @Override
    public CommandResult setSaleSubtotalized(UUID saleGuid) {
        // The sale goes as documentId here but as docId in cancelSubtotal, because each action has
        // its own field name.
        return result(null, "setSaleSubtotalized", "documentId", saleGuid);
    }

    @Override
    public CommandResult changeRoomAndTable(int oldRoomId, int oldTableId, int newRoomId, int newTableId, String zoneName) {
        // The zone name travels in the hub's alias field, next to the source and target room and
        // table.
        return result(null, "changeRoomAndTable", "sourceRoomId", oldRoomId, "sourceTableId", oldTableId,
                "targetRoomId", newRoomId, "targetTableId", newTableId, "alias", zoneName);
    }

    @Override
    public CommandResult unlockTable(int roomId, int tableId) {
        return result(null, "unlockTable", "roomId", roomId, "tableId", tableId);
    }

    @Override
    public CommandResult unlockTableBar(int roomId, int tableId, String zoneName) {
        return result(null, "unlockTableBar", "roomId", roomId, "tableId", tableId, "alias", zoneName);
    }

    /** Whether the hub answers (15 seconds at most). */
    @Override
    public boolean isActive() {
        return isActive(TIMEOUT);
    }

    /** Whether the hub answers within the seconds given. */
    public boolean isActive(int secondsTimeOut) {
        try {
            PostParams postParams = new PostParams();
            postParams.addParam("terminalId", getPosGuid());
            // This request uses the caller's limit instead of TIMEOUT. Any response at all, even a
            // null one, counts as active; only an exception means inactive.
            ServiceResponseStream response = ResourceClient.loadResource(getUri(), buildSegments("salesOnHold", "isServiceActive"), postParams, secondsTimeOut);
            // The response is closed at once because only reaching the hub matters, not its body.
            if (response != null)
                response.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public CommandResult setTableQR(QrData qrData) {
        try {
            return result(null, "setTableQR", "xmlData", qrData.serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    @Override
    public CommandResult getTableQR(int roomId, int tableId) {
        return result(QrData.class, "getTableQR", "roomId", roomId, "tableId", tableId);
    }

    //--------------------------------------------------------------------------------------------
    // synchronization of the hub with the cloud, shop parameters, cash counts
    //--------------------------------------------------------------------------------------------

    public CommandResult setHubSales(int posId, List<Document> sales) {
        // setHubSales is a plain alias of setSaleOnHold, so it has the same result and failures.
        return setSaleOnHold(posId, sales);
    }

    public CommandResult removeHubSales(DocumentGuidList guids) {
        try {
            return result(null, "removeHubSales", "xmlData", guids.serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    public CommandResult getHubSalesKitchenState(HubSaleFilter filter) {
        try {
            return result(DocumentList.class, "getHubSalesKitchenState", "xmlData", filter.serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    public CommandResult getRoomElementsHioPayInfo(HubSaleFilter filter) {
        try {
            return result(RoomElementHioPayInfoList.class, "getRoomElementsHioPayInfo", "xmlData", filter.serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    public CommandResult getGuidsOfSalesOnHold(int posId) {
        return result(DocumentGuidList.class, "getGuidsOfSalesOnHold", "posId", posId);
    }

    public CommandResult getShopCashCounters(int shopId) {
        // getShopCashCounters and getShopCurrentCashCounters differ only in the action; both read
        // a CashCountersDataList.
        return result(CashCountersDataList.class, "getShopCashCounters", "shopId", shopId);
    }

    public CommandResult getShopCurrentCashCounters(int shopId) {
        return result(CashCountersDataList.class, "getShopCurrentCashCounters", "shopId", shopId);
    }

    public CommandResult setShopCashCounters(CashCountersDataList counters) {
        try {
            return result(null, "setShopCashCounters", "xmlData", counters.serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    public CommandResult saveOpenCashCount(CashCount cashCount) {
        try {
            return result(null, "saveOpenCashCount", "xmlData", cashCount.serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    public CommandResult deleteOpenCashCounts(int shopId) {
        return result(null, "deleteOpenCashCounts", "shopId", shopId);
    }

    public OpenCashCountInfoList getOpenCashCounts() throws Exception {
        // This and calculateAndGetOpenCashCount throw instead of returning a result, and they give
        // null when the hub sends nothing.
        return call(OpenCashCountInfoList.class, "getOpenCashCounts");
    }

    public CashCount calculateAndGetOpenCashCount(int posId, int z) throws Exception {
        return call(CashCount.class, "calculateAndGetOpenCashCount", "posId", posId, "z", z);
    }

    public CommandResult saveShopIntParam(int paramId, int value) {
        // The int and String overloads share the saveShopParam action. The value is turned into
        // text either way, so 5 and "5" arrive identically.
        return result(null, "saveShopParam", "paramId", paramId, "value", value);
    }

    public CommandResult saveShopStringParam(int paramId, String value) {
        return result(null, "saveShopParam", "paramId", paramId, "value", value);
    }

    /** Tells the hub (net server) that the shop moves to another hub: it uploads what it holds and saves the new parameters. */
    public CommandResult notifyServerChange(int shopId, int hubModel, WebServiceParams netServerParams, int hioScreenHubModel, WebServiceParams hioScreenNetServerParams) {
        try {
            // Both parameter sets are serialized before the post. If either is null, the exception
            // is caught and returned as the error result, and nothing is sent.
            return result(null, "handleServerChange", "shopId", shopId, "hubModel", hubModel,
                    "netServerParams", netServerParams.serialize(), "hioScreenHubModel", hioScreenHubModel,
                    "hioScreenNetServerParams", hioScreenNetServerParams.serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    /** The call as a CommandResult: OK with the reply read as the class given (null without class or reply). */
    private <T> CommandResult result(Class<T> replyClass, String action, Object... fields) {
        try {
            return new CommandResult(ExecutionResult.OK, call(replyClass, action, fields), null);
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    private String text(String action, Object... fields) throws Exception {
        ServiceResponseStream response = post(action, fields);
        // No response gives null, not an empty string.
        if (response == null)
            return null;
        // try-with-resources closes the service stream once the whole body has been copied.
        try (InputStream in = response.getServiceStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private ServiceResponseStream post(String action, Object... fields) throws Exception {
        PostParams postParams = new PostParams();
        // terminalId, this POS's GUID, is added to every request ahead of the action's own fields.
        postParams.addParam("terminalId", getPosGuid());
        // fields alternates name and value: index i is cast to the String name and i+1 is its
        // value, turned into text by String.valueOf, so a null value arrives as "null". An odd
        // count throws ArrayIndexOutOfBoundsException before anything is sent. For example,
        // ("posId", 3, "z", 12) adds posId=3 and z=12.
        for (int i = 0; i < fields.length; i += 2)
            postParams.addParam((String) fields[i], String.valueOf(fields[i + 1]));
        // The path segments are salesOnHold and the action, under the URI from the base class's
        // getUri.
        return ResourceClient.loadResource(getUri(), buildSegments("salesOnHold", action), postParams, TIMEOUT);
    }

    /** Posts terminalId and the name/value pairs to salesOnHold/action and reads the reply as the class given. */
    private <T> T call(Class<T> replyClass, String action, Object... fields) throws Exception {
        ServiceResponseStream response = post(action, fields);
        if (response == null)
            return null;
        try {
            // Without a reply class the body is never parsed; this is how the actions that expect
            // no reply ignore it.
            if (replyClass == null || response.getServiceStream() == null)
                return null;
            // The Persister builds a new instance of the class from the XML, and a parse error
            // propagates as an exception to the caller, or to result, which wraps it.
            return new Persister().read(replyClass, response.getServiceStream());
        } finally {
            // The response is closed on every path past the null check, including a parse failure.
            response.close();
        }
    }
}
