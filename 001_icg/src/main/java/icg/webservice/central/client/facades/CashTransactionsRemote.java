package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cashCount.CashTransactionFilter;
import icg.tpv.entities.document.DocumentList;

import java.net.URI;

/**
 * Facade for cash transactions on the central server: POST calls to the "cashTransactions" resource, the action as the second
 * path segment, terminalId first, entities sent and read as XML. Every call uses a 30 second timeout.
 */
public class CashTransactionsRemote extends CentralRemote {

    public CashTransactionsRemote(URI url, String tpvId) {
        super(url, tpvId, "cashTransactions");
    }

    public DocumentList loadCashTransactions(int pageNumber, int pageSize, CashTransactionFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(DocumentList.class, "loadCashTransactions", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", xml(filter));
    }

    /** The reply is the text true or false. */
    public boolean cashCountHasDeposit(int cashCountId) throws WsClientException, WsServerException, WsConnectionException {
        return Boolean.parseBoolean(String.valueOf(text("cashCountHasDeposit", "cashCountId", cashCountId)).trim());
    }

}
