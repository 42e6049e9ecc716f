package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.shop.PosList;

import java.net.URI;

/**
 * Facade of the central server's "hiobot" resource for one terminal (action names are this build's
 * choice: no file names them).
 */
public class HioBotRemote extends CentralRemote {

    public HioBotRemote(URI url, String tpvId) {
        super(url, tpvId, "hiobot");
    }

    /** The robots (POS of HioBot type) serving the room. */
    public PosList getRoomHioBots(int roomId) throws WsClientException, WsServerException, WsConnectionException {
        return read(PosList.class, "getRoomHioBots", "roomId", roomId);
    }
}
