package icg.tpv.business.models.saleOnHold.hubService;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.webservice.central.BooleanData;
import icg.tpv.entities.webservice.central.CashCountersData;

import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.core.Persister;

/**
 * The cash count calls of the hub ("salesOnHold" resource of the net server or the cloud, as the hub
 * configuration says): next Z/X number, the open cash count, accumulating a terminal's documents into
 * it, moving amounts between sellers and closing it. Form fields terminalId, posId, ...; replies in
 * XML (CashCountersData, CashCount, BooleanData).
 */
public class HubServiceWeb extends ServiceWeb {

    private static final int TIMEOUT = 15;

    public void setConnectionParams(ICloudAccessParams accessParams) {
        this.params = accessParams;
    }

    /** The number the next cash count of that type (6 Z, 7 X) gets on the hub; -1 when the hub cannot say. */
    public int getNextCashCountNumber(int posId, int cashType) {
        try {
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
            globalAuditManager.audit("CASHCOUNT - HUB NEXT NUMBER EXCEPTION", "PosId: " + posId + " " + e.getMessage());
            return -1;
        }
    }

    /** The open cash count (the Z not yet closed) of the terminal, in resultData (null when there is none). */
    public CommandResult getOpenCashCount(int posId) {
        try {
            return new CommandResult(ExecutionResult.OK, call(CashCount.class, "getOpenCashCount", "posId", posId), null);
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    /** Whether the hub holds an open cash count for the terminal. */
    public boolean existsOpenCashCount(int posId) {
        CommandResult result = getOpenCashCount(posId);
        return result.executionResult == ExecutionResult.OK && result.resultData != null;
    }

    /** Whether the terminal's open cash count has documents of a date before the one given. */
    public boolean existsOpenCashCountFromPreviousDate(int posId, Date date) {
        try {
            BooleanData result = call(BooleanData.class, "existsOpenCashCountFromPreviousDate", "posId", posId, "date", DateUtils.getDateAsStringYYYYMMDD(date));
            return result != null && result.value;
        } catch (Exception e) {
            return false;
        }
    }

    /** Adds the documents of a cash count to the hub's open cash count of the same terminal and number. */
    public CommandResult accumulateCashCountDocs(CashCount cashCount) {
        try {
            call(null, "accumulateCashCountDocs", "xmlData", cashCount.serialize());
            return new CommandResult(ExecutionResult.OK, null, null);
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    /** Moves an amount (and one transaction) from one seller to another in the cash count z of this terminal. */
    public CommandResult changeCashCountBySellerAmounts(int z, int sourceSellerId, int targetSellerId, BigDecimal amount) {
        try {
            call(null, "changeCashCountBySellerAmounts", "posId", params.getServerPosId(), "z", z,
                    "sourceSellerId", sourceSellerId, "targetSellerId", targetSellerId, "amount", amount.toPlainString());
            return new CommandResult(ExecutionResult.OK, null, null);
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    public CommandResult closeCashCount(int posId, int z) {
        try {
            call(null, "closeCashCount", "posId", posId, "z", z);
            return new CommandResult(ExecutionResult.OK, null, null);
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    /** Posts terminalId and the name/value pairs to salesOnHold/action and reads the reply as the class given. */
    private <T> T call(Class<T> replyClass, String action, Object... fields) throws Exception {
        PostParams postParams = new PostParams();
        postParams.addParam("terminalId", getPosGuid());
        for (int i = 0; i < fields.length; i += 2)
            postParams.addParam((String) fields[i], String.valueOf(fields[i + 1]));
        ServiceResponseStream response = ResourceClient.loadResource(getUri(), buildSegments("salesOnHold", action), postParams, TIMEOUT);
        try {
            if (replyClass == null || response.getServiceStream() == null)
                return null;
            return new Persister().read(replyClass, response.getServiceStream());
        } finally {
            response.close();
        }
    }
}
