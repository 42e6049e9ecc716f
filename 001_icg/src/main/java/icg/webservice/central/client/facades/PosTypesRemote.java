package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.shop.PosType;
import java.net.URI;
import java.util.List;

/**
 * Facade of the central server's "posTypes" resource: POST calls to posTypes/<action>, terminalId first,
 * entities sent and read as XML, ids read as digits. Every call uses a 30 second timeout.
 */
public class PosTypesRemote extends CentralRemote {

    public PosTypesRemote(URI url, String tpvId) {
        super(url, tpvId, "posTypes");
    }

    public PosType loadPosType(int posTypeId) throws WsClientException, WsServerException, WsConnectionException {
        return read(PosType.class, "loadPosType", "posTypeId", posTypeId);
    }

    /** Every pos type of the company. */
    public List<PosType> loadPosTypeList() throws WsClientException, WsServerException, WsConnectionException {
        return ConfigRemote.readList(PosType.class, call("loadPosTypeList"));
    }

    public int savePosType(PosType posType) throws WsClientException, WsServerException, WsConnectionException {
        return number("savePosType", "xmlPosType", xml(posType));
    }

    public void deletePosType(int posTypeId) throws WsServerException, WsConnectionException {
        send("deletePosType", "posTypeId", posTypeId);
    }

}
