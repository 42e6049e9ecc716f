package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.room.Room;

import java.net.URI;

/**
 * Facade of the central server's "rooms" resource for one terminal (action names are this build's
 * choice: no file names them).
 */
public class RoomsRemote extends CentralRemote {

    public RoomsRemote(URI url, String tpvId) {
        super(url, tpvId, "rooms");
    }

    /** The id the server gives the room. */
    public int saveRoom(Room room) throws WsClientException, WsServerException, WsConnectionException {
        return number("saveRoom", "xmlData", xml(room));
    }

    public void deleteRoom(int roomId) throws WsServerException, WsConnectionException {
        send("deleteRoom", "roomId", roomId);
    }
}
