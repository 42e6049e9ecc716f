/*
 * Loads, saves and deletes cash-out reasons through CentralRemote calls under cashOutReasons; the
 * filter and the saved reason go out as XML, and a save answers with a number.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cashOutReason.CashOutReason;
import icg.tpv.entities.cashOutReason.CashOutReasonFilter;
import icg.tpv.entities.cashOutReason.CashOutReasonList;

import java.net.URI;

/**
 * Facade of the central server's "cashOutReasons" resource for one terminal.
 */
public class CashOutReasonsRemote extends CentralRemote {

    public CashOutReasonsRemote(URI url, String tpvId) {
        super(url, tpvId, "cashOutReasons");
    }

    public CashOutReasonList loadCashOutReasons(int pageNumber, int pageSize, CashOutReasonFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        // The serialized filter travels in a field named filter, not xmlFilter as in cash counts.
        return read(CashOutReasonList.class, "loadCashOutReasons", "pageNumber", pageNumber, "pageSize", pageSize, "filter", xml(filter));
    }

    public CashOutReason loadCashOutReason(int cashOutReasonId) throws WsClientException, WsServerException, WsConnectionException {
        return read(CashOutReason.class, "loadCashOutReason", "cashOutReasonId", cashOutReasonId);
    }

    /** The id the server gives the reason. */
    public int setCashOutReason(CashOutReason cashOutReason) throws WsClientException, WsServerException, WsConnectionException {
        // number turns an empty reply into 0.
        return number("setCashOutReason", "xmlData", xml(cashOutReason));
    }

    public void deleteCashOutReason(int cashOutReasonId) throws WsServerException, WsConnectionException {
        // Only WsServerException and WsConnectionException can escape: the reply is closed unread,
        // so no parsing can fail.
        send("deleteCashOutReason", "cashOutReasonId", cashOutReasonId);
    }
}
