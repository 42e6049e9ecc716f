package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.posSqlExecution.PosSqlExecution;

import java.net.URI;

/**
 * Facade for the SQL the central server asks a POS to run (its support's remote queries):
 * resource "posSqlExecution"; the POS takes the pending one (state 1) and sends it back run
 * (state 2, with its answer).
 */
public class PosSqlExecutionRemote extends CentralRemote {

    public PosSqlExecutionRemote(URI url, String tpvId) {
        super(url, tpvId, "posSqlExecution");
    }

    /** Null when nothing waits. */
    public PosSqlExecution getPendingPosSqlExecution() throws WsClientException, WsServerException, WsConnectionException {
        return read(PosSqlExecution.class, "getPendingPosSqlExecution");
    }

    public void savePosSqlExecution(PosSqlExecution execution) throws WsClientException, WsServerException, WsConnectionException {
        send("savePosSqlExecution", "xmlData", xml(execution));
    }
}
