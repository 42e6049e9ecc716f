/*
 * Gives the POS access to purchase documents on the server: pages of headers by filter, a full
 * document or just its header by UUID, and the return of purchased units. Each method passes an
 * action name and name/value pairs to the inherited read or text helpers, and only
 * returnPurchaseUnits turns the reply into a UUID.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentReturnInfo;

import java.net.URI;
import java.util.UUID;

/**
 * Facade for purchases on the central server: POST calls to the "purchases" resource, the action as the second
 * path segment, terminalId first, entities sent and read as XML. Every call uses a 30 second timeout.
 */
public class PurchasesRemote extends CentralRemote {

    public PurchasesRemote(URI url, String tpvId) {
        super(url, tpvId, "purchases");
    }

    public DocumentHeaderList loadPurchaseHeaders(int pageNumber, int pageSize, DocumentFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(DocumentHeaderList.class, "loadPurchaseHeaders", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", xml(filter));
    }

    /**
     * The UUID is sent under the name purchaseGuid. trackPurchase below uses the same key but
     * reads only the DocumentHeader.
     */
    public Document loadPurchase(UUID purchaseId) throws WsClientException, WsServerException, WsConnectionException {
        return read(Document.class, "loadPurchase", "purchaseGuid", purchaseId);
    }

    public DocumentHeader trackPurchase(UUID purchaseId) throws WsClientException, WsServerException, WsConnectionException {
        return read(DocumentHeader.class, "trackPurchase", "purchaseGuid", purchaseId);
    }

    public UUID returnPurchaseUnits(DocumentReturnInfo returnInfo) throws WsClientException, WsServerException, WsConnectionException {
        // The server answers with the new document's id as plain text.
        String id = text("returnPurchaseUnits", "xmlReturnInfo", xml(returnInfo));
        // A null or blank reply becomes null. Otherwise surrounding whitespace is trimmed before
        // parsing, and text that is not a UUID makes UUID.fromString throw
        // IllegalArgumentException.
        return id == null || id.trim().isEmpty() ? null : UUID.fromString(id.trim());
    }

}
