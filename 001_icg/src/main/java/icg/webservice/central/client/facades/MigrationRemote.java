/*
 * Wraps the migration actions of the central server on top of CentralRemote. These cover a status
 * query for one customer, shop and POS, a restore that sends a POS as XML, the latest documents
 * the server received from a POS, and the server anchor as a number.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.document.PosDocumentsInfo;
import icg.tpv.entities.migration.PosStatusAfterMigration;
import icg.tpv.entities.shop.Pos;

import java.net.URI;

/** Facade of the central server's "migration" resource: what it still knows of this POS after a migration of the account. */
public class MigrationRemote extends CentralRemote {

    public MigrationRemote(URI url, String tpvId) {
        super(url, tpvId, "migration");
    }

    public PosStatusAfterMigration getPosStatusAfterMigration(int customerId, int shopId, int posId) throws WsClientException, WsServerException, WsConnectionException {
        return read(PosStatusAfterMigration.class, "getPosStatusAfterMigration", "customerId", customerId, "shopId", shopId, "posId", posId);
    }

    public void restorePosDataFromPos(int customerId, Pos pos) throws WsClientException, WsServerException, WsConnectionException {
        // Only sends; the customer id and the POS XML are the two fields, and nothing is read
        // back.
        send("restorePosDataFromPos", "customerId", customerId, "xmlPos", xml(pos));
    }

    public PosDocumentsInfo getPosLatestDocumentsReceived(int posId) throws WsClientException, WsServerException, WsConnectionException {
        return read(PosDocumentsInfo.class, "getPosLatestDocumentsReceived", "posId", posId);
    }

    /** The server's current synchronization anchor. */
    public long getLastServerAnchor() throws WsClientException, WsServerException, WsConnectionException {
        String reply = text("getLastServerAnchor");
        try {
            // Null or empty text gives 0. Long.parseLong accepts no surrounding spaces, so "42"
            // gives 42, while " 42" or "abc" become a DeserializeServerResponse error.
            return reply == null || reply.isEmpty() ? 0 : Long.parseLong(reply);
        } catch (NumberFormatException e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
    }
}
